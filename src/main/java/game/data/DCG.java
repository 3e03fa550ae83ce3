/*
 * Reads one CG gallery layout from the data stream, field by field in declared order, ending with
 * a counted list of pictures.
 */
package game.data;

import main.rbrs.OWRFile;

/**
 * CG gallery: a grid of thumbnails in a scrolling viewport.
 */
public class DCG {
	public DFileName backimage;
	public DButtonIndex closeButton;
	public DButtonIndex backButton;
	public DRect viewport;
	public int column;
	public int spanCol;
	public int spanRow;
	public int cgX;
	public int cgY;
	public DFileName noPic;
	public DCGItem[]cgList;
	/**
	 * Every read consumes the next stream value, so the order here must match the data exactly.
	 */
	public DCG(OWRFile read)
	{
		backimage=new DFileName(read);
		closeButton=new DButtonIndex(read);
		backButton=new DButtonIndex(read);
		viewport=new DRect(read);
		column=read.read_int32();
		spanCol=read.read_int32();
		spanRow=read.read_int32();
		cgX=read.read_int32();
		cgY=read.read_int32();
		// Unlike the BGM screen's noName string, noPic is read as a file name.
		noPic=new DFileName(read);
		cgList=new DCGItem[read.read_int32()];
		for(int i=0;i<cgList.length;i++)
			cgList[i]=new DCGItem(read);
	}
}
