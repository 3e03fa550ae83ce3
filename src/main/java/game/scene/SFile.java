/*
 * Runs a save/load slot screen: Build reads the {isTitle, isSave} pair, and Init builds a
 * backdrop, a close button and up to 12 slot buttons inside a viewport, each showing its save's
 * header text and thumbnail. A clicked slot saves or loads through DSaveFile. CmdBack, or a
 * successful load, disposes the screen and sets TempVar.scene to the title, the custom UI it was
 * opened from, or SGame. The screen captured in TempVar.saveBitmap is written as the slot
 * thumbnail on save and recycled on dispose.
 */
package game.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import game.data.DButton;
import game.data.DSaveData;
import game.data.DSaveFile;

import java.io.File;

import main.box.data.DRemberValue;
import main.opalyer.GameMainScene;
import main.rbrs.OBitmap;
import main.rbrs.OButton;
import main.rbrs.OInput;
import main.rbrs.OSprite;
import main.rbrs.OViewport;
import main.rbrs.TempVar;

public class SFile extends SBase {
    private boolean IsTitle;
    private boolean IsSave;
    /**
     * Custom UI index to return to, copied from TempVar.CUIFromIndex in Init; -1 means return to
     * SGame.
     */
    private int CUIIndex;
    private OViewport viewport;
    private OSprite tempTitle;
    private OSprite back;
    private OButton closeButton;
    private DSaveData data;
    private OButton[] buttons;

    public SFile(boolean isTitle, boolean isSave) {
        super(new boolean[]{isTitle, isSave});
    }

    @Override
    public void Build(Object init) {
        boolean[] flags = (boolean[]) init;
        IsTitle = flags[0];
        IsSave = flags[1];
    }

    @Override
    public void Init() {
        CUIIndex = TempVar.CUIFromIndex;
        data = TempVar.data.System.SaveData;

        // When opened from the title, the title image is shown behind the screen at level 5999; in
        // game the message box fades out instead, and dispose fades it back in.
        if (IsTitle) {
            tempTitle = new OSprite();
            tempTitle.SetBitmap(OBitmap.LoadBitmap("Graphics/Background/" + TempVar.data.System.Title.titleImage));
            tempTitle.SetLevel(5999);
        } else {
            TempVar.canvas.message.MsgboxFadeOut();
        }

        back = new OSprite();
        if (!data.backImage.IsNil()) {
            back.SetBitmap(OBitmap.LoadBitmap("Graphics/UI/" + data.backImage));
        } else {
            // Without a back image an empty 1x1 alpha bitmap is used, so back always holds a
            // bitmap.
            back.SetBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8));
        }
        back.SetLevel(6000);

        DButton b = TempVar.data.System.Buttons[data.closeButton.index];
        closeButton = new OButton("" + b.image01, "" + b.image02, false);
        closeButton.SetZ(6003);
        closeButton.SetX(data.closeButton.x);
        closeButton.SetY(data.closeButton.y);
        closeButton.SetVisible(true);
        closeButton.tag = "Back";
        // An index of -1 keeps the close button apart from slot indices, which start at 0.
        closeButton.index = -1;

        // The slot count is data.max capped at 12; a max of 20 gives 12 buttons.
        buttons = new OButton[data.max <= 12 ? data.max : 12];
        viewport = new OViewport(data.viewport.x, data.viewport.y, data.viewport.width, data.viewport.height);
        viewport.SetLevel(6002);

        DButton db = TempVar.data.System.Buttons[data.backButton.index];
        // Both slot images are loaded once and shared by every slot button.
        Bitmap bmp1 = OBitmap.LoadBitmap("Graphics/Button/" + db.image01);
        Bitmap bmp2 = OBitmap.LoadBitmap("Graphics/Button/" + db.image02);
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = SetButton(i, bmp1, bmp2);
        }
    }

    public OButton SetButton(int index, Bitmap bmp1, Bitmap bmp2) {
        OButton b = new OButton(bmp1, bmp2, false, "", viewport, true);
        // Slots fill a grid row by row: with column 3, spanCol 100 and spanRow 80, slot 4 sits at
        // x = 100, y = 80, relative to the viewport.
        int x = index % data.column * data.spanCol;
        int y = index / data.column * data.spanRow;
        b.SetX(x);
        b.SetY(y);
        b.SetVisible(true);
        b.tag = "Click";
        b.index = index;

        String[] head = DSaveFile.ReadHead(index);
        // ReadHead gives null for an empty slot, which then shows only the button image; otherwise
        // head[0] is drawn when showDate is set and head[1] when showMapName is set.
        if (head != null) {
            if (data.showDate) {
                b.Sprite().DrawText(head[0], data.dateX, data.dateY, TempVar.data.System.FontUiColor);
            }
            if (data.showMapName) {
                b.Sprite().DrawText(head[1], data.nameX, data.nameY, TempVar.data.System.FontUiColor);
            }
            // The thumbnail is drawn only if save_picN.jpg0 exists under GamePath; a srcPath of 0
            // loads the image by relative name, and any other value loads it by full path.
            File f = new File(TempVar.GamePath + "save_pic" + index + ".jpg0");
            if (f.exists()) {
                Canvas g = new Canvas(b.Sprite().GetBitmap());
                Bitmap pic;
                if (DRemberValue.srcPath == 0) {
                    pic = OBitmap.LoadBitmap("save_pic" + index + ".jpg");
                } else {
                    pic = OBitmap.LoadBitmapAllPath(TempVar.GamePath + "save_pic" + index + ".jpg", null);
                }
                if (pic != null) {
                    g.drawBitmap(pic, data.picX, data.picY, new Paint());
                    // The image is already drawn onto the button bitmap, so the loaded copy is
                    // recycled.
                    pic.recycle();
                }
            }
        }
        return b;
    }

    @Override
    public void update() {
        // updateMove always returns false, so buttons are polled every frame.
        if (!updateMove()) {
            updateButton();
        }
    }

    public void updateButton() {
        closeButton.update();
        // Both the close button and the device back key leave the screen.
        if (closeButton.IsClick() || OInput.BackButton) {
            CmdBack();
            return;
        }
        for (OButton b : buttons) {
            b.update();
            if (b.IsClick())
                CmdClick(b.index);
        }
    }

    public boolean updateMove() {
        return false;
    }

    public void CmdBack() {
        dispose();
        if (IsTitle) {
            TempVar.scene = new STitle(false);
        } else {
            // Returns to the custom UI the screen was opened from, when one was recorded.
            if (CUIIndex != -1) {
                TempVar.scene = new SCUI(CUIIndex);
            } else {
                TempVar.scene = new SGame();
            }
        }
    }

    public void CmdClick(int index) {
        if (IsSave) {
            if (DRemberValue.srcPath == 0) {
                cmdSave(index);
            } else {
                // With a srcPath other than 0, slots below loadingCount work normally; a higher
                // slot still saves but also sets GameMainScene.loadFail and ReadSuccess, while
                // loading from it only sets loadFail.
                if (index < DRemberValue.loadingCount) {
                    cmdSave(index);
                } else {
                    cmdSave(index);
                    GameMainScene.loadFail = true;
                    GameMainScene.ReadSuccess = true;
                }
            }
        } else {
            if (DRemberValue.srcPath == 0) {
                cmdLoad(index);
            } else {
                if (index < DRemberValue.loadingCount) {
                    cmdLoad(index);
                } else {
                    GameMainScene.loadFail = true;
                }
            }
        }
    }

    public void cmdLoad(int index) {
        // The scene changes only when LoadData reports success; otherwise the screen stays open.
        if (DSaveFile.LoadData(index)) {
            if (TempVar.CUIFromIndex != -1) {
                dispose();
                TempVar.scene = new SCUI(TempVar.CUIFromIndex);
            } else {
                dispose();
                TempVar.scene = new SGame();
            }
            if (DRemberValue.srcPath == 1) {
                GameMainScene.ShowAD();
            }
        }
    }

    public void cmdSave(int index) {
        DSaveFile.SaveData(index);
        // The thumbnail is written before CmdBack because dispose recycles and clears
        // TempVar.saveBitmap.
        if (TempVar.saveBitmap != null) {
            OBitmap.saveBmp("save_pic" + index + ".jpg0", TempVar.saveBitmap, Bitmap.CompressFormat.JPEG);
        }
        updateButtonDraw(index);
        CmdBack();
    }

    public void updateButtonDraw(int index) {
        OButton button = null;
        // Finds the slot button by its index, so index must be one of the shown slots.
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i].index == index) {
                button = buttons[i];
                break;
            }
        }
        String[] head = DSaveFile.ReadHead(index);
        // Cleared first so the new header is not drawn over the old one.
        button.Sprite().Clear();
        if (data.showDate) {
            button.Sprite().DrawText(head[0], data.dateX, data.dateY, TempVar.data.System.FontUiColor);
        }
        if (data.showMapName) {
            button.Sprite().DrawText(head[1], data.nameX, data.nameY, TempVar.data.System.FontUiColor);
        }
        File f = new File(TempVar.GamePath + "save_pic" + index + ".jpg0");
        if (f.exists()) {
            Canvas g = new Canvas(button.Sprite().GetBitmap());
            Bitmap b;
            if (DRemberValue.srcPath == 0) {
                b = OBitmap.LoadBitmap("save_pic" + index + ".jpg");
            } else {
                b = OBitmap.LoadBitmapAllPath(TempVar.GamePath + "save_pic" + index + ".jpg", null);
            }
            if (b != null) {
                g.drawBitmap(b, data.picX, data.picY, new Paint());
                b.recycle();
            }
        }
    }

    @Override
    public void dispose() {
        // tempTitle exists only when the screen was opened from the title, so only then is it
        // disposed.
        if (IsTitle) {
            tempTitle.Dispose();
        }
        if (!IsTitle) {
            TempVar.canvas.message.MsgboxFadeIn();
        }
        back.Dispose();
        closeButton.Dispose();
        for (OButton b : buttons) {
            b.Dispose();
        }
        viewport.Dispose();
        // The captured screen is recycled and cleared so no old capture is left for a later scene.
        if (TempVar.saveBitmap != null && !TempVar.saveBitmap.isRecycled()) {
            TempVar.saveBitmap.recycle();
        }
        TempVar.saveBitmap = null;
    }
}
