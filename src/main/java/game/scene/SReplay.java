/*
 * Shows the message history as a scrollable text panel. Init fades out the message box, builds the
 * background, the close button and a text sprite sized to the replay viewport. It then splits
 * every recorded entry into lines and starts scrolled to the newest lines. Each frame the back
 * key, then dragging, then the close button are checked, and the first one that acts ends the
 * frame. Leaving fades the message box back in and returns to the SCUI that opened the replay, or
 * to SGame.
 */
package game.scene;

import android.graphics.Bitmap;

import game.canvas.CMessage;
import game.data.DButton;
import game.data.DReplay;

import java.util.ArrayList;
import java.util.List;

import main.rbrs.OBitmap;
import main.rbrs.OButton;
import main.rbrs.OInput;
import main.rbrs.OSprite;
import main.rbrs.TempVar;

public class SReplay extends SBase {

	private DReplay data;

	private OSprite backimage;

	private OButton closebutton;

	private OSprite text;

	private List<String> lines;

	private int textHeight;

	private int startline;

	private int maxnum;

	private int maxline;

	@Override
	public void Init() {
		TempVar.canvas.message.MsgboxFadeOut();

		data = TempVar.data.System.Replay;

		backimage = new OSprite();

		if (!data.backImage.IsNil()) {
			backimage.SetBitmap(OBitmap.LoadBitmap("Graphics/UI/"
					+ data.backImage));
		} else {
			// Without a background image, a 10x10 ALPHA_8 bitmap is used so the sprite still has a
			// bitmap to draw and dispose.
			backimage.SetBitmap(Bitmap.createBitmap(10, 10,
					Bitmap.Config.ALPHA_8));
		}
		backimage.SetLevel(6000);

		DButton db = TempVar.data.System.Buttons[data.closeButton.index];

		closebutton = new OButton("" + db.image01, "" + db.image02, false);
		closebutton.SetZ(6003);
		closebutton.SetX(data.closeButton.x);
		closebutton.SetY(data.closeButton.y);
		closebutton.SetVisible(true);

		text = new OSprite();

		text.SetBitmap(Bitmap.createBitmap(data.viewport.width,
				data.viewport.height, Bitmap.Config.ARGB_4444));

		text.paint.setColor(TempVar.data.System.FontUiColor.GetColor());
		text.x = data.viewport.x;
		text.y = data.viewport.y;
		text.SetLevel(6002);

		lines = makeText();
		textHeight = TempVar.gm.font.GetHeight("|");

		// maxnum is how many lines fit in the viewport; a height of 300 with a line height of 24
		// gives 12.5, truncated to 12.
		maxnum = (int)((text.height * 1.0f) / textHeight);

		// maxline is the furthest start line that still fills the panel: 30 lines with maxnum 12
		// gives 18, and fewer lines than maxnum gives 0.
		maxline = Math.max(lines.size() - maxnum, 0);

		// Starting at maxline shows the most recent lines first.
		startline = maxline;
		updateText();

	}

	/**
	 * Flattens the replay entries into one list of display lines. The regex matches a backslash
	 * followed by N or n, so one entry can yield several lines, and each piece goes through
	 * CMessage.TextAnalysisNull.
	 */
	private List<String> makeText() {
		List<String> s = TempVar.system.replay.replay;

		List<String> rs;
		if (s.size() <= 0) {
			rs = new ArrayList<String>();
		}
		rs = new ArrayList<String>();
		for (int i = 0; i < s.size(); i++) {
			// split each entry on \n / \N line breaks
			String[] ts = s.get(i).split("\\\\[Nn]");
			for (int j = 0; j < ts.length; j++) {
				rs.add(CMessage.TextAnalysisNull(ts[j]));
			}
		}
		return rs;
	}

	private void updateText() {
		List<String> s = new ArrayList<String>();

		int tonum = startline + maxnum;
		if (tonum > lines.size() - 1) {
			tonum = lines.size() - 1;
		}

		for (int i = startline; i <= tonum; i++) {
			s.add(lines.get(i));
		}

		// The sprite is cleared first so the text from the previous scroll position does not
		// remain.
		text.Clear();
		text.DrawTextList(s, 0, 0, TempVar.data.System.FontUiColor);

	}

	@Override
	public void update() {
		if (updateKey()) {
			return;
		}
		if (updateMove()) {
			return;
		}
		updateButton();

	}

	private boolean updateKey()
	{
		if(OInput.BackButton)
		{
			backScene();
			return true;
		}
		return false;
	}

	private void backScene()
	{
		dispose();

		if (TempVar.CUIFromIndex != -1) {
			TempVar.scene = new SCUI(TempVar.CUIFromIndex);
		} else {
			TempVar.scene = new SGame();
		}
	}

	private void updateButton() {
		if (closebutton.IsClick()) {
			backScene();
		}
	}

	private boolean updateMove() {
		if (OInput.OnTouchMove && text.IsSelected()) {
			// Each 4 px of drag moves the view one line; TouchDY keeps the remainder so a slow drag
			// adds up.
			int moveLine = (int) ((OInput.TouchDY - OInput.TouchY) / 4);

			// startline is clamped to the range 0..maxline. A drag difference of 10 px gives
			// moveLine 2, and TouchDY is then reduced by 8, carrying 2 px into the next frame.
			startline += moveLine;
			if (startline >= maxline) {
				startline = maxline;
			}
			if (startline <= 0) {
				startline = 0;
			}
			updateText();

			OInput.TouchDY -= moveLine * 4;

			return true;

		}
		return false;
	}

	@Override
	public void dispose() {
		// Fading the message box back in undoes the fade-out done in Init.
		TempVar.canvas.message.MsgboxFadeIn();

		backimage.Dispose();
		closebutton.Dispose();
		text.Dispose();
	}

}
