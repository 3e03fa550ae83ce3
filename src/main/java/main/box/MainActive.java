/*
 * Hosts the launcher screen: a splash with a progress image, then a looping gallery of the bundled
 * screenshots whose average colours tint a shop button, plus exit, share, settings, more-games and
 * start-game actions. onCreate shows the splash and onStart, while init is true, runs run() on a
 * worker thread: InitWork loads the screenshots and the asset maps, a network probe sets HaveWeb,
 * and a message to handler calls InitActive on the UI thread. Once InitWork reaches its end it
 * clears init, so later onStart calls build the main layout directly. The bitmaps array is shared
 * across all of these methods and disposeBitmap/onRestart.
 */
package main.box;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import main.alone.MainAlone;
import main.box.control.BCGameDetail;
import main.box.control.BCIndexGallery;
import main.box.control.BCIndexGallery.OnChange;
import main.box.control.BCIndexGallery.OnChangeEnd;
import main.box.control.BCLoadImage;
import main.box.control.BCMoveLayout;
import main.box.control.BCPointView;
import main.box.data.DBox;
import main.box.data.DColorO;
import main.box.data.DRemberValue;
import main.opalyer.OrgPlayerActivity;
import main.org_alone1412738928217.R;
import main.rbrs.OBitmap;
import main.rbrs.OWRFile;
import main.rbrs.OWeb;
import main.rbrs.TempVar;
import main.scoreshop.WrapAd;

public class MainActive extends Activity implements OnClickListener, OnItemClickListener, OnItemSelectedListener, Runnable{

	/**
	 * Indexed like the file list of the assets "screenshot" folder; slots hold nullBitmap after
	 * disposeBitmap until onRestart or InitWork reloads them.
	 */
	Bitmap[] bitmaps;//题图
	/**
	 * Gallery index (0..MaxSelect-1) of the page the last swipe ended on; onChange blends its
	 * colour with the neighbouring page's.
	 */
	private int perPage;//上一张图
	BCGameDetail images;
	Bitmap nullBitmap;
	private DownloadCompleteReceiver receiver;// 下载监听
	private BCPointView pointView;//添加点视图
	/**
	 * Set true by the constructor and cleared at the end of InitWork, so onStart knows whether the
	 * worker-thread load still has to run.
	 */
	private boolean init=false;//是否需要初始化
	private AlertDialog dialog;//对话框
	public static int HeightPhone;//手机高
	public static int WidthPhone;//手机宽
	private String guid;//标识
	private BCIndexGallery indexGallery;
	private BCMoveLayout imgshop;
	/**
	 * Gallery height in pixels, worked out in InitActive from the first screenshot's aspect ratio.
	 */
	private int height=0;
	private Button shareBtn;
	/**
	 * Signed swipe offset passed to imgshop: positive for direction 1, negative for direction 2,
	 * magnitude pi*100.
	 */
	private int shopImageMove=0;
	public WrapAd wrapAd;
	public MainActive(){
		init=true;
	}
	/**
	 * 过程1.创建所有得图片
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored statically so dipToPx and onClick can reach a Context without a reference to this
		// activity.
		DRemberValue.BoxContext=this;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Registered so the exit dialog can finish every open activity; onDestroy removes it
		// again.
		TempVar.allActivities.add(this);
		//注册TalkingData统计
		TCAgent.init(this);
		TCAgent.setReportUncaughtExceptions(true);
		//初始化splash
		setContentView(R.layout.app_start);
		//获得手机屏幕宽高比例
		DisplayMetrics dm=new DisplayMetrics();
		// Splash images are sized to the full display, read here before any layout exists.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		((BCLoadImage)this.findViewById(R.id.imageView1)).SetImage(new Bitmap[]{OBitmap.LoadBitmap(getResources(), R.drawable.defaultx_load),OBitmap.LoadBitmap(getResources(), R.drawable.defaultx)}, dm.heightPixels, dm.widthPixels);
		((BCLoadImage)this.findViewById(R.id.imageView1)).Index=0;
		//注册监听器
		receiver = new DownloadCompleteReceiver();
		// Only senders holding the given permission can deliver the broadcast; the receiver is
		// unregistered in onDestroy.
		registerReceiver(receiver, new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"), "android.permission.SEND_DOWNLOAD_COMPLETED_INTENTS", null);
		// The gallery starts on page 0 every time the activity is created, overriding any page
		// kept from before.
		DRemberValue.page=0;
		DRemberValue.perDirection=0;
		perPage=0;
	}
	/**
	 * 过程2.开始
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// On first start the heavy loading runs off the UI thread; afterwards the data already
		// exists and the UI is rebuilt at once.
		if(init){
			Thread thread=new Thread(this);
			thread.start();
		}else{
			InitActive();
		}
	}
	/**
	 * 3.重新进入 重新加载截图
	 */
	@Override
	protected void onRestart() {
		// Reloads screenshots that disposeBitmap swapped for nullBitmap when a game started, then
		// recomputes the colours and refreshes the adapter.
		try {
			String[] flLists=this.getAssets().list("screenshot");
			for(int i=0;i<flLists.length;i++){
				// A slot needs loading if it is empty, recycled, or still holds the placeholder.
				if(bitmaps[i]==null || bitmaps[i].isRecycled() || bitmaps[i]==nullBitmap){
					bitmaps[i]=OBitmap.LoadBitmapAssets(getResources(),"screenshot/"+flLists[i]);
				}
			}
			DColorO.getAvgColor(bitmaps);
			images.notifyDataSetChanged();
		} catch (IOException e) {
			e.printStackTrace();
		}
		super.onRestart();
	}
	/**
	 * 进程3.采集完毕
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Runs on the UI thread once run() finishes, whether or not the network probe
			// succeeded, because setContentView cannot be called from the worker.
			InitActive();
		}
	};
	//显示开始提示文字并获取焦点
	Handler visiblePT=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			((BCLoadImage)findViewById(R.id.imageView1)).Index=0;
			((TextView)findViewById(R.id.textView1)).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.textView1)).setFocusable(true);
			((TextView)findViewById(R.id.textView1)).setFocusableInTouchMode(true);
			((TextView)findViewById(R.id.textView1)).requestFocus();
			((TextView)findViewById(R.id.textView1)).requestFocusFromTouch();
		}
	};
	//定时刷新进度，直到进度到达100
	Runnable updateR=new Runnable(){
		@Override
		public void run() {
			// Posts a refresh every 100 ms; the loop ends only once updateP has computed the
			// progress as exactly 100.
			do{
				try {
					Thread.sleep(100);
				} catch (Exception e) {
				}
				Message msg=updateP.obtainMessage();
				updateP.sendMessage(msg);
			}while(DRemberValue.FileProess!=100);
		}
	};
	//更新加载进度显示
	Handler updateP=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			BCLoadImage loadImage=(BCLoadImage)findViewById(R.id.imageView1);
			// Integer percentage, e.g. FileNow 37 of FileMax 200 gives 3700/200 = 18.
			DRemberValue.FileProess=DRemberValue.FileNow*100/DRemberValue.FileMax;
			// At 100 % the splash image is disposed before the final text and index update.
			if(DRemberValue.FileProess>=100 && loadImage!=null){
				((BCLoadImage)findViewById(R.id.imageView1)).Dispose();
			}
			if(loadImage!=null){
				((TextView)findViewById(R.id.textView1)).setText(getResources().getString(R.string.start_text)+DRemberValue.FileProess+"%");
				((BCLoadImage)findViewById(R.id.imageView1)).Index=DRemberValue.FileProess;
				((BCLoadImage)findViewById(R.id.imageView1)).invalidate();
			}
		}
	};
	/**
	 * 进程:2多线程初始化
	 */
	@Override
	public void run() {
		// Order matters: the data must be loaded before the probe, and the message is sent after
		// the try so InitActive runs even when loading or the probe throws.
		try {
			this.InitWork();
			Thread.sleep(1000);
			// Skipping the request on 2G marks the app offline instead of waiting on a slow
			// connection.
			if(!Is2G()){
				String s_url="http://api.game-portal.example/m/cfg.php?device=android&test=0";
				String response=OWeb.GetUrl(s_url);
				// Any non-null response counts as online; the body itself is not inspected.
				if(response!=null){
					DRemberValue.HaveWeb=true;
				}else{
					DRemberValue.HaveWeb=false;
				}
			}else{
				DRemberValue.HaveWeb=false;
			}
		} catch (Exception e) {
			Log.e("WEB", e.toString());
		}
		Message message=handler.obtainMessage();
		handler.sendMessage(message);
	}
	/**
	 * 进程:1.初始化各种基本数据，建立游戏资料文件
	 */
	public void InitWork(){
		//创建运行根目录
		File fbase=new File(DRemberValue.PathBase);
		// mkdir creates only the last path part, so this assumes the parent of PathBase already
		// exists.
		if(!fbase.exists()){
			fbase.mkdir();
		}
		//读取保存的设置
		DBox.Read();
		try {
			//创建图片
			nullBitmap=OBitmap.LoadBitmap(getResources(), R.drawable.nil);
			//获得asset下所有游戏截图列表
			String[] flLists=this.getAssets().list("screenshot");
			// The array is created only once; later calls keep it and fill only the slots that
			// need loading.
			if(bitmaps==null){
				bitmaps=new Bitmap[flLists.length];
			}
			//创建游戏截图		
			for(int i=0;i<flLists.length;i++){
				if(bitmaps[i]==null || bitmaps[i].isRecycled() || bitmaps[i]==nullBitmap){
					bitmaps[i]=OBitmap.LoadBitmapAssets(getResources(),"screenshot/"+flLists[i]);
				}
			}
			//一次性获得主题颜色
			DColorO.getAvgColor(bitmaps);
			//创建资源Map
			DRemberValue.fileHash=new HashMap<String, String>();
			DRemberValue.dirHash=new HashMap<String,String>();
			//添加资源文件数据
			try{
				//创建游戏根目录
				File f=new File(DRemberValue.PathBase+this.getResources().getString(R.string.app_name)+"/");
				// The game folder is named after the app name string and later becomes
				// TempVar.GamePath when a game starts.
				f.mkdirs();			
				//添加ASSERT资源列表
				OWRFile fileList=new OWRFile(this.getResources().getAssets().open("game/filelist.map"));
				// The map starts with a 32-bit count followed by that many key/value string pairs.
				int fileCount=fileList.read_int32();
				int fileIndex=0;
				while(fileIndex<fileCount){
					String k=fileList.read_string();
					String v=fileList.read_string();
					// Values are stored lower-cased with the default locale, so lookups must
					// lower-case the same way.
					v=v.toLowerCase(Locale.getDefault());
					DRemberValue.fileHash.put(k,v);
					fileIndex++;
				}
				fileList.close_read();
				OWRFile dirList=new OWRFile(this.getResources().getAssets().open("game/dirlist.map"));
				int dirCount=dirList.read_int32();
				int dirIndex=0;
				while(dirIndex<dirCount){
					String k=dirList.read_string();
					String v=dirList.read_string();
					// A single leading backslash is dropped, e.g. "\Data" becomes "data" after
					// lower-casing.
					if(v.indexOf('\\')==0){
						v=v.substring(1, v.length());
					}
					v=v.toLowerCase(Locale.getDefault());
					// Reversed compared with fileHash: the cleaned path is the key and the stored
					// name is the value.
					DRemberValue.dirHash.put(v, k);
					dirIndex++;
				}
				dirList.close_read();
				OWRFile game=new OWRFile(getResources().getAssets().open("game/game.org"));
				// The header is read and two strings are skipped to reach the third string, which
				// is kept as guid for the more-games link.
				game.readMs();
				game.read_string();
				game.read_string();
				this.guid=game.read_string();
				game.close_read();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			//改变初始化为false
			init=false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 开始进入主界面
	 */
	public void InitActive() {
		//进入主界面
		this.setContentView(R.layout.main_layout);
		//事件
		this.findViewById(R.id.setting).setOnClickListener(this);
		this.findViewById(R.id.start_game).setOnClickListener(this);
		this.findViewById(R.id.more_game).setOnClickListener(this);
		this.findViewById(R.id.free_shop).setOnClickListener(this);
		pointView=(BCPointView)this.findViewById(R.id.point_layout);
		//判断积分墙有无该币种
		DRemberValue.getScoreShopInfo();
		// APPType 0 hides the shop frame; types 1 and 3 set up the ad wrapper; other types leave
		// both alone.
		if(DRemberValue.APPType==0){
			((FrameLayout)this.findViewById(R.id.free_shop_layout)).setVisibility(View.GONE);
		}else if(DRemberValue.APPType==1 || DRemberValue.APPType==3){
			wrapAd=new WrapAd(this);
			wrapAd.InitAd();
		}
		images=new BCGameDetail(this,bitmaps);
		DColorO.getAvgColor(bitmaps);
		indexGallery=((BCIndexGallery)this.findViewById(R.id.bCIndexGallery1));
		indexGallery.setAdapter(images);
		imgshop=(BCMoveLayout)this.findViewById(R.id.free_shop);
		shareBtn=(Button)this.findViewById(R.id.share_btn);
		shareBtn.setOnClickListener(this);
		//让图片平滑过渡高为宽的适合比例
		RelativeLayout.LayoutParams linearParams =(RelativeLayout.LayoutParams) ((BCIndexGallery)this.findViewById(R.id.bCIndexGallery1)).getLayoutParams();
		try { 
			// Scales the first screenshot to the screen width, e.g. a 1080-pixel-wide screen and a
			// 540x300 image give 1080/540*300 = 600.
			height=(int)((getResources().getDisplayMetrics().widthPixels*1.0f/(bitmaps[0].getWidth()*1.0f))*bitmaps[0].getHeight());
			linearParams.height=height;//设置画廊高度
		} catch (Exception e) {
			Log.d("WEB", "error："+e.toString());
		} 
		if(bitmaps.length!=0){
			pointView.count=bitmaps.length;
			indexGallery.MaxSelect=bitmaps.length;
			// Starts far into the repeating adapter so the user can swipe both ways; with 5 images
			// and page 2 this selects 502, and 502 % 5 = 2.
			indexGallery.setSelection(bitmaps.length*100+DRemberValue.page);
			indexGallery.setLayoutParams(linearParams);
			indexGallery.setOnItemClickListener(this);
			indexGallery.setOnItemSelectedListener(this);
			shopImageMove=0;
			// The shop button starts unshifted, tinted with the current page's average colour.
			imgshop.setChange(shopImageMove,DRemberValue.avgColor.get(DRemberValue.page).intValue());
			indexGallery.SetOnChange(new OnChange() {
				@Override
				public void onChange(float pi, long selectId, int direction) {
					// Direction 1 blends toward the next page, wrapping from the last page to page
					// 0.
					if(direction==1){
						if(pi>0){
							// pi is the swipe fraction, e.g. 0.37 gives an offset of 37.
							shopImageMove=(int) (pi*100);
							shopImageMove=Math.abs(shopImageMove);
							try {
								if(shopImageMove!=0){
									int curColor=0;
									if(perPage!=indexGallery.MaxSelect-1){
										curColor=DColorO.ColorAdd(DRemberValue.avgColor.get(perPage),DRemberValue.avgColor.get(perPage+1),pi,false);
									}else{
										curColor=DColorO.ColorAdd(DRemberValue.avgColor.get(perPage),DRemberValue.avgColor.get(0),pi,false);
									}
									imgshop.setChange(shopImageMove,curColor);
								}
							} catch (Exception e) {
								Log.d("WEB", "ERROR:"+e.toString());
								e.printStackTrace();
							}
						}
					}else if(direction==2){
						if(pi>0){
							shopImageMove=(int) (pi*100);
							shopImageMove=Math.abs(shopImageMove);
							shopImageMove=0-shopImageMove;
							try {
								if(shopImageMove!=0){
									int curColor=0;
									if(perPage!=0){
										curColor=DColorO.ColorAdd(DRemberValue.avgColor.get(perPage),DRemberValue.avgColor.get(perPage-1),pi,false);
									}else{
										curColor=DColorO.ColorAdd(DRemberValue.avgColor.get(perPage),DRemberValue.avgColor.get(indexGallery.MaxSelect-1),pi,false);
									}
									imgshop.setChange(shopImageMove,curColor);
								}
							} catch (Exception e) {
								Log.d("WEB", "ERROR:"+e.toString());
								e.printStackTrace();
							}
						}
					}
				}
			});
			indexGallery.SetOnChangeEnd(new OnChangeEnd() {
				public void onChangeEnd(float pi, long selectId, int direction) {
					imgshop.SetEnd(false);
					// selectId counts across the repeated adapter, so the remainder gives the real
					// page.
					perPage=(int) (selectId%indexGallery.MaxSelect);
					imgshop.setChange(DRemberValue.avgColor.get(perPage).intValue());	
				}
			});
			// Both branches choose the shop image from whether loadingCount equals 1.
			if(DRemberValue.loadingCount==1){
				this.imgshop.setShopImag(true);
			}else{
				this.imgshop.setShopImag(false);
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos,long id) {
		((BCIndexGallery)this.findViewById(R.id.bCIndexGallery1)).setSelection(pos+1);
	}
	// 消息处理队列
	Handler selectHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The position is the raw gallery index, so the remainder by MaxSelect maps it back to
			// a screenshot page for the colour and the saved page.
			int index=msg.what;
			pointView.setSelection(index);
			imgshop.setChange(DRemberValue.avgColor.get(index%indexGallery.MaxSelect).intValue());
			if(DRemberValue.loadingCount==1){
				imgshop.setShopImag(true);
			}else{
				imgshop.setShopImag(false);
			}
			DRemberValue.page=index%indexGallery.MaxSelect;
		}
	};
	@Override
	public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
		// Forwards the selection to selectHandler as a message, so the update runs later from the
		// message queue.
		Message msg = selectHandler.obtainMessage();
		msg.what = position;
		selectHandler.sendMessage(msg);
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	// 监听back键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never leaves directly; it always asks for confirmation through the exit dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ReBoxDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * A new dialog is built on each call and kept in the dialog field, which both button listeners
	 * read.
	 */
	public void ReBoxDialog() {
		LayoutInflater inflater = getLayoutInflater();
		View alertDialogView = inflater.inflate(R.layout.alone_exit_title, null)
				.findViewById(R.id.a_title);
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setView(alertDialogView);
		dialog = builder.create();
		TextView textView = (TextView) alertDialogView
				.findViewById(R.id.a_title_res);
		textView.setText(getResources().getString(R.string.exit)
				+ getResources().getString(R.string.app_name)+"?");
		// 取消按钮
		Button cancel = (Button) alertDialogView.findViewById(R.id.a_cencel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.cancel();
				}
			}
		});
		// 确定按钮
		Button exit=((Button) alertDialogView.findViewById(R.id.a_exit));
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Exits only while the dialog is showing: every registered activity is finished,
				// then the process ends.
				if(dialog.isShowing()){
					dialog.cancel();
					for (Activity activity : TempVar.allActivities) {
						activity.finish();
					}
					System.exit(0);
				}
			}
		});
		dialog.show();
	}
	// dip转px
		public static int dipToPx(float dipValue) {
			// Returns 0 until onCreate has set BoxContext; otherwise rounds to nearest, e.g. 10 dp
			// at density 2.0 gives 20.5, which truncates to 20.
			if (DRemberValue.BoxContext == null) {
				return 0;
			} else {
				float scale = DRemberValue.BoxContext.getResources()
						.getDisplayMetrics().density;
				return (int) (dipValue * scale + 0.5f);
			}
		}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.setting){
			Intent intent=new Intent();
			intent.setClass(this, MainAlone.class);
			// Type 4 opens the settings view of MainAlone; type 5 below opens the shop.
			intent.putExtra("type", 4);
			DRemberValue.BoxContext.startActivity(intent);
		}else if(v.getId()==R.id.start_game){
			DRemberValue.adScendLeave=10;
			TCAgent.onEvent(this, getResources().getString(R.string.enter), getResources().getString(R.string.app_name));
			// Any previous game object is disposed and dropped before a new player starts.
			if(TempVar.gm!=null){
				TempVar.gm.Dispose();
			}
			TempVar.gm=null;
			System.gc();
			TempVar.GamePath=DRemberValue.PathBase+this.getResources().getString(R.string.app_name)+"/";
			Intent intent=new Intent();
			intent.setClass(this,OrgPlayerActivity.class);
			this.startActivity(intent);
			// Screenshots are recycled once the player launches; onRestart reloads them when the
			// user comes back.
			disposeBitmap();
		}else if(v.getId()==R.id.more_game){
			Intent intent = new Intent();  
			// Both guid and the app name are URL-encoded as query values.
			intent.setData(Uri.parse("http://api.game-portal.example/m/redirect.php?id=10&guid="+URLEncoder.encode(guid)+"&name="+URLEncoder.encode(getResources().getString(R.string.app_name))));  
			intent.setAction(Intent.ACTION_VIEW);  
			startActivity(intent); 
		}else if(v.getId()==R.id.free_shop){
			Intent intent=new Intent();
			intent.setClass(this, MainAlone.class);
			intent.putExtra("type", 5);	
			startActivity(intent);
		}else if(v.getId()==R.id.share_btn){//分享
			Intent intent=new Intent();
			intent.setType("image/*");  
             if(bitmaps!=null){
            	 // Saves the first screenshot to the media store; the URI is null if the insert
            	 // returns null.
            	 String inserted = MediaStore.Images.Media.insertImage(getContentResolver(), bitmaps[0], null,null);
            	 Uri uri = inserted == null ? null : Uri.parse(inserted);
                 List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(intent, 0);  
                 if(!resInfo.isEmpty()){
                	List<Intent> targetedShareIntents = new ArrayList<Intent>();
      				// Keeps only the handful of package names listed below and builds one
      				// ACTION_SEND intent for each matching activity.
      				for (ResolveInfo info : resInfo) {
      					ActivityInfo activityInfo = info.activityInfo;
      					if (activityInfo.packageName.equals("com.tencent.mobileqq")
   								|| activityInfo.packageName.equals("com.qzone")
   								|| activityInfo.packageName.equals("com.sina.weibo")
   								|| activityInfo.packageName.equals("com.tencent.mm")) {
      						Intent targeted = new Intent(Intent.ACTION_SEND);  
      						// The first package listed gets a text type and no image; one named
      						// activity of another package gets neither type nor stream; all others
      						// get the image and its URI.
      						if(activityInfo.packageName.equals("com.tencent.mobileqq")){
      							 targeted.setType("text/*");
      						}else{
      						 if(activityInfo.name.equals("com.tencent.mm.ui.tools.ShareImgUI")){
      							 
      						 }else{
                                  targeted.setType("image/*");  
                                  targeted.putExtra(Intent.EXTRA_STREAM, uri);
      						 }
      						}
      						
      						targeted.putExtra(Intent.EXTRA_SUBJECT,getResources().getString(R.string.friend_share));
      						String shareText=getResources().getString(R.string.org_game_per)+getResources().getString(R.string.app_name)+getResources().getString(R.string.org_game_per)+"\n";
      						String appMsg=getResources().getString(R.string.app_msg);
      						// Long descriptions are cut to 100 characters plus "...".
      						if(appMsg.length()>100){
      							appMsg=appMsg.substring(0, 100)+"...";
      						}
      						shareText=shareText+appMsg;
      						// The search hint line is added for every target except one package.
      						if(!activityInfo.packageName.equals("com.sina.weibo")){
                                  shareText=shareText+"\n"+getResources().getString(R.string.more_game_search);
      						}

    						targeted.putExtra(Intent.EXTRA_TEXT, shareText);  
    						targeted.setPackage(activityInfo.packageName);  
    						targeted.setClassName(activityInfo.packageName,  
    								activityInfo.name);  
    						targetedShareIntents.add(targeted);  
      					}
      				}
     				try{
     					if ((targetedShareIntents == null) || (targetedShareIntents.size() == 0) ) {
     		                Toast.makeText(this, getResources().getString(R.string.no_share_app),Toast.LENGTH_SHORT).show();
     		            }
     					else{
     						 // The first intent seeds the chooser and is removed, so the rest go
     						 // in as initial intents without a duplicate.
     						 Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0),getResources().getString(R.string.share_to));
   	      					if(chooserIntent!=null){
   	      						chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
   	      						startActivity(chooserIntent);	      						
   	      					}
     					}
     				}
     				catch(ActivityNotFoundException e){
     					Toast.makeText(this, getResources().getString(R.string.no_share_app),Toast.LENGTH_SHORT).show();
     				}
                 }
             }
		}
	}
	//注销动画Bitmap
	public void disposeBitmap(){
		// Each slot is set to nullBitmap before its old bitmap is recycled, so the adapter never
		// draws a recycled image.
		for(int i=0;i<bitmaps.length;i++){
			Bitmap temp= bitmaps[i];
			bitmaps[i]=nullBitmap;		
			temp.recycle();
		}
		images.notifyDataSetChanged();
	}
	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
	public boolean Is2G(){
		boolean is2G=false;
		ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info is null; the call below then throws, the catch logs it, and
		// false is returned.
		NetworkInfo info=connectMgr.getActiveNetworkInfo();
		try{
			if(info.getSubtype()==TelephonyManager.NETWORK_TYPE_GPRS
					|| info.getSubtype()==TelephonyManager.NETWORK_TYPE_CDMA 
					|| info.getSubtype()==TelephonyManager.NETWORK_TYPE_EDGE){
				is2G=true;
			}
		}catch(Exception e){
			Log.e("WEB", "MainActive:(Is2G  207 line)"+e.toString());
		}
		return is2G;
	}
	@Override
	protected void onDestroy() {
		// Removing itself keeps the exit loop from finishing an activity that is already
		// destroyed.
		TempVar.allActivities.remove(this);
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
	class DownloadCompleteReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// On any completed download, a file of the fixed name under PathBase is opened if it
			// exists, whatever the download ID.
			if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				File file = new File(DRemberValue.PathBase+"gameportal.apk");
				if (file.exists()) {
					DRemberValue.openFile(file,context);
				}
			}
		}
	}
}
