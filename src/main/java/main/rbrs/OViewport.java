package main.rbrs;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * A layer in GraphicsMain.sb. Its sprites draw at ox/oy + their own position, inside the
 * rectangle x,y,width,height of the game buffer.
 */
public class OViewport extends ODrawBase {
	public int ox = 0, oy = 0;
	public Rect rect;
	private GraphicsMain.DrawList sprites = new GraphicsMain.DrawList();

	public OViewport(int x, int y, int width, int height) {
		super.Init();
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		rect = new Rect(x, y, x + width, y + height);
		// The viewport registers itself on creation, and Dispose removes it.
		TempVar.gm.sb.add(this);
	}

	public void add(OSprite s) {
		sprites.add(s);
	}

	public void Remove(OSprite s) {
		sprites.Remove(s);
	}

	/** Re-sorts the viewport's sprites by z. */
	public void Set_Z() {
		sprites.set_zs();
	}

	public void SetLevel(int z) {
		this.z = z;
		// The whole container is re-sorted so the new z takes effect.
		TempVar.gm.sb.set_zs();
	}

	/** True when the touch lies inside the viewport on screen. */
	public boolean IsIn() {
		float tx = OInput.TouchX - TempVar.Dleft;
		float ty = OInput.TouchY - TempVar.Dtop;
		// The rectangle is in scene units, so it is scaled by the zoom before it is compared with
		// screen touches.
		return tx >= x * TempVar.zoomScene && tx <= (x + width) * TempVar.zoomScene
				&& ty >= y * TempVar.zoomScene && ty <= (y + height) * TempVar.zoomScene;
	}

	@Override
	public void update() {
		super.update();
		// The rectangle is refreshed even while hidden, so a move shows when the viewport becomes
		// visible again.
		rect.set(x, y, x + width, y + height);
		Canvas c = TempVar.gm.g;
		if (!visible || c == null) {
			return;
		}
		// OSprite.update adds only ox/oy, so the buffer is moved to x,y and clipped here.
		c.save();
		c.clipRect(rect);
		c.translate(x, y);
		for (ODrawBase d : sprites.ToArray()) {
			d.update();
		}
		// Undoes the clip and the translation, so later layers draw unshifted.
		c.restore();
	}

	@Override
	public void Dispose() {
		TempVar.gm.sb.Remove(this);
		sprites.Clear();
	}
}
