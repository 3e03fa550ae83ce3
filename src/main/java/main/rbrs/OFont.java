package main.rbrs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import java.io.InputStream;
import java.util.Hashtable;

public class OFont {
	private int rows;
	private int cols;
	private Paint paint;
	private Bitmap FontBitmap[];
	private int page;
	private int max_w;
	private int max_h;
	private int glyph_count;
	private float zoom = 1;
	private Hashtable<String,FontData> hash;
	boolean isUserBitmap;
	
	/**
	 * 文字数据
	 */
	public class FontData
	{
		public int width=0;
		public int height=0;
		public int index=0;
		public FontData(int i,int w,int h)
		{
			width = (w <= 0)?1:w;
			height = (h > 0)?h:1;
			index = i;
		}
	}
	
	public OFont(String path)
	{
		paint = new Paint();
		FontBitmap = new Bitmap[1];
		FontBitmap[0] = OBitmap.LoadBitmap("Graphics/Other/" + path);
		isUserBitmap = false;
	}
	
	/**
	 * 字体
	 * @param name 文件名
	 * @param size 字体大小
	 */
	public OFont(String name,int size)
	{
		hash = new Hashtable<String,OFont.FontData>();
		InputStream is = null;
		
		try
		{
			is = TempVar.context.getResources().getAssets().open("game/" 
					+ OWRFile.HashToFile("Font/" + name + "$" + size + ".xfi"));
		}
		catch(Exception e)
		{
			Log.d("WEB","OFONT FAILED!");
		}
		
		paint = new Paint();
		// If opening the asset fails, nothing is read and the font measures with the system font,
		// as OFont(false) does; GraphicsMain then draws with the system font too.
		isUserBitmap = is != null;
		if (isUserBitmap) {
			OWRFile wrf = new OWRFile(is);
			ReadData(wrf,name,size);
		}
	}
	public OFont(boolean userBitmap)
	{
		isUserBitmap = userBitmap;
	}
	
	public Bitmap GetNumber(int num)
	{
		Bitmap b;
		if(FontBitmap[0] == null)
		{
			b = null;
		}
		else
		{
			// The number sheet holds ten equal-width digit cells side by side; a digit is cut out
			// by shifting left by its cell width.
			int width = FontBitmap[0].getWidth()/10;
			b = Bitmap.createBitmap(width, GetNumHeight(), Bitmap.Config.ARGB_8888);
			Canvas g = new Canvas(b);
			Matrix matrix = new Matrix();
			matrix.setValues(new float[]{
					1,0,-(width * num),
					0,1,0,
					0,0,1});
			g.drawBitmap(FontBitmap[0], matrix, paint);
		}
		return b;
	}
	
	public int GetNumWidth(int num)
	{
		String s = num + "";
		// Width is digit count times one cell width, e.g. 123 on a 200-pixel sheet gives 60.
		return s.length() * FontBitmap[0].getWidth()/10;
	}
	
	public int GetNumHeight()
	{
		return FontBitmap[0].getHeight();
	}
	
	public void DisposeNum()
	{
		if(FontBitmap[0] != null && !FontBitmap[0].isRecycled())
		{
			FontBitmap[0].recycle();
		}
		FontBitmap[0] = null;
	}
	
	private void ReadData(OWRFile wrf,String name,int size)
	{
		rows = wrf.read_int32();
		cols = wrf.read_int32();
		max_w = wrf.read_int32();
		max_h = wrf.read_int32();

		glyph_count = wrf.read_int32();
		
		// Number of full glyph pages; rows*cols glyphs fit on one sheet. One extra sheet is
		// allocated for the remainder, e.g. 250 glyphs at 10x10 gives 2 full pages and 3 sheets.
		page = glyph_count/(rows*cols);

		FontBitmap = new Bitmap[page+1];
		for(int i = 0;i < glyph_count;i += 1)
		{
			ReadFontHash(wrf);
		}
		
		// 读取字库图形
		for(int i = 0;i < FontBitmap.length;i += 1)
		{
			FontBitmap[i] = OBitmap.LoadBitmap("Font/" + name + "$" + size + 
					"$" + (i+1) + ".png");
		}
	}
	
	/**
	 * 字符文字
	 * @param txt 需要的字符
	 * @return 所需字符文字图像
	 * 
	 * 如果参照表里面没有字符则返回替代字符的图像
	 */
	public Bitmap GetFont(String txt){
		FontData fd = hash.get(txt);
		Bitmap bitmap;
		if (fd == null){
			// A missing glyph is drawn with the replacement key instead; if that key is also
			// missing it is an empty cell of the widest glyph, the width GetWidth counts for it.
			bitmap = hash.containsKey("\ufffd\ufffd") ? this.GetFont("\ufffd\ufffd")
					: Bitmap.createBitmap(max_w, max_h, Bitmap.Config.ARGB_8888);
		}else{
			// A glyph index maps to a sheet and a cell; with 10x10 cells, index 257 is sheet 2,
			// cell 57, row 5, column 7.
			int pageNow = fd.index/(rows*cols);
			int pageIndex = fd.index%(rows*cols);
	
			bitmap = Bitmap.createBitmap((int)(fd.width * zoom),(int)(fd.height * zoom), Bitmap.Config.ARGB_8888);
			Canvas g = new Canvas(bitmap);
			Matrix m = new Matrix();
			// Shifts the sheet so the wanted cell lands at the origin, scaled by zoom, leaving
			// only that glyph inside the glyph-sized bitmap.
			m.setValues(new float[]{
					zoom,0,-(pageIndex%cols) * max_w * zoom,
					0,zoom,-(pageIndex/cols) * max_h * zoom,
					0,0,1});
			g.drawBitmap(FontBitmap[pageNow],m, paint);
		}
		
		return bitmap;
	}
	
	private void ReadFontHash(OWRFile wrf){
		// Java evaluates arguments left to right, so the record is read as index, width, height,
		// then the key string.
		FontData fd = new FontData(wrf.read_int32(),wrf.read_int32(),wrf.read_int32());
		hash.put(wrf.read_ustring(),fd);
	}

	/**
	 * 获取行高
	 * @param s 字符串
	 * @return  字符串行高
	 */
	public int GetHeight(String s){
		int h = 0;
		try
		{
			// Bitmap fonts measure from glyph data; otherwise the game paint's text size is used.
			if (isUserBitmap){
				FontData fd = hash.get(s);
				if (fd == null){
					Log.e("WEB","zzzzzzzzzz:"+s);
					fd = hash.get("\ufffd\ufffd");
					if (fd != null){
						h=GetHeight("\ufffd\ufffd");
					}else{
						h = max_h;
					}
				}else{
					h = (int) (fd.height * zoom);
				}
			}
			else
			{
				h = (int)(TempVar.gm.p.getTextSize());
			}
		}catch(Exception e){
			Log.e("WEB","GetHeight"+e.toString());
			e.printStackTrace();
			h = 0;
		}
		return h;
	}

	/**
	 * 获取字符宽度
	 * @param s 字符串
	 * @return 字符串宽度
	 */
	public int GetWidth(String s){
		int w = 0;
		if (isUserBitmap){
			char[] chars = s.toCharArray();
			for (int i =0;i<chars.length;i++){
				String st = String.valueOf(chars[i]);
				FontData fd = hash.get(st);
				if (fd == null){
					// Characters without a glyph count with the replacement glyph's width, or the
					// widest glyph's when the font lacks that key too (as GetHeight does).
					fd = hash.get("\ufffd\ufffd");
					w += (fd != null) ? (int)(fd.width * zoom) : max_w;
				}else{
					w +=(int)(fd.width * zoom);
				}
			}
		}else
		{
			w = (int)TempVar.gm.p.measureText(s);
		}
		return w;
	}
	
	public static int GetWidth(String s,Paint paint){
		return (int)paint.measureText(s);
	}
	
	public static int GetHeight(String s,Paint paint){
		return (int) paint.getTextSize();
	}

	public void Dispose(){
		if (FontBitmap!=null){
			for (Bitmap b : FontBitmap){
				if (b != null){
					b.recycle();
				}
			}
			FontBitmap=null;
		}
	}
}
