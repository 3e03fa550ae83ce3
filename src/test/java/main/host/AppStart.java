package main.host;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import main.rbrs.TempVar;

/**
 * The start: runs the app from its launcher activity under Robolectric, then the steps given in
 * the system property "steps", separated by ';': "tap X Y", "long X Y" (long press), "drag X1 Y1
 * X2 Y2", "back", "menu", "wait MS", "shot NAME" (target/NAME.png). After each step it prints the
 * activity, the game scene and the texts on screen. Not a test: surefire runs it only by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void run() throws Exception {
		AppHost host = new AppHost();
		host.start();
		report(host, "start");
		String steps = System.getProperty("steps", "");
		for (String step : steps.split(";")) {
			String[] w = step.trim().split("\\s+");
			switch (w[0]) {
				case "":
					continue;
				case "tap":
					host.tap(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
					break;
				case "long":
					host.longPress(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
					break;
				case "drag":
					host.drag(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
					break;
				case "back":
					host.key(KeyEvent.KEYCODE_BACK);
					break;
				case "menu":
					host.key(KeyEvent.KEYCODE_MENU);
					break;
				case "wait":
					host.pump(Long.parseLong(w[1]));
					break;
				case "shot":
					System.out.println("shot: " + host.shot(w[1]).getAbsolutePath());
					break;
				default:
					throw new IllegalArgumentException("unknown step: " + step);
			}
			report(host, step.trim());
			if (host.top() == null) {
				System.out.println("the app has ended");
				return;
			}
		}
	}

	static void report(AppHost host, String step) {
		System.out.println("== " + step);
		System.out.println("activity: " + (host.top() == null ? "none" : host.top().getClass().getName())
				+ "; scene: " + (TempVar.scene == null ? "none" : TempVar.scene.getClass().getSimpleName()));
		if (host.top() != null) {
			for (String t : host.texts()) {
				System.out.println("  text " + t);
			}
		}
		for (String t : host.newToasts()) {
			System.out.println("  toast \"" + t + "\"");
		}
		for (android.content.Intent i : host.outside) {
			System.out.println("  sent to another app: " + i);
		}
		host.outside.clear();
	}
}
