/*
 * Tests DColorO's colour helpers: a per-channel blend between two colours at a fraction, a
 * cool-or-warm check, and getAvgColor, whose per-screenshot averages land in the shared
 * DRemberValue.avgColor list.
 */
package main.box.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DColorOTest {
	/** The shop bar's colours: a screenshot's average (black for a transparent one), the blend on the way to the next one, dark or light. */
	@Test
	public void colourArithmetic() {
		int a = Color.rgb(100, 0, 200), b = Color.rgb(200, 100, 0);
		assertEquals(a, DColorO.ColorAdd(a, b, 0, false));
		// Halfway blend, per channel: red (100+200)/2 = 150, green (0+100)/2 = 50, blue (200+0)/2
		// = 100.
		assertEquals(Color.rgb(150, 50, 100), DColorO.ColorAdd(a, b, 0.5f, false));
		assertEquals(b, DColorO.ColorAdd(a, b, 1, false));
		assertTrue(DColorO.isCoolStyle(a));
		assertFalse(DColorO.isCoolStyle(Color.rgb(200, 180, 160)));
		Bitmap[] shots = {Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888), Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888)};
		shots[0].eraseColor(a);
		shots[1].eraseColor(b);
		// getAvgColor's result is read from DRemberValue.avgColor, which holds exactly one entry
		// per screenshot after each call.
		DColorO.getAvgColor(shots);
		assertEquals(Arrays.asList(a, b), DRemberValue.avgColor);
		shots[1].eraseColor(Color.TRANSPARENT);
		DColorO.getAvgColor(shots);
		// A fully transparent screenshot averages to opaque black, not transparent.
		assertEquals(Arrays.asList(a, Color.BLACK), DRemberValue.avgColor);
	}
}
