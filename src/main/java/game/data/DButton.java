package game.data;

import main.rbrs.OWRFile;

/**
 * A button's normal and pressed images (under Graphics/Button/).
 */
public class DButton {
	public DFileName image01;
	public DFileName image02;
	/**
	 * The normal image is read before the pressed one; the order is the file layout.
	 */
	public DButton(OWRFile read)
	{
		image01=new DFileName(read);
		image02=new DFileName(read);
	}
}
