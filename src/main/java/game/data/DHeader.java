package game.data;

import main.rbrs.OWRFile;
import main.rbrs.TempVar;

public class DHeader {
	public String ProjectGuid;
	public int ProjectVersion;
	/**
	 * Reads the data version first: DSystem and the blocks after it depend on it.
	 */
	public DHeader(OWRFile read)
	{
		// Sets a global; it must be read before DSystem and the later blocks.
		TempVar.DataVersion=read.read_int32();
		ProjectGuid=read.read_string();
		ProjectVersion=read.read_int32();
	}
}
