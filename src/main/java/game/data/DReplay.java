/*
 * Reads the replay screen's background, close button and viewport from the data stream, in that
 * order.
 */
package game.data;

import main.rbrs.OWRFile;

public class DReplay {
	public DFileName backImage;
	public DButtonIndex closeButton;
	public DRect viewport;
	public DReplay(OWRFile read)
	{
		backImage=new DFileName(read);
		closeButton=new DButtonIndex(read);
		viewport=new DRect(read);
	}
}
