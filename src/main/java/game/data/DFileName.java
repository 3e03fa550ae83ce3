package game.data;

import main.rbrs.OWRFile;

/**
 * A file name from the data; an empty name means no file.
 */
public class DFileName {
	public String name;
	public DFileName(OWRFile read)
	{
		name=read.read_string();
	}
	public boolean IsNil()
	{
		return name.length()<=0;
	}
	/**
	 * Returns the bare name, so callers build paths by concatenation, e.g. "Audio/SE/" + name.
	 */
	@Override
	public String toString()
	{
		return name;
	}
}
