package game.data;

import main.rbrs.OWRFile;

/**
 * In-game menu: background and its six buttons (Save, Load, Replay, Auto, System, Back, in that
 * order).
 */
public class DGameMenu {
	public DFileName backImage;
	public DButtonIndex[]buttons;
	public DGameMenu(OWRFile read)
	{
		backImage=new DFileName(read);
		// A count and then the buttons; each button's meaning comes from its position.
		buttons=DButtonIndex.ReadList(read);
	}
}
