package main.opalyer;

import static main.host.AppHost.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import game.GameBuilder;
import game.scene.SBGM;
import game.scene.SCG;
import game.scene.SFile;
import game.scene.SGame;
import game.scene.SStart;
import game.scene.SSystem;
import game.scene.STitle;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import main.box.MainActive;
import main.box.data.DRemberValue;
import main.host.AppHost;
import main.org_alone1412738928217.R;
import main.rbrs.OWRFile;
import main.rbrs.TempVar;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
	@Rule
	public AppHost host = new AppHost();

	/** From the main screen's start button to the given scene. */
	void startGame(Class<?> scene) {
		host.start();
		host.click("Start");
		host.waitFor(() -> scene.isInstance(TempVar.scene), 20000);
	}

	/** Waits for the title's buttons, past the logo. */
	void waitTitle() {
		host.waitFor(() -> titleButtons() != null, 10000);
	}

	void tapGame(int x, int y) {
		// Game pixels become screen pixels, with the fraction cut off. For example, with zoom
		// 1.333 and Dleft 360, game x 750 is screen x 1359.
		host.tap((int) (TempVar.Dleft + x * TempVar.zoomScene), (int) (TempVar.Dtop + y * TempVar.zoomScene));
	}

	static Object titleButtons() {
		// null until the title has made its buttons, so also while the logo shows.
		return TempVar.scene instanceof STitle ? field(TempVar.scene, "buttons") : null;
	}

	/** The return dialog's button: a_cencel or a_exit. */
	void answer(int id) {
		// Needs a dialog that is showing.
		host.dialog().findViewById(id).performClick();
		host.pump(300);
	}

	/** Start game loads the data, builds the engine, shows the first-start image once, then the title. */
	@Test
	public void startGameLoadsThenShowsTheFirstStartImageThenTheTitle() {
		startGame(SStart.class);
		assertTrue(host.top() instanceof OrgPlayerActivity);
		assertEquals(GameBuilder.NAME, TempVar.data.ProjectName);
		assertNotNull(TempVar.canvas);
		assertNotNull(TempVar.logic);
		// The first start leaves gfirst.oge behind, so the image is shown only once.
		assertTrue(new File(DRemberValue.PathBase + "gfirst.oge").exists());
		host.pump(500);
		assertNotNull(field(TempVar.scene, "startImage"));
		host.tap(640, 360);
		host.waitFor(() -> TempVar.scene instanceof STitle, 5000);
	}

	/** The logo, then the six buttons with the title BGM; each button opens its screen, Exit ends the game. */
	@Test
	public void titleShowsTheLogoThenSixButtonsThatOpenTheirScreens() throws Exception {
		// With gfirst.oge already there, the first-start image is passed over and the title
		// follows loading.
		new File(DRemberValue.PathBase).mkdirs();
		new File(DRemberValue.PathBase + "gfirst.oge").createNewFile();
		startGame(STitle.class);
		assertNull(titleButtons());
		assertNotNull(field(TempVar.scene, "logo"));
		waitTitle();
		assertEquals(6, ((Object[]) titleButtons()).length);
		Object bgm = field(Class.forName("main.rbrs.OAudio"), "bgm");
		host.waitFor(() -> "Audio/BGM/title.wav".equals(field(bgm, "path")), 5000);
		// Game pixels of the File, CG, BGM and System buttons, in the order of opened; 870, 33 is
		// the way back on each screen.
		int[][] at = {{480, 408}, {750, 408}, {210, 484}, {480, 484}};
		Class<?>[] opened = {SFile.class, SCG.class, SBGM.class, SSystem.class};
		for (int i = 0; i < at.length; i++) {
			tapGame(at[i][0], at[i][1]);
			Class<?> scene = opened[i];
			host.waitFor(() -> scene.isInstance(TempVar.scene), 5000);
			tapGame(870, 33);
			waitTitle();
		}
		tapGame(750, 484);
		host.waitFor(() -> host.top() instanceof MainActive, 10000);
		// Leaving the game drops its data.
		assertNull(TempVar.data);
	}

	/** Back in the game asks; cancel keeps playing; confirm returns to the main screen, and the game starts again. */
	@Test
	public void backInTheGameAsksThenReturnsToTheMainScreen() {
		startGame(SStart.class);
		host.tap(640, 360);
		waitTitle();
		tapGame(210, 408);
		host.waitFor(() -> TempVar.scene instanceof SGame, 5000);
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(host.texts().toString().contains(host.top().getString(R.string.return_org_center)));
		answer(R.id.a_cencel);
		assertNull(host.dialog());
		host.pump(300);
		assertTrue(TempVar.scene instanceof SGame);
		host.key(KeyEvent.KEYCODE_BACK);
		answer(R.id.a_exit);
		host.waitFor(() -> host.top() instanceof MainActive, 10000);
		assertNull(TempVar.data);
		host.click("Start");
		host.waitFor(() -> TempVar.scene instanceof STitle, 20000);
	}

	/** The rules: HashToFile, the fit of the game on wide and tall screens, and the bitmap font's sizes. */
	@Test
	public void filesScreensAndFont() throws Exception {
		// w1000dp-h360dp at xhdpi is 2000x720 pixels. At zoom 1.333 the game is 1280x720, with 360
		// on each side.
		RuntimeEnvironment.setQualifiers("w1000dp-h360dp-xhdpi");
		startGame(SStart.class);
		// Names match the files without regard to case; a missing file keeps its path in lower
		// case; an unknown folder becomes null.
		assertEquals("Graphics/Button/newgame_1.png", OWRFile.HashToFile("Graphics/Button/NewGame_1.png"));
		assertEquals("Graphics/Button/missing.png", OWRFile.HashToFile("Graphics/Button/Missing.png"));
		assertEquals("null/x.png", OWRFile.HashToFile("Nowhere/x.png"));
		assertEquals(1.333f, TempVar.zoomScene, 0.0001f);
		assertEquals((2000 - 1280) / 2, TempVar.Dleft);
		assertEquals(0, TempVar.Dtop);
		checkFont();
		host.tap(640, 360);
		waitTitle();
		tapGame(750, 484);
		host.waitFor(() -> host.top() instanceof MainActive, 10000);
		// 640x480 dp is 1280x960 pixels. At zoom 1.333 the game is 1280x720, with 120 above and
		// below.
		RuntimeEnvironment.setQualifiers("w640dp-h480dp-xhdpi");
		host.click("Start");
		host.waitFor(() -> TempVar.scene instanceof STitle, 20000);
		assertEquals(1.333f, TempVar.zoomScene, 0.0001f);
		assertEquals(0, TempVar.Dleft);
		assertEquals((960 - 720) / 2, TempVar.Dtop);
	}

	/** Each glyph's width and height as the font's .xfi gives them, and a string's width as their sum. */
	void checkFont() throws Exception {
		OWRFile xfi = new OWRFile(host.top().getAssets().open("game/Font/" + GameBuilder.FONT + "$" + GameBuilder.FONT_SIZE + ".xfi"));
		// Four int32s come before the count; each glyph then has an int32 that is passed over, its
		// width, its height and its char.
		for (int i = 0; i < 4; i++) {
			xfi.read_int32();
		}
		int n = xfi.read_int32(), sum = 0;
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < n; i++) {
			xfi.read_int32();
			int w = xfi.read_int32(), h = xfi.read_int32();
			String c = xfi.read_ustring();
			assertEquals(w, TempVar.gm.font.GetWidth(c));
			assertEquals(h, TempVar.gm.font.GetHeight(c));
			sum += w;
			all.append(c);
		}
		assertEquals(sum, TempVar.gm.font.GetWidth(all.toString()));
	}
}
