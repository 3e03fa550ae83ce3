package game.data;

import main.rbrs.OWRFile;

/**
 * Title screen: logo, background, BGM and its six buttons (NewGame, LoadGame, CG, BGM, Setting,
 * Exit, in that order).
 */
public class DTitle {
	public boolean showLogo;
	public DFileName logoImage;
	public DFileName titleImage;
	public DMusicItem bgm;
	public DButtonIndex[]buttons;
	public DTitle(OWRFile read)
	{
		// Read order: logo flag, logo, title image, BGM, then the button list.
		showLogo=read.read_bool();
		logoImage=new DFileName(read);
		titleImage=new DFileName(read);
		bgm=new DMusicItem(read);
		buttons=DButtonIndex.ReadList(read);
	}
}
