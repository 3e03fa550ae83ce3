package main.alone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import main.box.MainActive;
import main.box.data.DRemberValue;
import main.host.AppHost;
import main.org_alone1412738928217.R;
import main.rbrs.TempVar;
import main.scoreshop.AStoreShopTest;

@RunWith(RobolectricTestRunner.class)
public class MainAloneTest {
	@Rule
	public AppHost host = new AppHost();

	/** The settings a new process starts with. */
	@After
	public void defaults() {
		// These flags are static and outlive a test, so each one is set back here. The test also
		// calls this before its second start, as if the process restarted.
		TempVar.IsAntiAlias = TempVar.IsHighAntiAlias = TempVar.IsUserBitmapFont = TempVar.IsZoom = true;
		TempVar.IsButtonTwice = false;
	}

	/** The five check boxes (anti-alias, high anti-alias, system font, full screen, double tap), each with the setting it stands for. */
	String checks() {
		// The ids are not in box order. The system font box shows the inverse of IsUserBitmapFont.
		int[] ids = {R.id.o_check1, R.id.o_check5, R.id.o_check2, R.id.o_check3, R.id.o_check4};
		List<Boolean> shown = new ArrayList<>();
		for (int id : ids) {
			shown.add(((CheckBox) host.top().findViewById(id)).isChecked());
		}
		assertEquals(shown.toString(), "[" + TempVar.IsAntiAlias + ", " + TempVar.IsHighAntiAlias + ", " + !TempVar.IsUserBitmapFont + ", " + TempVar.IsZoom + ", " + TempVar.IsButtonTwice + "]");
		return shown.toString();
	}

	/** The options as saved, each change at once with its coupling, read back at the next start; back. */
	@Test
	public void settingsApplyAndSurviveARestart() {
		host.start();
		host.click("Settings");
		assertEquals("[true, true, false, true, false]", checks());
		// Anti-alias cannot be cleared while high anti-alias is on.
		host.click("Anti-alias");
		assertEquals("[true, true, false, true, false]", checks());
		host.click("High anti-alias");
		host.click("Anti-alias");
		assertEquals("[false, false, false, true, false]", checks());
		// Turning high anti-alias on turns anti-alias on with it.
		host.click("High anti-alias");
		host.click("System font");
		host.click("Full screen");
		host.click("Button double tap");
		assertEquals("[true, true, true, false, true]", checks());
		host.click("Back");
		assertTrue(host.top() instanceof MainActive);
		defaults();
		host.start();
		host.click("Settings");
		// the font flag is written but not read back, as first written
		assertEquals("[true, true, false, false, true]", checks());
	}

	/** The charge item's payment page, its cancel page, back; its result page ends in the failed query. */
	@Test
	public void chargeItemOpensThePaymentPage() throws Exception {
		host.start();
		AStoreShopTest.openStore(host);
		host.click("$3.00");
		WebView web = (WebView) host.top().findViewById(R.id.buyView);
		ShadowWebView page = shadowOf(web);
		String pay = page.getLastLoadedUrl();
		assertTrue(pay, pay.startsWith("http://api.shop.example/m/wap/alipay/alipay_askpay.php?order_platform=android&good_id=101&"));
		WebViewClient client = page.getWebViewClient();
		// Pages other than the cancel and result ones load in the same view.
		client.shouldOverrideUrlLoading(web, "http://api.shop.example/m/wap/alipay/next.php");
		assertEquals("http://api.shop.example/m/wap/alipay/next.php", page.getLastLoadedUrl());
		client.shouldOverrideUrlLoading(web, "http://api.shop.example/m/wap/alipay/alipay_cancel.php");
		// The cancel page reloads the payment page and shows a toast.
		assertEquals(pay, page.getLastLoadedUrl());
		assertEquals("[Payment cancelled]", host.newToasts().toString());
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(host.top() instanceof MainAlone);
		host.click("$3.00");
		host.click("Back");
		assertTrue(host.top() instanceof MainAlone);
		host.click("$3.00");
		web = (WebView) host.top().findViewById(R.id.buyView);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://api.shop.example/m/wap/alipay/alipay_back_url.php");
		// The result page queries the order, and here that query fails.
		host.waitFor(() -> host.newToasts().contains("Purchase failed"), 10000);
		// back in the store, whose charge item is still to be bought
		host.waitFor(() -> host.texts().toString().contains("\"$3.00\""), 5000);
		assertEquals(3, host.top().getSharedPreferences("org_user_info", Context.MODE_PRIVATE).getInt("buyStatus", 0));
		assertEquals(0, DRemberValue.haveAd);
	}
}
