/*
 * Hosts a game view full screen, with an optional countdown overlay shown before play. onCreate
 * sets up the window through Init, loads activity_org_player, registers itself in
 * TempVar.allActivities and calls gameStart, which replaces the content with a GameMainScene. On
 * restart with no scene, onRestart either starts the game or calls ShowPopAd. ShowPopAd shows a
 * button and a delayed overlay while a daemon thread lowers the shared count and posts to two
 * main-thread handlers, the last of which starts the game. While a scene exists, key presses
 * become OInput flags; the count survives pause and restart through DRemberValue.adScendLeave.
 */
package main.opalyer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import game.scene.SCUI;
import game.scene.SGame;
import game.scene.STitle;

import main.alone.MainAlone;
import main.box.data.DRemberValue;
import main.org_alone1412738928217.R;
import main.rbrs.OAudio;
import main.rbrs.OInput;
import main.rbrs.TempVar;

public class OrgPlayerActivity extends Activity
{

	/**
	 * Written by the countdown thread and read on the UI thread, so it is volatile; it holds the
	 * seconds left before the game starts.
	 */
	public volatile int count=0;
	/**
	 * Cleared by the skip button so the countdown loop stops at its next condition check.
	 */
	private volatile boolean isRun;
	private Context context;
	private GameMainScene gScene;
	private Button timeText;
	private Thread countdownThread;
	private View v_ad;
	private RelativeLayout adLayout;

	
	/**
	 * Id returned by DownloadManager.enqueue for the last requested download.
	 */
	private long myDownloadReference;
	private DownloadManager downloadManager;
	
	@SuppressLint("ServiceCast")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
		// Init must run before setContentView, because Android rejects requestWindowFeature once
		// content has been added.
		Init();
		setContentView(R.layout.activity_org_player);
		adLayout=(RelativeLayout) ((Activity) context).findViewById(R.id.ad_layout);
		downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		
		TempVar.allActivities.add(this);
		if(DRemberValue.haveAd==1)
		{
			gameStart();
		}
		else
		{
			gameStart();
		}
	}


	public void gameStart()
	{
		// Clears any overlay views before the layout holding them is replaced by the game scene.
		adLayout.removeAllViews();
		gScene = new GameMainScene(context);
		gScene.setFocusable(true);
		((Activity) context).setContentView(gScene);
	}

	@SuppressWarnings("deprecation")
	public void Init()
	{
		DisplayMetrics dm = new DisplayMetrics();
		// Screen size in pixels is stored in TempVar.Scenewidth and TempVar.Sceneheight below.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题
		TempVar.Sceneheight = dm.heightPixels;
		TempVar.Scenewidth = dm.widthPixels;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		OAudio.AudioStop();
		// Saves the remaining seconds so onRestart can resume the countdown from the same value.
		DRemberValue.adScendLeave=count;
		Log.d("WEB", "暂停");
	}

	@Override
	protected void onDestroy()
	{
		TempVar.allActivities.remove(this);
		super.onDestroy();
	}


	@Override
	protected void onRestart()
	{
		super.onRestart();

		OAudio.AudioStart();
		Log.d("WEB", "回复");
		
		// A stored count of 0 skips the overlay and starts the game at once.
		count=DRemberValue.adScendLeave;
		//恢复后确定加载
		if(gScene==null)
		{
			if(DRemberValue.haveAd==1||count==0)
			{
				gameStart();
			}
			else
			{
				ShowPopAd();
			}
		}
	}


	@Override
	protected void onStart()
	{

		super.onStart();	

	}

	public void ShowPopAd()
	{
		// Looks up a view in activity_org_player, so it needs that layout to be the current
		// content.
		timeText=(Button) findViewById(R.id.leave_time);
		timeText.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Only while a countdown is running and the overlay has been added: hides the
				// button, removes the overlay and stops the loop.
				if(countdownThread!=null&&v_ad!=null)
				{
					timeText.setVisibility(View.GONE);
					adLayout.removeView(v_ad);
					countdownThread=null;
					isRun=false;
				}
				
				Intent intent=new Intent();
				intent.setClass(OrgPlayerActivity.this, MainAlone.class);
				intent.putExtra("type",5);
				startActivity(intent);
			}
		});
		timeText.setVisibility(View.VISIBLE);
		timeText.setText(context.getString(R.string.loading_ing));

		// The overlay is inflated and added one second later on the main thread, while the
		// countdown thread is already running.
		new Handler().postDelayed(new Runnable()
		{
			public void run()
			{
				//做成LinearLayout
				View root = ((Activity) context).getLayoutInflater().inflate(R.layout.alone_oplayer_box_ad, null);
				LinearLayout l = (LinearLayout) root.findViewById(R.id.a_oplayer_load_layout);
				final ImageView loadImageView = (ImageView) l.findViewById(R.id.a_oplayer_load);
				loadImageView.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						DownLoadApp("https://www.player-download.example/chengguang.apk");
					}});
				
				if (l != null)
				{
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.CENTER_HORIZONTAL, l.getId());
					params.addRule(RelativeLayout.CENTER_VERTICAL, l.getId());
					v_ad = l;
					adLayout.addView(v_ad, params);
				}
			}
		}, 1000);
	
		isRun = true;

		count=DRemberValue.adScendLeave;
		// A daemon thread does not keep the process alive if the activity goes away mid-countdown.
		countdownThread = new Thread(countdown);
		countdownThread.setDaemon(true);
		countdownThread.start();
	}
	
	
	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread,
	 * where gameStart may change views.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message message)
		{
			gameStart();
		}
	};

	Handler countdownHandler = new Handler()
	{
		public void handleMessage(Message message)
		{
			// The message's what field carries the number of seconds shown between the two waiting
			// strings.
			timeText.setText(context.getString(R.string.waiting)+message.what+context.getString(R.string.waiting2));
		}
	};

	// Counts down once per second, then starts the game when the count reaches -1
	Runnable countdown = new Runnable()
	{

		@Override
		public void run()
		{
			// Example: starting at 3, the button shows 3, 2, 1 and 0 a second apart, then at -1
			// the game starts and count drops to -2, ending the loop. A start above 10 skips the
			// loop entirely.
			while (count <= 10 && count >= -1 && isRun==true)
			{
				try
				{
					Thread.sleep(1000);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}

				if (count == -1)
				{

					handler.sendMessage(handler.obtainMessage());
				}
				else
				{
					Message msg = countdownHandler.obtainMessage();
					msg.what = count;
					countdownHandler.sendMessage(msg);
				}
				count--;
			}
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (gScene!=null) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {

				// Exactly one flag is set for each recognised key; returning true consumes Back so
				// the activity stays open.
				OInput.BackButton=true;
				OInput.MenuButton=false;
				OInput.HomeButton=false;
				
				if(TempVar.scene instanceof SGame||TempVar.scene instanceof STitle||TempVar.scene instanceof SCUI)
				{
					GameMainScene.ReBoxDialog();
				}
				return true;
			}else if(keyCode==KeyEvent.KEYCODE_HOME)
			{
				
				OInput.HomeButton=true;
				OInput.MenuButton=false;
				OInput.BackButton=false;
				
				return true;
			}else if (keyCode == KeyEvent.KEYCODE_MENU) {
				OInput.HomeButton=false;
				OInput.MenuButton=true;
				OInput.BackButton=false;
				// Returning false lets the system also handle Menu.
				return false;
			}else {
				OInput.MenuButton=false;
				OInput.HomeButton=false;
				OInput.BackButton=false;
				return false;
			}
		}else {
			if (keyCode==KeyEvent.KEYCODE_BACK) {
				// With no scene, Back finishes and removes the last activity in
				// TempVar.allActivities.
				TempVar.allActivities.get(TempVar.allActivities.size()-1).finish();
				TempVar.allActivities.remove(TempVar.allActivities.size()-1);
				return false;
			}else {
				return false;
			}
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Any key release clears all three flags and leaves the event unconsumed.
		OInput.HomeButton=false;
		OInput.BackButton=false;
		OInput.MenuButton=false;
		return false;
	}
	

	public void DownLoadApp(String DownloadUrl)
	{
		Uri uri = Uri.parse(DownloadUrl);
		DownloadManager.Request Req = new DownloadManager.Request(uri);
		// Allows mobile and Wi-Fi, but not roaming; the file is saved as chengguang.apk in the
		// public AvgOrange folder of external storage.
		Req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE|DownloadManager.Request.NETWORK_WIFI );
		Req.setAllowedOverRoaming(false);
		Req.setShowRunningNotification(true);
		Req.setVisibleInDownloadsUi(true);
		Req.setTitle(DRemberValue.BoxContext.getString(R.string.orange_player));
		Req.setDestinationInExternalPublicDir("/AvgOrange/", "chengguang.apk");
		
		
		myDownloadReference = downloadManager.enqueue(Req);
		// The toast appears as soon as the request is queued, before any data is transferred.
		Toast.makeText(context,
				DRemberValue.BoxContext.getString(R.string.task_success),
				Toast.LENGTH_LONG).show();
	}
}
