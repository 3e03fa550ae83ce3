package main.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The device's surface for each SurfaceView: lockCanvas hands out a canvas over a bitmap of the
 * view's size, and unlockCanvasAndPost shows it: AppHost puts the shown picture in its shots. AppHost calls the holder's callbacks.
 */
@Implements(SurfaceView.class)
public class HostSurface extends ShadowSurfaceView {
	@RealObject
	SurfaceView view;
	/**
	 * One holder per view, so AppHost reaches the same callbacks each time it asks.
	 */
	final Holder holder = new Holder();

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	public class Holder extends FakeSurfaceHolder {
		Bitmap back;
		Bitmap screen;

		/** The last picture posted to the surface, or null before one is. */
		public synchronized Bitmap screen() {
			return screen;
		}

		@Override
		public Canvas lockCanvas() {
			// No canvas before layout: a size of 0 cannot make a bitmap, and null gives the game
			// nothing to draw on.
			if (view.getWidth() <= 0 || view.getHeight() <= 0) {
				return null;
			}
			// Kept between frames and made again only when the view's size changes.
			if (back == null || back.getWidth() != view.getWidth() || back.getHeight() != view.getHeight()) {
				back = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			}
			return new Canvas(back);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			// The dirty rect is not used: the whole bitmap is handed out.
			return lockCanvas();
		}

		@Override
		public synchronized void unlockCanvasAndPost(Canvas canvas) {
			// A null canvas, or one posted before any lock, leaves the shown picture as it was.
			if (canvas != null && back != null) {
				// one picture kept and drawn over: a copy a frame piles up native memory faster than the collector frees it
				if (screen == null || screen.getWidth() != back.getWidth() || screen.getHeight() != back.getHeight()) {
					screen = Bitmap.createBitmap(back.getWidth(), back.getHeight(), Bitmap.Config.ARGB_8888);
				}
				// Cleared first, or transparent pixels in the new frame would let the old picture
				// show through.
				screen.eraseColor(0);
				new Canvas(screen).drawBitmap(back, 0, 0, null);
			}
		}

		@Override
		public Rect getSurfaceFrame() {
			return new Rect(0, 0, view.getWidth(), view.getHeight());
		}
	}
}
