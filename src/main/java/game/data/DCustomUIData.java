package game.data;

import main.rbrs.OWRFile;

/**
 * A custom UI: the events run when it opens (loadEvent, run to the end before the controls are
 * built) and after (afterEvent), its controls, and whether the back key closes it.
 */
public class DCustomUIData {
	public DEvent[]loadEvent;
	public DEvent[]afterEvent;
	public DCustomUiItem[]controls;
	public boolean isKeyExit;
	/**
	 * Read order: both event lists, the control count and controls, then the exit flag last.
	 */
	public DCustomUIData(OWRFile read)
	{
		loadEvent=DStory.ReadEvents(read);
		afterEvent=DStory.ReadEvents(read);
		controls=new DCustomUiItem[read.read_int32()];
		for(int i=0;i<controls.length;i++)
			controls[i]=new DCustomUiItem(read);
		isKeyExit=read.read_bool();
	}
}
