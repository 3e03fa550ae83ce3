/*
 * Turns a stored command into a runnable interpreter event by its code. It creates the matching
 * inner class of one shared IEventMaker after handing it the command and the interpreter. Unknown
 * codes and a null command yield null. Comment commands may carry an encoded command, which is
 * parsed into a new command and dispatched again.
 */
package game.interpreter;

import android.util.Log;

import game.data.DEvent;

public class IEventList
{
	/**
	 * One maker serves every call and is rebound by SetEM before each event is created.
	 */
	private IEventMaker im=new IEventMaker();
	public IEventBase MakeEvent(DEvent e,IMain m)
	{
		IEventBase r=null;
		if(e==null)
			return r;
		im.SetEM(e,m);
		switch (e.Code)
		{
			case 100://显示文章
				r= im.new IText();
				break;
			case 101://显示文章(不覆盖)
				r=im.new ITextDif();
				break;
			case 1010://显示文章EX
				r=im.new ITextDifEX();
				break;
			case 102://结束模式
				r=im.new ITextEnd();
				break;
			case 103:
				r=im.new IAutoPlay();
				break;
			case 104:
				r=im.new IQuickPlay();
				break;
			case 107://注释
				// A comment that is not in the @i~ form gives null here, and so no event.
				r=this.MakeEvent(GenerateCommentArgs(e),m);
				break;
			case 108://显示选项
				r=im.new ITextChoice();
				break;
			case 109:
				r=im.new IDisposeText();
				break;
			case 150:
				r=im.new IUpdateUI();
				break;
			case 151:
				r = im.new IBackGame();
				break;
			case 200://如果
				r=im.new IIF();
				break;
			case 201://结束
				r=im.new IIfEnd();
				break;
			case 202://循环
				r=im.new ILoop();
				break;
			case 203://以上重复
				r=im.new ILoopAboveStart();
				break;
			case 204://选择
				r=im.new IButtonDif();
				break;
			case 205://选择结束
				r=im.new IButtonDifEnd();
				break;
			case 206://跳转剧本
				r=im.new IJumpStory();
				break;
			case 207:
				r=im.new IVar();
				break;
			case 208://标题
				r=im.new IBackTitle();
				break;
			case 209://跳出循环
				r=im.new ILoopBreak();
				break;
			case 210://等待
				r=im.new IWait();
				break;
			case 211://条件分歧
				r=im.new IIfChoice();
				break;
			case 212://注释分歧(选择)
				r=im.new IButtonDifChoose();
				break;
			case 213:
				r=im.new IVarsEx();
				break;
			case 214:
				r = im.new ICallMenu();
				break;
			case 215:
				r=im.new IString();
				break;
			case 251:
				r = im.new ICallSubStory();
				break;
			/*画面元素*/
			//震动
			case 302:
				r=im.new IShake();
				break;
			case 303:
				r=im.new IFlash();
				break;
			case 307:
				r=im.new IBGMAdd();
				break;
			case 308:
				r=im.new ICGAdd();
				break;
			case 3001:
				r = im.new IStringEX();
				break;
			/*画面图*/
			case 400://显示图片
			r=im.new IShowPic();
				break;
			case 401://擦除图片
				r=im.new IDisposePic();
				break;
			case 402://移动图片
				r=im.new IMovePic();
				break;
			/*音乐*/
			case 501:
				r=im.new IStartBGM();
				break;
			case 502:
				r=im.new IStartSE();
				break;
			case 503:
				r=im.new IStartVoice();
				break;
			case 504:
				r=im.new IStartBGS();
				break;
			case 505:
				r=im.new IFadeBGM();
				break;
			case 506:
				r=im.new IStopSE();
				break;
			case 507:
				r=im.new IStopVoice();
				break;
			case 508:
				r=im.new IFadeBGS();
				break;
			default:
				break;
		}
		return r;
	}
	public DEvent GenerateCommentArgs(DEvent e)
	{
		DEvent r=null;
		String comment=e.Argv[0];
		if(comment.indexOf("计算购买信息")>=0)
		{
			int tmp=3;
			int i=tmp+1;
		}
		int index=comment.indexOf("@i~");
		// The marker must open the comment; a marker found anywhere else is ignored.
		if(index==0)
		{
			// A non-numeric code or count throws inside, and the exception is swallowed, which
			// gives null.
			try
			{

				String inst=comment.substring(3);
				Log.d("注释转译-详细内容", inst+"");
				// split drops trailing empty pieces, so an empty last argument fails the count
				// check.
				String[]args=inst.split("\\|");
				Log.d("注释转译-详细内容", args.length+"");
				if(args.length>1)
				{
					int argc=Integer.valueOf(args[1]);
					// The declared count must equal the number of pieces after the code and the
					// count, else the result is null.
					if(argc==args.length-2)
					{
						int code=Integer.valueOf(args[0]);
						Log.d("注释转译-事件编号", code+"");
						// A comment cannot expand into another comment, which keeps the redispatch
						// from recursing without end.
						if(code!=107)
						{
							String[]argv=new String[args.length-2];
							Log.d("注释转译-时间内容",""+argv);
							System.arraycopy(args,2, argv,0,argv.length);
							r=new DEvent(code,e.Indent,argc,argv);
						}
					}
				}
			}
			catch(Exception ex){}
		}
		return r;
	}
}
