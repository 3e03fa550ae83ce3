/*
 * Shows the in-game menu over the paused scene: a background at level 9998 and up to six buttons
 * at z 9999, placed from the GameMenu data. Each frame the back key or the Back button returns to
 * SGame. The other buttons dispose the menu and switch TempVar.scene to the save, load, replay or
 * settings screen, or toggle auto-run and resume the game.
 */
package game.scene;

import game.data.DButton;
import game.data.DGameMenu;

import main.rbrs.OBitmap;
import main.rbrs.OButton;
import main.rbrs.OInput;
import main.rbrs.OSprite;
import main.rbrs.TempVar;

public class SMenu extends SBase {

	private OSprite backImage;

	private OButton[] buttons;

	private DGameMenu data;

	@Override
	public void Init() {

		data = TempVar.data.System.GameMenu;
		backImage = new OSprite();
		backImage.SetBitmap(OBitmap.LoadBitmap("Graphics/UI/" + data.backImage));
		backImage.SetLevel(9998);

		// Tags are matched by position, so data.buttons must hold at least six entries in this
		// order, and buttonClick dispatches on these exact strings.
		String[] type = { "Save", "Load", "Replay", "Auto", "System", "Back" };

		buttons = new OButton[type.length];
		for (int i = 0; i < buttons.length; i++) {

			DButton db = TempVar.data.System.Buttons[data.buttons[i].index];

			// A button with either image missing stays null in the array; updateButton and dispose
			// both skip null entries.
			if (db.image01.IsNil() || db.image02.IsNil()) {
				continue;
			}

			buttons[i] = new OButton(db.image01.name, db.image02.name, false);
			buttons[i].SetX(data.buttons[i].x);
			buttons[i].SetY(data.buttons[i].y);
			buttons[i].SetZ(9999);
			buttons[i].SetVisible(true);
			buttons[i].tag = type[i];
		}

	}

	@Override
	public void update() {
		updateKey();
		updateButton();
	}
	
	private void updateKey()
	{
		if(OInput.BackButton)
		{
			cmdClose();
		}
	}

	private void updateButton() {
		for (OButton b : buttons) {
			if (b == null) {
				continue;
			}
			b.update();
			if (b.IsClick()) {
				TempVar.data.System.SEClick.Play();
				buttonClick(b);
			}
		}
	}

	/**
	 * Every branch disposes this menu before replacing TempVar.scene, so its sprites are released
	 * before the next scene builds its own. Back does the same through cmdClose.
	 */
	private void buttonClick(OButton button) {
		if(button.tag.equals("Save")){
			dispose();
			TempVar.scene = new SFile(false,true);
		}else if(button.tag.equals("Load")){
			dispose();
			TempVar.scene = new SFile(false,false);
		}else if(button.tag.equals("Replay")){
			dispose();
			TempVar.scene = new SReplay();
		}else if(button.tag.equals("Auto")){
			dispose();
			// Auto flips the auto-run flag and goes straight back to the game instead of opening
			// another screen.
			TempVar.system.autoRun = (!TempVar.system.autoRun);
			TempVar.scene = new SGame();
		}else if(button.tag.equals("System")){
			dispose();
			TempVar.scene = new SSystem(false);
		}else if(button.tag.equals("Back")){
			cmdClose();
		}
	}
	
	private void cmdClose()
	{
		dispose();
		TempVar.scene = new SGame();
	}

	@Override
	public void dispose() {
		backImage.Dispose();
		for (OButton b : buttons) {
			if (b != null) {
				b.Dispose();
			}
		}
	}

}
