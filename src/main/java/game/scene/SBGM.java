/*
 * Shows a music gallery: Init builds a background, a close button and a grid of track buttons
 * inside a scrolling viewport. Each button shows the track name if its index is in
 * TempVar.system.other.bgm_index, or data.noName otherwise. Each frame, update tries a drag first,
 * then button clicks, then the back key, so at most one of them acts per frame. Clicking an
 * unlocked track starts its BGM. Closing disposes the sprites and replaces TempVar.scene with the
 * title, SCUI or SGame scene.
 */
package game.scene;

import android.graphics.Bitmap;

import game.data.DBGM;
import game.data.DButton;
import game.data.DTitle;

import main.rbrs.OAudio;
import main.rbrs.OBitmap;
import main.rbrs.OButton;
import main.rbrs.OInput;
import main.rbrs.OSprite;
import main.rbrs.OViewport;
import main.rbrs.TempVar;

/**
 * 音乐鉴赏界面
 */
public class SBGM extends SBase
{
	private DBGM data;
	private boolean IsTitle;
	private OViewport viewport;
	private DButton[] button;
	private OSprite backImage;
	private Bitmap[] bmps;
	private OButton[] buttons;
	private OButton close;
	private int maxRow;
	private int endPos;
	private OSprite tempTitle;

	public SBGM(boolean IsTitle)
	{
		super(IsTitle);
	}

	@Override
	public void Build(Object obj)
	{
		// Init reads this flag to choose between loading the title backdrop and fading out the
		// message box, so Build has to run first.
		this.IsTitle = (Boolean) obj;
	}

	@Override
	public void Init()
	{
		if (IsTitle)
		{
			DTitle dataT = TempVar.data.System.Title;
			tempTitle = new OSprite();
			tempTitle.SetBitmap(OBitmap
					.LoadBitmap("Graphics/Background/" + dataT.titleImage));
			tempTitle.SetLevel(5999);
		}
		else
		{

			TempVar.canvas.message.MsgboxFadeOut();
		}
		this.data = TempVar.data.System.BGM;
		backImage = new OSprite();
		// An empty name still gives the sprite a 1x1 alpha-only bitmap instead of leaving it
		// without one.
		if (data.backImage.name.length() > 0)
		{
			backImage.SetBitmap(OBitmap.LoadBitmap("Graphics/UI/"
					+ data.backImage));
		}
		else
		{
			backImage.SetBitmap(Bitmap
					.createBitmap(1, 1, Bitmap.Config.ALPHA_8));
		}
		backImage.SetLevel(6000);
		button = TempVar.data.System.Buttons;
		close = new OButton(button[data.closeButton.index].image01.name,
				button[data.closeButton.index].image02.name);
		close.SetZ(6004);
		close.SetX(data.closeButton.x);
		close.SetY(data.closeButton.y);
		close.tag = "cmdBack";
		// Both bitmaps are loaded once and shared by every track button, so they must exist before
		// the loop that calls SetButton.
		bmps = new Bitmap[]
		{
				OBitmap.LoadBitmap("Graphics/Button/"
						+ button[data.selectButton.index].image01.name),
				OBitmap.LoadBitmap("Graphics/Button/"
						+ button[data.selectButton.index].image02.name) };
		// 显示边界
		viewport = new OViewport(data.viewport.x, data.viewport.y,
				data.viewport.width, data.viewport.height);
		viewport.SetLevel(6002);
		buttons = new OButton[data.bgmList.length];
		for (int i = 0; i < buttons.length; i++)
			buttons[i] = SetButton(i);
		// Ceiling division: 7 tracks in 3 columns gives (7 + 2) / 3 = 3 rows; a column count of
		// zero would throw.
		maxRow = (buttons.length + data.column - 1) / data.column;
		// Scroll limit is the last row's top plus one button height, less the viewport height, so
		// the last row stops at the viewport's bottom. With 3 rows, spanRow 100, height 80 and
		// viewport 200 it is 80; when the list fits it is negative and nothing scrolls. At least
		// one track is needed, since buttons[0] is read.
		endPos = (maxRow - 1) * data.spanRow + buttons[0].Height()
				- viewport.rect.height();
	}

	/**
	 * Buttons are laid out row by row relative to the viewport: with column 3, spanCol 120 and
	 * spanRow 100, index 4 lands at x 120, y 100. The tag keeps the index for updateButton.
	 */
	public OButton SetButton(int index)
	{
		OButton b = new OButton(bmps[0], bmps[1], false, "", viewport, true);
		int x = index % data.column * data.spanCol;
		int y = index / data.column * data.spanRow;
		b.SetX(x);
		b.SetY(y);
		b.tag = index;
		b.Sprite().Clear();
		// The same bgm_index check in CmdClick keeps locked tracks from playing.
		if (TempVar.system.other.bgm_index.indexOf(index) >= 0)
		{
			b.Sprite().DrawText(data.bgmList[index].name, data.nx, data.ny,
					TempVar.data.System.FontUiColor);
		}
		else
		{
			b.Sprite().DrawText(data.noName, data.nx, data.ny,
					TempVar.data.System.FontUiColor);
		}
		return b;
	}

	@Override
	public void update()
	{
		// Nested ifs make a drag consume the frame, so no click or back key is handled while
		// scrolling.
		if (!updateMove())
		{
			if (!updateButton())
			{
				updateKey();
			}
		}
	}

	public boolean updateMove()
	{
		boolean r = false;

		if (OInput.OnTouchMove && viewport.IsIn())
		{
			r = true;
			// The finger movement since the last accepted position is added to oy, which runs from
			// 0 down to -endPos: oy -20, TouchDY 300, TouchY 280 gives pos -40.
			int pos = (int) (viewport.oy - (OInput.TouchDY - OInput.TouchY));
			// A move past either end is dropped and TouchDY keeps its old value, so the distance
			// keeps building against the same anchor.
			if (pos <= 0 && pos >= (endPos * -1))
			{
				viewport.oy = pos;
				// Moving the anchor makes the next frame measure only new movement.
				OInput.TouchDY = OInput.TouchY;
			}
		}

		return r;
	}

	public void updateKey()
	{
		if (OInput.BackButton)
		{
			CmdClose();
		}
	}

	public boolean updateButton()
	{
		boolean r = false;
		if (close.IsClick())
		{
			CmdClose();
			r = true;
		}
		else
		{
			// Only the first clicked button is acted on.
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

	/**
	 * 返回
	 */
	public void CmdClose()
	{
		// Sprites are released before the next scene is created.
		dispose();
		if (IsTitle)
		{
			TempVar.scene = new STitle(false);
		}
		else
		{
			// A value of -1 returns to SGame; any other value reopens SCUI with that index.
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

	/**
	 * 音乐播放
	 * 
	 * @param index
	 *            播放的音乐索引index
	 */
	public void CmdClick(int index)
	{
		if (TempVar.system.other.bgm_index.indexOf(index) >= 0)
		{
			OAudio.StartBGM(
					"Audio/BGM/" + data.bgmList[index].bgmPath, 80);
		}
	}

	@Override
	public void dispose()
	{
		// tempTitle exists only when IsTitle was set in Init.
		if (IsTitle)
			tempTitle.Dispose();
		backImage.Dispose();
		close.Dispose();
		for (int i = 0; i < buttons.length; i++)
		{
			buttons[i].Dispose();
		}
		viewport.Dispose();
		buttons = null;
	}
}
