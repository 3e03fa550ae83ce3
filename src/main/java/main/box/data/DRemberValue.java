/*
 * Holds app-wide static state and drives the purchase flow. getScoreShopInfo must run after
 * BoxContext is set: it loads resource settings and device identity, builds scoreShop, derives
 * gameIMS, then loads the purchase flags. Each flag lives in its own small file under PathBase
 * plus the app name, starting with gameIMS so that ReadAd_Lo_Load rejects files from another game.
 * A server purchase check runs on a background thread and reports back through buyOrgHandler.
 */
package main.box.data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import main.alone.ABuy;
import main.box.MainActive;
import main.org_alone1412738928217.R;
import main.rbrs.OWRFile;

import org.json.JSONException;
import org.json.JSONObject;

public class DRemberValue {

	// 由游戏索引生成，用于校验本地购买记录。
	public static String gameIMS;
	/**
	 * Read from the app_type resource. 0 grants all goods, 1 and 3 add the built-in score items,
	 * and 2 or more lists orangeGoods.
	 */
	public static int APPType  = 0;
	public static int adScendLeave = 0;

	public static boolean HaveWeb = false ;
	public static boolean gameDataLack = false ; // 资源是否缺少。
	public static int page;
	public static int srcPath = 0;
	// 每个文件的进度。
	public static int FileProess = 0;
	public static int FileNow = 0;
	public static int FileMax = 0;
	public static HashMap<String, String> fileHash;
	public static HashMap<String, String> dirHash;
	// 数据上下文
	public static MainActive BoxContext = null;
	// rb目录：
	public static String PathBase = Environment.getExternalStorageDirectory()
			+ "/AvgOrange/";
	public static int perDirection = 0;

	public static int haveAd ;
	public static int downLong ;
	/**
	 * After ReadGoods maps the stored value, this holds 2, 99 or 1.
	 */
	public static int loadingCount ;
	
	public static String gIndex;
	public static String n_g_index ;

	public static String user_id;

	public static List<DGoods> orangeGoods;
	
	public static String scoreType ;
	public static String scoreType_free ;
	public static String scoreType_charge ;

	
	public static DDeviceInfor deviceInfor ;
	
	public static List<DColorO.RGBAddValue> avgColorChange ;
	public static List<Integer> avgColor ;
	
	public static boolean inWifi = true ;
	
	public static List<DScoreShop> scoreShop ;
	/**
	 * getScoreShopInfo resets this to -1 on each call.
	 */
	public static int scoreOfShop = -1 ;
	
	public static void getScoreShopInfo()
	{
		srcPath = 1;
		
		// 游戏参数。
		
			scoreType = BoxContext.getString(R.string.your_score);
			scoreType_free = BoxContext.getString(R.string.point_out);
			scoreType_charge = BoxContext.getString(R.string.charge_score);
			scoreOfShop = -1 ;
			// Integer.valueOf throws NumberFormatException when app_type is not numeric, which
			// stops setup before the shop is built.
			APPType = Integer.valueOf(BoxContext.getString(R.string.app_type));
			
			deviceInfor = new DDeviceInfor();
			deviceInfor.GetDeviceInfor();
			
			// 所有获取。
			scoreShop = new ArrayList<DScoreShop>() ;
			GetGoods();
			
			// APPType 3 meets both conditions, so it gets the three built-in items, the free-score
			// entry and the orangeGoods entries.
			if(APPType == 1 || APPType == 3)
			{
				DScoreShop score ;
				DScoreShop scoreGive ;
				DScoreShop score1 ;
				DScoreShop score2 ;


				score = new DScoreShop(BoxContext.getString(R.string.good1) , 
						BoxContext.getString(R.string.good1_title) , 
						70,"10001",true,
						scoreType);
					scoreShop.add(score);
					
					scoreGive = new DScoreShop(BoxContext.getString(R.string.good3) , 
							BoxContext.getString(R.string.good3_title) , 
							65,"10002",true,
							scoreType);
						scoreShop.add(scoreGive);
						
						score1 = new DScoreShop(BoxContext.getString(R.string.good2) , 
								BoxContext.getString(R.string.good2_title) , 
								120,"10002",true,
								scoreType);
							scoreShop.add(score1);
					score2 = new DScoreShop(BoxContext.getString(R.string.get_score),
								scoreType_free,true,false,false);
					scoreShop.add(score2);			
			}
			
			 if(APPType >= 2 && (orangeGoods != null) && (orangeGoods.size() != 0))
			{
					for(int i = 0 ; i < orangeGoods.size() ; i ++)
					{
						DScoreShop scoreShopOne = new DScoreShop(orangeGoods.get(i).name , 
								orangeGoods.get(i).descMin , 
								orangeGoods.get(i).price,
								orangeGoods.get(i).goodsId,
								true,scoreType_charge);
						scoreShop.add(scoreShopOne);
					}
			}
			
			// gameIMS must be set before ReadGoods, because every flag file is checked against it.
			gIndex = BoxContext.getString(R.string.org_gindex);
			n_g_index = "" + gIndex ;
			gameIMS = MakeGIMS(n_g_index);
			
			ReadGoods();
			
			// buyStatus 1 writes the flags at once, and 2 asks the server first on a background
			// thread. Any other value leaves the stored flags as read.
			if(deviceInfor.buyStatus == 1){ // 用户服务器端购买，强制同步到游戏端
				BuyGoodsSuccess();
			}
			else if(deviceInfor.buyStatus == 2){
				BuyFromOrg() ;
			}
			
			
			
			if(APPType == 0)
				BuyGoodsSuccess();
	}

	/**
	 * Maps the server reply to handler codes: status above 0 sends 1, while status 0 or below, or
	 * a null reply, sends 3. A reply that is not JSON or lacks "status" only prints the exception
	 * and sends nothing.
	 */
	static Runnable buyFromOrgRunnable = new Runnable() {
		@Override
		public void run() {
			String rs = ABuy.BuyGoosFromOrg();
			try {
				if (rs != null) {
					JSONObject json = new JSONObject(rs);
					int s = json.getInt("status");
					if (s > 0) {
						Message msg = buyOrgHandler.obtainMessage();
						msg.what = 1;
						buyOrgHandler.sendMessage(msg);
					} else {
						Message msg = buyOrgHandler.obtainMessage();
						msg.what = 3;
						buyOrgHandler.sendMessage(msg);
					}
				} else {
					Message meg = buyOrgHandler.obtainMessage();
					meg.what = 3;
					buyOrgHandler.sendMessage(meg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	public static void BuyFromOrg(){
		Thread thread = new Thread(buyFromOrgRunnable);
		// Runs as a daemon thread, so a pending request does not keep the process alive.
		thread.setDaemon(true);
		thread.start();
	}
	
	
	/**
	 * Created without a Looper argument, so it binds to the Looper of the thread that first loads
	 * this class, and the toasts and file writes run there. Code 1 records status 1 with ABuy and
	 * grants the goods; code 3 records status 3.
	 */
	static Handler buyOrgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				ABuy.SetUserInfor(deviceInfor.username, 1) ; //记录用户购买成功。
                TCAgent.onEvent(BoxContext, "商品购买成功", BoxContext.getString(R.string.goods_id));
				Toast.makeText(BoxContext,
						BoxContext.getString(R.string.buy_success), Toast.LENGTH_LONG)
						.show();
				BuyGoodsSuccess();				
			}
			else if(msg.what == 3){
				ABuy.SetUserInfor(deviceInfor.username, 3) ; // 记录购买失败。
				Toast.makeText(BoxContext,
						BoxContext.getString(R.string.buy_failed), Toast.LENGTH_LONG).show();
			}
		}
	};
	
	/**
	 * Writes 1 into all three flag files and reloads them, giving haveAd 1, downLong 1 and
	 * loadingCount 99.
	 */
	public static void BuyGoodsSuccess(){

		// 买所有，所以都可以。写入所有
		DRemberValue.WriteGoods("ad" , 1);
		DRemberValue.WriteGoods("down_long" , 1);
		DRemberValue.WriteGoods("loading_count" , 1);
		ReadGoods();
	}
	
	public static void GetGoods(){
		DGoods d ;
		orangeGoods = new ArrayList<DGoods>() ;
			d = new DGoods() ;
			d.SetGoods(BoxContext.getString(R.string.buy_green),
					3, BoxContext.getString(R.string.open_all_property),
					BoxContext.getString(R.string.open_all_property), 
					BoxContext.getString(R.string.goods_id));
			orangeGoods.add(d);
	}
	
	
	/**
	 * Drops the first character, keeps up to six more and pads with "0" to six. For example,
	 * "12345" gives "2345" and then "234500", while "123456789" gives "234567". An empty index
	 * makes substring throw.
	 */
	public static String MakeGIMS(String gindex){
		String GIMS = "";
		if (gindex.length() < 7) {
			// 去掉首位，不足6位补"0"
			GIMS = gindex.substring(1, gindex.length());
			int len = GIMS.length();
			for (int i = 0; i < 6 - len; i++)
				GIMS += "0";
		} else {
			GIMS = gindex.substring(1, 7);
		}
		return GIMS;
	}
	
	public static void ReadGoods(){
		DRemberValue.haveAd = DRemberValue.ReadAd_Lo_Load("ad");
		DRemberValue.downLong = DRemberValue.ReadAd_Lo_Load("down_long");
		DRemberValue.loadingCount = DRemberValue.ReadAd_Lo_Load("loading_count");
		// Maps a stored 2 to 2 and a stored 1 to 99. Anything else, including 0 from a missing or
		// rejected file, becomes 1.
		if (DRemberValue.loadingCount == 2)
			DRemberValue.loadingCount = 2;
		else if (DRemberValue.loadingCount == 1)
			DRemberValue.loadingCount = 99;
		else
			DRemberValue.loadingCount = 1;
	}
	
	public static void WriteGoods(String name , int b) {
		List<Byte> list = new ArrayList<Byte>();
		// iMS
		OWRFile.writeMs(gameIMS, list);
		// Each flag file holds gameIMS followed by the int b, and any old file at the path is
		// deleted before writing.
		OWRFile.writeInt(b, list); // 意味是否购买
		File file = new File(PathBase
				+ BoxContext.getResources().getString(R.string.app_name)
				+ "/" + name + "");
		if (file.exists())
			file.delete();
		OWRFile.writeFile(PathBase
				+ BoxContext.getResources().getString(R.string.app_name)
				+ "/" + name + "", list);
	}
	
	static int ReadAd_Lo_Load(String name) {
		int r = 0;
		String path = PathBase
				+ BoxContext.getResources().getString(R.string.app_name)
				+ "/" + name + "";
		File f = new File(path);
		// This check does not return: r stays 0, and the read below is still attempted. Any
		// exception from that read is caught and printed, and 0 is returned.
		if (f.exists() == false) {
			r = 0;
		}
		try {
			OWRFile owrFile = new OWRFile(path);
			String s = owrFile.readMs();
			if (s.equals(gameIMS)) {
				r = owrFile.read_int32();
			} else {
				r = 0;
				owrFile.close_read();
				throw new Exception("");
			}
			owrFile.close_read();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}
	
	// 自动更新的代码
	public static void openFile(File file, Context context) {
		// Hands an APK file to the system view action as a package archive. NEW_TASK lets a
		// context that is not an Activity start it.
		Log.e("OpenFile", file.getName());
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	// 计算MD5，校验
	public static String getFileMD5(byte[] b) {
		// Returns 32 lowercase hex characters, or null for null input or when MD5 is unavailable.
		String s = null;
		if (b != null) {
			int i;
			StringBuffer Sbuf = new StringBuffer("");
			try {
				// 获得MD5摘要算法的 MessageDigest 对象
				MessageDigest digest = MessageDigest.getInstance("MD5");
				// 使用指定的字节更新摘要
				digest.update(b, 0, b.length);
				// 获得密文
				byte[] buff = digest.digest();
				for (int offset = 0; offset < buff.length; offset++) {
					// Bytes are signed, so negatives get 256 added: -1 becomes 255 and prints
					// "ff". Values below 16 get a leading "0", so 5 prints "05".
					i = buff[offset];
					if (i < 0)
						i += 256;
					if (i < 16)
						Sbuf.append("0");
					Sbuf.append(Integer.toHexString(i));
				}
			} catch (Exception e) {
				e.printStackTrace();
				return s;
			}
			s = Sbuf.toString();
		}
		return s;
	}
	
}
