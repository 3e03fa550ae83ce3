package main.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.SurfaceView;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import main.box.control.BCIndexGallery;
import main.box.control.BCPointView;
import main.box.data.DRemberValue;
import main.host.AppHost;
import main.host.HostSurface;
import main.org_alone1412738928217.R;

@RunWith(RobolectricTestRunner.class)
public class MainActiveTest {
	@Rule
	public AppHost host = new AppHost();

	/** The splash, the background init, then the main screen with gallery, dots and tinted shop bar. */
	@Test
	public void launchReachesTheMainScreen() throws Exception {
		MainActive main = (MainActive) host.start();
		int shots = main.getAssets().list("screenshot").length;
		// There are at least two screenshots, so a swipe has a second page to go to.
		assertTrue(shots >= 2);
		assertEquals(shots, ((BCIndexGallery) main.findViewById(R.id.bCIndexGallery1)).MaxSelect);
		assertEquals(shots, ((BCPointView) main.findViewById(R.id.point_layout)).count);
		Bitmap first = android.graphics.BitmapFactory.decodeStream(main.getAssets().open("screenshot/" + main.getAssets().list("screenshot")[0]));
		// The centre pixel stands in for the average, so the bundled first screenshot must average
		// to its centre colour.
		assertEquals(first.getPixel(first.getWidth() / 2, first.getHeight() / 2), DRemberValue.avgColor.get(0).intValue());
		assertEquals(DRemberValue.avgColor.get(0).intValue(), bar(main));
		assertSame(((Bitmap[]) AppHost.field(main, "bitmaps"))[0], ((BCIndexGallery) main.findViewById(R.id.bCIndexGallery1)).getSelectedItem());
	}

	int bar(MainActive main) {
		SurfaceView bar = (SurfaceView) main.findViewById(R.id.free_shop);
		// The shop bar draws on its own surface. This waits for its first frame, then 200 ms more
		// so the current colour is drawn.
		host.waitFor(() -> ((HostSurface.Holder) bar.getHolder()).screen() != null, 5000);
		host.pump(200);
		return ((HostSurface.Holder) bar.getHolder()).screen().getPixel(1, 1);
	}

	/** The colour at the centre of page dot i: white on the selected one. */
	static int dot(MainActive main, int i) {
		BCPointView v = (BCPointView) main.findViewById(R.id.point_layout);
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		int r = v.getHeight() / 2;
		// Dots are r wide and centred as a row. With width 300, height 30 and count 4, r is 15,
		// dot i is read at x 127 + 15i, and y is 20.
		return b.getPixel((v.getWidth() - v.count * r) / 2 + r * i + r / 2, v.getHeight() / 3 * 2);
	}

	/** A swipe and a tap on the gallery move the dot and the shop bar's colour; the page stays when the main screen comes back. */
	@Test
	public void galleryMovesDotsAndTint() {
		MainActive main = (MainActive) host.start();
		assertEquals(Color.WHITE, dot(main, 0));
		// A swipe from x 600 to 100 moves to the next page.
		host.drag(600, 200, 100, 200);
		assertEquals(1, DRemberValue.page);
		assertEquals(Color.WHITE, dot(main, 1));
		assertEquals(DRemberValue.avgColor.get(1).intValue(), bar(main));
		host.click("Settings");
		host.key(KeyEvent.KEYCODE_BACK);
		// the shop bar's drawing thread of the surface gone has ended
		assertEquals(1, Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getSimpleName().equals("RefreshThread")).count());
		assertEquals(Color.WHITE, dot(main, 1));
		assertEquals(DRemberValue.avgColor.get(1).intValue(), bar(main));
		// A tap at x 360 goes back to page 0.
		host.tap(360, 200);
		assertEquals(0, DRemberValue.page);
		assertEquals(Color.WHITE, dot(main, 0));
		assertEquals(DRemberValue.avgColor.get(0).intValue(), bar(main));
	}

	/** More games opens the view intent for its address. */
	@Test
	public void moreGamesOpensItsAddress() throws Exception {
		MainActive main = (MainActive) host.start();
		// the guid that the start reads from the bundled game.org
		java.lang.reflect.Field guid = MainActive.class.getDeclaredField("guid");
		guid.setAccessible(true);
		// Set so the address can be checked exactly; the space in the name is encoded as +.
		guid.set(main, "g1");
		host.click("More games");
		Intent view = host.outside.get(0);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://api.game-portal.example/m/redirect.php?id=10&guid=g1&name=Story+Player", view.getDataString());
	}

	/** Share shows the no-app toast when no share target is installed, else the chooser of the targets, without the picture if the gallery takes none. */
	@Test
	public void shareOffersTheTargets() {
		host.start();
		// An app that takes image shares but is not among the offered targets still gives the
		// toast.
		install("com.example.viewer");
		host.click("Share");
		assertEquals("[No app to share with]", host.newToasts().toString());
		install("com.sina.weibo");
		host.click("Share");
		Intent chooser = host.outside.get(0);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("com.sina.weibo", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
		// no storage permission: the gallery does not take the third picture
		shadowOf(AppHost.app().getContentResolver()).registerOutputStreamSupplier(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "3"), () -> {
			throw new SecurityException();
		});
		host.click("Share");
		// The chooser from the third click carries no picture stream.
		assertNull(((Intent) host.outside.get(1).getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
	}

	static void install(String pkg) {
		ComponentName c = new ComponentName(pkg, pkg + ".Share");
		shadowOf(AppHost.app().getPackageManager()).addActivityIfNotPresent(c);
		shadowOf(AppHost.app().getPackageManager()).addIntentFilterForActivity(c, IntentFilter.create(Intent.ACTION_SEND, "image/*"));
	}

	/** Back opens the exit dialog with its exit button; cancel keeps the app. */
	@Test
	public void backOpensTheExitDialog() {
		MainActive main = (MainActive) host.start();
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(host.texts().toString().contains("\"Exit\""));
		host.click("Cancel");
		assertNull(host.dialog());
		assertFalse(main.isFinishing());
	}

	/** The download broadcast opens the install view of gameportal.apk. */
	@Test
	public void downloadOpensTheInstallView() throws Exception {
		MainActive main = (MainActive) host.start();
		File apk = new File(DRemberValue.PathBase + "gameportal.apk");
		// The file is empty; only its path is checked.
		apk.createNewFile();
		// the download manager's part
		shadowOf(AppHost.app()).grantPermissions("android.permission.SEND_DOWNLOAD_COMPLETED_INTENTS");
		main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		host.pump(300);
		Intent view = host.outside.get(0);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(apk.getPath(), view.getData().getPath());
		assertEquals("application/vnd.android.package-archive", view.getType());
	}
}
