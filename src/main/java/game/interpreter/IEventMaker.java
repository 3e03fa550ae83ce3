/*
 * Runs the commands of a script interpreter: each inner class handles one event kind by overriding
 * Init, and some also override Update and Finish. Init reads the string arguments in event.Argv,
 * usually through Integer.valueOf, and acts on the global state in TempVar (canvas, scene, system)
 * or on the interpreter's Pos, Story and IndentStack. Block commands for choices, conditions and
 * loops scan Story forward from Pos for marker codes at a given indent. They push a BranchInfo,
 * IFInfo or LoopInfo onto IndentStack, and the matching choice, end or break command later pops it
 * with an AuxFetch call and jumps. Inner instances read event and main from this enclosing object
 * when their methods run, so SetEM must be called first.
 */
package game.interpreter;

import android.graphics.Rect;
import android.util.Log;

import game.canvas.CMessage;
import game.data.DButtonIndex;
import game.data.DEvent;
import game.scene.SBGM;
import game.scene.SCG;
import game.scene.SCUI;
import game.scene.SFile;
import game.scene.SGame;
import game.scene.SMenu;
import game.scene.SReplay;
import game.scene.SSystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;

import main.opalyer.GameMainScene;
import main.rbrs.OAudio;
import main.rbrs.OBitmap;
import main.rbrs.OColor;
import main.rbrs.OInput;
import main.rbrs.OSprite;
import main.rbrs.TempVar;

public class IEventMaker {
	DEvent event;
	IMain main;
	
	/**
	 * Stores the event whose Argv every inner command reads and the interpreter they move. Inner
	 * instances read these fields at call time, not at construction, so calling this again changes
	 * what every existing inner instance sees.
	 */
	public void SetEM(DEvent event,IMain main)
	{
		this.event=event;
		this.main=main;
	}
	/************************************************************************/
	//调用子剧本
	public class ICallSubStory extends IEventBase
	{
		@Override
		public boolean Init() {
			// A fresh IMain is stored in main.SubStory and moved to the story number in Argv[0].
			// The current interpreter's own position is not touched here.
			main.SubStory=new IMain();
			int index=Integer.valueOf(event.Argv[0]);
			main.SubStory.JumpStory(index);
			return true;
		}
	}
	//跳转剧本
	public class IJumpStory extends IEventBase
	{
		@Override
		public boolean Init() {
			int index=Integer.valueOf(event.Argv[0]);
			main.JumpStory(index);
			// Argv must hold at least two entries or this throws. Only "1" in Argv[1] adds the
			// fade after the jump.
			if(event.Argv[1].equals("1"))
			{
				TempVar.canvas.FadeOut();
			}
			return true;
		}
	}
	//返回标题
	public class IBackTitle extends IEventBase
	{
		@Override
		public boolean Init() {
			// Posts code 4003 through SGame before ending the interpreter.
			SGame.PostURL(4003);
			main.EndInterpreter();
			return true;
		}
	}
	//返回游戏
	public class IBackGame extends IEventBase
	{
		@Override
		public boolean Init() {
			TempVar.scene.dispose();
			TempVar.scene=new SGame();
			return false;
		}
	}
	//调用菜单
	public class ICallMenu  extends IEventBase
	{
		@Override
		public boolean Init() {
			int index=Integer.valueOf(event.Argv[0]);
			Log.d("WEB","index"+index);
			// Indices 10001 to 10009 open built-in scenes or change settings, and every other
			// value goes to a custom SCUI. In the built-in cases only an SCUI scene is disposed
			// before the new scene is assigned.
			switch(index)
			{
			case 10001:
				if(TempVar.scene instanceof SCUI)
					TempVar.scene.dispose();
				TempVar.scene=new SMenu();
				break;
			case 10002:
				if(TempVar.scene instanceof SCUI)
					TempVar.scene.dispose();
				TempVar.scene=new SReplay();
				break;
			case 10003:
				if(TempVar.scene instanceof SCUI)
					TempVar.scene.dispose();
				TempVar.scene=new SCG(false);
				break;
			case 10004:
				if(TempVar.scene instanceof SCUI)
					TempVar.scene.dispose();
				TempVar.scene=new SBGM(false);
				break;
			case 10005://保存
				if(TempVar.scene instanceof SCUI)
					TempVar.scene.dispose();
				TempVar.scene=new SFile(false,true);
				break;
			case 10006://读取
				if(TempVar.scene instanceof SCUI)
					TempVar.scene.dispose();
				TempVar.scene=new SFile(false,false);
				break;
			case 10007://系统设置
				if(TempVar.scene instanceof SCUI)
					TempVar.scene.dispose();
				TempVar.scene=new SSystem(false);
				break;
			case 10008://退出游戏
				if(TempVar.scene instanceof SCUI)
					TempVar.scene.dispose();
				// The exit case assigns no new scene.
				GameMainScene.ExitGame();
				break;
			case 10009://文本自动
				if(TempVar.scene instanceof SCUI)
					TempVar.scene.dispose();
				// Flips auto-run and returns to a new SGame, so choosing this twice restores the
				// setting.
				TempVar.system.autoRun=!TempVar.system.autoRun;
				TempVar.scene=new SGame();
				break;
			default:
				// An SCUI that is already showing is reused: it is disposed, rebuilt with the new
				// index and initialised again. For example, index 42 with an SCUI current calls
				// Build(42) and then Init(). Any other scene is replaced by new SCUI(index).
				if(TempVar.scene instanceof SCUI)
				{
					TempVar.scene.dispose();
					TempVar.scene.Build(index);
					TempVar.scene.Init();
				}else{
					TempVar.scene=new SCUI(index);
				}
				break;
			}
			return false;
		}

	}
	/************************************************************************/
	//显示图片
	public class IShowPic extends IEventBase
	{
		@Override
		public boolean Init() {
			// Argv[0] selects the picture slot, and an index outside GamePicture throws.
			OSprite sp=TempVar.canvas.GamePicture[Integer.valueOf(event.Argv[0])];		
			
			// Releases the slot's previous bitmap, if it is still live, before the new one is
			// loaded.
			if(sp.GetBitmap()!=null&&!sp.GetBitmap().isRecycled())
				sp.SetBitmap(null);
			boolean useIndex=false;
			// The string-variable form applies only when there are more than eleven arguments and
			// Argv[11] is "1". Then string variable Argv[12], expanded by CMessage.MadeString,
			// names a file under Graphics/Other/. Otherwise Argv[1] is a path under Graphics/.
			if(event.Argv.length>11)
				useIndex=event.Argv[11].equals("1");
			if(useIndex)
			{
				String path="Graphics/Other/"+CMessage.MadeString(TempVar.system.string.GetString(Integer.valueOf(event.Argv[12])),0,event.Code);
				sp.SetBitmap(OBitmap.LoadBitmap(path));					
				// The sprite's e map remembers the loaded path under "path", and IDisposePic
				// removes it.
				sp.e.put("path",path);
			}else {
				String path="Graphics/"+event.Argv[1];
				sp.SetBitmap(OBitmap.LoadBitmap(path));
				sp.e.put("path",path);
			}
			// "1" in Argv[2] makes Argv[3] and Argv[4] variable ids whose values give the
			// position. Otherwise they are literal coordinates.
			if(event.Argv[2].equals("1"))
			{
				sp.x= TempVar.system.vars.GetVar(Integer.valueOf(event.Argv[3]));
				sp.y= TempVar.system.vars.GetVar(Integer.valueOf(event.Argv[4]));				
			}
			else
			{
				sp.x= Integer.valueOf(event.Argv[3]);
				sp.y= Integer.valueOf(event.Argv[4]);				
			}
			sp.StopTrans();
			// Zoom arguments are percentages, so "150" becomes 1.5f. Argv[7] is the opacity used
			// as given, and "1" in Argv[8] mirrors the picture.
			sp.zoom_x=Float.valueOf(event.Argv[5])/100;
			sp.zoom_y=Float.valueOf(event.Argv[6])/100;
			sp.opacity=Integer.valueOf(event.Argv[7]);
			sp.mirror=event.Argv[8].equals("1")?true:false;
			sp.visible=true;
			return false;
		}

	}
	//移动图片
	public class IMovePic extends IEventBase
	{
		@Override
		public boolean Init() {
						
			OSprite sp=TempVar.canvas.GamePicture[Integer.valueOf(event.Argv[0])];
			// Argv[9] is halved to a frame count: 60 becomes 30, and 1 becomes 0, which takes the
			// instant path below.
			int delay=Integer.valueOf(event.Argv[9])/2;
			int destx; int desty;
			// Uses the same variable-or-literal position rule as IShowPic.
			if(event.Argv[2].equals("1"))
			{
				destx= TempVar.system.vars.GetVar(Integer.valueOf(event.Argv[3]));
				desty= TempVar.system.vars.GetVar(Integer.valueOf(event.Argv[4]));				
			}
			else
			{
				destx=Integer.valueOf(event.Argv[3]);
				desty=Integer.valueOf(event.Argv[4]);
			}
			sp.StopTrans();			
			sp.mirror=event.Argv[8].equals("1");
			// With a positive delay, opacity, position and scale all tween over the same number of
			// frames. Otherwise they are assigned at once. Mirror is always set immediately, and
			// the bitmap and visibility are left as they are.
			if(delay>0)
			{
			sp.FadeTo(Integer.valueOf(event.Argv[7]),delay);
			sp.SlideTo(destx, desty, delay);
			sp.ScaleTo(Float.valueOf(event.Argv[5])/100,Float.valueOf(event.Argv[6])/100, delay);
			}else
			{
			sp.opacity=Integer.valueOf(event.Argv[7]);
			sp.x=destx;
			sp.y=desty;
			sp.zoom_x=Float.valueOf(event.Argv[5])/100;
			sp.zoom_y=Float.valueOf(event.Argv[6])/100;
			}
			return false;
			
		}

	}
	//清除图片
	public class IDisposePic extends IEventBase
	{
		//0 Index
		@Override
		public boolean Init() {
			OSprite sp=TempVar.canvas.GamePicture[Integer.valueOf(event.Argv[0])];
			// Releases the bitmap, hides the sprite and drops the stored path, so the slot carries
			// no picture state afterward.
			if(sp.GetBitmap()!=null&&!sp.GetBitmap().isRecycled())
				sp.SetBitmap(null);
			sp.visible=false;
			if(sp.e.get("path")!=null)
				sp.e.remove("path");
			return false;
		}

	}
	//渐隐BGM
	public class IFadeBGM extends IEventBase
	{
		@Override
		public boolean Init() {
			OAudio.BgmFade(Integer.valueOf(event.Argv[0]));
			// Clearing BgmP leaves TempVar.system with no recorded BGM path after the fade is
			// started.
			TempVar.system.BgmP = "";	
			return false;
		}
	}
	//BGS渐隐
	public class IFadeBGS extends IEventBase
	{
		@Override
		public boolean Init() {
			OAudio.BgsFade(Integer.valueOf(event.Argv[0]));
			TempVar.system.BgsP = "";
			return false;
		}
	}

	//播放BGM
	public class IStartBGM extends IEventBase
	{
		@Override
		public boolean Init() {
			// The file name is prefixed with "Audio/" and played at volume Argv[1]. The same path
			// and volume are kept in BgmP and BgmV.
			OAudio.StartBGM("Audio/"+event.Argv[0],Integer.valueOf(event.Argv[1]));
			TempVar.system.BgmP = "Audio/"+event.Argv[0];
			TempVar.system.BgmV = Integer.valueOf(event.Argv[1]);
			return false;
		}
	}
	//播放BGS
	public class IStartBGS extends IEventBase
	{
		@Override
		public boolean Init() {
			OAudio.StartBGS("Audio/"+event.Argv[0],Integer.valueOf(event.Argv[1]));
			TempVar.system.BgsP="Audio/"+event.Argv[0];
			TempVar.system.BgsV = Integer.valueOf(event.Argv[1]);
			return false;
		}
	}
	
	//播放声音
	public class IStartVoice extends IEventBase
	{
		@Override
		public boolean Init() {
			// Voice and sound effects are played without being recorded in TempVar.system, unlike
			// BGM and BGS.
			OAudio.PlayerVoice("Audio/"+event.Argv[0], Integer.valueOf(event.Argv[1]));
			return false;
		}
	}
	//停止声音
	public class IStopVoice extends IEventBase
	{
		@Override
		public boolean Init() {
			OAudio.StopVoice();
			return false;
		}
	}
	//播放音效
	public class IStartSE extends IEventBase
	{
		@Override
		public boolean Init() {
			OAudio.PlayerSE("Audio/"+event.Argv[0], Integer.valueOf(event.Argv[1]));
			return false;
		}
	}
	
	//停止音效
	public class IStopSE extends IEventBase
	{
		@Override
		public boolean Init() {
			OAudio.StopSE();
			return false;
		}
	}
	//解锁BGM鉴赏
	public class IBGMAdd extends IEventBase
	{
		@Override
		public boolean Init() {
			// Unlocks entry Argv[0] and writes the data straight away, so the unlock is stored as
			// soon as this event runs.
			TempVar.system.other.AddBGM(Integer.valueOf(event.Argv[0]));
			TempVar.system.other.SaveData();
			return false;
		}
	}
	//解锁CG鉴赏
	public class ICGAdd extends IEventBase
	{
		@Override
		public boolean Init() {
			TempVar.system.other.AddCG(Integer.valueOf(event.Argv[0]));
			TempVar.system.other.SaveData();
			return false;
		}
	}
	/************************************************************************/
	//按钮选项设置
	public class IButtonDif extends IEventBase
	{
		@Override
		public boolean Init() {
			// Scans forward from the current event. Each 212 event exactly one indent deeper
			// starts a button branch, and the index after it is recorded. The first 205 event at
			// the same indent closes the block, and the index after it is the exit, which stays 0
			// if none is found. Example: the command at 10 with indent 1, 212 events at 11 and 14
			// with indent 2, and 205 at 17 with indent 1 give JumpIndex {12,15} and endJump 18.
			List<Integer> jumpList=		new  ArrayList<Integer>();
			int endJump=0;
			for(int i=main.Pos;i<main.Story.length;i++)
			{
				DEvent tmp=main.Story[i];
				if(tmp.Code==212&&tmp.Indent==main.Story[main.Pos].Indent+1){
					jumpList.add(i+1);//Jump指针,定位真实事件
				}
				else if(tmp.Code==205&&tmp.Indent==main.Story[main.Pos].Indent){
					endJump=i+1;//返回indent指针
					break;
				}
			}
			int[] JumpIndex=new int[jumpList.size()];
			for(int i=0;i<jumpList.size();i++)
			{
				JumpIndex[i]=jumpList.get(i);
			}
			// The pushed BranchInfo stays on IndentStack while a branch runs. IButtonDifChoose
			// pops it and jumps to the exit, and IButtonDifEnd only pops it.
			main.IndentStack.add(main.new BranchInfo(JumpIndex,endJump));
			
			// Each argument holds three comma-separated integers for one DButtonIndex. The button
			// count follows the argument count, not the number of 212 branches found.
			DButtonIndex[] buttons = new DButtonIndex[event.Argv.length];
			for(int i=0;i<buttons.length;i++)
			{
				String s[]=event.Argv[i].split(",");
				buttons[i]=new DButtonIndex(Integer.valueOf(s[0]),Integer.valueOf(s[1]),Integer.valueOf(s[2]));				
			}
			TempVar.canvas.ButtonChoice.SetupChoice(buttons);
			return false;
		}
		@Override
		public boolean Finish() {
			// Polled until ButtonChoice reports finished. It then jumps to the branch start for
			// choiceIndex, read from the top BranchInfo without popping it.
			if(TempVar.canvas.ButtonChoice.IsFinish())
			{
				main.JumpToIndex(((IMain.BranchInfo)main.IndentStack.get(main.IndentStack.size()-1)).GetJumpIndex(TempVar.canvas.ButtonChoice.choiceIndex));				
				return true;
			}
			return false;
		}
	}
	public class IButtonDifChoose extends IEventBase
	{
		@Override
		public boolean Init() {
			// Pops the top BranchInfo and jumps past the whole block to its FinishJumpIndex.
			main.JumpToIndex(main.AuxFetchBranchinfo().FinishJumpIndex);					
			return false;
		}
	}
	public class IButtonDifEnd extends IEventBase
	{
		@Override
		public boolean Init() {			
			// Pops the BranchInfo without jumping, so execution continues with the following
			// event.
			main.AuxFetchBranchinfo();									
			return false;
		}
	}
	//文本选项设置
	public class ITextDif extends IEventBase
	{
		@Override
		public boolean Init() {
			// Uses the same scan as IButtonDif, with code 108 marking each text option and 102
			// closing the block.
			List<Integer> jumpList=		new  ArrayList<Integer>();
			int endJump=0;
			for(int i=main.Pos;i<main.Story.length;i++)
			{
				DEvent tmp=main.Story[i];
				if(tmp.Code==108&&tmp.Indent==main.Story[main.Pos].Indent+1){
					jumpList.add(i+1);//Jump指针,定位真实事件
				}
				else if(tmp.Code==102&&tmp.Indent==main.Story[main.Pos].Indent){
					endJump=i+1;//返回indent指针
					break;
				}
			}
			int[] JumpIndex=new int[jumpList.size()];
			for(int i=0;i<jumpList.size();i++)
			{
				JumpIndex[i]=jumpList.get(i);
			}
			main.IndentStack.add(main.new BranchInfo(JumpIndex,endJump));
				
			TempVar.canvas.TextChoice.SetupChoice(event.Argv);
			return false;
		}
		@Override
		public boolean Finish() {
			
			// Works like IButtonDif.Finish: the top BranchInfo maps choiceIndex to the start of
			// the chosen option's body.
			if(TempVar.canvas.TextChoice.IsFinish())
			{
				
				main.JumpToIndex(((IMain.BranchInfo)main.IndentStack.get(main.IndentStack.size()-1)).GetJumpIndex(TempVar.canvas.TextChoice.choiceIndex));				
				return true;
			}
			return false;
		}
	}
	public class ITextChoice extends IEventBase
	{
		@Override
		public boolean Init() {
			try
			{
				// Any failure while popping or jumping is printed and swallowed, so the
				// interpreter carries on from the next event.
				main.JumpToIndex(main.AuxFetchBranchinfo().FinishJumpIndex);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			return false;
		}
	}
	public class ITextEnd extends IEventBase
	{
		@Override
		public boolean Init() {			
			main.AuxFetchBranchinfo();									
			return false;
		}
	}


	/************************************************************************/
	//等待
	public class IWait extends IEventBase
	{
		/**
		 * Remaining frames. Update lowers it, and Finish ends the wait at zero or below.
		 */
		int time=0;
		@Override
		public boolean Init() {	
			int timeX=Integer.valueOf(event.Argv[0]);
			if(timeX>=30)
			{
				TempVar.canvas.message.MsgboxFadeOut();
			}
			// Halves Argv[0] into frames but keeps 1 as 1, so a one-unit wait still lasts a frame.
			// For example 30 gives 15, 3 gives 1 and 0 gives 0. Waits of 30 or more also fade the
			// message box out first.
			time =timeX==1?1:timeX/2;
			
			return false;
		}
		@Override
		public void Update() {
			time--;
		}
		@Override
		public boolean Finish() {
			// A long touch cuts the rest of the wait to one frame, so the wait ends one Update
			// later.
			if(OInput.OnTouchLong&&time>1)
				time=1;
			return time>0?false:true;
		}
	}
	//文本
	public class IText extends IEventBase
	{
		@Override
		public boolean Init() {
			TempVar.canvas.message.Talk(event.Argv,false);
			return false;
		}
		@Override
		public boolean Finish() {
			// Ends on a long touch, on a tap once MessageTextIsNull reports true, or as soon as
			// the message is no longer showing.
			boolean ret=false;
			if(OInput.OnTouchLong||//长按
					(TempVar.canvas.message.MessageTextIsNull()&&OInput.OnTouchDown)||//可以策划并准备结束剧本
					(!TempVar.canvas.message.IsShowing()))//UI退出
			{
				ret=true;
			}
			return ret;
		}
	}
	//隐藏文本框
	public class IDisposeText extends IEventBase
	{
		@Override
		public boolean Init() {
			TempVar.canvas.message.MsgboxFadeOut();
			return false;
		}
	}
	//设置变量
	public class IVar extends IEventBase
	{
		/**
		 * DataToVar fills these on every Init. randA and randB are set only for type 2 and
		 * idOrValue only for the other types, so the unused ones keep earlier values.
		 */
		int id,op,type,randA,randB, idOrValue;
		boolean UserIndex;
		@Override
		public boolean Init() {
			DataToVar();
			int tempA=0;
			int tempB=0;
			// With UserIndex, variable id holds a one-based pointer, and the target is
			// GetVar(id)-1. For example, if variable 5 holds 8, variable 7 is read and written. A
			// read error is printed and tempA stays 0.
			if(UserIndex)
			{
				try{
					tempA=TempVar.system.vars.GetVar(TempVar.system.vars.GetVar(id)-1);
				}catch(Exception e)
				{
					e.printStackTrace();
				}
				
			}
			else
			{
				try{
					tempA=TempVar.system.vars.GetVar(id);
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			// Operand source: 0 is a literal, 1 a vars value, 2 a random draw, 3 a varsEx value,
			// and 4 a vars value reached through the one-based pointer in variable idOrValue. Any
			// other type leaves tempB at 0.
			if(type==0)
				tempB=idOrValue;
			else if(type==1)
				tempB=TempVar.system.vars.GetVar(idOrValue);
			else if(type==2)
			{
				// The result lies in [randA, randB], both bounds drawn; equal bounds give randA.
				int d=randB-randA;
				Random rd=new Random();
				tempB=randA+rd.nextInt(d+1);
			}
			else if(type==3)
				tempB = TempVar.system.varsEx.GetVar(idOrValue);
			else if (type == 4)
				tempB = TempVar.system.vars.GetVar(TempVar.system.vars.GetVar(idOrValue)-1);
			
			// Ops 0 to 5 assign, add, subtract, multiply, divide and take the remainder, and any
			// other op writes tempA back unchanged. Division is integer, so 7/2 gives 3. A zero
			// operand with op 4 or 5 throws ArithmeticException outside the try blocks.
			switch(op)
			{
			case 0:tempA=tempB;break;
			case 1:tempA+=tempB;break;
			case 2:tempA-=tempB;break;
			case 3:tempA*=tempB;break;
			case 4:tempA/=tempB;break;
			case 5:tempA%=tempB;break;
			}
			// Writes back to the same target chosen for the read, looking up the pointer variable
			// again.
			if(UserIndex)
			{
				try{
					TempVar.system.vars.SetVar(TempVar.system.vars.GetVar(id)-1, tempA);
				}catch(Exception e)
				{
					e.printStackTrace();
				}
				
			}
			else
				try{
					TempVar.system.vars.SetVar(id, tempA);
				}catch(Exception e)
				{
					e.printStackTrace();
				}
				
			return false;
		}
		/**
		 * Argv[0] is the target, Argv[1] the op, Argv[2] the operand type and Argv[3] the operand.
		 * For type 2, Argv[3] is "low|high", such as "3|7". UserIndex needs at least six arguments
		 * with Argv[5] equal to "1", and Argv[4] is not read.
		 */
		private void DataToVar()
		{
			id=Integer.valueOf(event.Argv[0]);
			Log.d("WEB","ID:"+id+"Code:"+event.Code);
			op=Integer.valueOf(event.Argv[1]);
			type=Integer.valueOf(event.Argv[2]);
			if(type==2)
			{
				randA=Integer.valueOf(event.Argv[3].split("\\|")[0]);
				randB=Integer.valueOf(event.Argv[3].split("\\|")[1]);
				
			}else
			{
				// An operand such as "1.5" is truncated to 1; a double keeps every int exact.
				double tempf=Double.parseDouble(event.Argv[3]);
				Log.d("WEB","浮点数:"+tempf);
				idOrValue=(int) tempf;
				Log.d("WEB","浮点数:"+idOrValue);
			}
			UserIndex=event.Argv.length>=6&&event.Argv[5].equals("1");
		}

	}
	//设置引用变量
	public class IVarsEx extends IEventBase
	{
		/**
		 * Same argument layout as IVar, but the target lives in varsEx, while a pointer in
		 * UserIndex mode is still read from vars.
		 */
		int id,op,type,randA,randB, idOrValue;
		boolean UserIndex;
		@Override
		public boolean Init() {
			DataToVar();
			int tempA=0;
			int tempB=0;
			// Unlike IVar, these reads are not wrapped in try, so an error leaves Init.
			if(UserIndex)
			{				
				tempA=TempVar.system.varsEx.GetVar(TempVar.system.vars.GetVar(id)-1);
			}
			else
			{				
				tempA=TempVar.system.varsEx.GetVar(id);
			}
			if(type==0)
				tempB=idOrValue;
			else if(type==1)
				tempB=TempVar.system.vars.GetVar(idOrValue);
			else if(type==2)
			{
				int d=randB-randA;
				Random rd=new Random();
				tempB=randA+rd.nextInt(d+1);
			}
			else if(type==3)
				tempB = TempVar.system.varsEx.GetVar(idOrValue);
			else if (type == 4)
				tempB = TempVar.system.vars.GetVar(TempVar.system.vars.GetVar(idOrValue)-1);
			
			switch(op)
			{
			case 0:tempA=tempB;break;
			case 1:tempA+=tempB;break;
			case 2:tempA-=tempB;break;
			case 3:tempA*=tempB;break;
			case 4:tempA/=tempB;break;
			case 5:tempA%=tempB;break;
			}
			if(UserIndex)
			{				
				try {
					// Only the pointer form of the write catches and prints exceptions.
					TempVar.system.varsEx.SetVar(TempVar.system.vars.GetVar(id)-1, tempA);
				} catch (Exception e) {
					
					e.printStackTrace();
				}
			}
			else
				TempVar.system.varsEx.SetVar(id, tempA);
			return false;
		}
		private void DataToVar()
		{
			id=Integer.valueOf(event.Argv[0]);			
			op=Integer.valueOf(event.Argv[1]);
			type=Integer.valueOf(event.Argv[2]);
			if(type==2)
			{
				randA=Integer.valueOf(event.Argv[3].split("\\|")[0]);
				randB=Integer.valueOf(event.Argv[3].split("\\|")[1]);
				
			}else
			{
				idOrValue=(int) Double.parseDouble(event.Argv[3]);
			}
			UserIndex=event.Argv.length>=6&&event.Argv[5].equals("1");
		}

	}
	//条件分支
	 public class IIF extends IEventBase {
	 
	 boolean cmpRet = false;
	 boolean IsRect = false;
	 Rect rect;
	 boolean haveElse = false;
	 int idOrValue = -1;
	 int otherVar = -1;
	 int op = -1;
	 int type = 0;
	 int id = -1;
	 int picId = -1;
	 int endType = -1;
	 
	 @Override
	 public boolean Init() {
	 int endJump = 0;
	 
	 List<Integer> jumpList = new ArrayList<Integer>();
	 // Finds the 211 events at the same indent, which start the else bodies, and stops at the
	 // first 201 at that indent, which closes the block. Only the first 211 found is used below.
	 for (int i = main.Pos; i < main.Story.length; i++) {
	 DEvent tmp = main.Story[i];
	 if (tmp.Code == 211 && tmp.Indent == main.Story[main.Pos].Indent) {
	 jumpList.add(i + 1);// Jump指针,定位真实事件
	 
	 } else if (tmp.Code == 201
	 && tmp.Indent == main.Story[main.Pos].Indent) {
	 endJump = i + 1;// 返回indent指针
	 break;
	 }
	 
	 }
	 DataToVar();
	 int valueA = -1;
	 int valueB = -1;
	 // Types 0 and 1 read the left value from vars or varsEx. otherVar 0, 1 and 2 take the right
	 // value as a literal, from vars or from varsEx, and any other otherVar leaves it at -1.
	 if (type <= 1) {
	 if (type == 0) {
	 valueA = TempVar.system.vars.GetVar(id);
	 } else {
	 valueA = TempVar.system.varsEx.GetVar(id);
	 }
	 
	 if (otherVar == 0)
	 valueB = idOrValue;
	 else if (otherVar == 1)
	 valueB = TempVar.system.vars.GetVar(idOrValue);
	 else if (otherVar == 2)
	 valueB = TempVar.system.varsEx.GetVar(idOrValue);
	 
	 switch (op) {
	 case 0:
	 cmpRet = valueA == valueB ? true : false;
	 break;
	 case 1:
	 cmpRet = valueA >= valueB ? true : false;
	 break;
	 case 2:
	 cmpRet = valueA <= valueB ? true : false;
	 break;
	 case 3:
	 cmpRet = valueA > valueB ? true : false;
	 break;
	 case 4:
	 cmpRet = valueA < valueB ? true : false;
	 break;
	 case 5:
	 cmpRet = valueA != valueB ? true : false;
	 break;
	 default:
	 cmpRet = false;
	 break;
	 }
	 } else if (type == 2)// HIT RECT,STATUS
	 {
	 // A touch counts only strictly inside the rectangle, with a move required when endType is 0
	 // and a touch down otherwise. A picture slot without a bitmap leaves cmpRet as it was.
	 if (IsRect) {
	 cmpRet = (OInput.TouchX > rect.left)
	 && (OInput.TouchX < rect.right)
	 && (OInput.TouchY > rect.top)
	 && (OInput.TouchY < rect.bottom)
	 && (endType == 0 ? OInput.OnTouchMove
	 : OInput.OnTouchDown) ? true : false;
	 } else if (TempVar.canvas.GamePicture[picId].GetBitmap() != null) {
	 Rect r = TempVar.canvas.GamePicture[picId].GetRect();
	 // The picture rect is in game pixels, so each edge is scaled by zoomScene like the touch.
	 cmpRet = (OInput.TouchX > r.left * TempVar.zoomScene)
	 && (OInput.TouchX < r.right * TempVar.zoomScene)
	 && (OInput.TouchY > r.top * TempVar.zoomScene)
	 && (OInput.TouchY < r.bottom * TempVar.zoomScene)
	 && (endType == 0 ? OInput.OnTouchMove
	 : OInput.OnTouchDown) ? true : false;
	 }
	 } else if (type == 3)	{
			// The FL form is true whatever its arguments, and the PT form is true only when
			// Argv[3] is 3.
			cmpRet = true;
	 } else if(type==4) {
			cmpRet = (idOrValue==3);
	 }
	 // On true, an IFInfo is pushed and the then-body runs. On false with an else, an IFInfo is
	 // pushed and control jumps past the first 211. On false without an else, control jumps past
	 // the 201 and nothing is pushed. Example: IF at 20, 211 at 25 and 201 at 30 give 26 with an
	 // else and 31 without.
	 if (cmpRet) {
	 main.IndentStack.add(main.new IFInfo(endJump));
	 } else if (haveElse) {
	 main.IndentStack.add(main.new IFInfo(endJump));
	 main.JumpToIndex(jumpList.get(0));
	 } else
	 main.JumpToIndex(endJump);
	 return false;
	 }
	 
	 /**
	  * The tag in Argv[0] is tested in order for "EX", "MO", "FL" and "PT", and anything else is
	  * read as a vars id. A nonzero Argv[4] means an else body exists. type is not reset here, so
	  * the plain form relies on its initial 0.
	  */
	 private void DataToVar() {
	 if (event.Argv[0].indexOf("EX") > -1) {
	 type = 1;
	 id = Integer.valueOf(event.Argv[0].split("\\|")[1]);
	 op = Integer.valueOf(event.Argv[1]);
	 otherVar = Integer.valueOf(event.Argv[2]);
	 idOrValue = Integer.valueOf(event.Argv[3]);
	 haveElse = Integer.valueOf(event.Argv[4]) == 0 ? false : true;
	 } else if (event.Argv[0].indexOf("MO") > -1) {
	 type = 2;
	 IsRect = event.Argv[1].equals("0");
	 // Argv[1] "0" means Argv[2] holds "x,y,w,h", scaled by zoomScene when parsed. With zoomScene
	 // 1.5, "10,20,100,40" becomes Rect(15,30,165,90). Otherwise Argv[2] is a picture slot.
	 if (IsRect) {
	 String[] rectArgs = event.Argv[2].split(",");
	 int x = (int) (Integer.valueOf(rectArgs[0]) * TempVar.zoomScene);
	 int y = (int) (Integer.valueOf(rectArgs[1]) * TempVar.zoomScene);
	 int width = (int) (Integer.valueOf(rectArgs[2])
	 * TempVar.zoomScene);
	 int height = (int) (Integer.valueOf(rectArgs[3])
	 * TempVar.zoomScene);
	 rect = new Rect(x, y, x + width, y + height);
	 
	 } else {
	 picId = Integer.valueOf(event.Argv[2]);
	 }
	 endType = Integer.valueOf(event.Argv[3]);
	 haveElse = Integer.valueOf(event.Argv[4]) == 0 ? false : true;
	 } else if (event.Argv[0].indexOf("FL") > -1) {
	 type = 3;
	 op=Integer.valueOf(event.Argv[1]);
	 otherVar = Integer.valueOf(event.Argv[2]);
	 idOrValue = Integer.valueOf(event.Argv[3]);
	 haveElse = Integer.valueOf(event.Argv[4]) == 0 ? false : true;
			for (int i = 0; i < event.Argv.length; i++)
				Log.d(event.Argv[i],""+i);
	 } else if (event.Argv[0].indexOf("PT") > -1) {
	 type = 4;
	 idOrValue = Integer.valueOf(event.Argv[3]);
	 haveElse = Integer.valueOf(event.Argv[4]) == 0 ? false : true;
	 
	 } else {
	 id = Integer.valueOf(event.Argv[0]);
	 op = Integer.valueOf(event.Argv[1]);
	 otherVar = Integer.valueOf(event.Argv[2]);
	 idOrValue = Integer.valueOf(event.Argv[3]);
	 haveElse = Integer.valueOf(event.Argv[4]) == 0 ? false : true;
	 }
	 }
	 }
	//条件不成立时的分支
	public class IIfChoice extends IEventBase
	{
		@Override
		public boolean Init() {
			// Pops the top IFInfo and jumps to its FinishJumpIndex, just past the block's 201.
			main.JumpToIndex(main.AuxFetchIfinfo().FinishJumpIndex);
			return false;
		}
	}
	//条件分支结束
	public class IIfEnd extends IEventBase
	{
		@Override
		public boolean Init() {
			// Pops the IFInfo without jumping.
			main.AuxFetchIfinfo();
			return false;
		}
	}
	
	//文本选项EX
	 public class ITextDifEX extends IEventBase {
	 
	 boolean cmpRet = false;
	 boolean IsRect = false;
	 Rect rect;
	 boolean haveElse = false;
	 int idOrValue = -1;
	 int otherVar = -1;
	 int op = -1;
	 int type = 0;
	 int id = -1;
	 int picId = -1;
	 int endType = -1;
	 private int choiceTimeMax;
	 private int choiceTime;
	 private int TimeIndex = -1;
	 
	 @Override
	 public boolean Init() {
	 List<Integer> jumpList = new ArrayList<Integer>();
	 int endJump = 0;
	 // "ORGTEXT|" in Argv[0] selects the advanced layout, where the number after the bar is the
	 // option count. Otherwise every argument is an option.
	 boolean advancedMode = event.Argv[0].indexOf("ORGTEXT|") > -1;
	 int ChoiceArraySize;
	 if (advancedMode)
	 ChoiceArraySize = Integer.valueOf(event.Argv[0].split("\\|")[1]);
	 else
	 ChoiceArraySize = event.Argv.length;
	 
	 // Uses the same 108/102 scan as ITextDif.
	 for (int i = main.Pos; i < main.Story.length; i++) {
	 DEvent tmp = main.Story[i];
	 if (tmp.Code == 108
	 && tmp.Indent == main.Story[main.Pos].Indent + 1) {
	 jumpList.add(i + 1);// Jump指针,定位真实事件
	 } else if (tmp.Code == 102
	 && tmp.Indent == main.Story[main.Pos].Indent) {
	 endJump = i + 1;// 返回indent指针
	 break;
	 }
	 }
	 int[] JumpIndex = new int[jumpList.size()];
	 for (int i = 0; i < jumpList.size(); i++) {
	 JumpIndex[i] = jumpList.get(i);
	 }
	 // The last recorded branch serves as the timeout branch.
	 TimeIndex = JumpIndex.length - 1;
	 main.IndentStack.add(main.new BranchInfo(JumpIndex, endJump));
	 if (advancedMode) {
	 Hashtable<Integer, String> ChoiceArray = new Hashtable<Integer, String>();
	 // Option i takes its text from Argv[2i+9] and its condition from Argv[2i+10], so i=2 reads
	 // Argv[13] and Argv[14]. Empty text is skipped, text containing "ORGTIMEOVER|" ends the loop,
	 // and options whose condition fails are left out. Keys keep the original i, so gaps can
	 // remain.
	 for (int i = 0; i < ChoiceArraySize; i++) {
	 if (event.Argv[i * 2 + 9].length() > 0) {
	 if (event.Argv[i * 2 + 9].indexOf("ORGTIMEOVER|") > -1)
	 break;
	 
	 if (ChoiceIf(event.Argv[i * 2 + 10])) {
	 ChoiceArray.put(i, event.Argv[i * 2 + 9]);
	 }
	 }
	 }
	 // "1" in Argv[1] passes -2001 for both coordinates instead of Argv[2] and Argv[3].
	 boolean isCenter = event.Argv[1].equals("1") ? true : false;
	 // Argv[4] is multiplied by TempVar.FPS, so 5 at 30 FPS gives 150 frames. Zero becomes -200,
	 // which Update never counts down and Finish never equals, so such a choice has no limit.
	 choiceTimeMax = choiceTime = Integer.valueOf(event.Argv[4])
	 * TempVar.FPS;
	 if (choiceTimeMax == 0) {
	 choiceTimeMax = choiceTime = -200;
	 }
	 TempVar.canvas.TextChoice.SetupChoiceEX(
	 ChoiceArray, isCenter ? -2001 : Integer
	 .valueOf(event.Argv[2]),
	 isCenter ? -2001 : Integer
	 .valueOf(event.Argv[3]));
	 // The time bar is set up only for a positive limit and only when Argv[5] or Argv[6] is
	 // non-empty.
	 if ((event.Argv[5].length() > 0 || event.Argv[6]
	 .length() > 0)
	 && choiceTimeMax > 0) {
	 TempVar.canvas.TextChoice.SetupTimeBar(
	 event.Argv[5], event.Argv[6], choiceTime,
	 choiceTimeMax, Integer.valueOf(event.Argv[7]),
	 Integer.valueOf(event.Argv[8]));
	 }
	 } else {
	 // The plain form has no timer.
	 choiceTimeMax = choiceTime = -200;
	 TempVar.canvas.TextChoice.SetupChoice(event.Argv);
	 }
	 return false;
	 }
	 
	 @Override
	 public void Update() {
	 // Counts down and stops at zero. UpdateTimeBar is called every frame even when no bar was set
	 // up.
	 if (choiceTime > 0)
	 choiceTime--;
	 TempVar.canvas.TextChoice.UpdateTimeBar(choiceTimeMax, choiceTime);
	 }
	 
	 @Override
	 public boolean Finish() {
	 // Reaching zero closes the choice and takes the timeout branch.
	 if (choiceTime == 0) {
	 TempVar.canvas.TextChoice.CloseChoice();
	 TempVar.canvas.TextChoice.CloseTimeBar();
	 main.JumpToIndex(((IMain.BranchInfo) main.IndentStack.get(main.IndentStack.size() - 1))
	 .GetJumpIndex(TimeIndex));
	 return true;
	 }
	 
	 // A negative choiceIndex ends without a jump and leaves the BranchInfo on the stack.
	 if (TempVar.canvas.TextChoice.IsFinish()) {
	 TempVar.canvas.TextChoice.CloseTimeBar();
	 if (TempVar.canvas.TextChoice.choiceIndex < 0)
	 return true;
	 
	 main.JumpToIndex(((IMain.BranchInfo) main.IndentStack.get(main.IndentStack.size() - 1))
	 .GetJumpIndex(TempVar.canvas.TextChoice.choiceIndex));
	 
	 return true;
	 }
	 return false;
	 }
	 
	 /**
	  * A null or empty condition passes. Otherwise DataToVar parses it into this object's fields,
	  * shared by every option, and it is evaluated like IIF. The FL form returns true at once.
	  */
	 private boolean ChoiceIf(String ifArray) {
	 boolean ret = true;
	 if (ifArray != null && ifArray.length() > 0) {
	 DataToVar(ifArray);
	 cmpRet = false;
	 int valueA = -1;
	 int valueB = -1;
	 if (type <= 1) {
	 if (type == 0) {
	 valueA = TempVar.system.vars.GetVar(id);
	 } else {
	 valueA = TempVar.system.varsEx.GetVar(id);
	 }
	 
	 if (otherVar == 0)
	 valueB = idOrValue;
	 else if (otherVar == 1)
	 valueB = TempVar.system.vars.GetVar(idOrValue);
	 else if (otherVar == 2)
	 valueB = TempVar.system.varsEx.GetVar(idOrValue);
	 
	 switch (op) {
	 case 0:
	 cmpRet = valueA == valueB ? true : false;
	 break;
	 case 1:
	 cmpRet = valueA >= valueB ? true : false;
	 break;
	 case 2:
	 cmpRet = valueA <= valueB ? true : false;
	 break;
	 case 3:
	 cmpRet = valueA > valueB ? true : false;
	 break;
	 case 4:
	 cmpRet = valueA < valueB ? true : false;
	 break;
	 case 5:
	 cmpRet = valueA != valueB ? true : false;
	 break;
	 default:
	 cmpRet = false;
	 break;
	 }
	 } else if (type == 2)// HIT RECT,STATUS
	 {
	 if (IsRect) {
	 // Unlike the branch condition, a press is tested with OnTouchClick.
	 cmpRet = (OInput.TouchX > rect.left)
	 && (OInput.TouchX < rect.right)
	 && (OInput.TouchY > rect.top)
	 && (OInput.TouchY < rect.bottom)
	 && (endType == 0 ? OInput.OnTouchMove
	 : OInput.OnTouchClick()) ? true : false;
	 } else if (TempVar.canvas.GamePicture[picId].GetBitmap() != null) {
	 Rect r = TempVar.canvas.GamePicture[picId].GetRect();
	 cmpRet = (OInput.TouchX > r.left * TempVar.zoomScene)
	 && (OInput.TouchX < r.right * TempVar.zoomScene)
	 && (OInput.TouchY > r.top * TempVar.zoomScene)
	 && (OInput.TouchY < r.bottom * TempVar.zoomScene)
	 && (endType == 0 ? OInput.OnTouchMove
	 : OInput.OnTouchClick()) ? true : false;
	 }
	 } else if (type == 3)	{
	 return true;
	 } else if (type == 4) {
	 cmpRet = (idOrValue == 3);
	 }
	 ret = cmpRet;
	 }
	 
	 return ret;
	 }
	 
	 private void DataToVar(String ifArrayIn) {
	 // The condition is the branch's arguments joined by commas, so an MO rectangle's x, y,
	 // width and height are fields 2 to 5, and its end type and else flag are the last two.
	 String[] ifArray = ifArrayIn.split(",");
	 // type is reset for every condition because the fields carry over from the previous option,
	 // and the plain numeric form depends on 0.
	 type = 0;
	 if (ifArray[0].indexOf("EX") > -1) {
	 type = 1;
	 id = Integer.valueOf(ifArray[0].split("\\|")[1]);
	 op = Integer.valueOf(ifArray[1]);
	 otherVar = Integer.valueOf(ifArray[2]);
	 idOrValue = Integer.valueOf(ifArray[3]);
	 haveElse = Integer.valueOf(ifArray[4]) == 0 ? false : true;
	 } else if (ifArray[0].indexOf("MO") > -1) {
	 type = 2;
	 IsRect = ifArray[1].equals("0");
	 if (IsRect) {
	 String[] rectArgs = Arrays.copyOfRange(ifArray, 2, 6);
	 int x = (int) (Integer.valueOf(rectArgs[0]) * TempVar.zoomScene);
	 int y = (int) (Integer.valueOf(rectArgs[1]) * TempVar.zoomScene);
	 int width = (int) (Integer.valueOf(rectArgs[2])
	 * TempVar.zoomScene);
	 int height = (int) (Integer.valueOf(rectArgs[3])
	 * TempVar.zoomScene);
	 rect = new Rect(x, y, x + width, y + height);
	 
	 } else {
	 picId = Integer.valueOf(ifArray[2]);
	 }
	 // Reading from the end lets the picture form, "MO", a non-zero flag, the slot, end type and
	 // else flag, work with five fields.
	 endType = Integer.valueOf(ifArray[ifArray.length - 2]);
	 haveElse = Integer.valueOf(ifArray[ifArray.length - 1]) == 0 ? false : true;
	 } else if (ifArray[0].indexOf("FL") > -1) {
	 type = 3;
	 op=Integer.valueOf(ifArray[1]);
	 otherVar = Integer.valueOf(ifArray[2]);
	 idOrValue = Integer.valueOf(ifArray[3]);
	 haveElse = Integer.valueOf(ifArray[4]) == 0 ? false : true;
	 } else if (ifArray[0].indexOf("PT") > -1) {
	 type = 4;
	 idOrValue = Integer.valueOf(ifArray[3]);
	 haveElse = Integer.valueOf(ifArray[4]) == 0 ? false : true;
	 
	 } else {
	 id = Integer.valueOf(ifArray[0]);
	 op = Integer.valueOf(ifArray[1]);
	 otherVar = Integer.valueOf(ifArray[2]);
	 idOrValue = Integer.valueOf(ifArray[3]);
	 haveElse = Integer.valueOf(ifArray[4]) == 0 ? false : true;
	 }
	 }
	 }
	//打开网页（不执行任何操作）
	 public class IOpenWeb extends IEventBase {
	 
	 @Override
	 public boolean Init() {
	 // Does nothing and ignores its arguments.
	 return false;
	 }
	}
	//快进
	public class IQuickPlay extends IEventBase
	{
		@Override
		public boolean Init() {
			// Only "1" turns quick run on, and any other value turns it off.
			TempVar.system.quickRun=event.Argv[0].equals("1")?true:false;
			Log.d("文本快进", ""+event.Argv[0].equals("1"));
			return false;
		}
	}
	//自动播放
	public class IAutoPlay extends IEventBase
	{
		@Override
		public boolean Init() {
			TempVar.system.autoRun=event.Argv[0].equals("1")?true:false;
			Log.d("文本自动播放", ""+event.Argv[0].equals("1"));
			return false;
		}
	}
	//字符串
	public class IString extends IEventBase
	{
		@Override
		public boolean Init() {
			TempVar.system.string.SetString(Integer.valueOf(event.Argv[0]),CMessage.MadeString(event.Argv[1],0,event.Code));
			return false;
		}
	}
	public class IStringEX extends IEventBase
	{
		@Override
		public boolean Init() {
			// Argv[0] is a one-based variable number whose variable holds a one-based string
			// index. For example, "4" reads GetVar(3), and a value of 10 there writes string slot
			// 9.
			int index=TempVar.system.vars.GetVar(Integer.valueOf(event.Argv[0])-1)-1;
			String text=CMessage.MadeString(event.Argv[1],0,event.Code);
			Log.d("字符串索引",""+index);
			Log.d("字符串索引",text);
			TempVar.system.string.SetString(index,text);
			return false;
		}
	}
	//视觉效果
	//震动
	public class IShake extends IEventBase
	{
		@Override
		public boolean Init() {
			int power=Integer.valueOf(event.Argv[0]);
			int speed=Integer.valueOf(event.Argv[1]);
			// Argv[3] is halved into frames. "1" in Argv[2] passes -1 in place of that length.
			int len=Integer.valueOf(event.Argv[3])/2;
			TempVar.canvas.StartShake(power, speed,event.Argv[2].equals("1")?-1:len);
			return false;
		}
	}
	//闪烁
	public class IFlash extends IEventBase
	{

		@Override
		public boolean Init() {
			// The colour is built from the Argv[0] string, and Argv[1] is halved into frames.
			OColor cl=new OColor(event.Argv[0]);
			TempVar.canvas.StartFlash(cl, Integer.valueOf(event.Argv[1])/2);
			return false;
		}
	}
	
	public class IUpdateUI extends IEventBase
	{
		@Override
		public boolean Init() {
			// Works only when the current scene is an SCUI. Otherwise the cast throws, the error
			// is printed, and Init returns true instead of false.
			try {
				((SCUI)TempVar.scene).updateControl();
			} catch (Exception e) {
				e.printStackTrace();
				return true;
			}
			return false;
		}
	}
	//循环
	public class ILoop extends IEventBase
	{
		@Override
		public boolean Init() {
			// Looks for the first 203 at the same indent and pushes a LoopInfo with the body start
			// Pos+1 and the exit after the 203. If none is found, nothing is pushed.
			for(int i=main.Pos;i<main.Story.length;i++)
			{
				DEvent tmp=main.Story[i];
				if(tmp.Code==203&&tmp.Indent==main.Story[main.Pos].Indent){
					main.IndentStack.add(main.new LoopInfo(main.Pos+1,i+1));
					break;
				}
			}
			return false;
		}
	}
	//跳回循环开始
	public class ILoopAboveStart extends IEventBase
	{
		@Override
		public boolean Init() {
			// Jumps to the loop start on top of IndentStack without popping it. The top entry must
			// be a LoopInfo for the cast to work.
			if(main.IndentStack.size()!=0)
			main.JumpToIndex(((IMain.LoopInfo)main.IndentStack.get(main.IndentStack.size()-1)).LoopIndex);
			return false;
		}
	}
	//循环中断
	public class ILoopBreak extends IEventBase
	{
		@Override
		public boolean Init() {
			IMain.LoopInfo li=null;
			// Pops Argv[0] LoopInfo entries and jumps to the break index of the last one popped,
			// so "2" leaves two nested loops. Argv[0] must be at least 1 for li to be set.
			for(int i=0;i<Integer.valueOf(event.Argv[0]);i++)
			{
				li=main.AuxFetchLoopinfo();
			}
			main.JumpToIndex(li.BreakIndex);			
			return false;
		}
	}

	
}
