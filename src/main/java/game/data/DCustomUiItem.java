package game.data;

import main.rbrs.OColor;
import main.rbrs.OWRFile;

/**
 * One control of a custom UI. type: 0 button (index into DSystem.Buttons, or with isUserIndex
 * the variable holding it 1-based), 1 text (string slot index), 2 number (variable index; with
 * isUserIndex drawn with the number font image1), 3 image (image1 under Graphics/Other/, or with
 * isUserString the string slot stringIndex), 4 bar (images image1/image2, value variable index,
 * maximum variable maxIndex). With isUserVar, x and y are variable indexes.
 */
public class DCustomUiItem {
	public int type;
	public int index;
	public boolean isUserIndex;
	public int x;
	public int y;
	public boolean isUserVar;
	public OColor color;
	public String image1;
	public String image2;
	public boolean isUserString;
	public int stringIndex;
	public int maxIndex;
	public DEvent[]events;
	/**
	 * Every field is read for every type, in this order, so fields a type does not use still take
	 * their bytes.
	 */
	public DCustomUiItem(OWRFile read)
	{
		type=read.read_int32();
		index=read.read_int32();
		isUserIndex=read.read_bool();
		x=read.read_int32();
		y=read.read_int32();
		isUserVar=read.read_bool();
		// The color is stored as a string and parsed by OColor.
		color=new OColor(read.read_string());
		image1=read.read_string();
		image2=read.read_string();
		isUserString=read.read_bool();
		stringIndex=read.read_int32();
		maxIndex=read.read_int32();
		// Each control carries its own event list, read last.
		events=DStory.ReadEvents(read);
	}
}
