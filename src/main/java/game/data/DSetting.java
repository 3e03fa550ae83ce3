/*
 * Reads the settings screen layout from the data stream in declared order: background, six
 * buttons, two bar images, then three x,y positions.
 */
package game.data;

import main.rbrs.OWRFile;

/**
 * System settings screen: buttons, the auto and full/window check pairs, and the volume bars.
 */
public class DSetting {
	public DFileName BackImage;
	public DButtonIndex CloseButton;
	public DButtonIndex TitleButton;
	public DButtonIndex AutoOn;
	public DButtonIndex AutoOFF;
	public DButtonIndex FullButton;
	public DButtonIndex WinButton;
	public DFileName BarNone;
	public DFileName BarMove;
	public int BGMX;
	public int BGMY;
	public int SEX;
	public int SEY;
	public int VoiceX;
	public int VoiceY;
	/**
	 * Each read consumes the next stream value, so reordering these lines shifts every later
	 * field.
	 */
	public DSetting(OWRFile read)
	{
		BackImage=new DFileName(read);
		CloseButton=new DButtonIndex(read);
		TitleButton=new DButtonIndex(read);
		AutoOn=new DButtonIndex(read);
		AutoOFF=new DButtonIndex(read);
		FullButton=new DButtonIndex(read);
		WinButton=new DButtonIndex(read);
		// Only these two bar images are read; the three positions below carry no images of their
		// own.
		BarNone=new DFileName(read);
		BarMove=new DFileName(read);
		BGMX=read.read_int32();
		BGMY=read.read_int32();
		SEX=read.read_int32();
		SEY=read.read_int32();
		VoiceX=read.read_int32();
		VoiceY=read.read_int32();
	}
}
