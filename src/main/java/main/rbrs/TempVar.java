/*
 * Holds process-wide mutable static state for the game runtime: the frame rate, the game path, the
 * Android context, the canvas, graphics, data and logic objects, the current scene, rendering
 * flags, screen offsets and zoom factors, and the open activities. Any code can set and read these
 * fields directly, with no synchronization.
 */
package main.rbrs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import game.canvas.CMain;
import game.data.DGameSystem;
import game.data.DMain;
import game.interpreter.IMain;
import game.scene.SBase;

import java.util.ArrayList;
import java.util.List;

public class TempVar {
	public static int FPS = 30;//帧率
	public static String GamePath = "";//游戏路径
	public static Bitmap saveBitmap;
	/**
	 * OWRFile.HashToFile opens assets through this context, so it must be set before that call.
	 */
	public static Context context;
	public static CMain canvas;
	public static GraphicsMain gm;
	public static DMain data;//游戏数据
	public static int Scenewidth = 0;
	public static int Sceneheight = 0;
	public static IMain logic;//逻辑脚本
	public static DGameSystem system;//读游戏数据
	public static boolean IsZoom = true;
	public static boolean IsAntiAlias = true;
	public static boolean IsHighAntiAlias = true;
	public static  boolean IsUserBitmapFont = true;
	public static boolean IsButtonTwice = false;
	public static  boolean isHD = true;
	public static List<Activity> allActivities = new ArrayList<Activity>();

	public static int Dleft = 0;
	public static int Dtop = 0;
	public static int GameWidth = 960;
	public static int GameHeight = 540;
	public static float zoomScene = 1.0f;
	public static float zoomSceneF = 1.0f;
	public static int DataVersion;
	public static int CUIFromIndex = -1;//ui开始读取的位置
	public static SBase scene=null;


}
