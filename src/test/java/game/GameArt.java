package game;

import java.awt.*;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.util.*;
import java.util.List;
import javax.imageio.ImageIO;
import javax.sound.sampled.*;

/** Placeholder art, the bitmap font and sounds for the bundled game (test helper, no Android). */
public class GameArt {
	static {
		// Set before any AWT class loads, so drawing works with no display.
		System.setProperty("java.awt.headless", "true");
	}

	/**
	 * Each font page holds 16x16 = 256 glyph cells.
	 */
	private static final int ROWS = 16, COLS = 16;
	/**
	 * The font file is loaded once, and every size is derived from it.
	 */
	private static Font base;

	/** A placeholder picture: one solid shape in rgb filling the image (a rounded rectangle when word != null, drawn with a 1px darker border), with `word` centred in a readable colour (black on light fills, white on dark ones) when word is not null. Format from the file ending: .png (ARGB) or .jpg. Creates parent folders. */
	public static void picture(File f, int width, int height, int rgb, String word) {
		draw(f, width, height, rgb, word == null ? "rect" : "round", word);
	}

	/** The same shape in a transparent picture, e.g. a circle or a bar: shape is "rect", "round" or "circle". */
	public static void shape(File f, int width, int height, int rgb, String shape) {
		draw(f, width, height, rgb, shape, null);
	}

	/** The bitmap font that main.rbrs.OFont reads: dir/<name>$<size>.xfi and the page PNGs dir/<name>$<size>$<n>.png (n from 1), black glyphs on transparent, for every char of chars (deduplicated, in order). Returns the list of files written. */
	public static List<File> font(File dir, String name, int size, String chars) {
		// Duplicates are dropped and the first occurrence keeps its place, so glyph indexes follow
		// the order of chars.
		Set<Character> set = new LinkedHashSet<Character>();
		for (char c : chars.toCharArray()) {
			set.add(c);
		}
		// A 1x1 image is made only to read the font metrics.
		Graphics2D tg = graphics(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));
		tg.setFont(ttf(size));
		FontMetrics fm = tg.getFontMetrics();
		tg.dispose();
		// Every cell is at least 1x1, so the pages have a size even when chars is empty.
		int maxW = 1, maxH = Math.max(1, fm.getAscent() + fm.getDescent()), per = ROWS * COLS;
		for (char c : set) {
			maxW = Math.max(maxW, fm.charWidth(c));
		}
		// OFont loads glyph_count/(rows*cols)+1 pages, the last one maybe empty
		BufferedImage[] pages = new BufferedImage[set.size() / per + 1];
		for (int p = 0; p < pages.length; p++) {
			pages[p] = new BufferedImage(COLS * maxW, ROWS * maxH, BufferedImage.TYPE_INT_ARGB);
		}
		ByteArrayOutputStream xfi = new ByteArrayOutputStream();
		// Header: rows, cols, cell width, cell height and glyph count, each a little-endian 32-bit
		// int.
		for (int v : new int[] {ROWS, COLS, maxW, maxH, set.size()}) {
			writeInt(xfi, v);
		}
		int i = 0;
		for (char c : set) {
			// index, advance, line height, then the key as one UTF-16LE unit
			for (int v : new int[] {i, Math.max(1, fm.charWidth(c)), maxH}) {
				writeInt(xfi, v);
			}
			// Low byte first; a char outside the BMP cannot occur, as char is one UTF-16 unit.
			xfi.write(c & 0xff);
			xfi.write(c >> 8);
			// For example, glyph 17 lands in column 1, row 1, at x = maxW, y = maxH.
			int cell = i % per, x = (cell % COLS) * maxW, y = (cell / COLS) * maxH;
			// The page is taken from i before the increment, so glyph 256 starts page 2.
			Graphics2D g = graphics(pages[i++ / per]);
			g.setFont(ttf(size));
			g.setColor(Color.BLACK); // OSprite.BitmapTextColor adds the wanted colour to black
			// The clip keeps wide glyph parts out of the neighbouring cells.
			g.clipRect(x, y, maxW, maxH);
			// The baseline sits one ascent below the cell top.
			g.drawString(String.valueOf(c), x, y + fm.getAscent());
			g.dispose();
		}
		List<File> out = new ArrayList<File>();
		// The .xfi comes first and pages 1..n follow, which is why digits() reads index 1.
		out.add(new File(dir, name + "$" + size + ".xfi"));
		write(out.get(0), xfi.toByteArray());
		for (int p = 0; p < pages.length; p++) {
			out.add(new File(dir, name + "$" + size + "$" + (p + 1) + ".png"));
			write(pages[p], out.get(p + 1));
		}
		return out;
	}

	/** A short sound: a mono 16-bit PCM WAV tone of the given frequency and length. */
	public static void sound(File f, int hz, int millis) {
		// For example, 80 ms gives 1764 samples, 3528 bytes.
		int rate = 22050, n = rate * millis / 1000;
		byte[] pcm = new byte[n * 2];
		for (int i = 0; i < n; i++) {
			// An amplitude of 8000 keeps well inside the 16-bit range.
			short s = (short) (Math.sin(2 * Math.PI * hz * i / rate) * 8000);
			// Low byte first, matching bigEndian=false in the AudioFormat.
			pcm[2 * i] = (byte) s;
			pcm[2 * i + 1] = (byte) (s >> 8);
		}
		// The length counts frames, and one frame is one 2-byte sample.
		AudioInputStream in = new AudioInputStream(new ByteArrayInputStream(pcm), new AudioFormat(rate, 16, 1, true, false), n);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		try {
			AudioSystem.write(in, AudioFileFormat.Type.WAVE, o);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		write(f, o.toByteArray());
	}

	private static void draw(File f, int w, int h, int rgb, String shape, String word) {
		boolean png = f.getName().toLowerCase().endsWith(".png");
		// Any name not ending in .png is written as JPEG (see write), which has no alpha, hence
		// RGB.
		BufferedImage img = new BufferedImage(w, h, png ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		Graphics2D g = graphics(img);
		// The corner arc is a quarter of the shorter side, for example 14 for a 200x56 button.
		int arc = shape.equals("round") ? Math.min(w, h) / 4 : 0;
		Color c = new Color(rgb);
		g.setColor(c);
		g.fill(shape.equals("circle") ? new Ellipse2D.Float(0, 0, w, h) : new RoundRectangle2D.Float(0, 0, w, h, arc, arc));
		g.setColor(c.darker());
		// The border uses w-1 and h-1 so its 1 px line stays inside the image.
		g.draw(shape.equals("circle") ? new Ellipse2D.Float(0, 0, w - 1, h - 1) : new RoundRectangle2D.Float(0, 0, w - 1, h - 1, arc, arc));
		if (word != null) {
			// The luma weights 299/587/114 sum to 1000, so 140000 means a brightness of 140 out of
			// 255.
			g.setColor(c.getRed() * 299 + c.getGreen() * 587 + c.getBlue() * 114 > 140000 ? Color.BLACK : Color.WHITE);
			// Starting at a third of the height, the size shrinks by 1 until the word fits with 4
			// px each side. It stops at 6 even if the word is still too wide.
			float size = Math.max(6, h / 3f);
			g.setFont(ttf(size));
			while (size > 6 && g.getFontMetrics().stringWidth(word) > w - 8) {
				g.setFont(ttf(size -= 1));
			}
			FontMetrics fm = g.getFontMetrics();
			// This centres the line box vertically; the baseline sits an ascent below its top.
			g.drawString(word, (w - fm.stringWidth(word)) / 2, (h - fm.getHeight()) / 2 + fm.getAscent());
		}
		g.dispose();
		write(img, f);
	}

	private static Graphics2D graphics(BufferedImage img) {
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		return g;
	}

	private static Font ttf(float size) {
		try {
			if (base == null) {
				// A fixed system font path, and a missing file throws RuntimeException.
				base = Font.createFont(Font.TRUETYPE_FONT, new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"));
			}
			return base.deriveFont(size);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static void writeInt(ByteArrayOutputStream o, int v) {
		// ByteArrayOutputStream.write keeps the low 8 bits, so this is little-endian.
		o.write(v);
		o.write(v >> 8);
		o.write(v >> 16);
		o.write(v >> 24);
	}

	private static void write(BufferedImage img, File f) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, f.getName().toLowerCase().endsWith(".png") ? "png" : "jpg", o);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		write(f, o.toByteArray());
	}

	private static void write(File f, byte[] b) {
		// The result of mkdirs is ignored; a folder that cannot be made surfaces as the
		// IOException on open.
		f.getAbsoluteFile().getParentFile().mkdirs();
		try (OutputStream o = new FileOutputStream(f)) {
			o.write(b);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
