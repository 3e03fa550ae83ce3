/*
 * Reads and writes a simple little-endian binary format and handles game asset files. Static write
 * helpers append ints, booleans and strings to a byte list that writeFile then dumps to disk. An
 * instance holds a whole file or buffer in readData, and its read methods consume it in order
 * through the shared cursor m_rpos. Other static helpers split path strings, format byte counts,
 * resolve an asset path through the DRemberValue hash tables, and copy an asset tree to storage,
 * renaming entries through those tables. Values must be read back in the same order and widths
 * they were written.
 */
package main.rbrs;

import android.content.Context;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import main.box.data.DRemberValue;

public class OWRFile {

	/**
	 * Appends v as four bytes, lowest first, with each shift isolating one byte; 258 (0x0102)
	 * appends 02, 01, 00, 00, and bytesToInt reverses this.
	 */
	public static void writeInt(int v, List<Byte> l) {
		byte[] b = new byte[4];
		b[3] = (byte) (v >> 24);
		b[2] = (byte) (v << 8 >> 24);
		b[1] = (byte) (v << 16 >> 24);
		b[0] = (byte) (v << 24 >> 24);

		l.add(b[0]);
		l.add(b[1]);
		l.add(b[2]);
		l.add(b[3]);
	}

	/**
	 * Stored as a full 4-byte int of 1 or 0, so read_bool must consume four bytes to stay aligned.
	 */
	public static void writeBool(boolean v, List<Byte> l) {
		writeInt(v ? 1 : 0, l);
	}

	/**
	 * Raw UTF-8 with no length prefix, so the reader must already know the byte count, as readMs
	 * does with a fixed 6.
	 */
	public static void writeMs(String s, List<Byte> l) {
		try {
			byte[] b = s.getBytes("UTF-8");
			for (int i = 0; i < b.length; i++) {
				l.add(b[i]);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The prefix counts UTF-8 bytes, not characters, so "é" writes length 2 and then two bytes;
	 * read_string reads this layout back.
	 */
	public static void writeString(String s, List<Byte> l) {
		try {
			byte[] b = s.getBytes("UTF-8");
			writeInt(b.length, l);
			for (int i = 0; i < b.length; i++) {
				l.add(b[i]);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the bytes to path; returns false when the file cannot be opened or written.
	 */
	public static boolean writeFile(String path, List<Byte> l) {
		File f = new File(path);
		try {
			// A failure here is ignored because opening the stream below creates or truncates the
			// file anyway, and a real failure is reported there as false.
			f.createNewFile();
		} catch (IOException e) {

		}
		try {
			FileOutputStream fo = new FileOutputStream(f);
			DataOutputStream dos = new DataOutputStream(fo);
			// The boxed list is unpacked into a primitive array because the stream writes only
			// byte arrays.
			byte[] bytes = new byte[l.size()];
			for (int i = 0; i < l.size(); i++) {
				bytes[i] = l.get(i);
			}
			try {
				dos.write(bytes);
			} finally {
				fo.close();
				dos.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean writeFile(String path, byte[] bytes) {
		File f = new File(path);
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {

			}
		}
		try {
			FileOutputStream fo = new FileOutputStream(f);
			DataOutputStream dos = new DataOutputStream(fo);

			try {
				dos.write(bytes);
			} finally {
				fo.close();
				dos.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static String GetFileName(String Path){
		if(Path==null) {return "";}
		if (Path.lastIndexOf("/")<0) {return("");}
		// The result keeps the slash, so "a/b/c.txt" gives "/c.txt".
		return Path.substring(Path.lastIndexOf("/"),Path.length());
	}//获取最后一个/开始的文件名部分（含/）

	public static String GetFileEnd(String Path){
		if(Path==null) {return "";}
		if (Path.lastIndexOf(".")<0) {return("");}
		// Uses the last dot anywhere in the string and keeps it, so "a/c.txt" gives ".txt".
		return Path.substring(Path.lastIndexOf("."),Path.length());
	}//获取文件结尾符号

	public static String GetFilePath(String Path){
		if(Path==null) {return "";}
		if (Path.lastIndexOf("/")<0) {return("");}
		// "a/b/c.txt" gives "a/b"; a path with no slash gives "".
		return Path.substring(0,Path.lastIndexOf("/"));
	}//获取文件路径不带文件

	public static String FileSize(int file_size)
	{
		// The thresholds are strict, so exactly 1024 prints "1024B" while 1536 prints "1.50KB".
		if (file_size > 1024 * 1024 * 1024) {
			return String.format("%.2f",file_size / 1024.0f/1024.0f/1024.0f)+"GB";
		}
		else if (file_size > 1024 * 1024) {
			return String.format("%.2f",file_size / 1024.0f/1024.0f)+"MB";
		}
		else if (file_size > 1024) {
			return String.format("%.2f",file_size / 1024.0f)+"KB";
		}
		else {
			return file_size + "B";
		}
	}//文件大小

	public OWRFile(String Path)
	{
		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream(Path);
			// The whole file is sized and read in one call; on an IOException readData stays null,
			// so GetDataAll later returns null.
			readData = new byte[fis.available()];
			fis.read(readData);
			m_rpos = 0;
		}
		catch(IOException e)
		{

		}
		finally
		{
			if(null != fis)
			{
				try { fis.close(); } catch (IOException e) { }
			}
		}
	}

	public OWRFile(InputStream is)
	{
		try
		{
			// The stream is sized by available() and then closed here even though the caller
			// opened it.
			readData = new byte[is.available()];
			is.read(readData);
			m_rpos = 0;
		}
		catch(IOException e)
		{

		}
		finally
		{
			if(null != is)
			{
				try { is.close(); } catch (IOException e) { }
			}
		}
	}

	/**通过assets目录的相对路径寻找文件
	 * （文件资源请放在assets中的game下）
	 * */
	public static String HashToFile(String filepath) {
		try {
			String path = "";
			// Lowercases the path and switches to backslashes to match dirHash keys; a path
			// without a separator makes substring throw, which the outer catch turns into "".
			path = filepath.replace('/', '\\').toLowerCase();
			String dir = path.substring(0, path.lastIndexOf('\\'));
			dir = DRemberValue.dirHash.get(dir) + "/";
			String file = path.substring(path.lastIndexOf('\\') + 1);
			// Finds the first fileHash entry whose value equals the bare file name and whose key
			// opens as an asset under game/dir, and uses that key as the name; if none opens, the
			// lowercased name is kept.
			Iterator<Map.Entry<String, String>> iter = DRemberValue.fileHash
					.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				String pKey = entry.getKey().toString();
				String pV = entry.getValue().toString();
				if (file.equals(pV)) {
					InputStream in = null;
					// The asset is opened only to test that it exists and is closed right after.
					try {
						in = TempVar.context.getResources().getAssets()
								.open("game/" + dir + pKey);
					} catch (Exception e) {
						e.printStackTrace();
						Log.d("WEB", "\ufffd\ufffd\u0221error" + e.toString());
					}
					if (in == null) {
						continue;
					}
					file = pKey;
					try {
						in.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
			String str = dir + file;
			Log.e("WEB", "str:" + str);
			return str;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("WEB", "\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\ufffd:" + e.toString());
			return "";
		}
	}

	//从assets中copy资源到路径
	public static void CopyAssets(
			String assetDir,
			String dir,
			Context context,
			HashMap<String, String> hash,
			HashMap<String, String> hashdir)
			{
		String[] files;
		try
		{
			//列出文件资源下的所有文件
			files = context.getResources().getAssets().list(assetDir);
		}
		catch (IOException e1)
		{
			return;
		}
		Log.d("\u052d\u00b7\ufffd\ufffd",dir);

		// dirName is the last folder name in dir, which must end with "/". "a/b/c/" gives "c"
		// with parent "a/b".
		String dirPath = dir.substring(0,dir.lastIndexOf("/"));
		String dirName = dirPath.substring(dirPath.lastIndexOf("/")+1,dirPath.length());
		String workPath;
		// A mapped folder name is replaced under its grandparent: dir "a/b/c/" with c mapped to
		// "\x" gives "a/b" + "/x" = "a/b/x".
		if(hashdir.get(dirName)!=null){
			workPath = dirPath.substring(0,dirPath.lastIndexOf("/"))+hashdir.get(dirName).replace('\\','/');
		}else{
			workPath = dir;
		}

		Log.d("\ufffd\ufffd\ufffd\ufffd\u00b7\ufffd\ufffd",dirName);
		Log.d("\ufffd\ufffd\u00b7\ufffd\ufffd",workPath);
		File mWorkingPath = new File(workPath);
		//如果文件路径不存在
		if (!mWorkingPath.exists())
		{
			//创建文件夹
			if (!mWorkingPath.mkdirs())
			{
				//文件夹创建不成功时调用
			}
		}

		// Entries with a dot are copied as files and all others are recursed into as folders; an
		// IOException on one entry is printed and the loop moves on.
		for (int i = 0; i < files.length; i++)
		{
			try {
				String fileName = files[i];
				//判断是否是文件
				if (fileName.contains("."))
				{
					String rFile;
					if(hash.get(fileName)!=null){
						// Mapped files take their hash name plus a "0" suffix instead of the asset
						// name.
						rFile = hash.get(fileName)+"0";
					}else{
						rFile = fileName;
					}
					File outFile = new File(mWorkingPath, rFile);

					//目标文件已存在时先删除
					if(outFile.exists()){
						outFile.delete();
					}
					InputStream in = null;
					if (assetDir.length() != 0)
					{
						in = context.getAssets().open(assetDir + "/" + fileName);
					}
					else
					{
						in = context.getAssets().open(fileName);
					}

					OutputStream out = new FileOutputStream(outFile);
					byte[] buf = new byte[1024];
					int len;
					//文件拷贝
					try {
						while ((len = in.read(buf)) > 0) {
							out.write(buf, 0, len);
						}
					} finally {
						in.close();
						out.close();
					}
					// Counts each copied file across all recursion levels.
					DRemberValue.FileNow++;
				}
				else
				{
					//递归查看下面的文件夹
					if (assetDir.length() == 0) {
						CopyAssets(fileName, dir + fileName + "/", context,hash,hashdir);
					}
					else {
						CopyAssets(assetDir + "/" + fileName,
								dir + "/" + fileName + "/", context,hash,hashdir);
					}
				}
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns a copy, so changing the result leaves readData untouched; a null readData throws
	 * inside the try and yields null.
	 */
	public byte[] GetDataAll()
	{
		byte[] bytes;

		try
		{
			bytes = new byte[readData.length];

			System.arraycopy(readData, 0, bytes, 0, readData.length);
		}
		catch (Exception e1) { bytes = null; }

		return bytes;
	}

	public OWRFile(byte[] s)
	{
		// Wraps the caller's array directly, without copying it.
		readData = s;
		m_rpos = 0;
	}

	public OWRFile()
	{

	}

	public void close_read()
	{
		readData = null;
	}
	public int read_int32()
	{
		return bytesToInt(read(4));
	}
	public String read_string()
	{
		int l = read_int32();
		// The length comes from the 4-byte prefix, but decoding uses the platform default charset.
		return new String(read(l));
	}

	public String read_ustring()
	{
		byte[] bs = read(2);
		String s = "";
		try
		{
			// Decodes one 2-byte UTF-16 little-endian code unit with no byte-order mark.
			s = new String(bs, "UnicodeLittleUnmarked");
		}
		catch (UnsupportedEncodingException e)
		{
		}
		return s;
	}

	public Boolean read_bool()
	{
		if(read_int32()==0)
		{
			return false;
		}
		else return true;
	}
	/**
	 * If fewer than len bytes remain, this returns len zeros and leaves m_rpos unchanged, so a
	 * short read_int32 yields 0 and read_bool yields false.
	 */
	public byte[] read(int len)
	{
		byte[] gets = new byte[len];
		if(m_rpos+len>readData.length)
		{
			for(int i=0;i<gets.length;i++)
				gets[i]=0;
		}
		else {
			System.arraycopy(readData, m_rpos, gets, 0, len);
			m_rpos += len;
		}
		return gets;
	}
	/**
	 * Reads only the first four bytes, lowest first, so 02 01 00 00 gives 258.
	 */
	public static int bytesToInt(byte[] src) {
		int value=0;
		for (int i = 0; i<4; i++) {
			value+=(src[i]&0xFF)<<(8*i);  //数组低位在前
		}
		return value;
	}
	public String readMs()
	{
		return new String(read(6));
	}
	/**
	 * Returns a child reader over the next len bytes, starting at 0, while this reader's cursor
	 * skips past them.
	 */
	public OWRFile read_obj(int len)
	{
		byte[] tempB = new byte[len];
		System.arraycopy(readData, m_rpos, tempB, 0,len);
		m_rpos +=len;

		return new OWRFile(tempB);
	}

	/**
	 * The buffer being parsed; it is null before any data is loaded and after close_read.
	 */
	byte[] readData;
	public int m_rpos=0; //读文件到达的位置指针
}
