package game.data;

import main.rbrs.OWRFile;

/**
 * One CG: its name and picture (under Graphics/Background/, thumbnail <name>_S under
 * Graphics/System/).
 */
public class DCGItem {
	public String name;
	public DFileName cgPath;
	/**
	 * The name is read first, then the picture file name.
	 */
	public DCGItem(OWRFile read)
	{
		name=read.read_string();
		cgPath=new DFileName(read);
	}
}
