/*
 * Reads the game's global settings from the data stream in a fixed field order. The fields cover
 * fonts, title and start options, sound effects, the built-in screen definitions, buttons and
 * custom UIs. Fields added in later data formats are read only when TempVar.DataVersion is high
 * enough, so the order here must match the file exactly.
 */
package game.data;

import main.rbrs.OColor;
import main.rbrs.OWRFile;
import main.rbrs.TempVar;

public class DSystem {
	public String FontName;
	public int FontSize;
	public OColor FontTalkColor;
	public OColor FontUiColor;
	public int FontStyle;
	public boolean SkipTitle;
	public int StartStoryId;
	public DFileName IconName;
	public boolean ShowAD;
	public String AuthorWords;
	public int AuthorWordsTiming;
	public boolean AutoRun;
	public boolean ShowSystemMenu;
	public DMusicItem SEClick;
	public DMusicItem SEMove;
	public DMusicItem SECancel;
	public DMusicItem SEError;
	public DTitle Title;
	public DGameMenu GameMenu;
	public DCG CG;
	public DBGM BGM;
	public DSaveData SaveData;
	public DMessageBox MessageBox;
	public DReplay Replay;
	public DSetting Setting;
	public DButton[]Buttons;
	public boolean UIInitSave;
	public DCustomUIData[]Cuis;
	public int MenuIndex;
	public DSystem(OWRFile read)
	{
		read.read_int32();
		FontName=read.read_string();
		FontSize=read.read_int32();
		FontTalkColor=new OColor(read.read_string());
		FontUiColor=new OColor(read.read_string());
		// Before version 101 FontStyle is absent from the stream and stays 0.
		if(TempVar.DataVersion>=101)
			FontStyle=read.read_int32();
		SkipTitle=read.read_bool();
		StartStoryId=read.read_int32();
		// A flag between StartStoryId and the icon name is read and dropped to keep the stream
		// aligned.
		read.read_bool();
		IconName=new DFileName(read);
		ShowAD=read.read_bool();
		AuthorWords=read.read_string();
		AuthorWordsTiming=read.read_int32();
		AutoRun=read.read_bool();
		ShowSystemMenu=read.read_bool();
		SEClick=new DMusicItem(read);
		SEMove=new DMusicItem(read);
		SECancel=new DMusicItem(read);
		SEError=new DMusicItem(read);
		Title=new DTitle(read);
		GameMenu=new DGameMenu(read);
		CG=new DCG(read);
		BGM=new DBGM(read);
		SaveData=new DSaveData(read);
		MessageBox=new DMessageBox(read);
		Replay=new DReplay(read);
		Setting=new DSetting(read);
		int buttonLength=read.read_int32();
		Buttons=new DButton[buttonLength];
		for(int i=0;i<buttonLength;i++)
			Buttons[i]=new DButton(read);
		UIInitSave=read.read_bool();
		// Below version 103 Cuis stays null and MenuIndex stays 0.
		if(TempVar.DataVersion>=103)
		{
			int UiNum=read.read_int32();
			Cuis=new DCustomUIData[UiNum];
			for(int i=0;i<Cuis.length;i++)
				Cuis[i]=new DCustomUIData(read);
			MenuIndex=read.read_int32();
		}
	}
}
