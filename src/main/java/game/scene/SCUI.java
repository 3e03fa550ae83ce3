/*
 * Shows a custom UI screen described by a DCustomUIData entry: Build records the UI index, and
 * Init runs the load event script to its end, then turns each data control into a button, text
 * sprite, number sprite, picture sprite or scrollbar. Every frame, update refreshes these controls
 * from the game's string and number variables and checks the back key. It then runs the after
 * event script until it finishes, then any clicked button's script, and polls buttons and bars
 * only when neither script is running. Each control keeps its DCustomUiItem in a tag or in the
 * sprite's e map, so later frames can re-read its position and source.
 */
package game.scene;

import android.graphics.Bitmap;
import android.util.Log;

import game.canvas.CMessage;
import game.data.DButton;
import game.data.DCustomUIData;
import game.data.DCustomUiItem;
import game.interpreter.IMain;

import java.util.ArrayList;
import java.util.List;

import main.rbrs.OBitmap;
import main.rbrs.OButton;
import main.rbrs.OColor;
import main.rbrs.OFont;
import main.rbrs.OInput;
import main.rbrs.OScrollbar;
import main.rbrs.OSprite;
import main.rbrs.TempVar;

public class SCUI extends SBase {
    private int uiIndex;
    private DCustomUIData data;
    private List<OButton> buttons;
    private List<OSprite> sprites;
    private List<OScrollbar> bars;
    private boolean onLoad;
    /**
     * Z order for the next control built; it starts at 10000 in Init and rises by one per control,
     * so each control in the list gets its own layer.
     */
    private int zBase;
    private IMain onloadInter;
    /**
     * Script of the most recently clicked button; null when none is running, and while it runs
     * buttons and bars are not polled.
     */
    private IMain buttonInter;
    private IMain afterInter;

    public SCUI(int index) {
        super(index);
    }

    @Override
    public void Build(Object init) {
        // Also published to TempVar.CUIFromIndex so the save/load screen can return to this UI.
        this.uiIndex = (int) init;
        TempVar.CUIFromIndex = uiIndex;
    }

    @Override
    public void Init() {
        data = TempVar.data.System.Cuis[uiIndex];
        onLoad = true;
        zBase = 10000;

        onloadInter = new IMain();
        onloadInter.JumpStory(data.loadEvent);
        onloadInter.isCui = true;

        afterInter = new IMain();
        afterInter.JumpStory(data.afterEvent);
        afterInter.isCui = true;

        sprites = new ArrayList<OSprite>();
        buttons = new ArrayList<OButton>();
        bars = new ArrayList<OScrollbar>();
        // The load event runs to its end before any control exists, so it can set the variables
        // and strings that the controls read for their images, text and positions.
        while (!onloadInter.IsFinish()) {
            onloadInter.Update();
        }
        if (onLoad) {
            // Controls are built in data order, with zBase rising after each one.
            for (DCustomUiItem c : data.controls) {
                loadControls(c);
                zBase++;
            }
            onLoad = false;
        }
    }

    private void loadControls(DCustomUiItem c) {
        switch (c.type) {
            case 0:
                int i;
                // With isUserIndex the button number comes from a variable counted from 1: a value
                // of 3 gives button 2, and a value of 0 gives -1, which the next step maps to the
                // last button.
                if (c.isUserIndex) {
                    i = TempVar.system.vars.GetVar(c.index) - 1;
                } else {
                    i = c.index;
                }
				try {
					// -1 selects the last entry of the button table; with 5 buttons that is index
					// 4.
					if (i == -1) {
						i = TempVar.data.System.Buttons.length - 1;
					}
					DButton db = TempVar.data.System.Buttons[i];
					OButton b = new OButton("" + db.image01, "" + db.image02);
					int[] points = GetControlPoint(c);
					b.SetX(points[0]);
					b.SetY(points[1]);
					b.index = i;
					b.tag = c;
					b.SetVisible(true);
					b.SetZ(zBase);

					buttons.add(b);
				} catch (Exception e) {
					e.printStackTrace();
				}

                break;
            case 1:
                OSprite s = new OSprite();
                int dx = 0;
                int dy = 0;

                // The bitmap width is the whole string's width, and its height is one line's font
                // height times the count of pieces split on the pattern, plus 5 pixels of margin
                // each way.
                int width = TempVar.gm.font.GetWidth(TempVar.system.string.GetString(c.index));
                int length = TempVar.system.string.GetString(c.index).split("|n").length;
                int height = TempVar.gm.font.GetHeight("|");
                s.SetBitmap(Bitmap.createBitmap(width + 5, height * length + 5, Bitmap.Config.ARGB_4444));

                OColor color = c.color;
                // The analyzed text is drawn one character at a time, and dx moves right by each
                // character's width.
                String st = CMessage.TextAnalysis(TempVar.system.string.GetString(c.index));
                while (st.length() > 0) {
                    String smin = st.substring(0, 1);
                    st = st.substring(1, st.length());
                    char cm = smin.toCharArray()[0];
                    // This marker acts as a line break: drawing moves one font height down and
                    // back to the left edge.
                    if (cm == 'È') {
                        dy += height;
                        dx = 0;
                        continue;
                    }
                    // This marker switches color: the bracketed group of three comma-separated
                    // numbers that follows is cut off the text and becomes the OColor for the
                    // remaining characters.
                    if (cm == 'Ê') {
                        String[] s1 = CMessage.TextToTemp(st, "[", "]", "\\[([0-9| ]+,[0-9| ]+,[0-9| ]+)]");
                        st = s1[1];
                        color = new OColor(s1[0]);
                        continue;
                    }
                    int w = TempVar.gm.font.GetWidth(smin);
                    s.DrawText(smin, dx, dy, color);
                    dx += w;
                }
                s.visible = true;
                int[] points = GetControlPoint(c);
                s.x = points[0];
                s.y = points[1];
                // The tag and the raw string are kept so updateControl can tell when the text
                // changes and redraw it.
                s.e.put("tag", c);
                s.e.put("text", new String(TempVar.system.string.GetString(c.index)));
                s.SetLevel(zBase);

                sprites.add(s);
                break;
            case 2:
                OSprite sv = new OSprite();
                // Digit images are used only when isUserIndex is set and image1 names a font;
                // otherwise the value is drawn as text in c.color.
                boolean isPic = c.isUserIndex;
                if (isPic && c.image1.length() <= 0) {
                    isPic = false;
                }

                if (!isPic) {
                    int w = TempVar.gm.font.GetWidth("" + TempVar.system.vars.GetVar(c.index));
                    int h = TempVar.gm.font.GetHeight("" + TempVar.system.vars.GetVar(c.index));
                    sv.SetBitmap(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));

                    sv.DrawText("" + TempVar.system.vars.GetVar(c.index), 0, 0,
                            c.color);
                } else {
                    OFont f = new OFont(c.image1);
                    int w = f.GetNumWidth(TempVar.system.vars.GetVar(c.index));
                    int h = f.GetNumHeight();
                    sv.SetBitmap(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
                    sv.DrawNumber(f, TempVar.system.vars.GetVar(c.index), 0, 0);
                    // The image font is stored on the sprite so redraws reuse it and dispose can
                    // free its digit images.
                    sv.e.put("font", f);
                }
                sv.visible = true;
                int[] points2 = GetControlPoint(c);
                sv.x = points2[0];
                sv.y = points2[1];
                sv.e.put("tag", c);
                // Stored as an Integer; updateControl casts it back to compare it with the current
                // value.
                sv.e.put("text", TempVar.system.vars.GetVar(c.index));
                sv.SetLevel(zBase);

                sprites.add(sv);
                break;
            case 3:
                OSprite sp = new OSprite();
                // With isUserString the file name comes from a string variable, otherwise from
                // image1; both are looked up under Graphics/Other/.
                String path = "Graphics/Other/" + (c.isUserString ? TempVar.system.string.GetString(c.stringIndex) : c.image1);
                // Double forward slashes collapse to one, and because replace is literal, a pair
                // of backslashes becomes one forward slash.
                path = path.replace("//", "/");
                path = path.replace("\\\\", "/");
                Log.d("字符串指定图片",path);
                sp.SetBitmap(OBitmap.LoadBitmap(path));

                sp.visible = true;
                int[] points3 = GetControlPoint(c);
                sp.x = points3[0];
                sp.y = points3[1];
                sp.e.put("tag", c);
                // The final path is cached so updateControl can detect a change.
                sp.e.put("text", path);
                sp.SetLevel(zBase);
                sprites.add(sp);
                break;
            case 4:
                // The bar's current and maximum values come from the variables at index and
                // maxIndex.
                OScrollbar bar = new OScrollbar(c.image1, c.image2, TempVar.system.vars.GetVar(c.index), TempVar.system.vars.GetVar(c.maxIndex), false);
                int[] points4 = GetControlPoint(c);
                bar.SetX(points4[0]);
                bar.SetY(points4[1]);
                bar.SetVisible(true);
                bar.SetZ(zBase);
                bar.tag = c;

                bars.add(bar);
                break;
        }
    }

    /**
     * With isUserVar, c.x and c.y are variable numbers rather than pixels: an x of 5 reads
     * variable 5. Returns {x, y}.
     */
    public int[] GetControlPoint(DCustomUiItem c) {
        int[] points = new int[2];
        points[0] = c.isUserVar ? TempVar.system.vars.GetVar(c.x) : c.x;
        points[1] = c.isUserVar ? TempVar.system.vars.GetVar(c.y) : c.y;
        return points;
    }

    @Override
    public void update() {
        // Control refresh and the back key check run every frame, even while a script is running.
        updateControl();
        updateClose();
        // Until the after event finishes it runs one step per frame, and buttons and bars are not
        // polled.
        if (!afterInter.IsFinish()) {
            afterInter.Update();
            return;
        }
        // A finished button script is dropped so the buttons can be polled again.
        if (buttonInter != null) {
            if (!buttonInter.IsFinish()) {
                buttonInter.Update();
                return;
            } else {
                buttonInter = null;
            }
        }
        updateButton();
        updateBar();
    }

    /**
     * Updates each control only where its source changed, comparing against the index held by the
     * button or the value cached in the sprite's e map, then re-reads its position.
     */
    public void updateControl() {
        for (OButton b : buttons) {
            DCustomUiItem c = (DCustomUiItem) b.tag;
            int i;
            if (c.isUserIndex) {
                i = TempVar.system.vars.GetVar(c.index) - 1;
            } else {
                i = c.index;
            }
			try {
				if (i == -1) {
					i = TempVar.data.System.Buttons.length - 1;
				}
				// Bitmaps are swapped only when the resolved button number differs from the one
				// shown.
				if (i != b.index) {
					DButton db = TempVar.data.System.Buttons[i];
					b.SetBitmap("" + db.image01, "" + db.image02);
					b.index = i;
					b.SetVisible(true);
				}
				int[] points = GetControlPoint(c);
				b.SetX(points[0]);
				b.SetY(points[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        for (OSprite s : sprites) {
            DCustomUiItem c = (DCustomUiItem) s.e.get("tag");
            if (c.type == 1) {
                String text = TempVar.system.string.GetString(c.index);
                String drawnText = (String) s.e.get("text");
                // Redraws only when the string differs from the one last drawn.
                if (!text.equals(drawnText)) {
                    s.SetBitmap(null);

                    int dx = 0;
                    int dy = 0;

                    // Sized in game pixels, as the first build in loadControls.
                    int width = TempVar.gm.font.GetWidth(TempVar.system.string.GetString(c.index));
                    int length = TempVar.system.string.GetString(c.index).split("|n").length;
                    int height = TempVar.gm.font.GetHeight("|");
                    s.SetBitmap(Bitmap.createBitmap(width + 5, height * length + 5, Bitmap.Config.ARGB_4444));
                    OColor color = c.color;
                    String st = CMessage.TextAnalysis(TempVar.system.string.GetString(c.index));
                    while (st.length() > 0) {
                        String smin = st.substring(0, 1);
                        st = st.substring(1, st.length());
                        char cm = smin.toCharArray()[0];
                        if (cm == 'È') {
                            dy += height;
                            dx = 0;
                            continue;
                        }
                        if (cm == 'Ê') {
                            String[] s1 = CMessage.TextToTemp(st, "[", "]", "\\[([0-9| ]+,[0-9| ]+,[0-9| ]+)]");
                            st = s1[1];
                            color = new OColor(s1[0]);
                            continue;
                        }
                        int w = TempVar.gm.font.GetWidth(smin);
                        s.DrawText(smin, dx, dy, color);
                        dx += w;
                    }
                    // The cached text is updated so the next frame skips the redraw.
                    s.e.put("text", TempVar.system.string.GetString(c.index));
                }
            } else if (c.type == 2) {
                int value = TempVar.system.vars.GetVar(c.index);
                // Unboxes the value cached by loadControls.
                int drawnValue = (Integer) s.e.get("text");
                if (value != drawnValue) {
                    s.SetBitmap(null);
                    boolean isPic = c.isUserIndex;
                    if (isPic && c.image1.length() <= 0) {
                        isPic = false;
                    }
                    if (!isPic) {
                        int w = TempVar.gm.font.GetWidth("" + TempVar.system.vars.GetVar(c.index));
                        int h = TempVar.gm.font.GetHeight("" + TempVar.system.vars.GetVar(c.index));
                        s.SetBitmap(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));

                        s.DrawText("" + TempVar.system.vars.GetVar(c.index), 0, 0,
                                c.color);
                    } else {
                        // Reuses the font that loadControls stored under the same isPic test.
                        OFont f = (OFont) s.e.get("font");
                        int w = f.GetNumWidth(TempVar.system.vars.GetVar(c.index));
                        int h = f.GetNumHeight();
                        s.SetBitmap(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));

                        s.DrawNumber(f, TempVar.system.vars.GetVar(c.index), 0, 0);
                    }
                    s.e.put("text", TempVar.system.vars.GetVar(c.index));
                }
            } else if (c.type == 3) {
                // The path is built the same way as in loadControls, so comparing it with the
                // cached path is exact.
                String path = "Graphics/Other/" + (c.isUserString ? TempVar.system.string.GetString(c.stringIndex) : c.image1);
                path = path.replace("//", "/");
                path = path.replace("\\\\", "/");
                String drawnPath = (String) s.e.get("text");
                if (!path.equals(drawnPath)) {
                    s.SetBitmap(null);
                    s.SetBitmap(OBitmap.LoadBitmap(path));
                    s.e.put("text", path);
                }
            }
            int[] points = GetControlPoint(c);
            s.x = points[0];
            s.y = points[1];
        }
        for (OScrollbar b : bars) {
            DCustomUiItem c = (DCustomUiItem) b.tag;
            int[] points = GetControlPoint(c);
            // Bars follow their variables here, and again in updateBar.
            b.SetValue(TempVar.system.vars.GetVar(c.index), TempVar.system.vars.GetVar(c.maxIndex));
            b.moveBar();
            b.SetX(points[0]);
            b.SetY(points[1]);

        }
    }

    public void updateBar() {
        for (OScrollbar b : bars) {
            if (b != null) {
                DCustomUiItem c = (DCustomUiItem) b.tag;
                b.SetValue(TempVar.system.vars.GetVar(c.index), TempVar.system.vars.GetVar(c.maxIndex));
                b.moveBar();
            }
        }
    }

    /**
     * Setting buttonInter non-null makes update run this script instead of polling controls until
     * the script ends.
     */
    public void cmdButton(DCustomUiItem c) {
        buttonInter = new IMain();
        buttonInter.isCui = true;
        buttonInter.JumpStory(c.events);
    }

    @Override
    public void dispose() {
        for (OButton b : buttons) {
            if (b != null) {
                b.Dispose();
            }
        }
        for (OSprite s : sprites) {
            if (s != null) {
                s.Dispose();
                // Number sprites that used an image font also free its digit images.
                if (s.e.get("font") != null) {
                    ((OFont) s.e.get("font")).DisposeNum();
                }
            }
        }
        for (OScrollbar b : bars) {
            if (b != null) {
                b.Dispose();
            }
        }
        // The lists are emptied so later loops see none of the disposed objects.
        buttons.clear();
        sprites.clear();
        bars.clear();
    }

    public void updateClose() {
        // The back key closes this UI only when the data allows it through isKeyExit; the scene is
        // then replaced with SGame.
        if (OInput.BackButton && data.isKeyExit) {
            dispose();
            TempVar.scene = new SGame();
        }
    }

    public void updateButton() {
        for (OButton b : buttons) {
            if (b == null)
                continue;
            b.update();
            if (b.IsClick()) {
                cmdButton((DCustomUiItem) b.tag);
                // Only the first clicked button in list order fires in a frame.
                break;
            }
        }
    }
}
