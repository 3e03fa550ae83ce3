/*
 * Derives colors from bitmaps and shares them through DRemberValue. getAvgColor(Bitmap[]) samples
 * each image's average color into avgColor, then getColorChangeArray fills avgColorChange with
 * per-channel differences between neighbouring averages. The channel helpers take a color as
 * Integer.toHexString text. The other methods use them to step, blend or classify colors, and
 * rebuild each result through OColor.
 */
package main.box.data;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import main.rbrs.OColor;

public class DColorO {
	
	public static class RGBAddValue{
		public int r = 0 ;
		public int g = 0 ;
		public int b = 0 ;
		
		public RGBAddValue(int pr,int pg,int pb){
			r = pr ;
			g = pg ;
			b = pb ;
		}
	};
	
	/**
	 * Moves c1 one unit toward c2 on each RGB channel and leaves equal channels alone; for
	 * example, red 10 against red 20 becomes 11.
	 */
	public static int getAvgColor(int c1 , int c2){
		int r1 = getR(Integer.toHexString(c1)); // 16进制，转10进制再减，转换为整型
		int g1 = getG(Integer.toHexString(c1));
		int b1 = getB(Integer.toHexString(c1));
		
		int r2 = getR(Integer.toHexString(c2));
		int g2 = getG(Integer.toHexString(c2));
		int b2 = getB(Integer.toHexString(c2));
		
		if(r1 > r2)
			r1 -- ;
		else if(r1 < r2)
			r1 ++ ;
		
		if(g1 > g2)
			g1 -- ;
		else if(g1 < g2)
			g1 ++ ;
		
		if(b1 > b2)
			b1 -- ;
		else if(b1 < b2)
			b1 ++ ;
				
		return new OColor(r1,g1,b1).GetColor();
	}
	
	/**
	 * Treats a color as dark when R+G+B is below 480, an average under 160 per channel; for
	 * example, 150,150,150 sums to 450 and returns true.
	 */
	public static boolean isCoolStyle(int color){ // 如果是深色基调则返回true 
		int r1 = getR(Integer.toHexString(color)); // 16进制，转10进制再减，转换为整型
		int g1 = getG(Integer.toHexString(color));
		int b1 = getB(Integer.toHexString(color));
		if(r1 + g1 + b1 < 480)
			return true ;
		else
			return false ;
	}
	
	/**
	 * Parses as a long because toHexString of a color with a high alpha byte, such as "ff336699",
	 * exceeds int range. Red is bits 16 to 23, here 0x33 = 51.
	 */
	public static int getR(String c){
		return (int) (Long.parseLong(c, 16) >> 16) & 0xFF;
	}
	public static int getG(String c){
		return (int) (Long.parseLong(c, 16) >> 8) & 0xFF;
	}
	public static int getB(String c){
		return (int) Long.parseLong(c, 16) & 0xFF;
	}
	
	/**
	 * Appends 2n entries to avgColorChange, which must already be non-null. Going forward it adds
	 * color[i] minus color[i+1], with the last wrapping to the first; going backward it adds
	 * color[i] minus color[i-1], with the first wrapping to the last. For colors A and B this
	 * gives A-B, B-A, B-A, A-B. An empty list adds nothing, and existing entries are kept.
	 */
	public static void getColorChangeArray(List<Integer> avgColor){
		for(int i = 0 ; i < avgColor.size() ; i ++){
			if( i == avgColor.size() - 1){
				int tr = getR(Integer.toHexString(avgColor.get(i))) - getR(Integer.toHexString(avgColor.get(0))); // 16进制，转10进制再减，转换为整型
				int tg = getG(Integer.toHexString(avgColor.get(i))) - getG(Integer.toHexString(avgColor.get(0)));
				int tb = getB(Integer.toHexString(avgColor.get(i))) - getB(Integer.toHexString(avgColor.get(0)));
				RGBAddValue v = new RGBAddValue(tr,tg,tb);
				DRemberValue.avgColorChange.add(v);
			}
			else {
				int tr = getR(Integer.toHexString(avgColor.get(i))) - getR(Integer.toHexString(avgColor.get(i+1))); // 16进制，转10进制再减，转换为整型
				int tg = getG(Integer.toHexString(avgColor.get(i))) - getG(Integer.toHexString(avgColor.get(i+1)));
				int tb = getB(Integer.toHexString(avgColor.get(i))) - getB(Integer.toHexString(avgColor.get(i+1)));
				RGBAddValue v = new RGBAddValue(tr,tg,tb);
				DRemberValue.avgColorChange.add(v);		
			}
		}
		
		for(int i = avgColor.size()-1 ; i >= 0 ; i--){
			if( i == 0){
				int tr = getR(Integer.toHexString(avgColor.get(i))) - getR(Integer.toHexString(avgColor.get(avgColor.size()-1))); // 16进制，转10进制再减，转换为整型
				int tg = getG(Integer.toHexString(avgColor.get(i))) - getG(Integer.toHexString(avgColor.get(avgColor.size()-1)));
				int tb = getB(Integer.toHexString(avgColor.get(i))) - getB(Integer.toHexString(avgColor.get(avgColor.size()-1)));
				RGBAddValue v = new RGBAddValue(tr,tg,tb);
				DRemberValue.avgColorChange.add(v);
			}
			else {
				int tr = getR(Integer.toHexString(avgColor.get(i))) - getR(Integer.toHexString(avgColor.get(i-1))); // 16进制，转10进制再减，转换为整型
				int tg = getG(Integer.toHexString(avgColor.get(i))) - getG(Integer.toHexString(avgColor.get(i-1)));
				int tb = getB(Integer.toHexString(avgColor.get(i))) - getB(Integer.toHexString(avgColor.get(i-1)));
				RGBAddValue v = new RGBAddValue(tr,tg,tb);
				DRemberValue.avgColorChange.add(v);		
			}
		}
		Log.d("WEB","DRemberValue.avgColorChange:" + DRemberValue.avgColorChange.size());
	}
	
	/**
	 * Returns nowColor plus p times (nowColor minus afterColor) on each channel, with p negated
	 * when isL is false. For example, red 100 against 60 with p 0.5 gives 100 + 40*0.5 = 120. The
	 * cast truncates toward zero.
	 */
	public static int ColorAdd(int nowColor, int afterColor , float p , boolean isL){
		if(isL == false){ // 逆向
			p = 0 - p ;
		}
		int tr = getR(Integer.toHexString(nowColor)) - getR(Integer.toHexString(afterColor)); // 16进制，转10进制再减，转换为整型
		int tg = getG(Integer.toHexString(nowColor)) - getG(Integer.toHexString(afterColor));
		int tb = getB(Integer.toHexString(nowColor)) - getB(Integer.toHexString(afterColor));
		int rr = (int) (getR(Integer.toHexString(nowColor)) + tr * p);
		int rg = (int) (getG(Integer.toHexString(nowColor)) + tg * p);
		int rb = (int) (getB(Integer.toHexString(nowColor)) + tb * p);
		return new OColor(rr,rg,rb).GetColor();
	}

	/**
	 * Resets both shared lists first, so repeated calls do not accumulate entries.
	 */
	public static void getAvgColor(Bitmap[] bitmaps) {
		DRemberValue.avgColor = new ArrayList<Integer>();
		DRemberValue.avgColorChange = new ArrayList<RGBAddValue>();
		for (int i = 0; i < bitmaps.length; i++) {
			int W = bitmaps[i].getWidth();
			int H = bitmaps[i].getHeight();
			int avgR = 0;
			int avgG = 0;
			int avgB = 0;
			// 随机取100个像素点求平均色
			for (int j = 0; j < 100; j++) {
				// Takes 100 random samples per bitmap, with coordinates in 0..W-1 and 0..H-1.
				// Channel sums stay at most 25500, so the int totals cannot overflow, and integer
				// division drops the remainder.
				int randomX = (int) (Math.random() * W);
				int randomY = (int) (Math.random() * H);
				int pixel = bitmaps[i].getPixel(randomX, randomY);
				avgR += getR(Integer.toHexString(pixel));
				avgG += getG(Integer.toHexString(pixel));
				avgB += getB(Integer.toHexString(pixel));
			}
			DRemberValue.avgColor.add(new OColor(avgR / 100, avgG / 100,
					avgB / 100).GetColor());
		}
		DColorO.getColorChangeArray(DRemberValue.avgColor);
	}

}
