package game.data;

import main.rbrs.OWRFile;

/**
 * Message box layout: the talk window, the name box, the face style (0 in the window, 1 in a
 * border inside the window, 2 above the window) and the button used by text choices.
 */
public class DMessageBox {
	public TalkBox Talk;
	public NameBox Name;
	public int FaceStyle;
	public int ChoiceButtonIndex;
	/**
	 * Read order: talk box, name box, face style, choice button. Each box reads its own fields in
	 * declaration order.
	 */
	public DMessageBox(OWRFile read)
	{
		Talk=new TalkBox(read);
		Name=new NameBox(read);
		FaceStyle=read.read_int32();
		ChoiceButtonIndex=read.read_int32();
	}
	/**
	 * Style 1 shows the face inside Talk.FaceBorderImage.
	 */
	public boolean FaceInMessageBox()
	{
		// Styles 0 and 2 return false.
		return FaceStyle==1;
	}
	public static class TalkBox
	{
		public DFileName backImage;
		public int backX;
		public int backY;
		public int textX;
		public int textY;
		public DFileName FaceBorderImage;
		public int FaceBorderX;
		public int FaceBorderY;
		public TalkBox(OWRFile read)
		{
			// The order below is the file layout: the back image and its offsets, then the face
			// border image and its offsets.
			backImage=new DFileName(read);
			backX=read.read_int32();
			backY=read.read_int32();
			textX=read.read_int32();
			textY=read.read_int32();
			FaceBorderImage=new DFileName(read);
			FaceBorderX=read.read_int32();
			FaceBorderY=read.read_int32();
		}
	}
	public static class NameBox
	{
		public DFileName backImage;
		public int backX;
		public int backY;
		public int textX;
		public int textY;
		public boolean isCenter;
		public NameBox(OWRFile read)
		{
			// The name box ends with the centering flag.
			backImage=new DFileName(read);
			backX=read.read_int32();
			backY=read.read_int32();
			textX=read.read_int32();
			textY=read.read_int32();
			isCenter=read.read_bool();
		}
	}
}
