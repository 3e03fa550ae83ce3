package game.data;

import main.rbrs.OWRFile;

/**
 * A button of DSystem.Buttons placed at x,y.
 */
public class DButtonIndex {
	public int index;
	public int x;
	public int y;
	/**
	 * Read as index, x, y, in that order.
	 */
	public DButtonIndex(OWRFile read)
	{
		index=read.read_int32();
		x=read.read_int32();
		y=read.read_int32();
	}
	/**
	 * Builds a button from values instead of reading it.
	 */
	public DButtonIndex(int index,int x,int y)
	{
		this.index=index;
		this.x=x;
		this.y=y;
	}
	/**
	 * A button list: an int32 count, then the buttons.
	 */
	static DButtonIndex[] ReadList(OWRFile read)
	{
		// A count of 0 gives an empty list.
		DButtonIndex[]list=new DButtonIndex[read.read_int32()];
		for(int i=0;i<list.length;i++)
			list[i]=new DButtonIndex(read);
		return list;
	}
}
