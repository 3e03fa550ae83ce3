/*
 * Runs the in-game screen layer: fifty picture sprites in one viewport, the message box, text and
 * button choices, a menu button, a full-screen flash overlay and screen-shake state. Update is
 * meant to run once per frame; it drives the message and choices, advances shake and flash, then
 * writes the shake offset into the viewport. SaveData and LoadData move pictures, music and
 * message arguments in the same fixed order, so the write and read sides must change together.
 * LoadData calls Clear first, so shake, flash, choices and pictures are reset before the saved
 * state is applied.
 */
package game.canvas;

import android.graphics.Bitmap;

import java.util.List;
import java.util.Random;

import main.rbrs.OAudio;
import main.rbrs.OBitmap;
import main.rbrs.OButton;
import main.rbrs.OColor;
import main.rbrs.OSprite;
import main.rbrs.OViewport;
import main.rbrs.OWRFile;
import main.rbrs.TempVar;

/*
 * 主界面
 * */
public class CMain {
	private Random random=new Random();
	
	public OViewport viewport;
	public  OSprite[] GamePicture;//控制游戏中图片的显示
	

	public CMessage message;
	public CButtonChoice ButtonChoice;
	public CTextChoice TextChoice;
	
	
	public OButton menu;//菜单
	

	private int Shake;
	private int ShakePower ;
	private int ShakeSpeed ;
	private int ShakeDuration;
	private int ShakeDirection;
	
	private OSprite flashSprite;
	private int FlashDuration;
	
	
	public CMain()
	{
		flashSprite=new OSprite();
		// The overlay starts as a 10x10 bitmap; StartFlash scales it by zoom to cover the game
		// size, e.g. a width of 800 gives zoom_x 80.
		flashSprite.SetBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		flashSprite.SetLevel(4999);
		viewport=new OViewport(0,0,TempVar.GameWidth,TempVar.GameHeight);
		GamePicture=new OSprite[50];
		for(int i=0;i<GamePicture.length;i++)
		{
			GamePicture[i]=new OSprite(viewport);
			GamePicture[i].opacity=0;
			GamePicture[i].z=i;
			GamePicture[i].visible=false;
		}

		message= new CMessage();
		message	.SetLevel(5000)	;
		ButtonChoice=new CButtonChoice();
		TextChoice=new CTextChoice();
		menu=new OButton(OBitmap.LoadBitmapAssets(TempVar.context.getResources(), "system/game_menu.png"), null,false, "", null, false);
		// Right-aligns the menu button: x is the game width minus the button's own width.
		menu.SetX(TempVar.GameWidth-menu.Width());
		menu.SetZ(5100);
		menu.SetVisible(false);
		ShakeInit();
		FlashInit();
		
	}
	public void Update()
	{
		message.update();
		ButtonChoice.Update();
		TextChoice.Update();
		UpdateShake();
		updateFlash();
		updateViewPort();
		
	}
	public void Dispose()
	{
		for(int i=0;i<GamePicture.length;i++)
		{
			GamePicture[i].Dispose();
			GamePicture[i]=null;
		}
		GamePicture=null;
		flashSprite.Dispose();
		flashSprite=null;
		message.Dispose();
		message=null;
		TextChoice.Dispose();
		TextChoice=null;
		ButtonChoice.Dispose();
		ButtonChoice=null;
		viewport.Dispose();
		menu.Dispose();
		menu=null;
	}
	
	public void Clear()
	{
		//清除所有界面信息
		
		for(OSprite s:GamePicture)
		{
			s.opacity=0;
			s.visible=false;
			s.SetBitmap(null);
		}
		ShakeInit();
		FlashInit();
		// Open choices are disposed and replaced with fresh instances, so their buttons are
		// dropped without CloseChoice.
		TextChoice.Dispose();
		ButtonChoice.Dispose();
		TextChoice=new CTextChoice();
		ButtonChoice=new CButtonChoice();
		flashSprite.opacity=0;
		message.visible(false);
		message.MsgboxClear();
		message.TerminateMessage();
		menu.SetVisible(false);
		
			
	}
	
	public void FadeOut()
	{
		for(int i=0;i<GamePicture.length;i++)
		{
			GamePicture[i].FadeTo(0, 30);
		}
		TextChoice.CloseChoice();
		ButtonChoice.CloseChoice();
	}
	
	
	private void ShakeInit()
	{
		ShakePower = 0;
		ShakeSpeed = 0;
		ShakeDuration = 0;
		// Direction starts at 1; UpdateShake steps it down or up by one whenever Shake leaves the
		// range of twice the power.
		ShakeDirection = 1;
		Shake = 0;
		
	}
	public void FlashInit()
	{
		FlashDuration = 0;
	}
	
	/**
	 * A duration of -1 is never decremented, so the shake runs until new values are set or
	 * ShakeInit runs.
	 */
	public void StartShake(int power, int speed, int duration)
	{
		ShakePower = power;
		ShakeSpeed = speed;
		ShakeDuration = duration;
	}
	
	public void StartFlash(OColor color,int time)
	{		
		flashSprite.zoom_x=TempVar.GameWidth*1.0f/10.0f;
		flashSprite.zoom_y=TempVar.GameHeight*1.0f/10.0f;
		flashSprite.DrawRect(flashSprite.GetRect(), color);
		flashSprite.opacity=255;
		flashSprite.visible=true;
		FlashDuration=time;		
	}

	public void UpdateShake()
	{
		       
        // Shake keeps moving after the duration hits 0 while Shake is non-zero, so the motion can
        // settle back to rest.
        if (ShakeDuration >= 1 || Shake != 0||ShakeDuration==-1)
        {
            // Example: power 5, speed 4, direction 1 gives delta 5*4*1/10 = 2 per frame.
            int delta = (int)(ShakePower * ShakeSpeed *ShakeDirection / 10f);
            // On the last counted frame, a step that would cross zero snaps Shake to 0, e.g. Shake
            // 3 with delta -4 gives 3*(-1) < 0, so Shake becomes 0.
            if (ShakeDuration != -1&&ShakeDuration<=1&&Shake * (Shake + delta) < 0)
                Shake = 0;
            else
                Shake += delta;
            // With power 5, Shake above 10 lowers the direction 1 to 0, giving delta 0 for that
            // frame, and to -1 next frame if Shake is still out of range.
            if (Shake > ShakePower * 2)
            	ShakeDirection--;
            if (Shake < -ShakePower * 2)
            	ShakeDirection++;
            if (ShakeDuration >= 1)
            	ShakeDuration--;

        }
    }
	
	private void updateFlash()
	{
		//若处于闪烁阶段
		if(FlashDuration>=1)
		{
			int d=FlashDuration;
			// The opacity falls in even steps to 0 on the last frame: 255 with 3 frames left
			// becomes 170, then 85, then 0.
			flashSprite.opacity=flashSprite.opacity*(d-1)/d;
			FlashDuration-=1;
		}
	}
	
	public void updateViewPort()
	{
		// Each axis gets the Shake magnitude with a random sign every frame; when Shake is 0 the
		// viewport offset is 0.
		int f=random.nextInt(10);
		viewport.ox=(f%2==0)?Shake:Shake*-1;
		f=random.nextInt(10);
		viewport.oy=(f%2==0)?Shake:Shake*-1;
	}
	
	public void SaveData(List<Byte> list)
	{
		SavePic(list);
		SaveMusic(list);
		SaveMsg(list);
	}
	/**
	 * The layout is a 0 flag when there are no arguments, else a 1, the count and each string;
	 * LoadMsg reads the same order.
	 */
	public void SaveMsg(List<Byte> list)
	{
		if(message.Args==null)
		{
			OWRFile.writeInt(0, list);
		}
		else
		{
			OWRFile.writeInt(1, list);
			OWRFile.writeInt(message.Args.length, list);
			for(int i=0;i<message.Args.length;i++)
			{
				OWRFile.writeString(message.Args[i], list);
			}
		}
	}
	public void SaveMusic(List<Byte> list)
	{
		OWRFile.writeString(TempVar.system.BgmP, list);
		OWRFile.writeInt(TempVar.system.BgmV, list);
		OWRFile.writeString(TempVar.system.BgsP, list);
		OWRFile.writeInt(TempVar.system.BgsV, list);
	}
	

	public void SavePic(List<Byte> list )
	{
		for(int i=0;i<GamePicture.length;i++)
		{
			OSprite os=GamePicture[i];
			String path="";
			// The image path comes from the sprite's e map; a sprite without one is saved as an
			// empty string.
			if(os.e.get("path")==null)
			{
				path="";
			}
			else
			{
				path=(String)os.e.get("path");
			}
			
			OWRFile.writeString(path, list);
			OWRFile.writeInt(os.x, list);
			OWRFile.writeInt(os.y, list);
			OWRFile.writeInt(os.opacity, list);
			OWRFile.writeInt(os.visible?1:0, list);
			// Zoom is stored as a whole percentage, e.g. 1.5 becomes 150; finer fractions are cut
			// off, and LoadPic divides by 100.
			OWRFile.writeInt((int)(os.zoom_x*100), list);
			OWRFile.writeInt((int)(os.zoom_y*100), list);
		}	
		}
	
	public void LoadData(OWRFile read)
	{
		Clear();
		LoadPic(read);
		LoadMusic(read);
		LoadMsg(read);
	}
	public void LoadMsg(OWRFile read)
	{
		// Any non-zero flag counts as a saved message.
		boolean isMsg=read.read_int32()==0?false:true;		
		if(isMsg)
		{
			String[] args=new String[read.read_int32()];//消息参数数量
			for (int i = 0; i < args.length; i++) {
				args[i] = read.read_string();
			}
			message.Talk(args, false);
		}
	}
	public void LoadMusic(OWRFile read)
	{
		TempVar.system.BgmP = read.read_string();
		TempVar.system.BgmV = read.read_int32();
		TempVar.system.BgsP = read.read_string();
		TempVar.system.BgsV = read.read_int32();
		// Playback restarts from the restored paths and volumes.
		OAudio.StartBGM(TempVar.system.BgmP, TempVar.system.BgmV);
		OAudio.StartBGS(TempVar.system.BgsP, TempVar.system.BgsV);
	}
	public void LoadPic(OWRFile read)
	{
		for(int i=0;i<GamePicture.length;i++)
		{
			OSprite os=GamePicture[i];
			String path=read.read_string();
			os.SetBitmap(OBitmap.LoadBitmap(path));
			// The path is put back into e so that a later SavePic writes it again.
			os.e.put("path", path);
			os.x=read.read_int32();
			os.y=read.read_int32();
			os.opacity=read.read_int32();
			os.visible= read.read_int32()!=0;
			os.zoom_x=read.read_int32()*1.0f/100;
			os.zoom_y=read.read_int32()*1.0f/100;		
			
		}
	}
}
