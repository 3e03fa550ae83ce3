package main.rbrs;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import main.box.data.DRemberValue;

public class OBitmap {

	/**
	 * Decoded with default options, so the bitmap is immutable.
	 */
	public static Bitmap LoadBitmap(Resources res, int id) {
		return BitmapFactory.decodeResource(res, id);
	}

	/**
	 * An asset, by its path inside the assets folder; null when it is missing.
	 */
	public static Bitmap LoadBitmapAssets(Resources res, String path) {
		InputStream is = null;
		try {
			is = res.getAssets().open(path);
			// The stream is closed in finally, whether decoding works or not.
			return BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			return null;
		} finally {
			close(is);
		}
	}

	/**
	 * A game file: from the assets (game/ + HashToFile), or, for a game on storage (srcPath 0),
	 * the local copy that carries a trailing "0". Mutable, since sprites draw on it; null when
	 * missing.
	 */
	public static Bitmap LoadBitmap(String path) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inMutable = true;
		// A game on storage is read from GamePath; any other game is read from the assets.
		if (DRemberValue.srcPath == 0) {
			return LoadBitmapAllPath(TempVar.GamePath + path, o);
		}
		InputStream is = null;
		try {
			is = TempVar.context.getResources().getAssets().open("game/" + OWRFile.HashToFile(path));
			return BitmapFactory.decodeStream(is, null, o);
		} catch (Exception e) {
			return null;
		} finally {
			close(is);
		}
	}

	/**
	 * A file on storage; local files are stored with a trailing "0" (as saveBmp's callers name
	 * them), so "save_pic1.jpg" reads "save_pic1.jpg0". Null when missing.
	 */
	public static Bitmap LoadBitmapAllPath(String path, BitmapFactory.Options options) {
		return BitmapFactory.decodeFile(path + "0", options);
	}

	/**
	 * Writes the bitmap into the game folder under the given name.
	 */
	public static void saveBmp(String name, Bitmap bmp, Bitmap.CompressFormat format) {
		FileOutputStream out = null;
		try {
			File f = new File(TempVar.GamePath + name);
			// Missing folders are created first, because the stream cannot open without them.
			f.getParentFile().mkdirs();
			out = new FileOutputStream(f);
			// The quality 90 only affects lossy formats; PNG ignores it.
			bmp.compress(format, 90, out);
			out.flush();
		} catch (Exception e) {
			// A failed write is logged and the caller is not told.
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/**
	 * Errors on close are ignored.
	 */
	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}
}
