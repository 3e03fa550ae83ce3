/*
 * Loads the whole game data file: header, system settings, project name and every story. It
 * advances the shared load progress as each part is read. It then offers lookup of a story by id
 * and a teardown that drops all event arguments.
 */
package game.data;

import java.io.IOException;
import java.io.InputStream;

import main.box.data.DRemberValue;
import main.opalyer.GameMainScene;
import main.rbrs.OWRFile;
import main.rbrs.TempVar;

public class DMain {
	public DHeader Header;
	public DSystem System;
	public String ProjectName;
	public DStory[]Stories;
	public DMain()
	{
		OWRFile read;
		// When srcPath is 0 the file is read from the game folder; otherwise it comes from the
		// app's assets under a hashed name.
		if(DRemberValue.srcPath==0)
		{
			read=new OWRFile(TempVar.GamePath+"Data/Game"+".bin0");
		}
		else
		{
			InputStream is = null;
			try
			{
				is = TempVar.context.getResources().getAssets().open("game/"+OWRFile.HashToFile("Data/Game.bin"));
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			read=new OWRFile(is);
		}
		Header=new DHeader(read);
		GameMainScene.LoadProgress+=0.30f;
		System=new DSystem(read);
		GameMainScene.LoadProgress+=0.80f;
		read.m_rpos+=4;
		ProjectName=read.read_string();
		int story_num=read.read_int32();
		Stories=new DStory[story_num];
		// Spreads 98.8 evenly over the stories, e.g. 4 stories add 24.7 each.
		float appendVal=98.8f/story_num;
		for(int i=0;i<story_num;i++)
		{
			read.read_int32();
			Stories[i]=new DStory(read);
			GameMainScene.LoadProgress+=appendVal;
		}
		read.close_read();
	}
	public DStory GetStory(int Id)
	{
		// Returns null when no story has the id; the first match wins.
		DStory r=null;
		for(DStory s:Stories)
		{
			if(s.Id==Id)
			{
				r=s;
				break;
			}
		}
		return r;
	}
	public void Dispose()
	{
		for(int i=0;i<Stories.length;i++)
		{
			for(int j=0;j<Stories[i].Events.length;j++)
			{
				try
				{
					if(Stories[i].Events!=null && Stories[i].Events[j].Argv!=null)
						for(int j2=0;j2<Stories[i].Events[j].Argv.length;j2++)
							Stories[i].Events[j].Argv[j2]=null;
				}
				catch(Exception e){}
				Stories[i].Events[j]=null;
			}
			Stories[i]=null;
		}
		Stories=null;
	}
}
