package main.host;

import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import main.rbrs.TempVar;

/**
 * The start: runs the app from its launcher activity under Robolectric, then the steps given in
 * the system property "steps", separated by ';': "tap X Y", "long X Y" (long press), "drag X1 Y1
 * X2 Y2", "back", "menu", "wait MS", "shot NAME" (target/NAME.png), "page URL" (the web page goes
 * there). After each step it prints the activity, the game scene, the texts on screen and the web
 * page. Not a test: surefire runs it only by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void run() throws Exception {
		// the device's storage, kept between runs (delete target/device for a new install)
		ShadowEnvironment.setExternalStorageDirectory(Files.createDirectories(Paths.get("target", "device").toAbsolutePath()));
		AppHost host = new AppHost();
		host.start();
		report(host, "start");
		String steps = System.getProperty("steps", "");
		// An empty property gives one empty step, which is skipped below.
		for (String step : steps.split(";")) {
			// Words are split on any whitespace; a step short of its numbers throws on the missing
			// index.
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
				case "page":
					// the web page goes to an address, as its link or its server's redirect does
					WebView web = web(host);
					// Needs a WebView in the top activity: web() gives null when there is none.
					web.getWebViewClient().shouldOverrideUrlLoading(web, w[1]);
					host.pump(300);
					break;
				case "shot":
					System.out.println("shot: " + host.shot(w[1]).getAbsolutePath());
					break;
				default:
					throw new IllegalArgumentException("unknown step: " + step);
			}
			report(host, step.trim());
			// Once the last activity has finished, no window is left for later steps.
			if (host.top() == null) {
				System.out.println("the app has ended");
				return;
			}
		}
	}

	static WebView web(AppHost host) {
		List<WebView> webs = new ArrayList<>();
		AppHost.find(host.top().getWindow().getDecorView(), WebView.class, webs);
		return webs.isEmpty() ? null : webs.get(0);
	}

	static void report(AppHost host, String step) {
		System.out.println("== " + step);
		System.out.println("activity: " + (host.top() == null ? "none" : host.top().getClass().getName())
				+ "; scene: " + (TempVar.scene == null ? "none" : TempVar.scene.getClass().getSimpleName()));
		if (host.top() != null) {
			for (String t : host.texts()) {
				System.out.println("  text " + t);
			}
			if (web(host) != null) {
				System.out.println("  page " + shadowOf(web(host)).getLastLoadedUrl());
			}
		}
		// newToasts gives only the toasts since the last report.
		for (String t : host.newToasts()) {
			System.out.println("  toast \"" + t + "\"");
		}
		for (android.content.Intent i : host.outside) {
			System.out.println("  sent to another app: " + i);
		}
		// Emptied after each report, so each intent is printed once.
		host.outside.clear();
	}
}
