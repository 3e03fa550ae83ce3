/*
 * Writes and reads numbered save slots and one shared unlock file in the game folder. A slot holds
 * a timestamp and a story name as its header. After that come interpreter logic, variables,
 * strings, canvas, replay lines and a UI index, appended in a fixed order that LoadData must read
 * back exactly. ReadHead reads just the two header strings. SaveReplay keeps a bounded list of
 * replay lines, and SaveOther tracks unlocked BGM and CG indices plus extra variables in huge.oge.
 */
package game.data;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import main.rbrs.OWRFile;
import main.rbrs.TempVar;

public class DSaveFile {
	public static void SaveData(int index)
	{
		//"save"
		String data_filename=TempVar.GamePath+"save"+index+".oge";
		List<Byte>Buffer=new ArrayList<Byte>();
		//头
        Date dt = new Date();
        // The header date uses two-digit fields, year first, down to minutes.
        SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd HH:mm");
        OWRFile.writeString(sdf.format(dt), Buffer);
        OWRFile.writeString(TempVar.logic.StoryName,Buffer);
        TempVar.logic.SaveLogic(Buffer);
        //文件
        TempVar.system.vars.SaveData(Buffer);
        TempVar.system.string.SaveData(Buffer);
        TempVar.canvas.SaveData(Buffer);
        TempVar.system.replay.SaveData(Buffer);//replay
        OWRFile.writeInt(TempVar.CUIFromIndex, Buffer);
        OWRFile.writeFile(data_filename, Buffer);
        //clean
        Buffer.clear();
	}
	/**
	 * Returns false without touching any state when the slot file is missing.
	 */
	public static boolean LoadData(int index)
	{
		boolean isSuccess=true;
		String data_filename=TempVar.GamePath+"save"+index+".oge";
		File load= new File(data_filename);
		if(!load.exists())
		{
			isSuccess=false;
		}
		else
		{
			OWRFile read=new OWRFile(data_filename);
			//头文件
			read.read_string();
			// The date and story name are skipped; the reads below mirror the write order in
			// SaveData.
			read.read_string();
			TempVar.logic.LoadLogic(read);
			TempVar.system.vars.LoadData(read);
			TempVar.system.string.LoadData(read);
			TempVar.canvas.LoadData(read);
			TempVar.system.replay.LoadData(read);
			TempVar.CUIFromIndex=read.read_int32();
			read.close_read();
		}
		return isSuccess;
	}
	public static String[] ReadHead(int index)
	{
		String[]Head=new String[2];
		//"save"
		String data_filename=TempVar.GamePath+"save"+index+".oge";
		File load= new File(data_filename);
		if(!load.exists())
		{
			// A missing slot yields null rather than an empty pair.
			Head=null;
		}
		else
		{
			OWRFile read=new OWRFile(data_filename);
			//头文件
			Head[0]=read.read_string();
			Head[1]=read.read_string();
			read.close_read();
		}
		return Head;
	}
	public static class SaveReplay
	{
		public List<String>replay=new ArrayList<String>();
		public void Add(String str)
		{
			// The list is trimmed from the front once it holds more than 50 lines, so it caps at
			// 51 entries.
			if(replay.size()>50)
				replay.remove(0);
			replay.add(str);
		}
		public void SaveData(List<Byte>buffer)
		{
			// The count is written first, then each line, which is the layout LoadData reads.
			OWRFile.writeInt(replay.size(), buffer);
			for(int i=0;i<replay.size();i++)
				OWRFile.writeString(replay.get(i), buffer);
		}
		public void LoadData(OWRFile read)
		{
			replay.clear();
			int num=read.read_int32();
			for(int i=0;i<num;i++)
				replay.add(read.read_string());
		}
	}
	public static class SaveOther
	{
		public List<Integer>cg_index;
		public List<Integer>bgm_index;
		public SaveOther()
		{
			cg_index=new ArrayList<Integer>();
			bgm_index=new ArrayList<Integer>();
		}
		public void AddBGM(int index)
		{
			// Indices are kept unique; a repeat is ignored.
			if(bgm_index.indexOf(index)<=-1)
				bgm_index.add(index);
		}
		public void AddCG(int index)
		{
			if(cg_index.indexOf(index)<=-1)
				cg_index.add(index);
		}
		public void SaveData()
		{
			// This file is shared by all slots rather than kept per slot.
			String data_filename=TempVar.GamePath+"huge.oge";
			List<Byte>Buffer=new ArrayList<Byte>();
			/*bgm*/
			OWRFile.writeInt(bgm_index.size(), Buffer);
			for(int i=0;i<bgm_index.size();i++)
			{
				OWRFile.writeInt(bgm_index.get(i), Buffer);
			}
			/*cg*/
			OWRFile.writeInt(cg_index.size(), Buffer);
			for(int i=0;i<cg_index.size();i++)
			{
				OWRFile.writeInt(cg_index.get(i), Buffer);
			}
			//var ex
			TempVar.system.varsEx.SaveData(Buffer);
			/*save*/
		    OWRFile.writeFile(data_filename, Buffer);
		}
		public void LoadData()
		{
			String data_filename=TempVar.GamePath+"huge.oge";
			File load= new File(data_filename);
			// With no file, the current lists stay as they are.
			if(!load.exists())
			{
				
			}
			else
			{
				OWRFile read=new OWRFile(data_filename);
				int num=0;
				bgm_index.clear();
				cg_index.clear();
				//bgm
				num=read.read_int32();
				for(int i=0;i<num;i++)
					bgm_index.add(read.read_int32());
				//cg
				num=read.read_int32();
				for(int i=0;i<num;i++)
					cg_index.add(read.read_int32());
				//ex
				TempVar.system.varsEx.LoadData(read);
				read.close_read();
			}
		}
	}
}
