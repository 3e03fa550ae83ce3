/*
 * Persists six display and network flags in box.od under PathBase as a fixed sequence of booleans.
 * Write stores them and Read restores them in the same order, so the two methods must change
 * together.
 */
package main.box.data;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import main.rbrs.OWRFile;
import main.rbrs.TempVar;

public class DBox {

    /**
     * Returns false without touching any flag when box.od is absent, so the current values stay in
     * place.
     */
    public static boolean Read() {
        boolean r = false;
        String fileName = DRemberValue.PathBase + "box.od";
        File file = new File(fileName);
        if (file.exists()) {
            OWRFile read = new OWRFile(DRemberValue.PathBase + "box.od");
            TempVar.IsAntiAlias = read.read_bool();
            // This slot holds IsUserBitmapFont as Write stores it. It is read only to keep the
            // later fields aligned, and its value is dropped.
            read.read_bool();
            TempVar.IsZoom = read.read_bool();
            DRemberValue.inWifi = read.read_bool();
            TempVar.IsButtonTwice = read.read_bool();
            TempVar.IsHighAntiAlias = read.read_bool();
            read.close_read();
            r = true;
        }
        return r;
    }

    public static void Write() {
        List<Byte> bs = new ArrayList<Byte>();
        OWRFile.writeBool(TempVar.IsAntiAlias, bs);
        OWRFile.writeBool(TempVar.IsUserBitmapFont, bs);
        OWRFile.writeBool(TempVar.IsZoom, bs);
        OWRFile.writeBool(DRemberValue.inWifi, bs);
        OWRFile.writeBool(TempVar.IsButtonTwice, bs);
        OWRFile.writeBool(TempVar.IsHighAntiAlias, bs);
        OWRFile.writeFile(DRemberValue.PathBase + "box.od", bs);
    }
}
