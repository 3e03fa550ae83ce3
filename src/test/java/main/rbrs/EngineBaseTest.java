package main.rbrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static main.host.AppHost.field;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import main.host.AppHost;

/** The engine's base under every screen: transitions, fonts, sprites' touch tests and files. */
@RunWith(RobolectricTestRunner.class)
public class EngineBaseTest {
	@Rule
	public AppHost host = new AppHost();

	/** A slow fade stays within its target; a zero-frame fade, slide or scale ends the running one. */
	@Test
	public void transitionsEndOnTheirTarget() {
		ODrawBase d = new ODrawBase() {
			@Override
			public void Dispose() {
			}
		};
		// From 250 toward 255 over 60 frames: none of the first 30 updates may pass 255.
		d.Fade(250, 255, 60);
		for (int i = 0; i < 30; i++) {
			d.update();
			assertTrue(d.opacity <= 255);
		}
		d.Fade(0, 255, 10);
		d.Slide(0, 0, 100, 100, 10);
		d.Scale(1, 1, 2, 2, 10);
		// A zero-frame call replaces the running one and lands on its target at the next update.
		d.Fade(0, 0, 0);
		d.Slide(0, 0, 5, 5, 0);
		d.Scale(1, 1, 1, 1, 0);
		d.update();
		assertEquals(Arrays.asList(0, 5, 1f), Arrays.asList(d.opacity, d.x, d.zoom_x));
	}

	/** A char the bitmap font lacks measures and draws as its widest cell; a font that cannot be opened leaves the system font; a negative number leaves the minus cell empty. */
	@Test
	public void fontsDrawWhatTheyLack() {
		host.engine();
		OFont f = TempVar.gm.font;
		int maxW = field(f, "max_w");
		// The font lacks é, so it adds max_w to the width.
		assertEquals(f.GetWidth("a") + maxW, f.GetWidth("a\u00e9"));
		assertEquals(maxW, f.GetFont("\u00e9").getWidth());
		// A font name that cannot be opened leaves Init with the system font.
		TempVar.data.System.FontName = "none";
		GraphicsMain g = new GraphicsMain(null);
		g.Init(true);
		assertFalse(g.UserBitmapFont);
		assertTrue(g.font.GetWidth("ab") > 0);
		OFont digits = new OFont("digits.png");
		int cell = digits.GetNumWidth(0);
		// Two cells for -5: the minus cell stays empty and the 5 is drawn in the second.
		OSprite s = new OSprite(Bitmap.createBitmap(2 * cell, digits.GetNumHeight(), Bitmap.Config.ARGB_8888));
		s.DrawNumber(digits, -5, 0, 0);
		assertFalse(drawn(s.GetBitmap(), 0, cell));
		assertTrue(drawn(s.GetBitmap(), cell, 2 * cell));
	}

	static boolean drawn(Bitmap b, int from, int to) {
		for (int x = from; x < to; x++) {
			for (int y = 0; y < b.getHeight(); y++) {
				if (Color.alpha(b.getPixel(x, y)) > 0) {
					return true;
				}
			}
		}
		return false;
	}

	/** In a viewport at x 50 scrolled by ox, the touched pixel is read where the sprite is drawn. */
	@Test
	public void opacityHitInAScrolledViewport() {
		host.engine();
		OViewport v = new OViewport(50, 0, 910, 540);
		// Game x 320 is bitmap x 320 - 50 - 100 = 170, inside the drawn half; game x 200 is bitmap
		// x 50, inside the empty half.
		v.ox = 100;
		Bitmap b = Bitmap.createBitmap(200, 50, Bitmap.Config.ARGB_8888);
		// A default Paint fills the right half, x 100 to 200, opaque.
		new Canvas(b).drawRect(100, 0, 200, 50, new Paint());
		OSprite s = new OSprite(b, v);
		OInput.TouchX = TempVar.Dleft + (int) (320 * TempVar.zoomScene);
		OInput.TouchY = TempVar.Dtop + (int) (25 * TempVar.zoomScene);
		assertTrue(s.IsSelectWithOpacity());
		OInput.TouchX = TempVar.Dleft + (int) (200 * TempVar.zoomScene);
		assertFalse(s.IsSelectWithOpacity());
	}

	/** A file that cannot be written is told to the caller. */
	@Test
	public void writeFileTellsAFailedWrite() {
		File dir = AppHost.app().getFilesDir();
		assertTrue(OWRFile.writeFile(new File(dir, "a").getPath(), new byte[] {1}));
		// The folder none does not exist, so the write fails and returns false.
		assertFalse(OWRFile.writeFile(new File(dir, "none/a").getPath(), Arrays.asList((byte) 1)));
	}
}
