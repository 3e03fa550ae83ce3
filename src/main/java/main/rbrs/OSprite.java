/*
 * Holds a bitmap and draws it each frame onto the shared canvas in TempVar.gm.g, scaled by zoom_x
 * and zoom_y, optionally mirrored, faded by opacity and clipped to CWidth by CHeight. Each
 * constructor registers the sprite either with the given viewport or with the global list
 * TempVar.gm.sb, and SetLevel and DisposeMin talk to that same container. DrawNumber, DrawText and
 * DrawRect paint into the sprite's own bitmap, so the result shows on the next update. IsSelected
 * and IsSelectWithOpacity test the current touch point from OInput against the sprite's on-screen
 * bounds.
 */
package main.rbrs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.List;

public class OSprite extends ODrawBase {
    /**
     * Clip size in unscaled pixels. SetBitmap resets it to the bitmap size, and update clips only
     * while it differs from width or height.
     */
    public int CHeight;
    public int CWidth;
    /**
     * When true, update draws the bitmap flipped left to right in the same place.
     */
    public boolean mirror;
    boolean flashDraw = false;

    /**
     * The paint text size is FontSize times FontZoom, so with FontSize 20 and FontZoom 1.5 text is
     * drawn 30 px high.
     */
    public OSprite(OViewport v) {
        super.Init();
        if (v == null) {
            this.viewport = null;
            TempVar.gm.sb.add(this);
        } else {
            this.viewport = v;
            this.viewport.add(this);
        }
        this.paint = new Paint();
        this.paint.setTextSize(TempVar.data.System.FontSize * TempVar.gm.FontZoom);
        this.paint.setAntiAlias(TempVar.IsAntiAlias);
    }

    public OSprite() {
        super.Init();
        this.viewport = null;
        TempVar.gm.sb.add(this);
    }

    public OSprite(Bitmap bitmap) {
        SetBitmap(bitmap);
        super.Init();
        this.viewport = null;
        TempVar.gm.sb.add(this);
    }

    public OSprite(Bitmap bitmap, OViewport v) {
        SetBitmap(bitmap);
        super.Init();
        this.viewport = v;
        this.viewport.add(this);
    }

    /**
     * Returns this for chaining. The z refresh goes to whichever container the sprite was
     * registered with, viewport or global list.
     */
    public OSprite SetLevel(int z) {
        this.z = z;
        if (this.viewport == null) {
            TempVar.gm.sb.set_zs();
        } else {
            this.viewport.Set_Z();
        }
        return this;
    }

    /**
     * Passing null recycles the current bitmap unless it is already recycled. A new bitmap
     * replaces the old one without recycling it, and width, height and the clip size all take its
     * size, so a 100x40 bitmap gives CWidth 100 and CHeight 40 and turns clipping off.
     */
    public OSprite SetBitmap(Bitmap b) {
        if (b == null) {
            if (!(this.bitmap == null || this.bitmap.isRecycled())) {
                this.bitmap.recycle();
            }
            this.bitmap = null;
        } else {
            this.bitmap = b;
            this.width = this.bitmap.getWidth();
            this.CWidth = this.width;
            this.height = this.bitmap.getHeight();
            this.CHeight = this.height;
        }
        return this;
    }

    public Bitmap GetBitmap() {
        return this.bitmap;
    }

    /**
     * Screen-space bounds after zoom, ignoring viewport offset and mirror: x=10, width 64 and
     * zoom_x 0.5 give a right edge of 42.
     */
    public Rect GetRect() {
        return new Rect(this.x, this.y, (int) (this.width * this.zoom_x + this.x), (int) (this.height * this.zoom_y + this.y));
    }

    public void DrawNumber(OFont f, int num, int x, int y) {
        // Each decimal digit is drawn from its own bitmap, left to right. The sheet has no minus
        // sign, so a negative num's '-' keeps its cell (GetNumWidth counts it) and draws nothing.
        char[] array = ("" + num).toCharArray();
        // dx is the running pen offset, which grows by each drawn digit's width.
        int dx = 0;
        for (int i = 0; i < array.length; i++) {
            String t = String.valueOf(array[i]);
            if (array[i] == '-') {
                dx += f.GetNumWidth(0);
                continue;
            }
            // Each digit bitmap is recycled right after it is drawn, so GetNumber must hand out
            // one the font does not keep.
            Bitmap b = f.GetNumber(Integer.parseInt(t));
            if (b != null) {
                Canvas c = new Canvas(this.bitmap);
                Matrix m = new Matrix();
                m.setValues(new float[]{1.0f, 0.0f, dx + x, 0.0f, 1.0f, y, 0.0f, 0.0f, 1.0f});
                c.drawBitmap(b, m, this.paint);
                dx += b.getWidth();
                if (!b.isRecycled()) {
                    b.recycle();
                }
            }
        }
    }

    public void DrawTextList(List<String> lines, int x, int y, OColor color) {
        // Line height is the font height of "|", and line i is drawn at y + i * height: with
        // height 20 and y 5 the third line sits at 45.
        int height = TempVar.gm.font.GetHeight("|");
        int i = 0;
        while (i < lines.size()) {
            DrawText(lines.get(i), x, (i * height) + y, color);
            i++;
        }
    }

    /**
     * The colour matrix keeps the glyph's RGB, adds color.R, G and B as offsets and scales alpha
     * by color.A/255. A black glyph pixel drawn with (200,50,50,128) comes out as (200,50,50) at
     * half its alpha, while white pixels stay white because channels clamp at 255.
     */
    public void BitmapTextColor(Canvas c, OColor color, int x, int y, Bitmap bitmap) {
        ColorMatrix cx = new ColorMatrix();
        cx.set(new float[]{1.0f, 0.0f, 0.0f, 0.0f, color.R, 0.0f, 1.0f, 0.0f, 0.0f, color.G, 0.0f, 0.0f, 1.0f, 0.0f, color.B, 0.0f, 0.0f, 0.0f, color.A / 255.0f, 0.0f});
        Paint p = new Paint();
        p.setColorFilter(new ColorMatrixColorFilter(cx));
        c.drawBitmap(bitmap, x, y, p);
    }

    /**
     * Returns the total advance in pixels, which grows even when the sprite has no bitmap, so
     * callers can measure text. FontStyle 1 to 3 adds a 1 px shadow and 4 to 6 an outline, in
     * black, gray or white, and any other value draws plain text. The decoration is drawn first so
     * the coloured glyph lies on top.
     */
    public int DrawText(String str, int x, int y, OColor color) {
        int dx = 0;
        char[] array;
        int i;
        String t;
        Bitmap glyph;
        if (TempVar.gm.UserBitmapFont) {
            array = str.toCharArray();
            for (i = 0; i < array.length; i++) {
                t = String.valueOf(array[i]);
                // One glyph bitmap per character from the bitmap font. Its width sets the advance,
                // and it is recycled after use.
                glyph = TempVar.gm.font.GetFont(t);
                if (this.bitmap != null) {
                    Canvas c = new Canvas(this.bitmap);
                    if (TempVar.data.System.FontStyle == 1) {
                        DrawShadowTextB(c, new OColor(0, 0, 0), x + dx, y, glyph);
                    }
                    if (TempVar.data.System.FontStyle == 2) {
                        DrawShadowTextB(c, new OColor(125, 125, 125), x + dx, y, glyph);
                    }
                    if (TempVar.data.System.FontStyle == 3) {
                        DrawShadowTextB(c, new OColor(255, 255, 255), x + dx, y, glyph);
                    }
                    if (TempVar.data.System.FontStyle == 4) {
                        DrawStrokeTextB(c, new OColor(0, 0, 0), x + dx, y, glyph);
                    }
                    if (TempVar.data.System.FontStyle == 5) {
                        DrawStrokeTextB(c, new OColor(125, 125, 125), x + dx, y, glyph);
                    }
                    if (TempVar.data.System.FontStyle == 6) {
                        DrawStrokeTextB(c, new OColor(255, 255, 255), x + dx, y, glyph);
                    }
                    BitmapTextColor(c, color, x + dx, y, glyph);
                }
                // The glyph is read here outside the bitmap check, so GetFont must return a bitmap
                // for every character passed in.
                dx += glyph.getWidth();
                if (!glyph.isRecycled()) {
                    glyph.recycle();
                }
            }
        } else {
            array = str.toCharArray();
            for (i = 0; i < array.length; i++) {
                t = String.valueOf(array[i]);
                if (this.bitmap != null) {
                    Canvas c = new Canvas(this.bitmap);
                    // Spaces are never drawn but still advance the pen.
                    if (!t.equals(" ")) {
                        int xf = dx + x;
                        // Paint.drawText places text by its baseline, so TextHeight is added to
                        // move it down from y.
                        int yf = y + TextHeight;
                        if (TempVar.data.System.FontStyle == 1) {
                            DrawShadowText(c, String.valueOf(array[i]), new OColor(0, 0, 0), xf, yf);
                        }
                        if (TempVar.data.System.FontStyle == 2) {
                            DrawShadowText(c, String.valueOf(array[i]), new OColor(125, 125, 125), xf, yf);
                        }
                        if (TempVar.data.System.FontStyle == 3) {
                            DrawShadowText(c, String.valueOf(array[i]), new OColor(255, 255, 255), xf, yf);
                        }
                        if (TempVar.data.System.FontStyle == 4) {
                            DrawStrokeText(c, String.valueOf(array[i]), new OColor(0, 0, 0), xf, yf);
                        }
                        if (TempVar.data.System.FontStyle == 5) {
                            DrawStrokeText(c, String.valueOf(array[i]), new OColor(125, 125, 125), xf, yf);
                        }
                        if (TempVar.data.System.FontStyle == 6) {
                            DrawStrokeText(c, String.valueOf(array[i]), new OColor(255, 255, 255), xf, yf);
                        }
                        // The shadow and stroke helpers leave their own colour on the shared
                        // paint, so the text colour must be set again here, after them.
                        this.paint.setColor(color.GetColor());
                        c.drawText(String.valueOf(array[i]), xf, yf, this.paint);
                    }
                }
                // A space is measured with a fresh Paint at the plain FontSize, while other
                // characters use this.paint, which is scaled by FontZoom, so with FontZoom 2
                // spaces advance half as far relative to letters.
                if (t.equals(" ")) {
                    Paint p = new Paint();
                    p.setTextSize(TempVar.data.System.FontSize);
                    dx = (int) (dx + p.measureText(" "));
                } else {
                    dx = (int) (dx + this.paint.measureText(String.valueOf(array[i])));
                }
            }
        }
        return dx;
    }

    /**
     * One copy of the glyph 1 px right and down, in the shadow colour.
     */
    private void DrawShadowTextB(Canvas g, OColor color, int x, int y, Bitmap bitmap) {
        BitmapTextColor(g, color, x + 1, y + 1, bitmap);
    }

    /**
     * Eight copies, one at each neighbouring pixel, build a 1 px outline around the glyph drawn
     * afterwards.
     */
    private void DrawStrokeTextB(Canvas g, OColor color, int x, int y, Bitmap bitmap) {
        this.paint.setColor(color.GetColor());
        BitmapTextColor(g, color, x + 1, y + 1, bitmap);
        BitmapTextColor(g, color, x + 1, y, bitmap);
        BitmapTextColor(g, color, x + 1, y - 1, bitmap);
        BitmapTextColor(g, color, x, y - 1, bitmap);
        BitmapTextColor(g, color, x - 1, y - 1, bitmap);
        BitmapTextColor(g, color, x - 1, y, bitmap);
        BitmapTextColor(g, color, x - 1, y + 1, bitmap);
        BitmapTextColor(g, color, x, y + 1, bitmap);
    }

    /**
     * Changes this.paint's colour, which the caller relies on resetting.
     */
    private void DrawShadowText(Canvas g, String str, OColor color, int x, int y) {
        this.paint.setColor(color.GetColor());
        g.drawText(str, x + 1, y + 1, this.paint);
    }

    /**
     * Same eight-neighbour outline as DrawStrokeTextB, drawn with Paint.drawText.
     */
    private void DrawStrokeText(Canvas g, String str, OColor color, int x, int y) {
        this.paint.setColor(color.GetColor());
        g.drawText(str, x + 1, y + 1, this.paint);
        g.drawText(str, x + 1, y, this.paint);
        g.drawText(str, x + 1, y - 1, this.paint);
        g.drawText(str, x, y - 1, this.paint);
        g.drawText(str, x - 1, y - 1, this.paint);
        g.drawText(str, x - 1, y, this.paint);
        g.drawText(str, x - 1, y + 1, this.paint);
        g.drawText(str, x, y + 1, this.paint);
    }

    /**
     * Uses the shared paint, so its colour stays changed for later text calls. Nothing is drawn
     * when there is no bitmap.
     */
    public void DrawRect(Rect rect, OColor color) {
        if (this.bitmap != null) {
            Canvas c = new Canvas(this.bitmap);
            this.paint.setColor(color.GetColor());
            c.drawRect(rect, this.paint);
        }
    }

    /**
     * Nothing happens without a bitmap.
     */
    @Override
    public void update() {
        if (this.bitmap != null) {
            super.update();
            this.g = TempVar.gm.g;
            // Opacity is clamped to 0..255 only when it changed since the last pass, then read
            // back from the paint, so 300 becomes 255 and tempOpacity keeps the applied value.
            if (this.opacity != this.tempOpacity) {
                if (this.opacity > 255) {
                    this.opacity = 255;
                }
                if (this.opacity < 0) {
                    this.opacity = 0;
                }
                this.paint.setAlpha(this.opacity);
                this.tempOpacity = this.paint.getAlpha();
                this.opacity = this.tempOpacity;
            }
            // Hidden or fully transparent sprites skip drawing.
            if (this.bitmap != null && this.g != null && this.visible && this.opacity > 0) {
                // The clip is set only when the clip size differs from the bitmap size, and the
                // same test guards restore below, so save and restore stay paired. The clip is not
                // scaled by zoom: a bitmap at (10,20) with CWidth 50 shows only x 10 to 60 plus
                // the viewport offset.
                if (!(this.CWidth == this.width && this.CHeight == this.height)) {
                    this.g.save();
                    int ox = this.viewport == null ? 0 : this.viewport.ox, oy = this.viewport == null ? 0 : this.viewport.oy;
                    this.g.clipRect(ox + this.x, oy + this.y, ox + this.x + this.CWidth, oy + this.y + this.CHeight);
                }
                if (this.viewport != null) {
                    // The viewport draws onto the shared canvas for this frame.
                    this.viewport.g = this.g;
                    // A negative x scale flips the image about its left edge, so the translation
                    // is moved right by the scaled bitmap width. For a 64 px bitmap at x=10 and
                    // zoom_x 1 the flipped image ends at 74.
                    this.matrix.setValues(new float[]{this.mirror ? this.zoom_x * -1.0f : this.zoom_x, 0.0f, this.mirror ? this.viewport.ox + (this.bitmap.getWidth() * this.zoom_x + this.x) : this.viewport.ox + this.x, 0.0f, this.zoom_y, this.viewport.oy + this.y, 0.0f, 0.0f, 1.0f});
                    this.viewport.g.drawBitmap(this.bitmap, this.matrix, this.paint);
                } else {
                    // Without a viewport the matrix is the same but has no ox/oy offset: with
                    // mirror, a 64 px bitmap at x=10 is flipped to span 10 to 74.
                    this.matrix.setValues(new float[]{this.mirror ? this.zoom_x * -1.0f : this.zoom_x, 0.0f, this.mirror ? this.bitmap.getWidth() * this.zoom_x + this.x : this.x, 0.0f, this.zoom_y, this.y, 0.0f, 0.0f, 1.0f});
                    this.g.drawBitmap(this.bitmap, this.matrix, this.paint);
                }
                if (!(this.CWidth == this.width && this.CHeight == this.height)) {
                    this.g.restore();
                }
            }
        }
    }

    /**
     * Recycles the bitmap, then unregisters the sprite.
     */
    @Override
    public void Dispose() {
        DisposeBitmap();
        DisposeMin();
    }

    /**
     * After the first call the bitmap is null, so later calls only set it to null again.
     */
    public void DisposeBitmap() {
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
        }
        this.bitmap = null;
    }

    /**
     * Unregisters the sprite from its container without touching the bitmap.
     */
    public void DisposeMin() {
        if (this.viewport == null) {
            TempVar.gm.sb.Remove(this);
        } else {
            this.viewport.Remove(this);
        }
    }

    public boolean IsSelected() {
        return IsSelected(0, 0);
    }

    /**
     * The touch point is in display pixels, so Dleft and Dtop are removed and the sprite position
     * is scaled by zoomScene. Hidden sprites still count while no touch move is in progress.
     * Sprite edges are exclusive, viewport edges inclusive, and zoom_x and zoom_y are ignored:
     * with zoomScene 2, x=10 and width 30, a touch x must fall strictly between 20 and 80.
     */
    public boolean IsSelected(int dx, int dy) {
        boolean result = false;
        if ((this.visible || !OInput.OnTouchMove) && this.bitmap != null && !this.bitmap.isRecycled()) {
            int x;
            int y;
            if (this.viewport == null) {
                x = (int) (this.x * TempVar.zoomScene);
            } else {
                x = (int) ((this.viewport.ox + this.viewport.x + this.x) * TempVar.zoomScene);
            }
            if (this.viewport == null) {
                y = (int) (this.y * TempVar.zoomScene);
            } else {
                y = (int) ((this.viewport.oy + this.viewport.y + this.y) * TempVar.zoomScene);
            }
            // The touch must also lie inside the viewport, if there is one
            if ((this.viewport == null || (OInput.TouchX - TempVar.Dleft <= ((int) ((this.viewport.x + this.viewport.width) * TempVar.zoomScene)) && OInput.TouchX - TempVar.Dleft >= ((int) (this.viewport.x * TempVar.zoomScene)) && OInput.TouchY - TempVar.Dtop <= ((int) ((this.viewport.y + this.viewport.height) * TempVar.zoomScene)) && OInput.TouchY - TempVar.Dtop >= ((int) (this.viewport.y * TempVar.zoomScene))))
                    && OInput.TouchX - TempVar.Dleft > x && OInput.TouchX - TempVar.Dleft < x + this.width * TempVar.zoomScene && OInput.TouchY - TempVar.Dtop > y && OInput.TouchY - TempVar.Dtop < y + this.height * TempVar.zoomScene) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Same hit test as IsSelected, plus the touched pixel of the bitmap must have a non-zero
     * alpha, so transparent areas do not count.
     */
    public boolean IsSelectWithOpacity() {
        boolean result = false;
        // The pixel lookup runs only after the bounds tests pass, because && stops early. It
        // scales the touch back by zoomSceneF and subtracts the sprite and viewport offsets to get
        // bitmap coordinates.
        if ((this.visible || !OInput.OnTouchMove) && this.bitmap != null && !this.bitmap.isRecycled()) {
            int x;
            int y;
            if (this.viewport == null) {
                x = (int) (this.x * TempVar.zoomScene);
            } else {
                x = (int) ((this.viewport.ox + this.viewport.x + this.x) * TempVar.zoomScene);
            }
            if (this.viewport == null) {
                y = (int) (this.y * TempVar.zoomScene);
            } else {
                y = (int) ((this.viewport.oy + this.viewport.y + this.y) * TempVar.zoomScene);
            }
            // The touch must also lie inside the viewport, if there is one
            if ((this.viewport == null || (OInput.TouchX - TempVar.Dleft <= ((int) ((this.viewport.x + this.viewport.width) * TempVar.zoomScene)) && OInput.TouchX - TempVar.Dleft >= ((int) (this.viewport.x * TempVar.zoomScene)) && OInput.TouchY - TempVar.Dtop <= ((int) ((this.viewport.y + this.viewport.height) * TempVar.zoomScene)) && OInput.TouchY - TempVar.Dtop >= ((int) (this.viewport.y * TempVar.zoomScene))))
                    && OInput.TouchX - TempVar.Dleft > x && OInput.TouchX - TempVar.Dleft < x + this.width * TempVar.zoomScene && OInput.TouchY - TempVar.Dtop > y && OInput.TouchY - TempVar.Dtop < y + this.height * TempVar.zoomScene && Color.alpha(this.bitmap.getPixel(((int) ((OInput.TouchX - TempVar.Dleft) * TempVar.zoomSceneF)) - this.x - (this.viewport == null ? 0 : this.viewport.ox + this.viewport.x), ((int) ((OInput.TouchY - TempVar.Dtop) * TempVar.zoomSceneF)) - this.y - (this.viewport == null ? 0 : this.viewport.oy + this.viewport.y))) > 0) {
                result = true;
            }
        }
        return result;
    }
}
