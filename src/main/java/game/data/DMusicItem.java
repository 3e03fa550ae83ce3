package game.data;

import main.rbrs.OAudio;
import main.rbrs.OWRFile;

public class DMusicItem {
	public DFileName FileName;
	public int Volume;
	public DMusicItem(OWRFile read)
	{
		FileName=new DFileName(read);
		Volume=read.read_int32();
	}
	/**
	 * Plays the item once as a sound effect; an item without a file plays nothing.
	 */
	public void Play()
	{
		if(FileName.IsNil())
			return;
		// Plays at the item's own volume. The SE channel then scales it by the player's SE
		// setting.
		OAudio.PlayerSE("Audio/SE/"+FileName.name,Volume);
	}
}
