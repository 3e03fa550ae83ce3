/*
 * Runs the in-game scene. Each frame it first checks for a menu request, then advances the
 * interpreter and redraws the canvas. When the system menu is enabled, opening the menu plays the
 * click sound and replaces the shared snapshot bitmap with a fresh capture. It then switches
 * TempVar.scene to the built-in menu or to a custom UI scene. PostURL sends a usage-log request
 * carrying the project name, guid and version.
 */
package game.scene;

import android.os.Build;

import java.net.URLEncoder;

import main.box.data.DRemberValue;
import main.rbrs.OInput;
import main.rbrs.OWeb;
import main.rbrs.TempVar;

public class SGame extends SBase {

	@Override
	public void Init() {
		// Setting CUIFromIndex to -1 means no custom UI opened the next screen, so SReplay and
		// SSystem come back to SGame rather than to an SCUI.
		TempVar.CUIFromIndex = -1;
		TempVar.canvas.menu.SetVisible(TempVar.data.System.ShowSystemMenu);
	}

	@Override
	public void dispose() {

	}

	@Override
	public void update() {
		updateKey();
		if (TempVar.logic != null) {
			TempVar.logic.Update();
		}
		if (TempVar.logic != null) {
			TempVar.canvas.Update();
		}
	}

	public void updateKey() {
		if (OInput.MenuButton || TempVar.canvas.menu.IsClick()) {
			if (TempVar.data.System.ShowSystemMenu) {
				TempVar.data.System.SEClick.Play();
				// The old snapshot is recycled before a new one is taken, so only one capture
				// bitmap is held at a time.
				if (TempVar.saveBitmap != null) {
					TempVar.saveBitmap.recycle();
					TempVar.saveBitmap = null;
				}

				// zoom is stored as a percentage, so a zoom of 75 captures at a scale of 0.75f.
				TempVar.saveBitmap = TempVar.gm
						.MakerScene(TempVar.data.System.SaveData.zoom * 1.0f
								/ 100);

				// MenuIndex 0 opens the built-in SMenu only when no custom UI screens exist; with
				// Cuis present, 0 goes to SCUI(0). MenuIndex 10001 always opens SMenu.
				if (TempVar.data.System.MenuIndex == 0
						&& (TempVar.data.System.Cuis == null || TempVar.data.System.Cuis.length <= 0)) {

					TempVar.scene = new SMenu();
				} else if (TempVar.data.System.MenuIndex == 10001) {
					TempVar.scene = new SMenu();
				} else {
					TempVar.scene = new SCUI(TempVar.data.System.MenuIndex);
				}
			}
		}
	}

	/**
	 * op is an event code chosen by the caller (STitle passes 4002 on a new game). Any exception,
	 * including an encoding failure, is printed and swallowed so the caller carries on.
	 */
	public static void PostURL(int op) {
		try
		{
			// When srcPath is nonzero the device build ID is sent as "mac"; otherwise the
			// device's oneId is sent.
			if(DRemberValue.srcPath != 0){
				String url="http://api.example/api/oweb_log.php?token=&op="+ op + "&mac="+  Build.ID +"&name="+ URLEncoder.encode(TempVar.data.ProjectName) +"&guid="+TempVar.data.Header.ProjectGuid +"&version="+TempVar.data.Header.ProjectVersion;
				OWeb.GetUrl(url);
			}else{
				String url="http://api.example/api/oweb_log.php?token=&op="+ op + "&mac="+ DRemberValue.deviceInfor.oneId +"&name="+ URLEncoder.encode(TempVar.data.ProjectName, "UTF-8") +"&guid="+TempVar.data.Header.ProjectGuid +"&version="+TempVar.data.Header.ProjectVersion;
				OWeb.GetUrl(url);
			}
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
}
