package main.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import main.box.control.BCIndexGallery;
import main.box.control.BCPointView;
import main.box.data.DRemberValue;
import main.host.AppHost;
import main.host.HostSurface;
import main.org_alone1412738928217.R;

@RunWith(RobolectricTestRunner.class)
public class MainActiveTest {
	/** J1: the splash, the background init, then the main screen with gallery, dots and tinted shop bar. */
	@Test
	public void launchReachesTheMainScreen() throws Exception {
		AppHost host = new AppHost();
		MainActive main = (MainActive) host.start();
		int shots = main.getAssets().list("screenshot").length;
		assertTrue(shots >= 2);
		assertEquals(shots, ((BCIndexGallery) main.findViewById(R.id.bCIndexGallery1)).MaxSelect);
		assertEquals(shots, ((BCPointView) main.findViewById(R.id.point_layout)).count);
		Bitmap first = android.graphics.BitmapFactory.decodeStream(main.getAssets().open("screenshot/" + main.getAssets().list("screenshot")[0]));
		assertEquals(first.getPixel(first.getWidth() / 2, first.getHeight() / 2), DRemberValue.avgColor.get(0).intValue());
		SurfaceView bar = (SurfaceView) main.findViewById(R.id.free_shop);
		host.waitFor(() -> ((HostSurface.Holder) bar.getHolder()).screen() != null, 5000);
		host.pump(200);
		assertEquals(DRemberValue.avgColor.get(0).intValue(), ((HostSurface.Holder) bar.getHolder()).screen().getPixel(1, 1));
	}
}
