/*
 * Settings screen with close and title buttons, two pairs of linked checks (auto-run on/off and
 * full/window), and three volume sliders. Init reads isTitle, which Build stores, to decide
 * between redrawing the title behind the panel and fading out the message box. Each frame buttons
 * are handled first, and if one acted the frame ends, because both commands dispose and null the
 * control arrays. Otherwise checks, sliders and the back key follow, and slider drags write
 * volumes to OAudio and TempVar.system at once.
 */
package game.scene;

import android.graphics.Bitmap;

import game.data.DButtonIndex;
import game.data.DSetting;
import game.data.DTitle;

import main.rbrs.OAudio;
import main.rbrs.OBitmap;
import main.rbrs.OButton;
import main.rbrs.OCheck;
import main.rbrs.OInput;
import main.rbrs.OScrollbar;
import main.rbrs.OSprite;
import main.rbrs.TempVar;

/**
 * Settings screen, opened from the title or from the game; isTitle decides where Close goes back
 * to and what is disposed.
 */
public class SSystem extends SBase {

	private boolean isTitle;

	private DSetting data;

	private OSprite backImage;

	private OButton[] buttons;

	private OCheck[] checks;

	private OScrollbar[] bars;
	
	private OSprite tempTitle;

	public SSystem(boolean isTitle) {
		super(isTitle);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see game.scene.SBase#Build(java.lang.Object)
	 */
	@Override
	public void Build(Object obj) {
		// isTitle is set here from the constructor argument, because Init reads it.
		isTitle = (Boolean) obj;
	}

	@Override
	public void Init() {
		// From the title, the title background is drawn at 5999, just under the panel at 6000, so
		// it stays visible. In game the message box is faded out instead. dispose undoes whichever
		// was done.
		if (isTitle) {
			DTitle dataT = TempVar.data.System.Title;
			tempTitle = new OSprite();
			tempTitle.SetBitmap(OBitmap.LoadBitmap("Graphics/Background/"
					+ dataT.titleImage));
			tempTitle.SetLevel(5999);
		} else {
			TempVar.canvas.message.MsgboxFadeOut();
		}
		data = TempVar.data.System.Setting;
		backImage = new OSprite();
		if (data.BackImage.name.length() > 0) {
			backImage.SetBitmap(OBitmap.LoadBitmap("Graphics/UI/"
					+ data.BackImage));
		} else {
			// With no back image name, a 1x1 ALPHA_8 bitmap is used so backImage always has a
			// bitmap to draw and dispose.
			backImage.SetBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8));
		}

		backImage.SetLevel(6000);

		buttons = new OButton[] { 
				SetButton(data.CloseButton, "cmdClose"),
				SetButton(data.TitleButton, "cmdTitle") };
		// The order is fixed because SetOtherCheck links indexes 0 with 1 and 2 with 3. The auto
		// checks start from the stored autoRun, while full starts selected and window unselected
		// whatever was chosen before.
		checks = new OCheck[] { 
				SetCheck(data.AutoOn, "cmdAutoOn", TempVar.system.autoRun),
				SetCheck(data.AutoOFF, "cmdAutoOff",!TempVar.system.autoRun),
				SetCheck(data.FullButton, "cmdFull", true),
				SetCheck(data.WinButton, "cmdWin", false) };

		// Each bar runs from 0 to 100 and starts at the stored volume; its tag selects which Cmd
		// method applies a change.
		bars = new OScrollbar[] { 
				SetBar("" + data.BarNone, "" + data.BarMove,"cmdBGM", TempVar.system.BgmV, data.BGMX, data.BGMY),
				SetBar("" + data.BarNone, "" + data.BarMove,"cmdSE", TempVar.system.SeV, data.SEX, data.SEY),
				SetBar("" + data.BarNone, "" + data.BarMove,"cmdVoice", TempVar.system.VoiceV, data.VoiceX, data.VoiceY) 
		};

		SetOtherCheck();

	}

	public OButton SetButton(DButtonIndex button, String cmd) {
		OButton b = new OButton("" + TempVar.data.System.Buttons[button.index].image01,"" + TempVar.data.System.Buttons[button.index].image02);
		b.SetX(button.x);
		b.SetY(button.y);
		b.SetVisible(true);
		b.SetZ(6500);
		b.tag = cmd;
		return b;
	}

	public OScrollbar SetBar(String imageA, String imageB,String cmd, int value, int x, int y) {
		OScrollbar b = new OScrollbar(imageA, imageB, value, 100);
		b.SetX(x);
		b.SetY(y);
		b.SetVisible(true);
		b.SetZ(65000);
		b.tag = cmd;
		return b;
	}

	public OCheck SetCheck(DButtonIndex check, String cmd, boolean selected) {
		OCheck c = new OCheck("" + TempVar.data.System.Buttons[check.index].image01,"" + TempVar.data.System.Buttons[check.index].image02,selected);
		c.X(check.x);
		c.Y(check.y);
		c.Visible(true);
		c.Z(6500);
		c.tag = cmd;
		return c;
	}

	// pairs the checks so that selecting one deselects the other
	public void SetOtherCheck() {
		checks[0].SetOtherCheck(checks[1]);
		checks[1].SetOtherCheck(checks[0]);

		checks[2].SetOtherCheck(checks[3]);
		checks[3].SetOtherCheck(checks[2]);

	}

	/**
	 * Goes back to the screen that opened settings: the title with isRun false, the SCUI recorded
	 * in CUIFromIndex, or SGame.
	 */
	public void CmdClose() {
		dispose();
		if (isTitle) {
			TempVar.scene = new STitle(false);
		} else {
			if (TempVar.CUIFromIndex != -1) {
				TempVar.scene = new SCUI(TempVar.CUIFromIndex);
			} else {
				TempVar.scene = new SGame();
			}
		}
	}

	public void CmdTitle() {
		dispose();
		if (!isTitle) {
			TempVar.canvas.Clear();
		}
		// With SkipTitle set, SStart is used, and it jumps straight to StartStoryId, so this
		// restarts the story instead of showing a title.
		TempVar.scene = TempVar.data.System.SkipTitle ? new SStart()	: new STitle(false);
	}

	public void CmdAutoOn() {
		TempVar.system.autoRun = true;
	}

	public void CmdAutoOff() {
		TempVar.system.autoRun = false;
	}

	/**
	 * The BGM slider also sets the BGS volume. Storing the value in BgmV makes it the bar's
	 * starting value the next time Init runs.
	 */
	public void CmdBGM() {
		OAudio.SetBgmVolumeGame(bars[0].value);
		OAudio.SetBGSVolumeGame(bars[0].value);
		TempVar.system.BgmV = bars[0].value;
	}

	public void CmdSe() {
		OAudio.SetSeVolumeGame(bars[1].value);
		TempVar.system.SeV = bars[1].value;
	}

	public void CmdVoice() {
		OAudio.SetVoiceVolumeGame(bars[2].value);
		TempVar.system.VoiceV = bars[2].value;

	}

	@Override
	public void update() {
		// Returning here after a handled click keeps updateCheck, updateBar and updateKey from
		// touching controls that dispose has just released.
		if (updateButton()) {
			return;
		}
		updateCheck();
		updateBar();
		updateKey();
	}
	
	public void updateKey()
	{
		if(OInput.BackButton)
		{
			CmdClose();
		}
	}

	public  void updateBar() {
		if (bars == null) {
			return;
		}
		
		for(int i=0;i<bars.length;i++)
		{
			bars[i].Update();

			// While a touch is moving, every bar refreshes its value and pushes it out, so volume
			// changes while the user drags.
			if(OInput.OnTouchMove){
				bars[i].UpdateValue();
				if(bars[i].tag.equals("cmdBGM")){
					CmdBGM();
				}else if(bars[i].tag.equals("cmdSE")){
					CmdSe();
				}else if(bars[i].tag.equals("cmdVoice")){
					CmdVoice();
				}
			}
		}
	}

	public void updateCheck() {
		if (checks == null) {
			return;
		}
		
		for(int i=0;i<checks.length;i++)
		{
			checks[i].update();
			if (checks[i].IsClick()) {
				// Only clicks seen on the touch-down frame toggle a check. Of the four checks,
				// only the auto-run pair changes game state here.
				if (OInput.OnTouchDown) {
					checks[i].ClickBox();
					if (checks[i].tag.equals("cmdAutoOn")) {
						CmdAutoOn();
					} else if (checks[i].tag.equals("cmdAutoOff")) {
						CmdAutoOff();
					}
					
				}
			}
		}
	}

	public boolean updateButton() {
		if (buttons == null) {
			return false;
		}
		for (int i =0; i < buttons.length; i++) {
			if (buttons[i] == null) {
				continue;
			}

			if (!buttons[i].IsClick()) {
				continue;
			}
			if (buttons[i].tag.equals("cmdClose")) {
				CmdClose();
			} else if (buttons[i].tag.equals("cmdTitle")) {
				CmdTitle();
			}
			return  true;
		}
		return false;
	}

	@Override
	public void dispose() {
		if (isTitle) {
			tempTitle.Dispose();
		} else {
			TempVar.canvas.message.MsgboxFadeIn();
		}

		backImage.Dispose();

		for(int i=0;i<buttons.length;i++)
		{
			buttons[i].Dispose();
		}
		// The arrays are nulled after disposal so the null checks in the update methods stop
		// working on released controls.
		buttons = null;

		for(int i=0;i<checks.length;i++)
		{
			checks[i].dispose();
		}
		checks = null;

		for(int i=0;i<bars.length;i++)
		{
			bars[i].Dispose();
		}
		bars = null;
	}

}
