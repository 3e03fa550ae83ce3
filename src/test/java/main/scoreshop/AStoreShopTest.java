package main.scoreshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.waps.AppConnect;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import main.box.MainActive;
import main.box.control.BCHeaderListView;
import main.box.data.DRemberValue;
import main.host.AppHost;
import main.org_alone1412738928217.R;

@RunWith(RobolectricTestRunner.class)
public class AStoreShopTest {
	@Rule
	public AppHost host = new AppHost();

	/** The points service's balance: only a test's own call adds points. */
	static void points(int n) throws Exception {
		// The balance is private with no setter, so reflection writes it directly. The balance
		// persists between tests and must be set before each start.
		java.lang.reflect.Field f = AppConnect.class.getDeclaredField("points");
		f.setAccessible(true);
		f.set(AppConnect.getInstance(null), n);
	}

	/** Taps the main screen's shop bar. */
	public static void openStore(AppHost host) {
		// The tap lands at the bar's centre in window coordinates. For example, a bar at (0, 300)
		// that is 480×80 is tapped at (240, 340).
		View bar = host.top().findViewById(R.id.free_shop);
		int[] at = new int[2];
		bar.getLocationInWindow(at);
		host.tap(at[0] + bar.getWidth() / 2, at[1] + bar.getHeight() / 2);
	}

	/**
	 * The quotes make only a whole text match, so "Points:4" does not match "Points:40".
	 */
	boolean shows(String text) {
		return host.texts().toString().contains("\"" + text + "\"");
	}

	/** The groups with the points answer, the gift toast on the first visit only, refresh, back. */
	@Test
	public void storeListsItsGroups() throws Exception {
		// The balance is set before start so that the first points answer reads 0.
		points(0);
		host.start();
		openStore(host);
		for (String t : new String[] {"Points:0", "No ads", "70 points", "65 points", "120 points", "Free points", "Get points", "Offer wall", "Buy", "$3.00"}) {
			assertTrue(t, shows(t));
		}
		assertEquals("[Gift: two more save slots]", host.newToasts().toString());
		points(40);
		host.click("Refresh");
		host.waitFor(() -> shows("Points:40"), 5000);
		host.click("Back");
		assertTrue(host.top() instanceof MainActive);
		openStore(host);
		// A second visit must not repeat the gift toast.
		assertEquals("[]", host.newToasts().toString());
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(host.top() instanceof MainActive);
	}

	/** For each point item: too few points give the lack toast; spending writes the item's flag, which ReadGoods gives the game, and the item shows as opened. */
	@Test
	public void pointsOpenEachItem() throws Exception {
		points(0);
		host.start();
		openStore(host);
		host.click("70 points");
		assertEquals("[Not enough points]", host.newToasts().toString());
		// 70 + 65 + 120 = 255, so buying all three leaves exactly 0, as checked below.
		points(255);
		host.click("Refresh");
		String[][] items = {{"70 points", "Ads removed"}, {"65 points", "All save slots are open"}, {"120 points", "Fast skip is on"}};
		for (String[] item : items) {
			host.click(item[0]);
			host.click("Spend");
			host.waitFor(() -> ShadowToast.showedToast(item[1]), 5000);
			host.waitFor(() -> !shows(item[0]) && shows("Opened"), 5000);
		}
		assertTrue(shows("Points:0"));
		assertTrue(!shows("$3.00"));
		// The flags are zeroed first, so only ReadGoods can restore them from the saved purchases.
		DRemberValue.haveAd = DRemberValue.downLong = DRemberValue.loadingCount = 0;
		DRemberValue.ReadGoods();
		assertEquals(1, DRemberValue.haveAd);
		assertEquals(99, DRemberValue.loadingCount);
		assertEquals(1, DRemberValue.downLong);
	}

	/** The offer-wall button asks the points service to show its offers. */
	@Test
	public void offerWallShowsTheOffers() throws Exception {
		host.start();
		openStore(host);
		// This drains earlier toasts such as the gift, leaving only the offer wall's toast.
		host.newToasts();
		host.click("Offer wall");
		assertEquals("[No offers to show]", host.newToasts().toString());
	}

	/** The list's groups and its pinned header: loading until the points answer, pushed up by the next group. */
	@Test
	public void storeListGroupsAndHeaderStates() throws Exception {
		points(7);
		host.start();
		openStore(host);
		Activity store = host.top();
		BCHeaderListView list = (BCHeaderListView) store.findViewById(R.id.store_list);
		// Setting -1 makes the header read "Loading" until the points answer arrives during pump.
		DRemberValue.scoreOfShop = -1;
		BCStoreShopTag tag = new BCStoreShopTag(store, DRemberValue.scoreShop, list);
		View header = LayoutInflater.from(store).inflate(R.layout.box_control_shop_header, null);
		TextView text = (TextView) header.findViewById(R.id.header);
		tag.configurePinnedHeader(header, 0, 255);
		assertEquals("Loading", text.getText().toString());
		host.pump(100);
		String[] headers = {"Points:7", "Points:7", "Points:7", "Free points", "Buy"};
		// Rows 0–2, 3 and 4 form three groups. State 2 marks a group's last row before another
		// group, which pushes the header up. Row 4 has nothing after it.
		int[] states = {1, 1, 2, 2, 1};
		for (int i = 0; i < 5; i++) {
			tag.configurePinnedHeader(header, i, 255);
			assertEquals(headers[i], text.getText().toString());
			assertEquals(states[i], tag.getPinnedHeaderState(i));
			// Only a group's first row shows its title.
			boolean first = i == 0 || i == 3 || i == 4;
			assertEquals(first ? View.VISIBLE : View.GONE, tag.getView(i, null, list).findViewById(R.id.store_title).getVisibility());
		}
		assertEquals(0, tag.getPinnedHeaderState(-1));
	}
}
