/*
 * Reads one save/load screen layout from the data stream in declared order: images and buttons,
 * then slot settings and spacing, then date, name and picture placement, then zoom.
 */
package game.data;

import main.rbrs.OWRFile;

/**
 * Save/load screen: slot grid, what each slot shows, and the thumbnail scale (percent).
 */
public class DSaveData {
	public DFileName backImage;
	public DButtonIndex closeButton;
	public DButtonIndex backButton;
	public DRect viewport;
	public int max;
	public int column;
	public int spanCol;
	public int spanRow;
	public boolean showDate;
	public int dateX;
	public int dateY;
	public boolean showMapName;
	public int nameX;
	public int nameY;
	public int picX;
	public int picY;
	public int zoom;
	/**
	 * Each read takes the next value of the shared stream, so the order must match the data's
	 * order exactly.
	 */
	public DSaveData(OWRFile read)
	{
		backImage=new DFileName(read);
		closeButton=new DButtonIndex(read);
		backButton=new DButtonIndex(read);
		viewport=new DRect(read);
		max=read.read_int32();
		column=read.read_int32();
		spanCol=read.read_int32();
		spanRow=read.read_int32();
		// The position pairs after each show flag are read even when the flag is false, so the
		// stream stays aligned.
		showDate=read.read_bool();
		dateX=read.read_int32();
		dateY=read.read_int32();
		showMapName=read.read_bool();
		nameX=read.read_int32();
		nameY=read.read_int32();
		picX=read.read_int32();
		picY=read.read_int32();
		zoom=read.read_int32();
	}
}
