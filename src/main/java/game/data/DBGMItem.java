package game.data;

import main.rbrs.OWRFile;

/**
 * One track: its shown name and file (under Audio/BGM/).
 */
public class DBGMItem {
	public String name;
	public DFileName bgmPath;
	/**
	 * The name is read first, then the file name.
	 */
	public DBGMItem(OWRFile read)
	{
		name=read.read_string();
		bgmPath=new DFileName(read);
	}
}
