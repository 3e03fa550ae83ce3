package main.rbrs;

import android.graphics.Bitmap;

/**
 * A check box with an image for each state (Graphics/Button/), paired with another so that
 * selecting one clears the other.
 */
public class OCheck {
	public Object tag;

	private OSprite sprite;
	private Bitmap off;
	private Bitmap on;
	private boolean selected;
	private OCheck other;

	public OCheck(String off, String on, boolean selected) {
		this.off = OBitmap.LoadBitmap("Graphics/Button/" + off);
		this.on = OBitmap.LoadBitmap("Graphics/Button/" + on);
		this.selected = selected;
		sprite = new OSprite();
		// Shows the image of the initial state.
		update();
	}

	public void SetOtherCheck(OCheck other) {
		this.other = other;
	}

	public void X(int x) {
		sprite.x = x;
	}

	public void Y(int y) {
		sprite.y = y;
	}

	public void Z(int z) {
		sprite.SetLevel(z);
	}

	public void Visible(boolean visible) {
		sprite.visible = visible;
	}

	/**
	 * Shows the image of the current state.
	 */
	public void update() {
		Bitmap b = selected ? on : off;
		// A null image keeps the previous one shown.
		if (b != null && b != sprite.GetBitmap()) {
			sprite.SetBitmap(b);
		}
	}

	/**
	 * True while the touch lies on it.
	 */
	public boolean IsClick() {
		// This consumes no touch, and unlike OButton.IsClick it stays true on every frame the
		// touch lies on the box.
		return sprite.visible && sprite.IsSelected();
	}

	/**
	 * Selects this one and clears the other of the pair.
	 */
	public void ClickBox() {
		selected = true;
		update();
		if (other != null) {
			// The link goes one way, so a pair needs SetOtherCheck on both boxes.
			other.selected = false;
			other.update();
		}
	}

	public void dispose() {
		sprite.DisposeMin();
		if (off != null && !off.isRecycled()) {
			off.recycle();
		}
		if (on != null && !on.isRecycled()) {
			on.recycle();
		}
	}
}
