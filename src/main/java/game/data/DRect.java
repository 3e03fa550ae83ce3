package game.data;

import main.rbrs.OWRFile;

/**
 * The visible area of a list screen.
 */
public class DRect {
	public int x;
	public int y;
	public int width;
	public int height;
	public DRect(OWRFile read)
	{
		// Read as x, y, width, height.
		x=read.read_int32();
		y=read.read_int32();
		width=read.read_int32();
		height=read.read_int32();
	}
}
