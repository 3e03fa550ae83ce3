package main.rbrs;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A sprite with a normal and a pressed image. The button itself holds the position and the hit test
 * and draws nothing: its container (GraphicsMain.sb or its viewport) updates it each frame, which
 * picks the image (pressed while the touch is down on it) for the face sprite right above it, so a
 * scene may call update() as well without drawing twice.
 */
public class OButton extends OSprite {
	public int index;
	public Object tag;
	// Free for the callers: CButtonChoice marks the button picked by a first tap here.
	public boolean isMoved = false;

	private Bitmap normal;
	private Bitmap pressed;
	// Hit test by the image's opaque pixels instead of its rectangle.
	private boolean opacityHit;
	// Draws the current image.
	private OSprite face;
	// A transparent layer of the button's size above the face, which callers draw on through Sprite().
	private OSprite content;

	public OButton(String normal, String pressed) {
		this(normal, pressed, false);
	}

	/**
	 * Loads both images from Graphics/Button/.
	 */
	public OButton(String normal, String pressed, boolean opacityHit) {
		// Both the button and its face start in no viewport; GraphicsMain.sb updates them.
		super((OViewport) null);
		this.opacityHit = opacityHit;
		face = new OSprite((OViewport) null);
		SetBitmap(normal, pressed);
	}

	/**
	 * Takes the images as given (pressed may be null: the normal one is kept when pressed). They are
	 * copied, so callers may share one bitmap between buttons; text is drawn centred on the copies.
	 * With hasSprite the button gets its own layer for Sprite().
	 */
	public OButton(Bitmap normal, Bitmap pressed, boolean opacityHit, String text, OViewport viewport, boolean hasSprite) {
		super(viewport);
		this.opacityHit = opacityHit;
		face = new OSprite(viewport);
		this.normal = Copy(normal);
		this.pressed = Copy(pressed);
		if (text != null && text.length() > 0) {
			DrawCentred(this.normal, text);
			DrawCentred(this.pressed, text);
		}
		// The normal image is shown before the layer is made, since the layer takes the button's
		// width and height.
		ShowImage(this.normal);
		if (hasSprite) {
			content = new OSprite(viewport);
			// At least 1x1, as Bitmap.createBitmap throws on a zero width or height.
			content.SetBitmap(Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888));
		}
		// The face and the layer take the button's position, visibility and opacity from the
		// start.
		Sync();
	}

	private static Bitmap Copy(Bitmap b) {
		if (b == null) {
			return null;
		}
		// Drawn on a new ARGB bitmap, so ALPHA_8 and immutable sources give a mutable colour copy.
		Bitmap c = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
		new Canvas(c).drawBitmap(b, 0, 0, null);
		return c;
	}

	private void DrawCentred(Bitmap b, String text) {
		if (b == null) {
			return;
		}
		int tx = (b.getWidth() - TempVar.gm.font.GetWidth(text)) / 2;
		int ty = (b.getHeight() - TempVar.gm.font.GetHeight("|")) / 2;
		// DrawText draws on this.bitmap, so the target is swapped in for the call.
		Bitmap keep = this.bitmap;
		this.bitmap = b;
		DrawText(text, tx, ty, TempVar.data.System.FontUiColor);
		this.bitmap = keep;
	}

	private void ShowImage(Bitmap b) {
		// A null image keeps the current one, so a missing pressed image leaves the normal one up.
		// The same image is not set again each frame.
		if (b != null && b != this.bitmap) {
			super.SetBitmap(b);
			face.SetBitmap(b);
		}
	}

	// The face and the layer follow the button.
	private void Sync() {
		face.x = x;
		face.y = y;
		face.visible = visible;
		face.opacity = opacity;
		if (content != null) {
			content.x = x;
			content.y = y;
			content.visible = visible;
			content.opacity = opacity;
		}
	}

	/**
	 * Replaces both images by the ones in Graphics/Button/; the old images are freed.
	 */
	public void SetBitmap(String normal, String pressed) {
		Bitmap oldNormal = this.normal;
		Bitmap oldPressed = this.pressed;
		this.normal = OBitmap.LoadBitmap("Graphics/Button/" + normal);
		this.pressed = OBitmap.LoadBitmap("Graphics/Button/" + pressed);
		// Both references are cleared so ShowImage sets the new normal image even if it is the
		// object already shown.
		this.bitmap = null;
		face.bitmap = null;
		ShowImage(this.normal);
		// The old images are recycled only after the sprites point at the new ones.
		Recycle(oldNormal);
		Recycle(oldPressed);
	}

	private static void Recycle(Bitmap b) {
		if (b != null && !b.isRecycled()) {
			b.recycle();
		}
	}

	public void SetX(int x) {
		this.x = x;
		Sync();
	}

	public void SetY(int y) {
		this.y = y;
		Sync();
	}

	public void SetZ(int z) {
		// All take the new z, so the frame's stable sort by z keeps them in their order.
		face.z = z;
		if (content != null) {
			content.z = z;
		}
		// The button's own level is set last, after the face and the layer hold the new z.
		SetLevel(z);
	}

	public void SetVisible(boolean visible) {
		this.visible = visible;
		Sync();
	}

	public int Width() {
		return width;
	}

	public int Height() {
		return height;
	}

	/**
	 * The layer to draw on (the button itself when it was made without one).
	 */
	public OSprite Sprite() {
		return content != null ? content : this;
	}

	private boolean IsOn() {
		// A hidden button is never hit.
		return visible && (opacityHit ? IsSelectWithOpacity() : IsSelected());
	}

	/**
	 * Picks the image; the face draws it.
	 */
	@Override
	public void update() {
		// The pressed image needs a touch that is down on this button and a pressed image to show.
		ShowImage(OInput.OnTouchDown && pressed != null && IsOn() ? pressed : normal);
		Sync();
	}

	/**
	 * A finished tap on this button, taken once (it consumes OnTouchUp like OInput.OnTouchClick).
	 */
	public boolean IsClick() {
		// OnTouchUp and IsOn are checked first, so a tap elsewhere is not consumed and stays for
		// the button it landed on.
		return OInput.OnTouchUp && IsOn() && OInput.OnTouchClick();
	}

	@Override
	public void Dispose() {
		// The button is taken out of its container before its images are recycled, so no later
		// frame draws a recycled bitmap.
		DisposeMin();
		this.bitmap = null;
		face.bitmap = null;
		Recycle(normal);
		Recycle(pressed);
		normal = null;
		pressed = null;
		if (content != null) {
			content.DisposeBitmap();
		}
	}

	/**
	 * Out of its container; the images are kept.
	 */
	@Override
	public void DisposeMin() {
		// The face and the layer leave with the button, and no bitmap is freed here.
		super.DisposeMin();
		face.DisposeMin();
		if (content != null) {
			content.DisposeMin();
		}
	}
}
