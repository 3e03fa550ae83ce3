package game;

import game.data.DCustomUIData;
import game.data.DCustomUiItem;
import game.data.DEvent;
import game.data.DHeader;
import game.data.DStory;
import game.data.DSystem;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.imageio.ImageIO;

import main.rbrs.OWRFile;
import main.rbrs.TempVar;

/**
 * Makes the bundled game: args[0] (default src/main/assets) gets game/ (Data/Game.bin, the maps,
 * game.org, placeholder art, the bitmap font and the sounds) and system/ (the loading frames, the
 * menu button and the first-start image). Game.bin is laid out as the readers in game.data read it.
 * Every file is stored under game/<folder as the data names it>/<name>; the maps map each name to
 * its lower case and each folder to itself.
 */
public class GameBuilder {
	public static final String NAME = "Sample Tale";
	/**
	 * Written both into Game.bin and into game.org.
	 */
	public static final String GUID = "5b7e2c14-8f3a-4d61-9a0e-3c2f71d8b640";
	public static final String FONT = "dejavu";
	public static final int FONT_SIZE = 22;
	/**
	 * verify expects DHeader to leave this value in TempVar.DataVersion.
	 */
	public static final int DATA_VERSION = 103;
	/** Every event code IEventList knows. */
	public static final int[] CODES = {100, 101, 1010, 102, 103, 104, 107, 108, 109, 150, 151, 200, 201, 202, 203, 204, 205,
			206, 207, 208, 209, 210, 211, 212, 213, 214, 215, 251, 302, 303, 307, 308, 3001, 400, 401, 402, 501, 502, 503, 504,
			505, 506, 507, 508};
	/**
	 * The scene size; the full-screen pictures and the MO area 0,0,480,540 (left half) are based
	 * on it.
	 */
	static final int W = 960, H = 540;
	static final int BLUE = 0x3070D0, ORANGE = 0xE08020, GRAY = 0x909090;

	/** System.Buttons: Graphics/Button/<name>_1.png (normal; check boxes: not selected) and _2.png (pressed/selected, orange). */
	static final Object[][] BUTTONS = {
		// name, word, width, height, normal colour
		{"newgame", "New game", 200, 56, BLUE},		// 0
		{"load", "Load", 200, 56, BLUE},			// 1
		{"cg", "CG", 200, 56, BLUE},				// 2
		{"bgm", "BGM", 200, 56, BLUE},				// 3
		{"settings", "Settings", 200, 56, BLUE},	// 4
		{"exit", "Exit", 200, 56, BLUE},			// 5
		{"save", "Save", 200, 56, BLUE},			// 6
		{"replay", "Replay", 200, 56, BLUE},		// 7
		{"auto", "Auto", 200, 56, BLUE},			// 8
		{"system", "System", 200, 56, BLUE},		// 9
		{"back", "Back", 200, 56, BLUE},			// 10
		{"close", "Close", 140, 50, BLUE},			// 11
		{"slot", "Slot", 460, 130, 0xF0E0A0},		// 12 save slot
		{"cgslot", "CG", 280, 170, 0x7050A0},		// 13 CG slot (the thumbnail covers the word)
		{"track", "Play", 400, 60, 0xA0DCB0},		// 14 BGM track
		{"title", "Title", 140, 50, BLUE},			// 15
		{"on", "On", 140, 50, GRAY},				// 16 check boxes
		{"off", "Off", 140, 50, GRAY},				// 17
		{"full", "Full", 140, 50, GRAY},			// 18
		{"window", "Window", 140, 50, GRAY},		// 19
		{"choice", null, 400, 56, 0xA8C8F0},		// 20 text choice: the engine writes the option on it
		{"reddoor", "Red door", 200, 120, 0xC03030},	// 21
		{"bluedoor", "Blue door", 200, 120, 0x3040C0},	// 22
		{"plus", "+1", 140, 50, BLUE},				// 23
		{"menu", "Menu", 200, 56, BLUE},			// 24
	};

	/** Pictures under the assets folder: path, width, height, colour, word (null: none). */
	static final Object[][] PICTURES = {
		{"game/Graphics/UI/logo.png", W, H, 0xFFFFFF, "LOGO"},
		{"game/Graphics/Background/title.jpg", W, H, 0x1E3A6E, NAME},
		{"game/Graphics/Background/room.png", W, H, 0x5E7F5E, "Room"},
		{"game/Graphics/Background/street.png", W, H, 0x303050, "Night street"},
		{"game/Graphics/Background/cg1.png", W, H, 0xF0A060, "Sunrise"},
		{"game/Graphics/Background/cg2.png", W, H, 0x402060, "Dark Path"},
		{"game/Graphics/Background/cg3.png", W, H, 0x60A0A0, "Secret"},
		{"game/Graphics/System/cg1_S.png", 260, 146, 0xF0A060, "Sunrise"},
		{"game/Graphics/System/cg2_S.png", 260, 146, 0x402060, "Dark Path"},
		{"game/Graphics/System/cg3_S.png", 260, 146, 0x60A0A0, "Secret"},
		{"game/Graphics/System/nopic.png", 260, 146, 0x808080, "Locked"},
		{"game/Graphics/System/bar_back.png", 400, 30, 0x909090, null},
		{"game/Graphics/System/bar_fill.png", 400, 30, 0x30A050, null},
		{"game/Graphics/System/time_back.png", 400, 24, 0x505050, null},
		{"game/Graphics/System/time_fill.png", 400, 24, 0xE04040, null},
		{"game/Graphics/UI/menu_back.png", W, H, 0x283040, "Menu"},
		{"game/Graphics/UI/file_back.png", W, H, 0xD8E4F0, null},
		{"game/Graphics/UI/cg_back.png", W, H, 0xEEE0F4, null},
		{"game/Graphics/UI/bgm_back.png", W, H, 0xDDF2E2, null},
		{"game/Graphics/UI/replay_back.png", W, H, 0xF2F0E4, null},
		{"game/Graphics/UI/setting_back.png", W, H, 0xE6ECF4, null},
		{"game/Graphics/UI/msg_back.png", 900, 170, 0x1C2448, null},
		{"game/Graphics/UI/name_back.png", 200, 44, 0x3A5A9A, null},
		{"game/Graphics/Face/hero.png", 140, 140, 0x5080E0, "Hero"},
		{"game/Graphics/Face/mia.png", 140, 140, 0xD070C0, "Mia"},
		{"game/Graphics/Other/mia_stand.png", 260, 420, 0xD070C0, "Mia"},
		{"game/Graphics/Other/star.png", 120, 120, 0xF0D020, "Star"},
		{"game/Graphics/Other/key.png", 120, 120, 0xC0A040, "Key"},
		{"game/Graphics/Other/cui_panel.png", 880, 460, 0xF4ECD8, null},
		{"system/game_start.jpg", W, H, 0x204060, "Tap to start"},
		{"system/game_menu.png", 100, 44, BLUE, "Menu"},
	};

	/** Sounds: path under game/, tone, milliseconds. */
	static final Object[][] SOUNDS = {
		{"Audio/BGM/title.wav", 440, 1200}, {"Audio/BGM/morning.wav", 523, 1200}, {"Audio/BGM/night.wav", 330, 1200},
		{"Audio/BGS/rain.wav", 200, 1000},
		{"Audio/SE/click.wav", 880, 80}, {"Audio/SE/move.wav", 660, 60}, {"Audio/SE/cancel.wav", 300, 120},
		{"Audio/SE/error.wav", 150, 200}, {"Audio/SE/door.wav", 250, 300}, {"Audio/SE/tick.wav", 1200, 50},
		{"Audio/SE/open.wav", 700, 150},
		{"Audio/Voice/hello.wav", 500, 400}, {"Audio/Voice/whisper.wav", 350, 400},
	};

	public static void main(String[] args) throws Exception {
		// Paths are relative to the working directory unless args[0] is given.
		File root = new File(args.length > 0 ? args[0] : "src/main/assets");
		File game = new File(root, "game");
		// Old output is removed first, since collect maps every file on disk and stale files would
		// enter the maps.
		delete(game);
		delete(new File(root, "system"));
		for (Object[] p : PICTURES) {
			GameArt.picture(new File(root, (String) p[0]), (Integer) p[1], (Integer) p[2], (Integer) p[3], (String) p[4]);
		}
		for (Object[] b : BUTTONS) {
			for (int n = 1; n <= 2; n++) {
				// _1 takes the row's colour and _2 is orange, both with the same word.
				GameArt.picture(new File(game, "Graphics/Button/" + b[0] + "_" + n + ".png"), (Integer) b[2], (Integer) b[3],
						n == 1 ? (Integer) b[4] : ORANGE, (String) b[1]);
			}
		}
		GameArt.shape(new File(root, "system/qg_run_01.png"), 96, 96, BLUE, "circle");
		GameArt.shape(new File(root, "system/qg_run_02.png"), 96, 96, ORANGE, "circle");
		for (Object[] s : SOUNDS) {
			GameArt.sound(new File(game, (String) s[0]), (Integer) s[1], (Integer) s[2]);
		}
		// All assets must exist before writeMaps, which lists what is on disk.
		GameArt.font(new File(game, "Font"), FONT, FONT_SIZE, fontChars());
		digits(new File(game, "Graphics/Other/digits.png"));
		new File(game, "Data").mkdirs();
		byte[] bin = gameBin();
		OWRFile.writeFile(new File(game, "Data/Game.bin").getPath(), bin);
		// This runs after Game.bin so Data/Game.bin is in the maps. Files directly in game/ are
		// never mapped, so game.org written after it changes nothing.
		writeMaps(game);
		List<Byte> org = new ArrayList<Byte>();
		// game.org holds the tag, the name, the author and the GUID, in that order.
		OWRFile.writeMs("ORGGAM", org);
		OWRFile.writeString(NAME, org);
		OWRFile.writeString("Sample Author", org);
		OWRFile.writeString(GUID, org);
		OWRFile.writeFile(new File(game, "game.org").getPath(), org);
		// Reads Game.bin back and throws IllegalStateException on the first mismatch.
		verify(bin, game);
		System.out.println("game written to " + game + " (" + bin.length + " bytes of data)");
	}

	/** Every character the game shows: printable ASCII (texts, names, choices, UI strings, dates "yy/MM/dd HH:mm", digits, '|'). */
	public static String fontChars() {
		StringBuilder sb = new StringBuilder();
		// 95 characters, 32..126. s() rejects any other character, so every data string can be
		// drawn with this font.
		for (char c = 32; c < 127; c++) {
			sb.append(c);
		}
		return sb.toString();
	}

	/** The number font of the custom UI (Graphics/Other/digits.png): ten equal cells 0..9, cut from a font page. */
	static void digits(File f) throws Exception {
		// A scratch folder beside the target, removed at the end.
		File tmp = new File(f.getParentFile(), "tmp_digits");
		List<File> files = GameArt.font(tmp, "digits", 40, "0123456789");
		BufferedImage page = ImageIO.read(files.get(1));
		// A page is 16 cells wide and 16 tall, so this keeps the first row's cells 0..9. For
		// example, 30 px cells give a 300 px strip.
		ImageIO.write(page.getSubimage(0, 0, page.getWidth() / 16 * 10, page.getHeight() / 16), "png", f);
		delete(tmp);
	}

	// ---------------------------------------------------------------- Game.bin

	private static List<Byte> out;
	private static Set<String> refs;
	private static Set<Integer> used;

	/** The bytes of Data/Game.bin. */
	public static byte[] gameBin() {
		out = new ArrayList<Byte>();
		refs = new TreeSet<String>();
		used = new TreeSet<Integer>();
		// The write order must match the order in which DHeader, DSystem and the story reader
		// read, field by field.
		i(DATA_VERSION);
		s(GUID);
		i(1);
		system();
		i(0); // skipped by DMain
		s(NAME);
		Object[][][] stories = {prologue(), sidePath(), chapterTwo()};
		String[] names = {"Prologue", "Side Path", "Chapter Two"};
		i(stories.length);
		for (int n = 0; n < stories.length; n++) {
			// Story ids follow the array order 1..3: StartStoryId 1, the sub-story call to 2 and
			// the jump to 3 depend on it.
			i(0, n + 1);
			s(names[n]);
			events(stories[n]);
		}
		byte[] r = new byte[out.size()];
		for (int n = 0; n < r.length; n++) {
			r[n] = out.get(n);
		}
		return r;
	}

	static void i(int... v) {
		for (int x : v) {
			OWRFile.writeInt(x, out);
		}
	}

	static void b(boolean v) {
		OWRFile.writeBool(v, out);
	}

	/**
	 * Strings already written earlier in the same call stay in out when a later one throws.
	 */
	static void s(String... v) {
		for (String x : v) {
			for (char c : x.toCharArray()) {
				if (c < 32 || c > 126) {
					throw new IllegalStateException("not in the font: " + x);
				}
			}
			OWRFile.writeString(x, out);
		}
	}

	/** A file name, noted for the check that the folder holds it. */
	static void file(String folder, String name) {
		s(name);
		ref(folder, name);
	}

	static void ref(String folder, String name) {
		// An empty name means no file and is not checked.
		if (name.length() > 0) {
			refs.add(folder + name);
		}
	}

	static void music(String folder, String name, int volume) {
		// For example, ("SE/", "click.wav") is checked as Audio/SE/click.wav.
		file("Audio/" + folder, name);
		i(volume);
	}

	/**
	 * A count, then index into BUTTONS, x and y for each button.
	 */
	static void list(int[]... buttons) {
		i(buttons.length);
		for (int[] b : buttons) {
			i(b);
		}
	}

	static void system() {
		i(0);
		s(FONT);
		i(FONT_SIZE);
		s("255,255,255", "30,30,80"); // talk colour, UI colour
		i(0); // FontStyle plain
		b(false); // SkipTitle
		i(1); // StartStoryId
		b(false);
		s(""); // IconName
		b(false); // ShowAD
		s("");
		i(0);
		b(false); // AutoRun
		b(true); // ShowSystemMenu
		music("SE/", "click.wav", 80);
		music("SE/", "move.wav", 80);
		music("SE/", "cancel.wav", 80);
		music("SE/", "error.wav", 80);
		// Title: logo, background, BGM, NewGame LoadGame CG BGM Setting Exit
		b(true);
		file("Graphics/UI/", "logo.png");
		file("Graphics/Background/", "title.jpg");
		music("BGM/", "title.wav", 80);
		// Buttons 0..5 in two rows of three; verify expects six.
		list(new int[] {0, 110, 380}, new int[] {1, 380, 380}, new int[] {2, 650, 380}, new int[] {3, 110, 456},
				new int[] {4, 380, 456}, new int[] {5, 650, 456});
		// GameMenu: Save Load Replay Auto System Back
		file("Graphics/UI/", "menu_back.png");
		list(new int[] {6, 700, 40}, new int[] {1, 700, 120}, new int[] {7, 700, 200}, new int[] {8, 700, 280},
				new int[] {9, 700, 360}, new int[] {10, 700, 440});
		// CG: back, close, slot, viewport, column spanCol spanRow cgX cgY, noPic, list
		file("Graphics/UI/", "cg_back.png");
		// The button numbers are rows of BUTTONS: 11 Close and 13 the CG slot.
		i(11, 800, 8, 13, 0, 0, 30, 90, 900, 420, 3, 300, 190, 10, 12);
		file("Graphics/System/", "nopic.png");
		String[][] cgs = {{"Sunrise", "cg1"}, {"Dark Path", "cg2"}, {"Secret", "cg3"}};
		i(cgs.length);
		for (String[] c : cgs) {
			s(c[0]);
			file("Graphics/Background/", c[1] + ".png");
			// The thumbnail is not in the data; it is only noted, so verify checks that
			// <name>_S.png exists beside the full picture.
			ref("Graphics/System/", c[1] + "_S.png");
		}
		// BGM: back, close, track button, viewport, column spanCol spanRow nx ny, noName, list
		file("Graphics/UI/", "bgm_back.png");
		// 14 is the BGM track button row.
		i(11, 800, 8, 14, 0, 0, 80, 100, 800, 400, 1, 0, 80, 16, 18);
		s("- Locked -");
		String[][] bgms = {{"Morning", "morning.wav"}, {"Title Theme", "title.wav"}, {"Night Song", "night.wav"}};
		i(bgms.length);
		for (String[] m : bgms) {
			s(m[0]);
			file("Audio/BGM/", m[1]);
		}
		// SaveData: back, close, slot, viewport, max column spanCol spanRow, date, name, picture, zoom
		file("Graphics/UI/", "file_back.png");
		// 12 is the save slot row.
		i(11, 800, 8, 12, 0, 0, 15, 70, 930, 420, 6, 2, 470, 140);
		b(true);
		i(165, 10);
		b(true);
		i(165, 96, 8, 24, 15);
		// MessageBox: talk window (backX, backY from the bottom, textX, textY), no face border, name box,
		// FaceStyle 0 (the face in the window; on the left it pushes the text right), choice button
		file("Graphics/UI/", "msg_back.png");
		i(30, 10, 20, 18);
		s("");
		i(0, 0);
		file("Graphics/UI/", "name_back.png");
		i(20, -30, 0, 0);
		b(true);
		i(0, 20);
		// Replay: back, close, text area
		file("Graphics/UI/", "replay_back.png");
		i(11, 800, 8, 40, 70, 880, 450);
		// Setting: back, close, title, auto on/off, full/window, bars, BGM SE voice bar positions
		file("Graphics/UI/", "setting_back.png");
		i(11, 800, 8, 15, 800, 480, 16, 260, 60, 17, 420, 60, 18, 260, 140, 19, 420, 140);
		file("Graphics/System/", "bar_back.png");
		file("Graphics/System/", "bar_fill.png");
		i(260, 240, 260, 310, 260, 380);
		// Every row in order, so an index in the data is the row index in BUTTONS. Reordering the
		// rows moves every button reference.
		i(BUTTONS.length);
		for (Object[] bt : BUTTONS) {
			file("Graphics/Button/", bt[0] + "_1.png");
			file("Graphics/Button/", bt[0] + "_2.png");
		}
		b(false); // UIInitSave
		// Exactly one customUI() follows.
		i(1);
		customUI();
		i(10001); // MenuIndex: the menu key opens the built-in menu
	}

	/** Custom UI 0, which the prologue calls (event 214 "0"). */
	static void customUI() {
		events(new Object[][] { // loadEvent
			e(215, 0, "3", "Custom UI\\nPress +1 to count up."),
			e(215, 0, "4", "key.png"),
			v(0, 12, 0, 0, "3"), // bar value
			v(0, 13, 0, 0, "10"), // bar maximum
			v(0, 14, 0, 0, "11"), // the Back button: Buttons[10], 1-based
			v(0, 15, 0, 0, "710"),
			v(0, 16, 0, 0, "420"),
			e(502, 0, "SE/open.wav", "80"),
		});
		events(new Object[][] { // afterEvent
			v(0, 17, 1, 0, "1"),
			e(210, 0, "10"),
			v(0, 17, 1, 0, "1"),
		});
		// key.png is named only through string variable 4, so it is noted by hand for the file
		// check.
		ref("Graphics/Other/", "key.png");
		Object[][] controls = {
			// type, index, isUserIndex, x, y, isUserVar, color, image1, image2, isUserString, stringIndex, maxIndex, events
			{3, 0, false, 40, 40, false, "0,0,0", "cui_panel.png", "", false, 0, 0, null},
			{1, 3, false, 80, 70, false, "40,40,120", "", "", false, 0, 0, null},
			{2, 10, false, 80, 200, false, "200,30,30", "", "", false, 0, 0, null},
			{2, 10, true, 300, 190, false, "0,0,0", "digits.png", "", false, 0, 0, null},
			{3, 0, false, 700, 70, false, "0,0,0", "", "", true, 4, 0, null},
			{4, 12, false, 80, 300, false, "0,0,0", "bar_back.png", "bar_fill.png", false, 0, 13, null},
			{0, 23, false, 80, 420, false, "0,0,0", "", "", false, 0, 0,
					new Object[][] {v(0, 10, 1, 0, "1"), v(0, 12, 1, 0, "1"), e(502, 0, "SE/tick.wav", "80"), e(150, 0)}},
			{0, 6, false, 260, 420, false, "0,0,0", "", "", false, 0, 0, new Object[][] {e(214, 0, "10005")}},
			{0, 24, false, 480, 420, false, "0,0,0", "", "", false, 0, 0, new Object[][] {e(214, 0, "10001")}},
			{0, 14, true, 15, 16, true, "0,0,0", "", "", false, 0, 0, new Object[][] {e(151, 0)}},
		};
		i(controls.length);
		for (Object[] c : controls) {
			int type = (Integer) c[0];
			i(type, (Integer) c[1]);
			b((Boolean) c[2]);
			i((Integer) c[3], (Integer) c[4]);
			b((Boolean) c[5]);
			s((String) c[6]);
			// Type 4 (the bar) takes its images from Graphics/System/, and every other type from
			// Graphics/Other/.
			String folder = type == 4 ? "Graphics/System/" : "Graphics/Other/";
			file(folder, (String) c[7]);
			file(folder, (String) c[8]);
			b((Boolean) c[9]);
			i((Integer) c[10], (Integer) c[11]);
			// A null events entry writes a count of 0.
			events(c[12] == null ? new Object[0][] : (Object[][]) c[12]);
		}
		b(true); // isKeyExit
	}

	/**
	 * Each event is written as code, indent, argument count, then the arguments. Every code goes
	 * into used.
	 */
	static void events(Object[][] list) {
		i(list.length);
		for (Object[] ev : list) {
			int code = (Integer) ev[0];
			String[] a = (String[]) ev[2];
			i(code, (Integer) ev[1], a.length);
			s(a);
			used.add(code);
			// An event coded in a 107 comment counts as using its code. For example,
			// "@i~207|6|8|0|0|3|0|0" marks 207.
			if (code == 107 && a[0].startsWith("@i~")) {
				used.add(Integer.valueOf(a[0].substring(3).split("\\|")[0]));
			}
			// Which argument names a file depends on the code. Only these are noted for the check.
			if (code == 100 && a[3].length() > 0) {
				ref("Graphics/Face/", a[3]);
			} else if (code == 400 && a.length < 12) {
				ref("Graphics/", a[1]);
			} else if (code >= 501 && code <= 504) {
				ref("Audio/", a[0]);
			} else if (code == 1010) {
				// The two timer bar images of a 1010 choice.
				ref("Graphics/System/", a[5]);
				ref("Graphics/System/", a[6]);
			}
		}
	}

	// ---------------------------------------------------------------- the stories

	static Object[] e(int code, int indent, String... args) {
		// indent is the nesting depth: events inside a branch or a condition sit one deeper than
		// the opening event.
		return new Object[] {code, indent, args};
	}

	/** A text in the bottom window: "Hero" (face left), "Mia" (face right) or "" (no name, no face). */
	static Object[] t(int in, String who, String text) {
		// Faces are Graphics/Face/<name>, which events() checks. The fifth argument "0" or "1" is
		// the side.
		if (who.equals("Hero")) {
			return e(100, in, "Hero", "255,255,160", text, "hero.png", "0", "2", "0", "1");
		}
		if (who.equals("Mia")) {
			return e(100, in, "Mia", "255,190,255", text, "mia.png", "1", "2", "0", "1");
		}
		return e(100, in, "", "255,255,255", text, "", "0", "2", "0", "1");
	}

	/** 207 vars[id] op= value: op 0 = 1 += 2 -= 3 *= 4 /= 5 %=; type 0 number, 1 var, 2 random "a|b", 3 varsEx, 4 vars[vars[n]-1]. */
	static Object[] v(int in, int id, int op, int type, String value) {
		// For example, v(0, 2, 1, 0, "5") adds 5 to var 2.
		return e(207, in, "" + id, "" + op, "" + type, value, "0", "0");
	}

	/** 213, the same on varsEx. */
	static Object[] x(int in, int id, int op, int type, String value) {
		return e(213, in, "" + id, "" + op, "" + type, value, "0", "0");
	}

	/** 200: a = var id or "EX|id" / "MO" / "FL" / "PT", op, other (0 number, 1 var, 2 varsEx), value, has else. */
	static Object[] iff(int in, String a, int op, int other, String value, boolean hasElse) {
		return e(200, in, a, "" + op, "" + other, value, hasElse ? "1" : "0");
	}

	/** 400 picture n from Graphics/<path> at x,y, 100 %, opaque. */
	static Object[] pic(int in, int n, String path, int x, int y) {
		return e(400, in, "" + n, path, "0", "" + x, "" + y, "100", "100", "255", "0", "0", "0");
	}

	/** Story 1 (start). */
	static Object[][] prologue() {
		// "\\n" in the source is a backslash and an n, left for the message escapes; s() accepts
		// both characters.
		return new Object[][] {
			e(501, 0, "BGM/morning.wav", "80"),
			pic(0, 0, "Background/room.png", 0, 0),
			t(0, "Hero", "Good morning! This is a short sample story.\\nTap to read on."),
			e(400, 0, "1", "Other/mia_stand.png", "0", "620", "40", "100", "100", "255", "1", "0", "0"),
			e(503, 0, "Voice/hello.wav", "100"),
			t(0, "Mia", "Hi, I am Mia. \\c[255,120,120]Red words\\c[255,255,255],\\nthen \\s[3]slow words\\s[0]\\w[30] and on."),
			e(507, 0),
			e(107, 0, "A plain note for the writer, not an event."),
			// strings and variables
			e(215, 0, "0", "Alex"),
			e(215, 0, "1", "star.png"),
			v(0, 2, 0, 0, "10"), v(0, 2, 1, 0, "5"), v(0, 2, 2, 0, "3"), v(0, 2, 3, 0, "2"), v(0, 2, 4, 0, "5"), v(0, 2, 5, 0, "3"),
			v(0, 3, 0, 2, "1|6"), // dice 1..6, both bounds drawn
			v(0, 4, 0, 1, "2"),
			x(0, 0, 0, 0, "100"), x(0, 0, 1, 0, "5"), x(0, 0, 2, 1, "2"), x(0, 0, 3, 0, "2"), x(0, 0, 4, 0, "4"), x(0, 0, 5, 0, "50"),
			x(0, 1, 0, 2, "10|20"),
			x(0, 2, 0, 3, "0"),
			v(0, 5, 0, 3, "0"),
			v(0, 6, 0, 0, "3"), // points at var 2 (1-based 3)
			v(0, 7, 0, 4, "6"),
			e(207, 0, "6", "1", "0", "40", "0", "1"), // vars[vars[6]-1] += 40
			e(213, 0, "6", "0", "0", "7", "0", "1"), // varsEx[vars[6]-1] = 7
			x(0, 3, 0, 4, "6"),
			e(107, 0, "@i~207|6|8|0|0|3|0|0"), // var 8 = 3, coded in a comment
			e(3001, 0, "9", "Hello from 3001."), // string vars[8]-1 = 2
			t(0, "Hero", "I am \\t[1]. var2=\\v[3], dice=\\v[4], ex0=\\x[1].\\n\\t[3]"),
			e(107, 0, "@i~100|8|Mia|255,190,255|This line came from a comment.|mia.png|1|2|0|1"),
			// text choice
			t(0, "Mia", "Where shall we go?"),
			e(101, 0, "Kitchen", "Garden"),
			e(108, 1, "Kitchen"),
			v(1, 0, 0, 0, "1"),
			t(1, "Mia", "The kitchen smells of bread."),
			e(108, 1, "Garden"),
			v(1, 0, 0, 0, "2"),
			t(1, "Mia", "The garden is full of flowers."),
			e(102, 0),
			iff(0, "0", 0, 0, "1", true),
			t(1, "Hero", "So we went to the kitchen."),
			e(211, 0),
			t(1, "Hero", "So we went to the garden."),
			e(201, 0),
			// conditions: every true check adds one to var 9
			v(0, 9, 0, 0, "0"),
			iff(0, "2", 1, 1, "4", false), v(1, 9, 1, 0, "1"), e(201, 0),
			iff(0, "4", 2, 0, "1", false), v(1, 9, 1, 0, "1"), e(201, 0),
			iff(0, "2", 3, 0, "40", false), v(1, 9, 1, 0, "1"), e(201, 0),
			iff(0, "4", 4, 1, "2", false), v(1, 9, 1, 0, "1"), e(201, 0),
			iff(0, "3", 5, 0, "0", false), v(1, 9, 1, 0, "1"), e(201, 0),
			iff(0, "EX|0", 0, 0, "2", false), v(1, 9, 1, 0, "1"), e(201, 0),
			iff(0, "EX|2", 5, 2, "3", false), v(1, 9, 1, 0, "1"), e(201, 0),
			iff(0, "FL", 0, 0, "0", false), v(1, 9, 1, 0, "1"), e(201, 0),
			iff(0, "PT", 0, 0, "3", false), v(1, 9, 1, 0, "1"), e(201, 0),
			iff(0, "2", 0, 0, "999", true), v(1, 9, 2, 0, "1"), e(211, 0), v(1, 9, 1, 0, "1"), e(201, 0),
			t(0, "", "Checks passed: \\v[10] of 10."),
			// touch conditions in a loop: tap the star (picture 2), the left half, or wait about 10 s
			v(0, 30, 0, 0, "495"),
			v(0, 31, 0, 0, "100"),
			e(400, 0, "2", "Other/star.png", "1", "30", "31", "100", "100", "255", "0", "0", "0", "1", "1"),
			t(0, "Hero", "Tap the star, or the left half, or just wait."),
			e(210, 0, "10"),
			v(0, 22, 0, 0, "0"),
			v(0, 23, 0, 0, "0"),
			e(202, 0),
			v(1, 22, 1, 0, "1"),
			e(200, 1, "MO", "1", "2", "1", "1"),
			v(2, 23, 0, 0, "1"),
			e(209, 2, "1"),
			e(211, 1),
			e(200, 2, "MO", "0", "0,0,480,540", "1", "0"),
			v(3, 23, 0, 0, "2"),
			e(209, 3, "1"),
			e(201, 2),
			e(201, 1),
			iff(1, "22", 1, 0, "150", false),
			v(2, 23, 0, 0, "3"),
			e(209, 2, "1"),
			e(201, 1),
			e(210, 1, "4"),
			e(203, 0),
			iff(0, "23", 0, 0, "1", true),
			t(1, "Hero", "You tapped the star!"),
			e(211, 0),
			iff(1, "23", 0, 0, "2", true),
			t(2, "Hero", "You tapped the left side."),
			e(211, 1),
			t(2, "Hero", "Time is up."),
			e(201, 1),
			e(201, 0),
			// pictures and effects
			e(401, 0, "2"),
			e(402, 0, "1", "0", "0", "380", "40", "110", "110", "255", "0", "40"),
			e(210, 0, "40"),
			e(302, 0, "6", "5", "0", "40"),
			e(303, 0, "255,255,255", "20"),
			// sounds
			e(504, 0, "BGS/rain.wav", "60"),
			e(502, 0, "SE/door.wav", "90"),
			t(0, "Hero", "Rain starts and a door shuts."),
			e(506, 0),
			e(508, 0, "30"),
			// unlocks: BGM 0 (Morning), CG 0 (Sunrise)
			e(307, 0, "0"),
			e(308, 0, "0"),
			e(401, 0, "1"),
			pic(0, 3, "Background/cg1.png", 0, 0),
			e(100, 0, "", "255,255,255", "A memory: Sunrise. The CG and the song\\nMorning are now in the gallery.", "", "0", "0", "0", "1"),
			e(401, 0, "3"),
			e(400, 0, "1", "Other/mia_stand.png", "0", "380", "40", "110", "110", "255", "0", "0", "0"),
			// button choice
			t(0, "Mia", "Two doors. Which one?"),
			e(204, 0, "21,200,160", "22,560,160"),
			e(212, 1, "Red door"),
			v(1, 0, 0, 0, "3"),
			t(1, "Mia", "The red door creaks open."),
			e(212, 1, "Blue door"),
			v(1, 0, 0, 0, "4"),
			t(1, "Mia", "The blue door is cold."),
			e(205, 0),
			// EX choice: conditions and a 5 s timer; the last branch is the time-out
			t(0, "Hero", "Choose fast! Five seconds."),
			e(1010, 0, "ORGTEXT|4", "1", "0", "0", "5", "time_back.png", "time_fill.png", "280", "20",
					"Run", "", "Hide", "0,1,0,1,0", "Fly", "EX|1,0,0,999,0", "ORGTIMEOVER|", ""),
			e(108, 1, "Run"),
			v(1, 24, 0, 0, "1"),
			t(1, "Hero", "We run away."),
			e(108, 1, "Hide"),
			v(1, 24, 0, 0, "2"),
			t(1, "Hero", "We hide behind a tree."),
			e(108, 1, "Fly"),
			v(1, 24, 0, 0, "3"),
			t(1, "Hero", "We fly away."),
			e(108, 1, "Time over"),
			v(1, 24, 0, 0, "4"),
			t(1, "Hero", "Too slow! Time is over."),
			e(102, 0),
			// sub story
			t(0, "Hero", "I hear a voice..."),
			e(251, 0, "2"),
			t(0, "Hero", "Back from the side path."),
			// auto and quick play; "\\>" ends a text at once, without a tap
			e(103, 0, "1"),
			t(0, "Mia", "Auto mode: this line goes on\\nby itself."),
			t(0, "Hero", "\\s[2]And this line closes itself.\\>"),
			e(210, 0, "130"),
			e(103, 0, "0"),
			e(104, 0, "1"),
			t(0, "Mia", "Quick mode: this line flies by."),
			e(104, 0, "0"),
			// message escapes
			e(100, 0, "Hero", "255,255,160", "Line one.\\nLine two.\\nLine three.\\l\\nLine four, after a scroll.", "hero.png", "0", "1", "0", "1"),
			t(0, "Hero", "Short waits\\|\\. then\\m a new line\\=, the end."),
			// menus
			t(0, "Mia", "Now the game menu opens.\\nTap Back to return."),
			e(214, 0, "10001"),
			e(210, 0, "2"),
			t(0, "Mia", "And now a custom screen.\\nTap +1, then Back."),
			e(214, 0, "0"),
			e(210, 0, "2"),
			t(0, "Hero", "Back in the story. Counter: \\v[11]."),
			e(505, 0, "30"),
			e(206, 0, "3", "1"), // with the fade-out
		};
	}

	/** Story 2, called as a sub story. */
	static Object[][] sidePath() {
		// Story 2; it ends by returning to the calling story.
		return new Object[][] {
			e(100, 0, "", "255,255,255", "(No window) Somewhere, a voice whispers...", "", "0", "1", "0", "0"),
			e(503, 0, "Voice/whisper.wav", "100"),
			e(307, 0, "1"),
			e(308, 0, "1"),
			e(401, 0, "1"),
			pic(0, 3, "Background/cg2.png", 0, 0),
			e(100, 0, "", "255,255,255", "The Dark Path. Its CG and the Title Theme\\nare now in the gallery.", "", "0", "0", "0", "1"),
			e(401, 0, "3"),
			e(400, 0, "1", "Other/mia_stand.png", "0", "380", "40", "110", "110", "255", "0", "0", "0"),
			e(109, 0),
			e(210, 0, "20"),
		};
	}

	/** Story 3, reached by a jump. */
	static Object[][] chapterTwo() {
		// Story 3; it ends at the title.
		return new Object[][] {
			e(501, 0, "BGM/night.wav", "70"),
			pic(0, 0, "Background/street.png", 0, 0),
			t(0, "Hero", "Chapter Two: the night street."),
			t(0, "Mia", "Thank you for playing!\\nBack to the title now."),
			e(505, 0, "20"),
			e(208, 0),
		};
	}

	// ---------------------------------------------------------------- maps and checks

	/** filelist.map (file name -> lower case) and dirlist.map (folder -> "\" + folder with backslashes). */
	static void writeMaps(File game) {
		// Keyed by the bare file name, so files with one name in different folders share a single
		// entry.
		TreeMap<String, String> files = new TreeMap<String, String>();
		TreeSet<String> dirs = new TreeSet<String>();
		collect(game, "", files, dirs);
		List<Byte> l = new ArrayList<Byte>();
		OWRFile.writeInt(files.size(), l);
		for (String k : files.keySet()) {
			OWRFile.writeString(k, l);
			OWRFile.writeString(files.get(k), l);
		}
		OWRFile.writeFile(new File(game, "filelist.map").getPath(), l);
		l = new ArrayList<Byte>();
		OWRFile.writeInt(dirs.size(), l);
		for (String d : dirs) {
			OWRFile.writeString(d, l);
			// For example, "Graphics/Button" becomes "\Graphics\Button".
			OWRFile.writeString("\\" + d.replace('/', '\\'), l);
		}
		OWRFile.writeFile(new File(game, "dirlist.map").getPath(), l);
	}

	static void collect(File dir, String rel, TreeMap<String, String> files, TreeSet<String> dirs) {
		File[] list = dir.listFiles();
		Arrays.sort(list);
		for (File f : list) {
			if (f.isDirectory()) {
				collect(f, rel + (rel.length() > 0 ? "/" : "") + f.getName(), files, dirs);
			} else if (rel.length() > 0) {
				files.put(f.getName(), f.getName().toLowerCase());
				// Only folders that hold a file are listed; folders that contain only subfolders
				// are not.
				dirs.add(rel);
			}
		}
	}

	/** Reads the data back with the app's readers and checks the counts, the codes and that every named file is there. */
	static void verify(byte[] bin, File game) {
		OWRFile r = new OWRFile(bin);
		new DHeader(r);
		DSystem sys = new DSystem(r);
		// Skips the int 0 written after the system block.
		r.m_rpos += 4;
		check(r.read_string().equals(NAME), "project name");
		int n = r.read_int32();
		List<DEvent> all = new ArrayList<DEvent>();
		for (int k = 0; k < n; k++) {
			// The first int of each story is skipped, and DStory reads the rest.
			r.read_int32();
			all.addAll(Arrays.asList(new DStory(r).Events));
		}
		// Every byte must be consumed, so a field too many or too few on either side fails here.
		check(r.m_rpos == bin.length && n == 3, "length / stories");
		check(TempVar.DataVersion == DATA_VERSION && sys.FontSize == FONT_SIZE, "header");
		check(sys.Title.buttons.length == 6 && sys.GameMenu.buttons.length == 6 && sys.MenuIndex == 10001, "title / menu");
		check(sys.CG.cgList.length == 3 && sys.BGM.bgmList.length == 3 && sys.Buttons.length == BUTTONS.length, "lists");
		for (DCustomUIData c : sys.Cuis) {
			all.addAll(Arrays.asList(c.loadEvent));
			all.addAll(Arrays.asList(c.afterEvent));
			for (DCustomUiItem it : c.controls) {
				all.addAll(Arrays.asList(it.events));
			}
		}
		Set<Integer> codes = new LinkedHashSet<Integer>();
		for (int c : CODES) {
			codes.add(c);
		}
		for (DEvent ev : all) {
			check(codes.contains(ev.Code), "unknown code " + ev.Code);
		}
		// Together with the loop above, every known code must appear and no unknown one may.
		codes.removeAll(used);
		check(codes.isEmpty(), "codes not used: " + codes);
		for (String p : refs) {
			File f = new File(game, p);
			// Matches the exact name through list(), so a case mistake fails even on a
			// case-insensitive file system.
			check(f.getParentFile().isDirectory() && Arrays.asList(f.getParentFile().list()).contains(f.getName()), "missing file " + p);
		}
		check(new File(game, "Font/" + FONT + "$" + FONT_SIZE + ".xfi").exists(), "font");
	}

	static void check(boolean ok, String what) {
		if (!ok) {
			throw new IllegalStateException("game data: " + what);
		}
	}

	static void delete(File f) {
		// listFiles returns null for a plain file or a missing path, so both delete without error.
		File[] list = f.listFiles();
		if (list != null) {
			for (File c : list) {
				delete(c);
			}
		}
		// A failed delete is ignored.
		f.delete();
	}
}
