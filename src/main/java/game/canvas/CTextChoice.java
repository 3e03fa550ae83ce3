/*
 * Builds the text choices as buttons that all share one image pair from the system's choice-button
 * settings, stacked vertically and centred horizontally unless coordinates are given. The two
 * bitmaps are loaded once in the constructor and reused by every setup call, and Dispose recycles
 * them. An optional timer bar is created by SetupTimeBar and refreshed by UpdateTimeBar.
 * CloseChoice hides and releases the buttons and disposes the bar.
 */
package game.canvas;

import android.graphics.Bitmap;

import game.data.DButton;

import java.util.Hashtable;
import java.util.Iterator;

import main.box.data.DRemberValue;
import main.rbrs.OBitmap;
import main.rbrs.OButton;
import main.rbrs.OScrollbar;
import main.rbrs.TempVar;

/*
 * 文字选项
 * */
public class CTextChoice extends CChoiceBase {
	private int choiceSpace;			
	private Bitmap bmp1;				
	private Bitmap bmp2;			
	private OScrollbar timeBar;//时间条
	
	public CTextChoice()
	{
		DButton data=TempVar.data.System.Buttons[TempVar.data.System.MessageBox.ChoiceButtonIndex];
		if(data.image01.name!=null&&data.image01.name.length()>0)
		{
			bmp1=OBitmap.LoadBitmap("Graphics/Button/"+ data.image01.name);
		}
		else
		{
			// When no image name is set, a blank 200x100 alpha bitmap stands in, so the size sums
			// below still work.
			bmp1= Bitmap.createBitmap(200, 100, Bitmap.Config.ALPHA_8);
		}
		if(data.image02.name!=null&&data.image02.name.length()>0)
		{
			bmp2=OBitmap.LoadBitmap("Graphics/Button/"+ data.image02.name);
		}
		else
		{
			bmp2= Bitmap.createBitmap(200, 100, Bitmap.Config.ALPHA_8);
		}
		

		if(bmp1!=null)
		{
			// Example: a button 80 pixels high gives a gap of 20.
			choiceSpace=bmp1.getHeight()/4;//按钮间的间隔为按钮高度的四分之一
		}
		else
		{
			DRemberValue.gameDataLack=true;
		}
	
		timeBar=null;
	}

	/**
	 * 初始化选项
	 */
	@Override
	public void SetupChoice(String[] list)
	{
		//创建选项
		if(list!=null&&list.length>0)
		{
			//计算按钮总高度
			int totalH=(bmp1.getHeight()*list.length)+(list.length-1)*choiceSpace;	
			//计算纵坐标偏移值
			int height=TempVar.canvas.message.IsShow() ? (TempVar.GameHeight-TempVar.canvas.message.GetHeight()):TempVar.GameHeight;
			// Example: 3 choices, height 80, gap 20 give totalH 3*80+2*20 = 280; with a screen
			// height of 720 and no message, offsetY is 220, so the buttons sit at 220, 320 and
			// 420.
			int offsetY=(height-totalH)/2;
			int index=0;//控件下标
			for(int i = 0 ;i<list.length;i++)
			{
				OButton s=new OButton(bmp1, bmp2,false, list[i], null, false);
				s.index=index;//设定下标
				s.SetX((TempVar.GameWidth-bmp1.getWidth())/2);
				s.SetY((bmp1.getHeight()+choiceSpace)*index+offsetY);
				s.SetZ(index*10+3000);
				s.SetVisible(true);
				usedList.add(s);			
				index++;
			}		
			waiting=true;	
		}
	}
	/**
	 * 初始化选项扩展
	 */
	public void SetupChoiceEX(Hashtable<Integer, String> list,int cho_x,int cho_y)
	{
		//创建选项
		if(list!=null&&list.size()>0)
		{
			//计算按钮总高度
			int totalH=(bmp1.getHeight()*list.size())+(list.size()-1)*choiceSpace;	
			//计算纵坐标偏移值
			int height=TempVar.canvas.message.IsShow() ? (TempVar.GameHeight-(int)(TempVar.canvas.message.GetHeight()*TempVar.zoomSceneF)):TempVar.GameHeight;
			// Unlike SetupChoice, the message height here is scaled by zoomSceneF before it is
			// taken off the screen height.
			int offsetY=(height-totalH)/2;
			int index=0;//控件下标
			Iterator<Integer> it=list.keySet().iterator();
			while(it.hasNext())			
			{
				Integer k=it.next();
				String v=list.get(k);
				OButton s=new OButton(bmp1, bmp2,false, v, null, false);
				// The index and z come from the map key, not the position, but the vertical slot
				// follows the Hashtable's iteration order, which is not key order.
				s.index=k;//设定下标
				// A value of -2001 for either coordinate selects the computed centring for that
				// axis.
				s.SetX((cho_x==-2001)?(TempVar.GameWidth-bmp1.getWidth())/2:cho_x);				
				s.SetY(((cho_y==-2001)?offsetY:cho_y)+(bmp1.getHeight()+choiceSpace)*index);
				s.SetZ(k*10+3000);
				s.SetVisible(true);
				usedList.add(s);			
				index++;
			}		
			waiting=true;	
		}
	}
	/**
	 * 设置计时条
	 */
	public void SetupTimeBar(String image1,String image2,int timeNow,int Max,int x,int y)
	{
		timeBar=new OScrollbar(image1, image2,timeNow,Max, false);
		timeBar.SetX(x);
		timeBar.SetY(y);
		
	}
	/**
	 * 更新计时条
	 * timeMax总时间,timeNow剩余时间
	 */
	public void UpdateTimeBar(int timeMax,int timeNow)
	{
		if(timeBar!=null)
		{
			timeBar.SetValue(timeNow, timeMax);
			timeBar.moveBar();
		}
	}
	public void CloseTimeBar()
	{
		if(timeBar!=null)
		{
			timeBar.SetVisible(false);
		}
	}
	@Override
	public void CloseChoice() {		
		waiting=false;
		for(OButton b :usedList)
		{
			b.SetVisible(false);//清空控件
			b.DisposeMin();
		}
		if(timeBar!=null)
		{
			timeBar.Dispose();
		}
		// Buttons are released and the list emptied, so a later SetupChoice starts from no
		// buttons.
		usedList.clear();
	}

	@Override
	public void Dispose() {		
		super.Dispose();
		try {
			bmp1.recycle();
			bmp2.recycle();
			bmp1= null;
			bmp2=null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
