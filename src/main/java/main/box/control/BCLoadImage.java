package main.box.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Splash view: the background fills the view and the progress image is revealed from the left
 * by Index percent.
 */
public class BCLoadImage extends View {
	public int Index = 0;//进度 0..100
	private Bitmap progress;
	private Bitmap background;
	private int phoneHeight;
	private int phoneWidth;
	private Paint paint;

	public BCLoadImage(Context context) {
		super(context);
		paint = new Paint();
	}

	public BCLoadImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
	}

	public BCLoadImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
	}

	/**
	 * bitmaps[0] is the progress image, bitmaps[1] the background; height and width are the
	 * screen size the view asks for.
	 */
	public void SetImage(Bitmap[] bitmaps, int height, int width) {
		progress = bitmaps[0];
		background = bitmaps[1];
		phoneHeight = height;
		phoneWidth = width;
		// Filtering smooths both images when they are stretched to the view.
		paint.setFilterBitmap(true);
		// The requested size changes, so the view is measured again and then redrawn.
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for the size given to SetImage. Before SetImage both sizes are 0.
		setMeasuredDimension(resolveSize(phoneWidth, widthMeasureSpec),
				resolveSize(phoneHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		// Both images are stretched over the whole view.
		Rect dst = new Rect(0, 0, w, h);
		// Dispose may come before the last invalidate, so recycled images are skipped.
		if (background != null && !background.isRecycled()) {
			canvas.drawBitmap(background, null, dst, paint);
		}
		if (progress != null && !progress.isRecycled()) {
			canvas.save();
			// For example, a width of 800 with Index 25 reveals the left 200 pixels.
			canvas.clipRect(0, 0, w * Index / 100, h);
			canvas.drawBitmap(progress, null, dst, paint);
			canvas.restore();
		}
	}

	/**
	 * After this the view draws nothing until SetImage supplies new images.
	 */
	public void Dispose() {
		if (progress != null) {
			progress.recycle();
			progress = null;
		}
		if (background != null) {
			background.recycle();
			background = null;
		}
	}
}
