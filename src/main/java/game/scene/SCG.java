/*
 * Shows a CG gallery: Init builds a background, a close button and a scrolling grid of thumbnail
 * buttons. Unlocked entries, listed in TempVar.system.other.cg_index, get an "_S" thumbnail;
 * locked ones get data.noPic. Clicking an unlocked entry loads the full image into cgBrowse and
 * sets IsShow. While IsShow is set, scrolling and button clicks are skipped. A touch or the back
 * key hides the preview, and a second back key closes the scene the same way as the music gallery.
 */
package game.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import game.data.DButton;
import game.data.DCG;
import game.data.DTitle;

import main.rbrs.OBitmap;
import main.rbrs.OButton;
import main.rbrs.OInput;
import main.rbrs.OSprite;
import main.rbrs.OViewport;
import main.rbrs.TempVar;

public class SCG extends SBase
{
	private DCG data;
	private boolean IsTitle;
	private OViewport viewport;
	private DButton[] button;
	private OSprite backImage;
	private Bitmap[] bmps;
	private OButton[] buttons;
	private OButton close;
	private int maxRow;
	private int max;
	private OSprite tempTitle;
	private int endPos;
	private OSprite cgBrowse;
	private boolean IsShow;

	public SCG(boolean IsTitle)
	{
		super(IsTitle);
	}

	@Override
	public void Build(Object obj)
	{
		this.IsTitle = (Boolean) obj;
	}

	@Override
	public void Init()
	{
		if (IsTitle)
		{
			DTitle dataT = TempVar.data.System.Title;
			tempTitle = new OSprite();
			tempTitle.SetBitmap(OBitmap.LoadBitmap("Graphics/Background/"
					+ dataT.titleImage));
			tempTitle.SetLevel(5999);
		}
		else
		{
			TempVar.canvas.message.MsgboxFadeOut();
		}
		this.data = TempVar.data.System.CG;
		button = TempVar.data.System.Buttons;
		backImage = new OSprite();
		// With no name, a 1x1 alpha-only bitmap stands in so the sprite still has a bitmap.
		if (data.backimage.name.length() > 0)
		{
			backImage
					.SetBitmap(OBitmap.LoadBitmap("Graphics/UI/"
							+ data.backimage));
		}
		else
		{
			backImage.SetBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8));
		}
		backImage.SetLevel(6000);
		close = new OButton(button[data.closeButton.index].image01.name,
				button[data.closeButton.index].image02.name);
		close.SetZ(6004);
		close.SetX(data.closeButton.x);
		close.SetY(data.closeButton.y);
		close.tag = "cmdBack";
		// 显示边界
		viewport = new OViewport(data.viewport.x, data.viewport.y,
				data.viewport.width, data.viewport.height);
		viewport.SetLevel(6002);
		max = data.cgList.length;
		// The thumbnail buttons take their two images from data.backButton, shared by every
		// button.
		bmps = new Bitmap[]
		{
				OBitmap.LoadBitmap("Graphics/Button/"
						+ button[data.backButton.index].image01.name),
				OBitmap.LoadBitmap("Graphics/Button/"
						+ button[data.backButton.index].image02.name) };
		// These logs only report the unlocked indices and do not affect the layout.
		Log.d("CG列表长度", TempVar.system.other.cg_index.size() + "");
		for (int i = 0; i < TempVar.system.other.cg_index.size(); i++)
		{
			Log.d("CGindex", TempVar.system.other.cg_index.get(i) + "");
		}
		buttons = new OButton[max];
		for (int i = 0; i < buttons.length; i++)
			buttons[i] = setButton(i);
		// Rows and scroll limit follow the music gallery: ceiling rows, and endPos as the last
		// row's top plus one button height, less the viewport height; at least one CG entry is
		// needed for buttons[0].
		maxRow = (max + data.column - 1) / data.column;
		endPos = (maxRow - 1) * data.spanRow + buttons[0].Height()
				- viewport.rect.height();
		// The preview starts hidden. Its level 8002 sits above the viewport (6002) and the close
		// button (6004), so the image covers the grid.
		cgBrowse = new OSprite();
		cgBrowse.SetLevel(8002);
		cgBrowse.visible = false;
		IsShow = false;
	}

	public OButton setButton(int index)
	{
		OButton b = new OButton(bmps[0], bmps[1], false, "", viewport, true);
		int x = index % data.column * data.spanCol;
		int y = index / data.column * data.spanRow;
		b.SetX(x);
		b.SetY(y);
		b.SetVisible(true);
		b.tag = index;
		// 设置图像
		Bitmap bmp = null;
		// An unlocked index draws the "_S" variant from Graphics/System. A locked one draws noPic
		// if it is named, and nothing otherwise.
		if (TempVar.system.other.cg_index.indexOf(index) >= 0)
		{
			bmp = OBitmap.LoadBitmap("Graphics/System/"
					+ MakerBrowseImagePath(data.cgList[index].cgPath + ""));
		}
		else
		{
			if (data.noPic.name.length() > 0)
			{
				bmp = OBitmap.LoadBitmap("Graphics/System/" + data.noPic.name);
			}
		}
		// The thumbnail is painted straight into the button sprite's own bitmap at cgX, cgY.
		Canvas g = new Canvas(b.Sprite().GetBitmap());
		if (bmp != null)
		{
			g.drawBitmap(bmp, data.cgX, data.cgY, new Paint());
			// The source is recycled once its pixels are copied into the button bitmap.
			bmp.recycle();
		}
		return b;
	}

	/**
	 * Inserts "_S" before the last dot: "cg/a.png" becomes "cg/a_S.png". An empty path returns "",
	 * and a path without a dot makes substring throw.
	 */
	public String MakerBrowseImagePath(String path)
	{
		if (path.length() <= 0)
		{
			return "";
		}
		else
		{
			String ext = path.substring(path.lastIndexOf("."));
			String base = path.substring(0, path.lastIndexOf("."));
			return (base + "_S") + ext;
		}
	}

	@Override
	public void update()
	{

		// The back key is checked before anything else, so it works while the preview is open.
		updateKey();
		if (!updateMove())
		{
			updateButton();
			// updateButton returns early while IsShow is set, so the touch that hides the preview
			// cannot also click a thumbnail in that frame.
			if (IsShow && OInput.OnTouchDown)
			{
				cgBrowse.visible = false;
				IsShow = false;
			}
		}
	}

	@Override
	public void dispose()
	{
		// The null check stands in for the IsTitle test, since tempTitle is only created on the
		// title path.
		if (tempTitle != null)
			tempTitle.Dispose();
		backImage.Dispose();
		cgBrowse.Dispose();
		close.Dispose();
		for (int i = 0; i < buttons.length; i++)
		{
			buttons[i].Dispose();
		}
		viewport.Dispose();
	}

	/**
	 * 〖关闭窗口〗返回上一界面
	 */
	public void CmdClose()
	{
		dispose();
		if (IsTitle)
		{
			TempVar.scene = new STitle(false);
		}
		else
		{
			if (TempVar.CUIFromIndex != -1)
			{
				TempVar.scene = new SCUI(TempVar.CUIFromIndex);
			}
			else
			{

				TempVar.scene = new SGame();
			}
		}
	}

	public void updateKey()
	{
		if (OInput.BackButton)
		{
			if (IsShow)
			{
				cgBrowse.visible = false;
				IsShow = false;
				// taken, so the frames until the key is up do not close the gallery too
				OInput.BackButton = false;
			}
			else
			{
				CmdClose();
			}
		}
	}

	// 滑动
	public boolean updateMove()
	{
		boolean r = false;
		// While the preview is open, dragging neither scrolls nor consumes the frame, so update
		// goes on to the touch-down check that hides it.
		if (IsShow)
			return r;
		if (OInput.OnTouchMove && viewport.IsIn())
		{
			r = true;
			int pos = (int) (viewport.oy - (OInput.TouchDY - OInput.TouchY));
			if (pos <= 0 && pos >= (endPos * -1))
			{
				viewport.oy = pos;
				OInput.TouchDY = OInput.TouchY;
			}
		}
		return r;

	}

	public boolean updateButton()
	{
		boolean r = false;
		if (IsShow)
		{
			return r;
		}
		if (close.IsClick())
		{
			r = true;
			CmdClose();
		}
		else
		{
			for (int i = 0; i < buttons.length; i++)
			{
				if (buttons[i].IsClick())
				{
					CmdClick((Integer) buttons[i].tag);
					r = true;
					break;
				}
			}
		}
		return r;
	}

	// 点击
	public void CmdClick(int index)
	{
		// Only unlocked entries with a non-empty name open the preview. The full image comes from
		// Graphics/Background by cgPath.name, while the thumbnail uses the "_S" path.
		if (TempVar.system.other.cg_index.indexOf(index) > -1)
		{
			if (data.cgList[index].name.length() > 0)
			{
				// The previous preview bitmap is freed before a new one replaces it.
				cgBrowse.DisposeBitmap();
				OBitmap.LoadBitmap("Graphics/Background/"
						+ data.cgList[index].cgPath.name);
				cgBrowse
						.SetBitmap(OBitmap.LoadBitmap("Graphics/Background/"
								+ data.cgList[index].cgPath.name));
				cgBrowse.visible = true;
				IsShow = true;
			}
		}
	}
}
