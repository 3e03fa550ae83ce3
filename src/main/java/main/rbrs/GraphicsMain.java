package main.rbrs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Draws the game into a GameWidth x GameHeight buffer, then the buffer scaled by zoomScene at
 * Dleft/Dtop onto the screen canvas gd.
 */
public class GraphicsMain {
	public Canvas gd;//屏幕画布
	public Canvas g;//游戏缓冲画布
	public Paint p;
	public OFont font;
	public boolean UserBitmapFont;
	public float FontZoom = 1.0f;
	public DrawList sb;//顶层精灵与视口

	private Bitmap buffer;
	private Paint screenPaint;
	private Matrix screenMatrix;

	/**
	 * gd may be null; update then draws only into the buffer.
	 */
	public GraphicsMain(Canvas gd) {
		this.gd = gd;
	}

	public void Init(boolean userBitmapFont) {
		UserBitmapFont = userBitmapFont;
		// The buffer size is fixed here, so new GameWidth or GameHeight values need Init to run
		// again.
		buffer = Bitmap.createBitmap(TempVar.GameWidth, TempVar.GameHeight, Bitmap.Config.ARGB_8888);
		g = new Canvas(buffer);
		p = new Paint();
		p.setAntiAlias(TempVar.IsAntiAlias);
		// The system font measures with this paint, so it matches the sprites' text size.
		p.setTextSize(TempVar.data.System.FontSize * FontZoom);
		screenPaint = new Paint();
		// Filtering smooths the buffer when it is scaled onto the screen.
		screenPaint.setFilterBitmap(TempVar.IsHighAntiAlias);
		screenMatrix = new Matrix();
		if (userBitmapFont) {
			font = new OFont(TempVar.data.System.FontName, TempVar.data.System.FontSize);
			// A font that cannot be opened leaves the game on the system font.
			UserBitmapFont = font.isUserBitmap;
		} else {
			font = new OFont(false);
		}
		// A new, empty list. Drawables added to an earlier list are not carried over.
		sb = new DrawList();
	}

	/**
	 * One frame: every drawable in z order into the buffer, then the buffer onto gd.
	 */
	public void update() {
		// Nothing is drawn before Init or after Dispose.
		if (buffer == null) {
			return;
		}
		// Clearing the buffer keeps the last frame's pixels from showing through.
		g.drawColor(Color.BLACK);
		// Invisible entries are updated too, so their fades still run; they draw nothing.
		for (ODrawBase d : sb.ToArray()) {
			d.update();
		}
		if (gd != null) {
			gd.drawColor(Color.BLACK);
			// Scale first, then offset in screen pixels. For example, zoom 2 with Dleft 100 puts
			// buffer x 10 at screen x 120.
			screenMatrix.setScale(TempVar.zoomScene, TempVar.zoomScene);
			screenMatrix.postTranslate(TempVar.Dleft, TempVar.Dtop);
			gd.drawBitmap(buffer, screenMatrix, screenPaint);
		}
	}

	/**
	 * A scaled copy of the last frame (save thumbnails).
	 */
	public Bitmap MakerScene(float zoom) {
		// For example, 960x540 at zoom 0.25 gives 240x135. The size is at least 1x1, because
		// createBitmap rejects a zero size.
		int w = Math.max(1, (int) (TempVar.GameWidth * zoom));
		int h = Math.max(1, (int) (TempVar.GameHeight * zoom));
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.scale(zoom, zoom);
		Paint paint = new Paint();
		paint.setFilterBitmap(true);
		// Copies the buffer as the last frame left it.
		c.drawBitmap(buffer, 0, 0, paint);
		return b;
	}

	/**
	 * After this, update draws nothing until Init runs again.
	 */
	public void Dispose() {
		if (sb != null) {
			sb.Clear();
		}
		if (font != null) {
			font.Dispose();
			font = null;
		}
		if (buffer != null && !buffer.isRecycled()) {
			buffer.recycle();
		}
		buffer = null;
		g = null;
	}

	/**
	 * Drawables drawn in z order; equal z keeps the order of adding. Iterating takes a copy, so the
	 * list may change while a frame is drawn.
	 */
	public static class DrawList {
		/**
		 * Every access goes through a synchronized method, so drawables can be added or removed
		 * from other threads.
		 */
		private final List<ODrawBase> list = new ArrayList<ODrawBase>();

		private static final Comparator<ODrawBase> BY_Z = new Comparator<ODrawBase>() {
			@Override
			public int compare(ODrawBase a, ODrawBase b) {
				// Integer.compare is used, not a.z - b.z, which can overflow when the values are
				// far apart.
				return Integer.compare(a.z, b.z);
			}
		};

		public synchronized void add(ODrawBase d) {
			list.add(d);
		}

		public synchronized void Remove(ODrawBase d) {
			list.remove(d);
		}

		/** Nothing to do: ToArray sorts by z for each frame. */
		public void set_zs() {
		}

		public synchronized int GetSize() {
			return list.size();
		}

		/** The drawables in z order: callers may set z after adding (CMain's pictures). */
		synchronized ODrawBase[] ToArray() {
			ODrawBase[] a = list.toArray(new ODrawBase[list.size()]);
			// Arrays.sort on objects is stable, so equal z values keep the order in which they
			// were added.
			Arrays.sort(a, BY_Z);
			return a;
		}

		synchronized void Clear() {
			list.clear();
		}
	}
}
