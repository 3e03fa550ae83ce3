package game.data;

import main.rbrs.OWRFile;

public class DStory {
	public int Id;
	public String Name;
	public DEvent[]Events;
	public DStory(OWRFile read)
	{
		// Read order: id, name, then the event list.
		Id=read.read_int32();
		Name=read.read_string();
		Events=DStory.ReadEvents(read);
	}
	/**
	 * An event list: an int32 count, then the events.
	 */
	static DEvent[] ReadEvents(OWRFile read)
	{
		// A count of 0 gives an empty list.
		DEvent[]events=new DEvent[read.read_int32()];
		for(int i=0;i<events.length;i++)
			events[i]=new DEvent(read);
		return events;
	}
}
