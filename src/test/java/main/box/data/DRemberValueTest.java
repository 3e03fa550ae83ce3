package main.box.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import main.host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class DRemberValueTest {
	/** The goods files carry the game's mark, made from its index: a file of another game reads as not bought. */
	@Test
	public void goodsFilesBelongToTheirGame() {
		new AppHost().start();
		assertEquals("102400", DRemberValue.gameIMS);
		assertEquals("123456", DRemberValue.MakeGIMS("n12345678"));
		// Written under the mark the game has now, and read back under the same mark.
		DRemberValue.WriteGoods("ad", 1);
		assertEquals(1, DRemberValue.ReadAd_Lo_Load("ad"));
		// One write under another game's mark, then this game's mark again: that write must read
		// here as not bought.
		DRemberValue.gameIMS = DRemberValue.MakeGIMS("n2048");
		DRemberValue.WriteGoods("down_long", 1);
		DRemberValue.gameIMS = "102400";
		assertEquals(0, DRemberValue.ReadAd_Lo_Load("down_long"));
		assertEquals(0, DRemberValue.ReadAd_Lo_Load("loading_count"));
	}

	/** loading_count: none yet gives 1 (the gift to come), 2 the gift taken, 1 all slots bought (99). */
	@Test
	public void readGoodsMapsLoadingCount() {
		new AppHost().start();
		DRemberValue.ReadGoods();
		assertEquals(1, DRemberValue.loadingCount);
		// Each pair is the loading_count written and the loadingCount that ReadGoods makes of it.
		int[][] map = {{2, 2}, {1, 99}, {0, 1}};
		for (int[] m : map) {
			DRemberValue.WriteGoods("loading_count", m[0]);
			DRemberValue.ReadGoods();
			assertEquals(m[1], DRemberValue.loadingCount);
		}
	}
}
