package game.scene;

import static main.host.AppHost.field;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.KeyEvent;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import game.data.DSaveFile;
import main.alone.MainAlone;
import main.box.data.DRemberValue;
import main.host.AppHost;
import main.opalyer.GameMainScene;
import main.rbrs.OAudio;
import main.rbrs.OBitmap;
import main.rbrs.OButton;
import main.rbrs.OCheck;
import main.rbrs.OInput;
import main.rbrs.OScrollbar;
import main.rbrs.OSprite;
import main.rbrs.TempVar;

/** The game's screens as a player reaches them, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * Each test starts a new host; the TempVar and OInput statics that a test sets by hand are put
	 * back by that test.
	 */
	@Rule
	public AppHost host = new AppHost();

	/** A tap at game pixels. */
	void tap(int x, int y) {
		// host.tap takes screen pixels, so game coordinates are scaled first.
		host.tap(px(x), px(y));
	}

	static int px(float game) {
		// Rounded to the nearest screen pixel: with zoomScene 1.5, px(210) is 315.
		return Math.round(game * TempVar.zoomScene);
	}

	void to(Class<?> scene) {
		// Waits up to 5 s for the scene to switch, then gives the new scene 300 ms more before the
		// next tap.
		host.waitFor(() -> scene.isInstance(TempVar.scene), 5000);
		host.pump(300);
	}

	/** The title with its buttons, after the first-start picture and the logo. */
	void title() {
		host.start();
		host.click("Start");
		to(SStart.class);
		tap(480, 270);
		// The scene is already an STitle before its buttons exist, so the class alone is not
		// enough to wait for.
		host.waitFor(() -> TempVar.scene instanceof STitle && field(TempVar.scene, "buttons") != null, 20000);
		host.pump(1500);
	}

	void game() {
		title();
		// (210, 408) is the title button that starts the game; (750, 408) and (210, 484) open the
		// CG and BGM galleries.
		tap(210, 408);
		to(SGame.class);
		host.pump(700);
	}

	void menu(int y) {
		// (910, 22) is the in-game menu button. The menu entries by y are 68 save, 148 load, 228
		// log, 308 auto, 388 system and 468 back.
		tap(910, 22);
		to(SMenu.class);
		tap(800, y);
	}

	static int var(int i) {
		return TempVar.system.vars.GetVar(i);
	}

	/**
	 * True if any pixel in the w by h box at x, y is not fully transparent; a box of zero width or
	 * height gives false. The box must lie inside the bitmap.
	 */
	static boolean drawn(Bitmap b, int x, int y, int w, int h) {
		for (int i = x; i < x + w; i++) {
			for (int j = y; j < y + h; j++) {
				if (Color.alpha(b.getPixel(i, j)) > 0) {
					return true;
				}
			}
		}
		return false;
	}

	/** A finger that moved dy screen pixels up from where it went down, at game x, y. */
	static void move(SBase s, float x, float y, float dy) {
		OInput.OnTouchMove = true;
		// TouchDX equals TouchX, so the drag is purely vertical. With dy -12 the finger went down
		// 12 pixels higher and moved down.
		OInput.TouchX = OInput.TouchDX = x * TempVar.zoomScene;
		OInput.TouchY = y * TempVar.zoomScene;
		OInput.TouchDY = OInput.TouchY + dy;
		s.update();
		// Cleared so later updates see no drag.
		OInput.OnTouchMove = false;
	}

	/** The menu key and the menu button open the menu; Back, the back key and Auto return to the game. */
	@Test
	public void menuOpensAndReturns() {
		game();
		host.key(KeyEvent.KEYCODE_MENU);
		to(SMenu.class);
		tap(800, 468);
		to(SGame.class);
		host.key(KeyEvent.KEYCODE_MENU);
		to(SMenu.class);
		host.key(KeyEvent.KEYCODE_BACK);
		to(SGame.class);
		// The back key in the menu returns to the game without an exit dialog.
		assertNull(host.dialog());
		assertFalse(TempVar.system.autoRun);
		menu(308);
		to(SGame.class);
		assertTrue(TempVar.system.autoRun);
	}

	/** The load screen's back key keeps the message; a save from the menu shows in its slot with date, story and thumbnail; loading it brings its scene back; slot 2 asks to buy. */
	@Test
	public void saveThenLoadBringsTheSceneBack() {
		game();
		// Kept from before the save so it can be compared with the message after the load.
		String[] said = TempVar.canvas.message.Args;
		menu(148);
		to(SFile.class);
		host.key(KeyEvent.KEYCODE_BACK);
		to(SGame.class);
		assertTrue(((OSprite) field(TempVar.canvas.message, "TalkWin")).visible);
		menu(68);
		to(SFile.class);
		tap(245, 135);
		to(SGame.class);
		// Four taps move the story on, so the message differs from the saved one.
		for (int i = 0; i < 4; i++) {
			tap(600, 300);
		}
		assertNotEquals(said[2], TempVar.canvas.message.Args[2]);
		menu(148);
		to(SFile.class);
		OButton[] slots = field(TempVar.scene, "buttons");
		Bitmap slot = slots[0].Sprite().GetBitmap();
		Bitmap thumb = BitmapFactory.decodeFile(TempVar.GamePath + "save_pic0.jpg0");
		// The thumbnail is drawn at (8, 24) within the slot, so its pixel (70, 40) lands at (78,
		// 64).
		assertEquals(thumb.getPixel(70, 40), slot.getPixel(8 + 70, 24 + 40));
		// The date and story areas of the saved slot have ink; slot 1, never saved, has none.
		assertTrue(drawn(slot, 165, 10, 150, 20) && drawn(slot, 165, 96, 80, 20));
		assertFalse(drawn(slots[1].Sprite().GetBitmap(), 165, 10, 150, 20));
		tap(245, 135);
		to(SGame.class);
		host.pump(1000);
		assertArrayEquals(said, TempVar.canvas.message.Args);
		assertTrue(drawn(((OSprite) field(TempVar.canvas.message, "TalkMsg")).GetBitmap(), 140, 0, 300, 30));
		assertNull(TempVar.canvas.GamePicture[1].GetBitmap());
		menu(148);
		to(SFile.class);
		// Slot 1 is past loadingCount, so loading it asks to buy instead.
		tap(715, 135);
		host.waitFor(() -> host.dialog() != null, 5000);
		host.click("Go to store");
		assertEquals(5, ((MainAlone) host.top()).getIntent().getIntExtra("type", 0));
	}

	/** The log opens at its end, a drag scrolls it back, the close button and the back key return. */
	@Test
	public void replayShowsTheLog() {
		game();
		for (int i = 0; i < 8; i++) {
			tap(600, 300);
		}
		menu(228);
		to(SReplay.class);
		int end = field(TempVar.scene, "maxline");
		assertTrue(end > 0);
		assertEquals(end, (int) field(TempVar.scene, "startline"));
		host.drag(px(400), px(150), px(400), px(350));
		assertTrue((int) field(TempVar.scene, "startline") < end);
		tap(870, 33);
		to(SGame.class);
		menu(228);
		to(SReplay.class);
		host.key(KeyEvent.KEYCODE_BACK);
		to(SGame.class);
	}

	/** An unlocked CG opens its picture, which a touch or back closes; a locked one opens nothing; close returns to the title. */
	@Test
	public void cgGalleryOpensUnlockedPictures() {
		title();
		host.away(() -> TempVar.system.other.AddCG(0));
		tap(750, 408);
		to(SCG.class);
		// (170, 175) is the cell of CG 0, unlocked above; (470, 175) is the next cell, still
		// locked.
		tap(170, 175);
		assertEquals(0xFFF0A060, host.shot().getPixel(px(100), px(450)));
		host.key(KeyEvent.KEYCODE_BACK);
		assertFalse((Boolean) field(TempVar.scene, "IsShow"));
		tap(470, 175);
		assertFalse((Boolean) field(TempVar.scene, "IsShow"));
		tap(170, 175);
		// Any tap closes the picture.
		tap(600, 500);
		assertFalse((Boolean) field(TempVar.scene, "IsShow"));
		tap(870, 33);
		to(STitle.class);
	}

	/** The gallery on its own background; an unlocked track plays on a tap, a locked one does not; back returns. */
	@Test
	public void bgmGalleryPlaysUnlockedTracks() {
		title();
		host.away(() -> TempVar.system.other.AddBGM(0));
		tap(210, 484);
		to(SBGM.class);
		assertEquals(0xFFDDF2E2, host.shot().getPixel(px(700), px(500)));
		// This entry is locked, so the title music keeps playing; (280, 130) is track 0, unlocked
		// above.
		tap(280, 290);
		assertEquals("Audio/BGM/title.wav", field(field(OAudio.class, "bgm"), "path"));
		tap(280, 130);
		assertEquals("Audio/BGM/morning.wav", field(field(OAudio.class, "bgm"), "path"));
		host.key(KeyEvent.KEYCODE_BACK);
		to(STitle.class);
	}

	/** From the game's menu: auto on and off, the BGM bar dragged to its start mutes the music, then back to the title. */
	@Test
	public void systemSetsAutoAndVolumeThenTitle() {
		game();
		menu(388);
		to(SSystem.class);
		tap(330, 85);
		assertTrue(TempVar.system.autoRun);
		tap(490, 85);
		assertFalse(TempVar.system.autoRun);
		// Dragging past the bar's start clamps BGM to 0, and the playing track's volume follows.
		// The SE bar is untouched.
		host.drag(px(600), px(255), px(200), px(255));
		assertEquals(0, TempVar.system.BgmV);
		assertEquals(0, (int) field(field(OAudio.class, "bgm"), "game"));
		assertEquals(100, TempVar.system.SeV);
		tap(870, 505);
		to(STitle.class);
	}

	/** The story's custom UI: +1 counts twice, Save opens the slots whose close returns here, Menu opens the menu. */
	@Test
	public void customUiButtonsAct() {
		game();
		// Jumps the story to the command that opens the custom UI.
		host.away(() -> TempVar.logic.JumpToIndex(175));
		to(SCUI.class);
		host.pump(500);
		tap(150, 445);
		tap(150, 445);
		assertEquals(2, var(10));
		assertEquals(5, var(12));
		assertEquals(2, var(17));
		tap(360, 448);
		to(SFile.class);
		tap(870, 33);
		to(SCUI.class);
		host.pump(500);
		tap(580, 448);
		to(SMenu.class);
	}

	/** Slots are laid out by the data; a save read back gives the same state; an empty slot has no head. */
	@Test
	public void slotsAndSaveRoundTrip() {
		game();
		host.away(() -> {
			OSprite bg = TempVar.canvas.GamePicture[0];
			// Saved with var 5 at 77. Every part is then spoiled, so only the load can bring each
			// one back.
			TempVar.system.vars.SetVar(5, 77);
			TempVar.system.string.SetString(2, "kept");
			List<String> replay = new java.util.ArrayList<>(TempVar.system.replay.replay);
			String[] said = TempVar.canvas.message.Args;
			DSaveFile.SaveData(2);
			TempVar.system.vars.SetVar(5, 1);
			TempVar.system.string.SetString(2, "lost");
			TempVar.system.replay.Add("lost");
			TempVar.system.BgmP = "";
			bg.SetBitmap(null);
			bg.e.remove("path");
			// The load must set this back to -1.
			TempVar.CUIFromIndex = 3;
			assertTrue(DSaveFile.LoadData(2));
			assertEquals(77, var(5));
			assertEquals("kept", TempVar.system.string.GetString(2));
			assertEquals(replay, TempVar.system.replay.replay);
			assertArrayEquals(said, TempVar.canvas.message.Args);
			assertEquals("Audio/BGM/morning.wav", TempVar.system.BgmP);
			assertEquals("Graphics/Background/room.png", bg.e.get("path"));
			assertTrue(bg.GetBitmap() != null && bg.visible);
			assertEquals(-1, TempVar.CUIFromIndex);
			assertEquals("Prologue", DSaveFile.ReadHead(2)[1]);
			// Head 0 is the save time in two-digit fields, and head 1 is the story name.
			assertTrue(DSaveFile.ReadHead(2)[0].matches("\\d\\d/\\d\\d/\\d\\d \\d\\d:\\d\\d"));
			// Slot 3 was never saved: it has no head, and loading it returns false.
			assertNull(DSaveFile.ReadHead(3));
			assertFalse(DSaveFile.LoadData(3));
			SFile f = new SFile(false, false);
			OButton[] b = field(f, "buttons");
			assertEquals(6, b.length);
			// Two columns 470 apart and rows 140 apart, so slot 5 sits at (470, 280).
			for (int i = 0; i < 6; i++) {
				assertEquals(i % 2 * 470, b[i].x);
				assertEquals(i / 2 * 140, b[i].y);
			}
			assertTrue(drawn(b[2].Sprite().GetBitmap(), 165, 10, 150, 20));
			// letterboxed: a tap near the right edge of slot 5 hits it
			TempVar.Dleft = 100;
			// Screen x is Dleft plus the scaled game x. Game x 940 lies inside slot 5, which
			// starts at 470.
			OInput.TouchX = 100 + 940 * TempVar.zoomScene;
			OInput.TouchY = 415 * TempVar.zoomScene;
			assertTrue(b[5].IsSelected());
			// Reset so the letterbox offset does not reach later hit tests.
			TempVar.Dleft = 0;
			f.dispose();
		});
	}

	/** Slots at or past loadingCount: a save is kept with the toast, a load asks to buy; once bought they load. */
	@Test
	public void slotsPastTheCountAskToBuy() {
		game();
		host.away(() -> {
			// Only slot 0 is free, so slot 1 is past the count.
			assertEquals(1, DRemberValue.loadingCount);
			// A save to slot 1 is still written; loadFail together with ReadSuccess stands for the
			// toast.
			new SFile(false, true).CmdClick(1);
			assertTrue(new File(TempVar.GamePath + "save1.oge").exists());
			assertTrue(GameMainScene.loadFail && GameMainScene.ReadSuccess);
			// Cleared so the next asserts see only the load's flags.
			GameMainScene.loadFail = GameMainScene.ReadSuccess = false;
			SFile f = new SFile(false, false);
			// Set so the assert below can tell that the refused load left the scene in place.
			TempVar.scene = f;
			f.CmdClick(1);
			assertTrue(GameMainScene.loadFail);
			assertTrue(TempVar.scene == f);
			GameMainScene.loadFail = false;
			// Records one bought slot and reads it back; after that, slot 1 loads.
			DRemberValue.WriteGoods("loading_count", 1);
			DRemberValue.ReadGoods();
			f.CmdClick(1);
			assertFalse(GameMainScene.loadFail);
			assertTrue(TempVar.scene instanceof SGame);
		});
	}

	/** The replay opens at its last page and a drag stops at its first and last lines. */
	@Test
	public void replayScrollLimits() {
		title();
		host.away(() -> {
			List<String> r = TempVar.system.replay.replay;
			SReplay s = new SReplay();
			// An empty log has maxline 0.
			assertEquals(0, (int) field(s, "maxline"));
			s.dispose();
			// The literal backslash-n splits this entry into two lines, so 40 entries make 41
			// lines.
			r.add("one\\ntwo");
			for (int i = 0; i < 39; i++) {
				r.add("line " + i);
			}
			s = new SReplay();
			int max = field(s, "maxline");
			// A page holds maxnum lines, so the last page starts at 41 - maxnum.
			assertEquals(41 - (int) field(s, "maxnum"), max);
			assertEquals(max, (int) field(s, "startline"));
			move(s, 400, 300, -12);
			assertEquals(max - 3, (int) field(s, "startline"));
			move(s, 400, 300, -4000);
			assertEquals(0, (int) field(s, "startline"));
			move(s, 400, 300, 4000);
			assertEquals(max, (int) field(s, "startline"));
			s.dispose();
		});
	}

	/** Unlocks are kept once each in huge.oge; the CG grid shows the _S thumbnails of unlocked CGs, the BGM list their names. */
	@Test
	public void unlockListsAndThumbnails() {
		title();
		host.away(() -> {
			DSaveFile.SaveOther o = TempVar.system.other;
			o.AddCG(1);
			o.AddCG(1);
			o.AddBGM(2);
			o.SaveData();
			o.cg_index.clear();
			o.LoadData();
			// The second AddCG(1) adds nothing, and both lists survive a save and load.
			assertEquals("[1]", o.cg_index.toString());
			assertEquals("[2]", o.bgm_index.toString());
			SCG cg = new SCG(true);
			// _S goes before the extension; an empty path stays empty.
			assertEquals("a/b_S.png", cg.MakerBrowseImagePath("a/b.png"));
			assertEquals("", cg.MakerBrowseImagePath(""));
			OButton[] b = field(cg, "buttons");
			// Button 1 shows its thumbnail offset by (10, 12); the locked button 0 shows
			// nopic.png.
			assertEquals(OBitmap.LoadBitmap("Graphics/System/cg2_S.png").getPixel(30, 73), b[1].Sprite().GetBitmap().getPixel(40, 85));
			assertEquals(OBitmap.LoadBitmap("Graphics/System/nopic.png").getPixel(30, 73), b[0].Sprite().GetBitmap().getPixel(40, 85));
			cg.dispose();
			SBGM bgm = new SBGM(true);
			b = field(bgm, "buttons");
			// Locked tracks share one picture; the unlocked track 2 has its own.
			assertTrue(b[0].Sprite().GetBitmap().sameAs(b[1].Sprite().GetBitmap()));
			assertFalse(b[2].Sprite().GetBitmap().sameAs(b[0].Sprite().GetBitmap()));
			bgm.dispose();
		});
	}

	/** Each check clears only its pair's other; a drag that starts on a bar sets it 0..100 across its width. */
	@Test
	public void radioPairsAndBars() {
		title();
		host.away(() -> {
			SSystem s = new SSystem(true);
			OCheck[] c = field(s, "checks");
			// Checks 0 and 1 are one pair and 2 and 3 another, so checking 3 clears only 2.
			c[0].ClickBox();
			c[3].ClickBox();
			assertArrayEquals(new Object[] {true, false, false, true}, new Object[] {field(c[0], "selected"), field(c[1], "selected"), field(c[2], "selected"), field(c[3], "selected")});
			OScrollbar[] b = field(s, "bars");
			OInput.OnTouchMove = true;
			// Going down at (270, 325) starts the drag on the SE bar, bars[1]; BGM stays at 100.
			OInput.TouchDX = px(270);
			OInput.TouchDY = px(325);
			// The value follows the finger's current x: 360.5 gives 25 and a filled width of 100,
			// while x 0 and 900 clamp to 0 and 100.
			OInput.TouchX = 360.5f * TempVar.zoomScene;
			s.update();
			assertEquals(25, TempVar.system.SeV);
			assertEquals(100, TempVar.system.BgmV);
			assertEquals(100, ((OSprite) field(b[1], "bar")).CWidth);
			OInput.TouchX = 0;
			s.update();
			assertEquals(0, TempVar.system.SeV);
			assertEquals(0, ((OSprite) field(b[1], "bar")).CWidth);
			OInput.TouchX = px(900);
			s.update();
			assertEquals(100, TempVar.system.SeV);
			OInput.OnTouchMove = false;
			s.dispose();
		});
	}

	/** A custom UI's controls follow the vars and strings they show; the back key closes it. */
	@Test
	public void customUiFollowsVarsAndStrings() {
		title();
		host.away(() -> {
			SCUI u = new SCUI(0);
			List<OSprite> s = field(u, "sprites");
			List<OButton> b = field(u, "buttons");
			List<OScrollbar> bars = field(u, "bars");
			assertEquals(120, ((OSprite) field(bars.get(0), "bar")).CWidth);
			TempVar.system.string.SetString(3, "Changed");
			TempVar.system.vars.SetVar(10, 42);
			TempVar.system.string.SetString(4, "star.png");
			TempVar.system.vars.SetVar(14, 7);
			TempVar.system.vars.SetVar(15, 100);
			TempVar.system.vars.SetVar(12, 10);
			int w = s.get(3).width;
			u.updateControl();
			assertEquals("Changed", s.get(1).e.get("text"));
			// A text sprite is 5 pixels wider than its text.
			assertEquals(TempVar.gm.font.GetWidth("Changed") + 5, s.get(1).GetBitmap().getWidth());
			assertEquals(42, s.get(2).e.get("text"));
			assertEquals(2 * w, s.get(3).width);
			assertEquals("Graphics/Other/star.png", s.get(4).e.get("text"));
			assertEquals(6, b.get(3).index);
			assertEquals(100, b.get(3).x);
			assertEquals(400, ((OSprite) field(bars.get(0), "bar")).CWidth);
			TempVar.scene = u;
			// The back key in a custom UI returns to the game.
			OInput.BackButton = true;
			u.update();
			OInput.BackButton = false;
			assertTrue(TempVar.scene instanceof SGame);
		});
	}
}
