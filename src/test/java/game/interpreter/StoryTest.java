/*
 * Robolectric tests that drive the story interpreter from JUnit and check the variables, scenes,
 * message box, pictures and audio it leaves behind. The `play` method turns compact text lines
 * into a `DEvent` array, installs a new `IMain` as `TempVar.logic` and runs two frames. The
 * `frames` method advances the logic, canvas, audio and `TempVar.gm` once per frame, in that
 * order. The `touch` method fakes a finished tap by writing the static `OInput` fields and running
 * frames, while `tap`, `press` and `choose` go through the device host instead. `TempVar`,
 * `OInput`, `OAudio` and `DRemberValue` are static, so tests that change shared flags set them
 * back at the end.
 */
package game.interpreter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static main.host.AppHost.field;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import game.canvas.CMessage;
import game.data.DEvent;
import game.data.DSaveFile;
import game.scene.SBGM;
import game.scene.SCG;
import game.scene.SCUI;
import game.scene.SGame;
import game.scene.SFile;
import game.scene.SMenu;
import game.scene.SReplay;
import game.scene.SSystem;
import game.scene.STitle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import main.box.data.DRemberValue;
import main.host.AppHost;
import main.org_alone1412738928217.R;
import main.rbrs.OAudio;
import main.rbrs.OButton;
import main.rbrs.OInput;
import main.rbrs.OSprite;
import main.rbrs.OWRFile;
import main.rbrs.TempVar;

@RunWith(RobolectricTestRunner.class)
public class StoryTest {
	@Rule
	public AppHost host = new AppHost();

	/** Taps at game pixels through the device. */
	void tap(int x, int y) {
		// Only scales by `zoomScene` and adds no `Dleft`/`Dtop` offset, unlike `touch`, because
		// the host takes device coordinates.
		host.tap((int) (x * TempVar.zoomScene), (int) (y * TempVar.zoomScene));
	}

	/** Long presses on the story (no button there) until the condition holds. */
	void press(BooleanSupplier until) {
		// Stops after 30 presses at most; the assert below then fails the test instead of looping
		// forever.
		for (int i = 0; i < 30 && !until.getAsBoolean(); i++) {
			host.longPress(800, 400);
		}
		assertTrue(until.getAsBoolean());
	}

	/** Taps a choice until it is taken (a tap may fall between two frames of the loop). */
	void choose(int x, int y, BooleanSupplier taken) {
		// Three taps at most, since a tap that lands between two loop frames can be missed.
		for (int i = 0; i < 3 && !taken.getAsBoolean(); i++) {
			tap(x, y);
		}
		assertTrue(taken.getAsBoolean());
	}

	static int v(int i) {
		return TempVar.system.vars.GetVar(i);
	}

	static CMessage msg() {
		return TempVar.canvas.message;
	}

	@SuppressWarnings("unchecked")
	static List<OButton> buttons(Object choice) {
		// Reads the private `usedList` by reflection, which holds the buttons currently offered by
		// a choice.
		return (List<OButton>) field(choice, "usedList");
	}

	/** Events, one a line: "code;arg;arg..." after one space per indent level. */
	static IMain play(String... lines) {
		DEvent[] story = new DEvent[lines.length];
		for (int i = 0; i < lines.length; i++) {
			// The indent level is the offset of the trimmed text within the raw line; for example,
			// " 207;1;0;0;10;0;0" gives indent 1, code 207 and six string arguments.
			String t = lines[i].trim();
			// The -1 limit keeps trailing empty fields, so lines such as "1010;...;;;" keep their
			// blank arguments and the argument count stays right.
			String[] a = t.split(";", -1);
			story[i] = new DEvent(Integer.parseInt(a[0]), lines[i].indexOf(t), a.length - 1, Arrays.copyOfRange(a, 1, a.length));
		}
		IMain m = new IMain();
		// `isCui` is set before `JumpStory`, and the logic is registered in `TempVar` first, so
		// that the jump and the frames act on this instance.
		m.isCui = true;
		TempVar.logic = m;
		m.JumpStory(story);
		frames(2);
		return m;
	}

	static void frames(int n) {
		for (int i = 0; i < n; i++) {
			TempVar.logic.Update();
			TempVar.canvas.Update();
			OAudio.Update();
			TempVar.gm.update();
		}
	}

	/** A finished tap at game pixels, as the loop sees it. */
	static void touch(int x, int y) {
		// `OInput` holds screen coordinates, so the game point is scaled and shifted by the
		// display offset.
		OInput.TouchX = TempVar.Dleft + x * TempVar.zoomScene;
		OInput.TouchY = TempVar.Dtop + y * TempVar.zoomScene;
		OInput.OnTouchUp = true;
		// `OnTouchUp` stays true for two whole frames, so the logic and canvas both see the
		// release before it is cleared.
		frames(2);
		OInput.OnTouchUp = false;
	}

	/** NewGame plays the first story (text, choices, pictures, sounds, sub story, menus, custom UI) to the title. */
	@Test
	public void storyPlaysFromNewGameToTheTitle() throws Exception {
		host.startGame();
		host.tap(640, 360);
		// Waits up to 15 seconds for the title scene to build its buttons, because a tap before
		// then would hit nothing.
		host.waitFor(() -> TempVar.scene instanceof STitle && field(TempVar.scene, "buttons") != null, 15000);
		tap(210, 408);
		host.waitFor(() -> msg().Args != null && msg().IsShowing(), 5000);
		assertEquals("Audio/BGM/morning.wav", field(field(OAudio.class, "bgm"), "path"));
		assertEquals("Hero", msg().Args[0]);
		assertEquals(0xFF5080E0, host.shot().getPixel(133, 533));
		assertEquals(0xFF3A5A9A, host.shot().getPixel(80, 453));
		assertFalse(field(msg(), "ShowingText").equals(""));
		tap(600, 300);
		// The first tap leaves `ShowingText` empty and `Pos` at 2, before the second tap moves to
		// the next speaker.
		assertEquals("", field(msg(), "ShowingText"));
		assertEquals(2, TempVar.logic.Pos);
		tap(600, 300);
		host.waitFor(() -> "Mia".equals(msg().Args[0]), 2000);
		int toasts = ShadowToast.shownToastCount();
		host.longPress(800, 400);
		// one hint a press (a second one only when the main thread runs a frame late)
		assertTrue(ShadowToast.shownToastCount() - toasts == 1 || ShadowToast.shownToastCount() - toasts == 2);
		assertEquals(host.top().getString(R.string.open_down_long_quick), ShadowToast.getTextOfLatestToast());
		assertEquals(5, TempVar.logic.Pos);
		DRemberValue.downLong = 1;
		press(() -> !TempVar.canvas.TextChoice.IsFinish());
		assertEquals(2, buttons(TempVar.canvas.TextChoice).size());
		// The first option is taken when the third message argument mentions the garden, and
		// `v(0)` is then 2.
		choose(480, 220, () -> msg().Args[2].contains("garden"));
		assertEquals(2, v(0));
		press(() -> TempVar.logic.Pos > 91);
		assertEquals(10, v(9));
		choose(555, 160, () -> v(23) != 0);
		press(() -> !TempVar.canvas.ButtonChoice.IsFinish());
		assertEquals(1, v(23));
		assertEquals(Arrays.asList(0), TempVar.system.other.cg_index);
		choose(660, 220, () -> TempVar.canvas.ButtonChoice.IsFinish());
		press(() -> !TempVar.canvas.TextChoice.IsFinish());
		assertEquals(4, v(0));
		choose(480, 150, () -> TempVar.canvas.TextChoice.IsFinish());
		press(() -> TempVar.system.other.cg_index.size() == 2);
		assertEquals(2, v(24));
		press(() -> TempVar.scene instanceof SMenu);
		// Leaves the menu scene by a button tap, then keeps pressing until the custom UI scene
		// opens.
		choose(800, 468, () -> !(TempVar.scene instanceof SMenu));
		press(() -> TempVar.scene instanceof SCUI);
		choose(150, 445, () -> v(10) == 1);
		// The custom UI sets `v(10)` to 1 and then returns to the game, which plays on to the
		// title.
		choose(810, 448, () -> TempVar.scene instanceof SGame);
		press(() -> TempVar.scene instanceof STitle);
		assertEquals(1, v(10));
		assertEquals(Arrays.asList(0, 1), TempVar.system.other.bgm_index);
		host.waitFor(() -> "Audio/BGM/title.wav".equals(field(field(OAudio.class, "bgm"), "path")), 10000);
		DRemberValue.downLong = 0;
	}

	/** If/else, nested loops left by break 1 and break 2, a text choice and a button choice (double tap): each jumps to its body and leaves the indent stack as it found it. */
	@Test
	public void branchesLoopsAndChoicesKeepTheIndentStack() {
		host.engine();
		IMain m = play("200;0;0;0;1;1", " 207;1;0;0;10;0;0", "211", " 207;1;0;0;20;0;0", "201",
				"202", " 207;2;1;0;1;0;0", " 202", "  207;3;1;0;1;0;0", "  200;3;1;0;3;0", "   209;1", "  201", " 203",
				" 200;2;1;0;2;0", "  209;1", " 201", "203",
				"202", " 202", "  207;4;1;0;1;0;0", "  209;2", " 203", " 207;5;0;0;9;0;0", "203",
				"101;A;B", " 108;A", " 207;6;0;0;1;0;0", " 108;B", " 207;6;0;0;2;0;0", "102",
				"204;21,200,160;22,560,160", " 212;Red", " 207;7;0;0;1;0;0", " 212;Blue", " 207;7;0;0;2;0;0", "205");
		// `v(1)` ends at 20, so the else body after 211 ran. Break 2 leaves both loops before
		// `207;5` runs, so `v(5)` stays 0.
		assertEquals(Arrays.asList(20, 2, 4, 1, 0), Arrays.asList(v(1), v(2), v(3), v(4), v(5)));
		// One entry remains while the text choice waits; after both choices are taken, the stack
		// is empty again.
		assertEquals(1, m.IndentStack.size());
		touch(480, 235);
		assertEquals(1, v(6));
		// With `IsButtonTwice` set, the first touch only selects the button and `v(7)` stays 0;
		// the second touch confirms it and sets `v(7)` to 2.
		TempVar.IsButtonTwice = true;
		touch(660, 220);
		assertEquals(0, v(7));
		touch(660, 220);
		TempVar.IsButtonTwice = false;
		frames(2);
		assertEquals(2, v(7));
		assertEquals(0, m.IndentStack.size());
		assertTrue(m.IsFinish());
		// Pairs each event with the scene it must open; codes 10005 and 10006 both open `SFile`.
		Class<?>[] menus = {SMenu.class, SReplay.class, SCG.class, SBGM.class, SFile.class, SFile.class, SSystem.class, SCUI.class, SGame.class};
		String[] codes = {"214;10001", "214;10002", "214;10003", "214;10004", "214;10005", "214;10006", "214;10007", "214;0", "151"};
		for (int i = 0; i < menus.length; i++) {
			play(codes[i]);
			assertTrue(codes[i], menus[i].isInstance(TempVar.scene));
		}
		play("214;10009");
		// The 10009 form turns on `autoRun` and stays in the game scene; the flag is static, so it
		// is cleared right after.
		assertTrue(TempVar.system.autoRun && TempVar.scene instanceof SGame);
		TempVar.system.autoRun = false;
	}

	/** 207/213: every operator, random ranges, var/varsEx/indirect operands and targets; 200: each condition form; 1010: conditions hide options, the timer takes the last branch. */
	@Test
	public void variablesConditionsAndTheTimedChoice() {
		host.engine();
		play("207;0;0;0;17;0;0", "207;0;1;0;5;0;0", "207;0;2;0;2;0;0", "207;0;3;0;3;0;0", "207;0;4;0;7;0;0", "207;0;5;0;5;0;0",
				"207;1;0;2;4|5;0;0", "207;2;0;1;0;0;0", "207;3;0;0;3;0;0", "207;3;1;0;10;0;1", "207;4;0;4;3;0;0",
				"213;0;0;0;100;0;0", "213;0;4;0;8;0;0", "213;1;0;2;10|11;0;0", "213;2;0;3;0;0;0", "213;3;1;0;5;0;1", "207;5;0;3;2;0;0",
				"207;25;0;2;5|5;0;0", "207;26;0;0;1.5;0;0", "213;4;0;0;2.5;0;0");
		// Each value is the result of the 207/213 lines above; `v(1)` and `varsEx` 1 come from
		// random ranges, so only their bounds are checked below.
		assertEquals(Arrays.asList(3, 13, 3, 13, 17, 5, 1, 2), Arrays.asList(v(0), v(2), v(3), v(4), v(5), v(25), v(26), TempVar.system.varsEx.GetVar(4)));
		assertTrue(v(1) == 4 || v(1) == 5);
		assertEquals(12, TempVar.system.varsEx.GetVar(0));
		assertTrue(TempVar.system.varsEx.GetVar(1) == 10 || TempVar.system.varsEx.GetVar(1) == 11);
		OInput.TouchX = 555 * TempVar.zoomScene;
		OInput.TouchY = 160 * TempVar.zoomScene;
		// The touch is held at game x 555 inside the star picture, which the MO conditions below
		// read.
		OInput.OnTouchDown = true;
		play("400;2;Other/star.png;0;495;100;100;100;255;0;0;0", "207;9;0;0;0;0;0",
				"200;0;0;0;3;0", " 207;9;1;0;1;0;0", "201", "200;0;3;1;1;0", " 207;9;1;0;1;0;0", "201",
				"200;2;1;2;2;0", " 207;9;1;0;1;0;0", "201", "200;2;4;2;2;0", " 207;9;1;0;1;0;0", "201",
				"200;EX|0;0;0;12;0", " 207;9;1;0;1;0;0", "201", "200;EX|1;2;0;9;0", " 207;9;1;0;1;0;0", "201",
				"200;FL;0;0;0;0", " 207;9;1;0;1;0;0", "201", "200;PT;0;0;3;0", " 207;9;1;0;1;0;0", "201",
				"200;PT;0;0;2;0", " 207;9;1;0;1;0;0", "201", "200;MO;1;2;1;0", " 207;9;1;0;1;0;0", "201",
				"200;MO;0;0,0,480,540;1;0", " 207;9;1;0;1;0;0", "201",
				"200;0;0;0;4;1", " 207;9;1;0;100;0;0", "211", " 207;9;1;0;1000;0;0", "201");
		// There are eleven single-branch checks, each adding 1, and a final if/else that adds 100
		// or 1000. The value 1006 means six checks held and the else body ran.
		assertEquals(1006, v(9));
		// left of the star on screen, though right of its unscaled left edge
		OInput.TouchX = 400 * TempVar.zoomScene;
		// The same MO check with the touch at x 400 adds nothing, so `v(9)` stays 1006.
		play("200;MO;1;2;1;0", " 207;9;1;0;1;0;0", "201");
		OInput.OnTouchDown = false;
		assertEquals(1006, v(9));
		// a choice's conditions: touch rectangle, picture, PT; the plain form waits for a choice
		OInput.TouchX = 555 * TempVar.zoomScene;
		OInput.OnTouchMove = true;
		play("1010;ORGTEXT|4;0;0;0;0;;;0;0;A;MO,0,480,0,480,540,0,0;B;MO,1,2,0,0;C;PT,0,0,3,0;D;PT,0,0,2,0",
				" 108;A", " 108;B", " 108;C", " 108;D", "102");
		OInput.OnTouchMove = false;
		// Four options are given, but their conditions leave only three buttons.
		assertEquals(3, buttons(TempVar.canvas.TextChoice).size());
		TempVar.canvas.TextChoice.CloseChoice();
		play("1010;A;B", " 108;A", " 207;27;0;0;1;0;0", " 108;B", " 207;27;0;0;2;0;0", "102");
		assertEquals(2, buttons(TempVar.canvas.TextChoice).size());
		// The plain form shows both options and runs no body until one is picked, so `v(27)` stays
		// 0.
		assertEquals(0, v(27));
		TempVar.canvas.TextChoice.CloseChoice();
		String timed = "1010;ORGTEXT|3;1;0;0;1;time_back.png;time_fill.png;280;20;Run;;Hide;0,0,0,3,0;Fly;EX|1,0,0,999,0";
		String[] bodies = {" 108;Run", " 207;24;0;0;1;0;0", " 108;Hide", " 207;24;0;0;2;0;0", " 108;Fly", " 207;24;0;0;3;0;0",
				" 108;Late", " 207;24;0;0;4;0;0", "102"};
		List<String> lines = new ArrayList<>(Arrays.asList(bodies));
		lines.add(0, timed);
		// The list is built once and played twice: first to let the timer run out, then to pick a
		// button.
		play(lines.toArray(new String[0]));
		List<OButton> shown = buttons(TempVar.canvas.TextChoice);
		// Only two of the four options pass their conditions. The first button sits at the x of
		// 280 given in the event.
		assertEquals(2, shown.size());
		assertEquals(280, shown.get(0).x);
		assertTrue(field(TempVar.canvas.TextChoice, "timeBar") != null);
		frames(35);
		// After 35 frames with no touch, the timer runs the last branch, "Late", which sets
		// `v(24)` to 4.
		assertEquals(4, v(24));
		play(lines.toArray(new String[0]));
		// Iterates over a copy, so the loop is unaffected if the frames run by `touch` change the
		// button list.
		for (OButton b : new ArrayList<>(buttons(TempVar.canvas.TextChoice))) {
			if (b.index == 1) {
				touch(b.x + 200, b.y + 28);
			}
		}
		// Touching the button with index 1 runs the "Hide" body, so `v(24)` is 2.
		assertEquals(2, v(24));
	}

	/** Escapes become control characters; strings nest to at most 19 levels; comments may code one event; the box types, waits, pauses, ends, scrolls, speeds up. */
	@Test
	public void messageBoxEscapesStringsAndComments() {
		host.engine();
		char c = 200;
		// Each escape maps to its own char: `\n`→200, `\w`→201, `\c`→202, `\s`→203, `\|`→204,
		// `\.`→205, `\>`→206, `\=`→207, `\v`→208, `\x`→209, `\t`→210, `\l`→211, `\m`→212.
		// Bracketed arguments are kept after their char.
		assertEquals("a" + c + "b" + (char) 202 + "[1,2,3]" + (char) 201 + "[5]" + (char) 203 + "[2]" + (char) 204 + (char) 205 + (char) 206
				+ (char) 207 + (char) 208 + "[1]" + (char) 209 + "[2]" + (char) 210 + "[3]" + (char) 211 + (char) 212,
				CMessage.TextAnalysis("a\\nb\\c[1,2,3]\\w[5]\\s[2]\\|\\.\\>\\=\\v[1]\\x[2]\\t[3]\\l\\m"));
		play("207;0;0;0;7;0;0", "215;0;A\\v[1]\\c[9,9,9]\\n\\q", "207;8;0;0;3;0;0", "3001;9;\\t[1]!",
				"107;@i~207|6|11|0|0|5|0|0", "107;@i~207|5|12|0|0|6|0|0", "107;a note");
		assertEquals("A79,9,9|n\\q", TempVar.system.string.GetString(0));
		assertEquals("A79,9,9|n/q!", TempVar.system.string.GetString(2));
		TempVar.system.string.SetString(1, "x\\t[2]");
		// String 1 contains a reference to itself, so expansion stops at the nesting limit and
		// leaves 18 copies of "x".
		assertEquals("xxxxxxxxxxxxxxxxxx", CMessage.MadeString("\\t[2]", 0, 0));
		assertEquals(Arrays.asList(5, 0), Arrays.asList(v(11), v(12)));
		play("100;Hero;255,255,160;\\s[3]xy;hero.png;0;2;0;1", "100;Hero;255,255,160;ab\\=cd\\>ef;hero.png;0;2;0;1", "207;20;0;0;1;0;0");
		OSprite face = (OSprite) field(msg(), "Face"), name = (OSprite) field(msg(), "NameWin");
		assertEquals(Arrays.asList(30, 390, 140, 50, 330), Arrays.asList(face.x, face.y, field(msg(), "FaceOfsX"), name.x, name.y));
		assertTrue(name.visible);
		// Typing stops on the `\s[3]` wait: "y" stays for the next two frames and is gone on the
		// third.
		assertEquals("y", field(msg(), "ShowingText"));
		frames(2);
		assertEquals("y", field(msg(), "ShowingText"));
		frames(1);
		assertEquals("", field(msg(), "ShowingText"));
		touch(600, 300);
		// The `\=` part is already shown when the touch lands, so only the rest from "b" onward
		// remains.
		assertEquals("b" + (char) 207 + "cd" + (char) 206 + "ef", field(msg(), "ShowingText"));
		touch(600, 300);
		frames(5);
		assertEquals("cd" + (char) 206 + "ef", field(msg(), "ShowingText"));
		touch(600, 300);
		frames(3);
		assertFalse(msg().IsShowing());
		assertEquals(1, v(20));
		TempVar.system.autoRun = true;
		play("100;Mia;255,190,255;one\\ntwo\\nthree\\l\\nfour;mia.png;1;1;0;1", "207;21;0;0;1;0;0", "100;Mia;255,190,255;long;;0;2;0;1",
				"207;22;0;0;1;0;0");
		// The Mia message, played with other placement arguments, moves the face to 790,215 with
		// no face offset.
		assertEquals(Arrays.asList(790, 215, 0), Arrays.asList(face.x, face.y, field(msg(), "FaceOfsX")));
		frames(20);
		OSprite text = (OSprite) field(msg(), "TalkMsg");
		assertEquals(0, text.y);
		touch(600, 300);
		frames(10);
		// After the touch, the text sprite has scrolled up by exactly one line space.
		assertEquals(-(int) field(msg(), "LineSpace"), text.y);
		frames(70);
		assertEquals(1, v(21));
		TempVar.system.autoRun = false;
		// A long touch held for three frames ends the "long" message, so the event after it sets
		// `v(22)`.
		OInput.OnTouchLong = true;
		frames(3);
		OInput.OnTouchLong = false;
		assertEquals(1, v(22));
		TempVar.data.System.MessageBox.FaceStyle = 2;
		play("104;1", "100;Hero;255,255,160;quick;hero.png;0;2;0;1", "207;23;0;0;1;0;0", "104;0", "100;Hero;255,255,160;up;hero.png;0;2;0;1");
		frames(6);
		TempVar.data.System.MessageBox.FaceStyle = 0;
		assertEquals(1, v(23));
		// With `FaceStyle` 2, the face sits 140 above y 360. The style is static and is reset just
		// before this check.
		assertEquals(Arrays.asList(30, 360 - 140, 0), Arrays.asList(face.x, face.y, field(msg(), "FaceOfsX")));
		play("100;Hero;255,255,160;a\\=b;;0;2;0;1");
		frames(3);
		assertEquals("b", field(msg(), "ShowingText"));
	}

	/** A loaded story resumes at its saved text (in an else body too), one event before its saved choice, whose branch is pushed once, and after its sub story's call. */
	@Test
	public void savedLogicResumesTheStoryAndItsSubStory() {
		host.engine();
		TempVar.system.vars.SetVar(0, 2);
		List<List<Byte>> saves = new ArrayList<>();
		// Each save is taken at a different index of story 1 after three frames. The choice is
		// closed each time so the next run does not find it open.
		for (int at : new int[] {45, 37, 159}) {
			IMain m = new IMain();
			TempVar.logic = m;
			m.JumpStory(1);
			m.JumpToIndex(at);
			frames(3);
			saves.add(new ArrayList<>());
			m.SaveLogic(saves.get(saves.size() - 1));
			TempVar.canvas.TextChoice.CloseChoice();
		}
		IMain m = load(saves.get(0));
		// Resumes at the saved text at 48, inside an else body; two touches carry the story on to
		// 83.
		assertEquals(48, m.Pos);
		assertTrue(msg().Args[2].contains("garden"));
		touch(600, 300);
		touch(600, 300);
		assertEquals(83, m.Pos);
		m = load(saves.get(1));
		assertEquals("Where shall we go?", msg().Args[2]);
		touch(600, 300);
		touch(600, 300);
		// The save made at the choice resumes one event before it, and the branch is pushed only
		// once, so the stack holds a single entry.
		assertEquals(37, m.Pos);
		assertEquals(1, m.IndentStack.size());
		TempVar.canvas.TextChoice.CloseChoice();
		m = load(saves.get(2));
		assertEquals("Side Path", m.SubStory.StoryName);
		assertTrue(msg().Args[2].contains("whispers"));
		IMain side = m.SubStory;
		// Touches until the sub story ends or 20 rounds pass; `Pos` then sits just after the call
		// at 159.
		for (int i = 0; i < 20 && m.SubStory == side; i++) {
			touch(600, 300);
			frames(20);
		}
		assertNull(m.SubStory);
		assertEquals(160, m.Pos);
		// saved just after a jump, before the new story's first event
		m.JumpStory(3);
		// Saved right after `JumpStory(3)`, before the new story's first event. Clearing `v(0)`
		// proves that the load restores it to 2.
		DSaveFile.SaveData(0);
		TempVar.system.vars.SetVar(0, 0);
		assertTrue(DSaveFile.LoadData(0));
		frames(3);
		assertEquals(2, v(0));
		assertEquals("Chapter Two: the night street.", msg().Args[2]);
	}

	static IMain load(List<Byte> b) {
		// Copies the collected bytes into an array for `OWRFile`.
		byte[] bytes = new byte[b.size()];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = b.get(i);
		}
		IMain m = new IMain();
		// The new logic is registered before `LoadLogic`, so the frames that follow run it.
		TempVar.logic = m;
		m.LoadLogic(new OWRFile(bytes));
		frames(3);
		return m;
	}

	/** Pictures move, fade, scale and go; shake and flash end; unlocks are saved at once; a jump fades out; BGM and BGS loop, SE and voice play once, a fade lowers the volume to nothing, the settings scale it, pause and resume, a missing file is skipped. */
	@Test
	public void picturesEffectsUnlocksAndAudio() {
		host.engine();
		play("400;2;Other/star.png;0;495;100;100;100;255;0;0;0", "402;2;0;0;95;50;200;50;0;0;8", "302;6;5;0;40", "303;255,255,255;20",
				"307;2", "308;1");
		OSprite star = TempVar.canvas.GamePicture[2], flash = (OSprite) field(TempVar.canvas, "flashSprite");
		assertTrue(flash.visible && flash.opacity > 200);
		frames(3);
		// After three frames the shake has moved the viewport off its origin.
		assertTrue(TempVar.canvas.viewport.ox != 0 || TempVar.canvas.viewport.oy != 0);
		frames(1);
		// The move reaches the target position, opacity and 200%/50% zoom given in the `402`
		// event.
		assertEquals(Arrays.asList(95, 50, 0), Arrays.asList(star.x, star.y, star.opacity));
		assertEquals(Arrays.asList(2f, 0.5f), Arrays.asList(star.zoom_x, star.zoom_y));
		frames(60);
		assertEquals(Arrays.asList(0, 0), Arrays.asList(TempVar.canvas.viewport.ox, flash.opacity));
		DSaveFile.SaveOther saved = new DSaveFile.SaveOther();
		// Reads the stored unlock file back, showing that BGM 2 and CG 1 were written at once
		// rather than at the next save.
		saved.LoadData();
		assertEquals(Arrays.asList(Arrays.asList(2), Arrays.asList(1)), Arrays.asList(saved.bgm_index, saved.cg_index));
		play("400;2;Other/star.png;0;495;100;100;100;255;0;0;0", "401;2", "206;3;1");
		frames(40);
		// Removing the picture drops its bitmap and hides it, and the jump lands in "Chapter Two".
		assertEquals(Arrays.asList(null, false), Arrays.asList(star.GetBitmap(), star.visible));
		assertEquals(255, TempVar.canvas.GamePicture[0].opacity);
		assertEquals("Chapter Two", TempVar.logic.StoryName);
		OAudio.StopBGM();
		OAudio.StopBGS();
		OAudio.StopSE();
		OAudio.StartBGM("Audio/BGM/title.wav", 80);
		OAudio.StartBGS("Audio/BGS/rain.wav", 60);
		OAudio.PlayerSE("Audio/SE/door.wav", 90);
		OAudio.PlayerVoice("Audio/Voice/missing.wav", 100);
		MediaPlayer bgm = (MediaPlayer) field(field(OAudio.class, "bgm"), "player");
		MediaPlayer se = (MediaPlayer) field(field(OAudio.class, "se"), "player");
		ShadowMediaPlayer b = shadowOf(bgm);
		assertTrue(bgm.isLooping() && ((MediaPlayer) field(field(OAudio.class, "bgs"), "player")).isLooping());
		assertFalse(se.isLooping());
		// The missing voice file leaves the voice player null instead of failing.
		assertNull(field(field(OAudio.class, "voice"), "player"));
		// Start volume 80 becomes a player volume of 0.8.
		assertEquals(0.8f, b.getLeftVolume(), 1e-4);
		OAudio.SetBgmVolumeGame(50);
		// The game setting scales the start volume: 80 × 50 / 100 = 40, which is 0.4.
		assertEquals(0.4f, b.getLeftVolume(), 1e-4);
		OAudio.AudioStop();
		assertFalse(bgm.isPlaying() || se.isPlaying());
		OAudio.AudioStart();
		assertTrue(bgm.isPlaying() && se.isPlaying());
		OAudio.BgmFade(4);
		OAudio.Update();
		OAudio.Update();
		// A four-step fade has halved 0.4 to 0.2 after two updates.
		assertEquals(0.2f, b.getLeftVolume(), 1e-4);
		OAudio.Update();
		OAudio.Update();
		// After all four updates the player has ended and the BGM path is cleared.
		assertEquals(ShadowMediaPlayer.State.END, b.getState());
		assertEquals("", field(field(OAudio.class, "bgm"), "path"));
		// Restores the static BGM setting to 100 for later tests.
		OAudio.SetBgmVolumeGame(100);
	}
}
