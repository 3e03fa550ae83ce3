/*
 * Runs one story as a list of commands. It steps Pos forward and turns each command into an event
 * that is updated until it finishes. IndentStack holds if, loop and branch records, and the
 * AuxFetch methods pop down to the nearest record of a wanted kind. A called sub story, held as a
 * nested IMain, takes over Update until it ends. SaveLogic and LoadLogic write and read the story
 * id, position, any sub story and the stack, and the two must stay in step.
 */
package game.interpreter;

import android.util.Log;

import game.data.DEvent;
import game.data.DStory;
import game.scene.SStart;

import java.util.ArrayList;
import java.util.List;

import main.rbrs.OWRFile;
import main.rbrs.TempVar;

public class IMain {
	public String StoryName;
	public List<LogicInfo>IndentStack;
	public LogicInfo endLogic;
	public IMain SubStory;
	private IEventBase Event;
	public DEvent[]Story;
	private boolean IsEnd;
	private int StoryId;
	public int Pos;
	/*整体逻辑信息*/
	public abstract class LogicInfo
	{
		/**
		 * Each subclass writes a type tag (0 if, 1 loop, 2 branch) before its fields; LoadData
		 * reads only the fields, because LoadLogic has already consumed the tag.
		 */
		public abstract void SaveData(List<Byte>Buffer);
		public abstract void LoadData(OWRFile read);
	}
	public class LoopInfo extends LogicInfo
	{
		public int LoopIndex;
		public int BreakIndex;
		public LoopInfo(int loopIndex,int breakIndex)
		{
			LoopIndex=loopIndex;
			BreakIndex=breakIndex;
		}
		@Override
		public void SaveData(List<Byte> Buffer)
		{
			OWRFile.writeInt(1, Buffer);
			OWRFile.writeInt(LoopIndex, Buffer);
			OWRFile.writeInt(BreakIndex, Buffer);
		}
		@Override
		public void LoadData(OWRFile read)
		{
			LoopIndex=read.read_int32();
			BreakIndex=read.read_int32();
		}
	}
	public class BranchInfo extends LogicInfo
	{
		private int[]ChoiceJumpIndex;
		public int FinishJumpIndex;
		public BranchInfo(int[]Cindex,int FIndex)
		{
			ChoiceJumpIndex=Cindex;
			FinishJumpIndex=FIndex;
		}
		public int GetJumpIndex(int selectIndex)
		{
			return ChoiceJumpIndex[selectIndex];
		}
		@Override
		public void SaveData(List<Byte> Buffer)
		{
			OWRFile.writeInt(2,Buffer);
			OWRFile.writeInt(ChoiceJumpIndex.length, Buffer);
			for(int i=0;i<ChoiceJumpIndex.length;i++)
				OWRFile.writeInt(ChoiceJumpIndex[i], Buffer);
			OWRFile.writeInt(FinishJumpIndex, Buffer);
		}
		@Override
		public void LoadData(OWRFile read)
		{
			ChoiceJumpIndex=new int[read.read_int32()];
			for(int i=0;i<ChoiceJumpIndex.length;i++)
				ChoiceJumpIndex[i]=read.read_int32();
			FinishJumpIndex=read.read_int32();
		}
	}
	public class IFInfo extends LogicInfo
	{
		public int FinishJumpIndex;
		public IFInfo(int FIndex)
		{
			FinishJumpIndex=FIndex;
		}
		@Override
		public void SaveData(List<Byte> Buffer)
		{
			OWRFile.writeInt(0, Buffer);
			OWRFile.writeInt(FinishJumpIndex, Buffer);
		}
		@Override
		public void LoadData(OWRFile read)
		{
			FinishJumpIndex=read.read_int32();
		}
	}
	public IMain()
	{
		StoryName="";
		IndentStack=new ArrayList<LogicInfo>();
		SubStory=null;
		Event=null;
		Story=null;
		// A fresh interpreter counts as ended until a story is jumped to.
		IsEnd=true;
		Pos=-1;
		Log.d("初始化逻辑处理器", "缩进堆栈初始化");
	}
	public void Dispose()
	{
		if(Story!=null)
		{
			for(int i=0;i<Story.length;i++)
			{
				for(int j=0;j<Story[i].Argv.length;j++)
					Story[i].Argv[j]=null;
				Story[i]=null;
			}
			Story=null;
		}
		if(SubStory!=null)
			SubStory.Dispose();
	}
	public void SaveLogic(List<Byte> Buffer)
	{
		OWRFile.writeInt(StoryId, Buffer);
		// A copy is trimmed so the live stack is left untouched.
		List<LogicInfo> TempIndentStack=new ArrayList<LogicInfo>();
		int i=0;
		for(i=0;i<IndentStack.size();i++)
		{
			TempIndentStack.add(IndentStack.get(i));
		}
		try
		{
			// When stopped on a choice event, the saved position steps back one and the top indent
			// entry (the choice's own branch, pushed again) is dropped. Position 0 stays 0. A text
			// resumes at itself: it pushed nothing, and the event before it may be an else or
			// option marker that must not run again. Before a new story's first event Pos is -1, and
			// that story is saved at its start.
			if(Pos>=0 && Pos<Story.length && (Story[Pos].Code==101 || Story[Pos].Code==1010 || Story[Pos].Code==204))
			{
				OWRFile.writeInt(Pos!=0?Pos-1:0, Buffer);
				if(TempIndentStack.size()>0)
					TempIndentStack.remove(TempIndentStack.size()-1);
			}
			else
				OWRFile.writeInt(Math.max(Pos,0), Buffer);
			/*子剧本*/
			if(SubStory!=null)
			{
				OWRFile.writeInt(1, Buffer);
				// The sub story's state nests right after its flag.
				SubStory.SaveLogic(Buffer);
			}
			else
				OWRFile.writeInt(0, Buffer);
			/*缩进*/
			OWRFile.writeInt(TempIndentStack.size(), Buffer);
			for(i=0;i<TempIndentStack.size();i++)
			{
				TempIndentStack.get(i).SaveData(Buffer);
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.e("WEB",this.toString()+"(line:77):"+e.toString());
		}
	}
	public void LoadLogic(OWRFile read)
	{
		// JumpStory resets the stack, the sub story and the position, so it must run before the
		// rest is read.
		JumpStory(read.read_int32());
		// Pos becomes the saved index minus one, e.g. 5 gives 4, so the next PosAdd builds command
		// 5.
		JumpToIndex(read.read_int32());
		int subStoryFlag=read.read_int32();
		if(subStoryFlag!=0)
		{
			SubStory=new IMain();
			SubStory.LoadLogic(read);
			// the story goes on after its sub story's call, not into the call again
			Pos++;
		}
		IndentStack.clear();
		int length=read.read_int32();
		for(int i=0;i<length;i++)
		{
			int type=read.read_int32();
			if(type==0)
			{
				// The placeholder values are overwritten by LoadData.
				IFInfo ifInfo=new IFInfo(0);
				ifInfo.LoadData(read);
				IndentStack.add(ifInfo);
			}
			else if(type==1)
			{
				LoopInfo loop=new LoopInfo(0,0);
				loop.LoadData(read);
				IndentStack.add(loop);
			}
			else if(type==2)
			{
				BranchInfo branch=new BranchInfo(new int[0],0);
				branch.LoadData(read);
				IndentStack.add(branch);
			}
		}
	}
	/**
	 * Loads a story by id from the game data and resets position, stack, sub story and current
	 * event, so the next step starts at its first command.
	 */
	public void JumpStory(int id)
	{
		Story=null;
		DStory data=TempVar.data.GetStory(id);
		SubStory=null;
		StoryName=data.Name;
		StoryId=data.Id;
		Story=data.Events;
		Pos=-1;
		IndentStack.clear();
		Event=null;
		IsEnd=false;
	}
	/**
	 * Runs a given command array in place, keeping the current story name and id.
	 */
	public void JumpStory(DEvent []event)
	{
		Pos=-1;
		IndentStack.clear();
		Event=null;
		IsEnd=false;
		Story=event;
	}
	public boolean IsFinish()
	{
		return IsEnd;
	}
	public void EndInterpreter()
	{
		TempVar.canvas.Clear();
		TempVar.scene=new SStart();
		SubStory=null;
		Event=null;
		Story=null;
		IsEnd=true;
		Pos=-1;
	}
	public boolean isCui=false;
	public void Update()
	{
		// Once ended, the interpreter leaves for the start scene unless isCui is set.
		if(IsEnd)
		{
			if(!isCui)
				this.EndInterpreter();
		}
		else
		{
			// A finished sub story is released so that this story resumes on the same frame.
			if(SubStory!=null )
				if(SubStory.IsFinish())
					SubStory=null;
			if(SubStory==null || SubStory.IsFinish())
			{
				// advance through events until one is running or the story ends
				do
				{
					// When PosAdd returns true (Init reported true), this frame ends before the
					// event's first Update. Otherwise stepping goes on while the event is missing
					// or already finished. Reaching the end sets IsEnd with no event, which this
					// check then catches.
					if(Event==null && IsEnd)
						return;
					if((Event==null || Event.IsFinish()) && PosAdd())
						return;
				}
				while(Event==null || Event.IsFinish());
				Event.Update();
			}
			else
				SubStory.Update();
		}	
	}

	/**
	 * Moves to the next command and returns true only when an event was built and its Init
	 * returned true; past the end it marks the story ended.
	 */
	public boolean PosAdd()
	{
		boolean r=false;
		Pos++;
		if(Pos >= Story.length)
		{
			IsEnd=true;
			Event=null;
		}
		else if(MakerEvent(Story[Pos]))
		{Log.d("WEB", "事件有数据");r = true;}
		else
			Log.d("WEB","事件没有数据");
		return r;
	}
	public boolean MakerEvent(DEvent e)
	{
		IEventList list=new IEventList();
		Event=list.MakeEvent(e, this);
		// A null event, from an unknown code, counts as false.
		return Event==null?false:Event.Init();
	}
	public void JumpToIndex(int index)
	{
		Event=null;
		Pos=index-1;
		if(Pos>= Story.length)
		{
			IsEnd=true;
			Event=null;
		}
	}
	public BranchInfo AuxFetchBranchinfo()
	{
		BranchInfo r=null;
		// Pops entries until a BranchInfo is found, discarding everything above it; an empty stack
		// gives null. The result is also kept in endLogic.
		while(IndentStack.size() > 0){
			Object top = IndentStack.get(IndentStack.size() - 1);
			IndentStack.remove(IndentStack.size() - 1);
			if (top == null) {
				break;
			}
			if (top instanceof BranchInfo) {
				r = (BranchInfo) top;
				break;
			}
		}
		endLogic=r;
		return r;
	}
	public LoopInfo AuxFetchLoopinfo()
	{
		LoopInfo r=null;
		// Uses the same popping as above, stopping at the nearest LoopInfo.
		while(IndentStack.size() > 0){
			Object top = IndentStack.get(IndentStack.size() - 1);
			IndentStack.remove(IndentStack.size() - 1);
			if (top == null) {
				break;
			}
			if (top instanceof LoopInfo) {
				r = (LoopInfo) top;
				break;
			}
		}
		endLogic=r;
		return r;
	}
	public IFInfo AuxFetchIfinfo()
	{
		IFInfo r=null;
		// Uses the same popping as above, stopping at the nearest IFInfo.
		while(IndentStack.size() > 0){
			Object top = IndentStack.get(IndentStack.size() - 1);
			IndentStack.remove(IndentStack.size() - 1);
			if (top == null) {
				break;
			}
			if (top instanceof IFInfo) {
				r = (IFInfo) top;
				break;
			}
		}
		endLogic=r;
		return r;
	}
}
