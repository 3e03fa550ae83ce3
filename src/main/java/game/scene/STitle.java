/*
 * Title screen. Build stores isRun, the flag for a fresh start. On a fresh start with a logo
 * configured, the logo fades in over 60 frames, waits, fades out over 60 more, and then the title
 * is built. Otherwise the background and buttons are built at once in Init. Title music starts
 * only when isRun is true. Clicked buttons log and start a new game, open the load, CG, BGM or
 * settings screens with a true flag, or exit.
 */
package game.scene;

import android.util.Log;

import game.data.DButton;
import game.data.DGameVariables;
import game.data.DTitle;

import main.box.data.DRemberValue;
import main.opalyer.GameMainScene;
import main.rbrs.OAudio;
import main.rbrs.OBitmap;
import main.rbrs.OButton;
import main.rbrs.OSprite;
import main.rbrs.TempVar;

public class STitle extends SBase {

	private DTitle data;

	private boolean isRun;

	private OButton[] buttons;

	private OSprite bg;

	private OSprite logo;

	private int waitFrames;

	private int fadeFrames;

	private boolean logoEnd;

	private boolean toTitle;

	public STitle(boolean isRun) {
		super(isRun);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see game.scene.SBase#Build(java.lang.Object)
	 */
	@Override
	public void Build(Object obj) {
		isRun = (Boolean) obj;
	}

	@Override
	public void Init() {
		TempVar.canvas.Clear();
		data = TempVar.data.System.Title;

		OAudio.StopSE();
		OAudio.StopBGS();
		OAudio.StopVoice();
		Log.d("isrun", "" + isRun);

		// The logo path needs showLogo, a non-empty logo name and isRun, so returning from a
		// sub-screen (isRun false) never replays the logo.
		if (data.showLogo && data.logoImage.name.length() > 0 && isRun) {
			fadeFrames = 60;
			StartLogo();
		} else {
			fadeFrames = (int) (0.5f * 60);
			StartNormal();
		}

	}

	private void StartLogo() {
		logo = new OSprite();
		logo.SetBitmap(OBitmap.LoadBitmap("Graphics/UI/" + data.logoImage));
		logo.x = 0;
		logo.y = 0;
		logo.FadeTo(255, fadeFrames);
		// waitFrames holds update back for the whole 60-frame fade-in before fadeOutLogo starts
		// the fade-out.
		waitFrames = fadeFrames;

	}

	private void StartNormal() {
		toTitle = false;
		bg = new OSprite();
		bg.SetBitmap(OBitmap.LoadBitmap("Graphics/Background/"
				+ data.titleImage));

		// The array is sized from data.buttons, but tags come from types by index, so positions 0
		// to 5 map to these six actions in order.
		buttons = new OButton[data.buttons.length];

		String[] types = { "NewGame", "LoadGame", "CG", "BGM", "Setting","Exit" };

		for (int i = 0; i < buttons.length; i++) {
			DButton b = TempVar.data.System.Buttons[data.buttons[i].index];
			if (b.image01.IsNil() || b.image02.IsNil()) {
				continue;
			}

			OButton button = new OButton("" + b.image01, "" + b.image02, false);
			button.SetX(data.buttons[i].x);
			button.SetY(data.buttons[i].y);
			button.SetVisible(true);
			button.tag = types[i];
			buttons[i] = button;
		}

		// If a title BGM is set, it starts only when isRun is true; coming back from a sub-screen
		// leaves the current music playing. With no BGM set, music is stopped.
		if(!data.bgm.FileName.IsNil()){
			if(isRun){
				OAudio.StartBGM("Audio/BGM/"+data.bgm.FileName.name, data.bgm.Volume);
			}
		}else{	
			OAudio.StopBGM();
		}

	}

	@Override
	public void update() {
		if (waitFrames > 0) {
			waitFrames--;
		} else {
			// When the logo fade-out ends, the title is built here; on later frames fadeOutLogo
			// does nothing because of logoEnd.
			if(toTitle && logoEnd){
				StartNormal();
			}else{
				// On the normal path logo is null, so fadeOutLogo does nothing.
				fadeOutLogo();
			}
			// buttons stays null through the logo phase, so no clicks are handled until
			// StartNormal runs.
			if (buttons == null) {
				return;
			}
			for (OButton b : buttons) {
				if (b != null) {
					b.update();
					if (b.IsClick()) {
						buttonClick(b);
					}
				}
			}
		}
	}

	public void buttonClick(OButton b) {
		if (b.tag.equals("NewGame")) {
			// The new game is logged with op 4002, variables are reset and the interpreter jumps
			// to the start story before the scene switches to SGame.
			SGame.PostURL(4002);
			TempVar.system.vars = new DGameVariables();
			TempVar.logic.JumpStory(TempVar.data.System.StartStoryId);
			dispose();
			TempVar.scene = new SGame();
			if(DRemberValue.srcPath == 1){
				GameMainScene.ShowAD();
			}
			
			OAudio.BgmFade(2);
		} else if (b.tag.equals("LoadGame")) {
			dispose();
			TempVar.scene = new SFile(true, false);
		} else if (b.tag.equals("CG")) {
			dispose();
			TempVar.scene = new SCG(true);
		} else if (b.tag.equals("BGM")) {
			dispose();
			TempVar.scene = new SBGM(true);
		} else if (b.tag.equals("Setting")) {
			dispose();
			TempVar.scene = new SSystem(true);
		}else if (b.tag.equals("Exit")){
			// Exit calls ExitGame without disposing this scene first.
			GameMainScene.ExitGame();
		}
	}
	
	public void fadeOutLogo(){
		if(data.showLogo && !logoEnd && !toTitle && logo != null){
			logo.FadeTo(0, fadeFrames);
			waitFrames = fadeFrames;
			toTitle = true;
			logoEnd = true;
		}
	}

	@Override
	public void dispose() {
		// Each field is checked for null because either path leaves some of them unset: logo is
		// null on the normal path, and bg and buttons are null until StartNormal runs.
		if (logo != null) {
			logo.Dispose();
		}
		if (bg != null) {
			bg.Dispose();
		}
		if (buttons != null) {
			for (OButton b : buttons) {
				if (b != null) {
					b.Dispose();
				}
			}
		}
	}

}
