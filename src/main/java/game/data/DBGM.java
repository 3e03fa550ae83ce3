/*
 * Reads one BGM gallery layout from the data stream, taking each field in declared order and
 * ending with a counted list of tracks.
 */
package game.data;

import main.rbrs.OWRFile;

/**
 * BGM gallery: a grid of track buttons in a scrolling viewport.
 */
public class DBGM {
	public DFileName backImage;
	public DButtonIndex closeButton;
	public DButtonIndex selectButton;
	public DRect viewport;
	public int column;
	public int spanCol;
	public int spanRow;
	public int nx;
	public int ny;
	public String noName;
	public DBGMItem[]bgmList;
	/**
	 * Each read takes the next value of the shared stream, so moving a line shifts every later
	 * field.
	 */
	public DBGM(OWRFile read)
	{
		backImage=new DFileName(read);
		closeButton=new DButtonIndex(read);
		selectButton=new DButtonIndex(read);
		viewport=new DRect(read);
		column=read.read_int32();
		spanCol=read.read_int32();
		spanRow=read.read_int32();
		nx=read.read_int32();
		ny=read.read_int32();
		noName=read.read_string();
		// The int32 count comes just before the items; a count of 0 leaves an empty array.
		bgmList=new DBGMItem[read.read_int32()];
		for(int i=0;i<bgmList.length;i++)
			bgmList[i]=new DBGMItem(read);
	}
}
