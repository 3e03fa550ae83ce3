/*
 * Runs as the first scene. It creates the shared canvas and interpreter if they are missing, and
 * shows a start image only when the marker file gfirst.oge is absent under PathBase. That image
 * holds the scene until a touch. The scene then loads the other data and either jumps to the start
 * story in SGame or opens the title with isRun true.
 */
package game.scene;

import android.util.Log;

import game.canvas.CMain;
import game.interpreter.IMain;

import java.io.File;
import java.io.IOException;

import main.box.data.DRemberValue;
import main.opalyer.GameMainScene;
import main.rbrs.OBitmap;
import main.rbrs.OButton;
import main.rbrs.OInput;
import main.rbrs.OSprite;
import main.rbrs.TempVar;

public class SStart extends SBase {

	OSprite startImage;
	OSprite back;
	OButton oButton;
	boolean IsStart;

	@Override
	public void Init() {
		if(TempVar.canvas == null)
			TempVar.canvas = new CMain();
		
		if(TempVar.logic == null)
			TempVar.logic = new IMain();
		
		// the start image is only shown on the first launch
		boolean exists = new File(DRemberValue.PathBase+ "gfirst.oge").exists();
		if (!exists) {
			startImage = new OSprite();
			startImage.SetBitmap(OBitmap.LoadBitmapAssets(
					TempVar.context.getResources(),
					"system/game_start.jpg"));
			IsStart = true;
			// If createNewFile fails, the error is ignored and the image will show again on the
			// next launch.
			try {
				(new File(DRemberValue.PathBase+ "gfirst.oge")).createNewFile();
			} catch (IOException e) {
			}
		}

	}

	@Override
	public void update() {
		if(IsStart){
			if(OInput.OnTouchDown){
					dispose();
					IsStart = false;
			}
			return;
		}
		
		// This runs on the first update after the image is dismissed, or on the very first update
		// when no image was shown.
		TempVar.system.other.LoadData();
		if(TempVar.data.System.SkipTitle){
			TempVar.logic.JumpStory(TempVar.data.System.StartStoryId);
			TempVar.scene = new SGame();
			// ShowAD is called only when srcPath is 1, the same check STitle makes on a new game.
			if(DRemberValue.srcPath == 1){
				GameMainScene.ShowAD();
			}
		}else{
			TempVar.scene = new STitle(true);
		}
	}

	@Override
	public void dispose() {
		try{
			startImage.Dispose();
		}catch(Exception e)
		{
			e.printStackTrace();
			Log.e("WEB", e.toString());

		}
	}
}
