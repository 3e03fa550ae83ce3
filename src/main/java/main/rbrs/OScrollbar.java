package main.rbrs;

/**
 * A gauge: the back image (Graphics/System/) with the bar image over it, cut to the width of
 * value/max. A draggable one takes its value from a drag that started on it.
 */
public class OScrollbar {
	public int value;
	public Object tag;

	private int max;
	private boolean canDrag;
	private OSprite back;
	private OSprite bar;

	public OScrollbar(String back, String bar, int value, int max) {
		this(back, bar, value, max, true);
	}

	public OScrollbar(String back, String bar, int value, int max, boolean canDrag) {
		this.canDrag = canDrag;
		this.back = new OSprite();
		this.back.SetBitmap(OBitmap.LoadBitmap("Graphics/System/" + back));
		this.bar = new OSprite();
		this.bar.SetBitmap(OBitmap.LoadBitmap("Graphics/System/" + bar));
		// The bar is cut to the starting value before the first frame.
		SetValue(value, max);
		moveBar();
	}

	public void SetX(int x) {
		back.x = x;
		bar.x = x;
	}

	public void SetY(int y) {
		back.y = y;
		bar.y = y;
	}

	public void SetZ(int z) {
		// Both take the new z, so the frame's stable sort by z keeps the bar above the back.
		back.z = z;
		bar.SetLevel(z);
	}

	public void SetVisible(boolean visible) {
		back.visible = visible;
		bar.visible = visible;
	}

	public void SetValue(int value, int max) {
		// The bar does not change until moveBar or Update runs.
		this.value = value;
		this.max = max;
	}

	/**
	 * Cuts the bar to value/max of its width.
	 */
	public void moveBar() {
		// The value is clamped to 0..max. For example, value 7, max 10 and a 400 px bar give a
		// CWidth of 280.
		int v = Math.max(0, Math.min(value, max));
		bar.CWidth = max > 0 ? bar.width * v / max : 0;
	}

	/**
	 * Once a frame: the bar shows the current value.
	 */
	public void Update() {
		moveBar();
	}

	/**
	 * While a drag that went down on this bar goes on, the value follows the touch along the back.
	 */
	public void UpdateValue() {
		// max <= 0 would divide by zero below.
		if (!canDrag || !back.visible || back.GetBitmap() == null || max <= 0) {
			return;
		}
		// Screen to scene coordinates: subtract the draw offset, then divide by the zoom.
		float downX = (OInput.TouchDX - TempVar.Dleft) / TempVar.zoomScene;
		float downY = (OInput.TouchDY - TempVar.Dtop) / TempVar.zoomScene;
		if (downX < back.x || downX > back.x + back.width || downY < back.y || downY > back.y + back.height) {
			return;
		}
		float tx = (OInput.TouchX - TempVar.Dleft) / TempVar.zoomScene;
		// For example, a touch 100 px right of back.x on a 400 px back with max 10 gives 1000/400
		// = 2.5, cut to 2.
		int v = (int) ((tx - back.x) * max / back.width);
		// A drag past either end holds the value at 0 or max.
		value = Math.max(0, Math.min(v, max));
		moveBar();
	}

	public void Dispose() {
		back.Dispose();
		bar.Dispose();
	}
}
