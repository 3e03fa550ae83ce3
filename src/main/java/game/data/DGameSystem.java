package game.data;

import main.rbrs.TempVar;

/**
 * The running game's state: variables, strings, replay log, unlocked CG/BGM, play modes and the
 * current music with the volumes (0..100).
 */
public class DGameSystem {
	public DGameVariables vars;
	public DGameVariables varsEx;
	public DGameStrings string;
	public DSaveFile.SaveReplay replay;
	public DSaveFile.SaveOther other;
	public boolean autoRun;
	public boolean quickRun;
	public String BgmP;
	public String BgsP;
	public int BgmV;
	public int BgsV;
	public int SeV;
	public int VoiceV;
	/**
	 * A fresh game: empty variables and strings, no music, every volume at 100, and auto mode
	 * taken from the system data.
	 */
	public DGameSystem()
	{
		vars=new DGameVariables();
		varsEx=new DGameVariables();
		string=new DGameStrings();
		replay=new DSaveFile.SaveReplay();
		other=new DSaveFile.SaveOther();
		// TempVar.data must already be loaded when this constructor runs.
		autoRun=TempVar.data.System.AutoRun;
		quickRun=false;
		BgmP="";
		BgsP="";
		BgmV=100;
		BgsV=100;
		SeV=100;
		VoiceV=100;
	}
}
