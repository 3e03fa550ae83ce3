/*
 * Runs a game on a SurfaceView. When the surface is created it starts a frame thread and, if
 * TempVar.data is null, a daemon loader that computes scaling offsets and builds the shared data,
 * graphics and first scene in TempVar. While Initing is set, the loop draws a loading animation.
 * After that, each pass updates audio, draws through TempVar.gm and runs scene logic, then sleeps
 * to hold TempVar.FPS. UI-thread touch and key callbacks write OInput flags that update() reads
 * and clears, and handlers carry loop events back to the UI thread for dialogs and toasts.
 */
package main.opalyer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import game.data.DGameSystem;
import game.data.DMain;
import game.scene.SCUI;
import game.scene.SGame;
import game.scene.SStart;
import game.scene.STitle;

import java.math.BigDecimal;
import java.util.Random;

import main.alone.MainAlone;
import main.box.data.DRemberValue;
import main.org_alone1412738928217.R;
import main.rbrs.GraphicsMain;
import main.rbrs.OAudio;
import main.rbrs.OBitmap;
import main.rbrs.OFont;
import main.rbrs.OInput;
import main.rbrs.TempVar;

public class GameMainScene extends SurfaceView implements
		SurfaceHolder.Callback, View.OnLongClickListener, Runnable {

	/**
	 * Keeps the loop running; set true in surfaceCreated and cleared on surface destruction, on a
	 * null scene, or after disposal.
	 */
	private static Boolean GameStart;

	private SurfaceHolder sfh;

	/**
	 * Shown by updateInit; the loader sets it only to 0 and then 100.
	 */
	public static float LoadProgress;

	int count = 0;

	/**
	 * True from construction until the loader finishes or updateInit sees a null loadingBitmap;
	 * run uses it to choose between the loading frame and the game frame.
	 */
	private boolean Initing;

	/**
	 * Once loading is over, a set flag makes the next pass skip drawing and logic, clear the flag
	 * and post to updateHandler so the dialog opens on the UI thread.
	 */
	public static boolean loadFail = false;

	/**
	 * Set by ExitGame and checked at the end of every loop pass, so teardown happens on the frame
	 * thread.
	 */
	private static boolean isdispose;

	private Bitmap[] loadingBitmap;

	/**
	 * These bracket one pass's work; run sleeps off the rest of the frame budget and drawFPS
	 * estimates a rate from the gap.
	 */
	long TimeStart;
	long TimeEnd;
	private Thread GameThread;

	public static Context mcontext;

	private int tipIndex;

	private static AlertDialog exitAlertDialog;
	private AlertDialog shopAlertDialog;

	public static boolean ReadSuccess = false;

	String tips[];

	/**
	 * BigDecimal takes the float's exact binary value and rounds it half-up to three places;
	 * 720/1080 = 0.6666667 gives 0.667.
	 */
	public float RoundFloat(float d) {
		BigDecimal bd = new BigDecimal(d);
		return bd.setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	public GameMainScene(Context context) {
		super(context);

		// Both statics must be set before tips is built, because the tip strings are read through
		// TempVar.context.
		mcontext = context;
		TempVar.context = context;
		tips = new String[] {
				TempVar.context.getString(R.string.game_title_tixing1),
				TempVar.context.getString(R.string.game_title_tixing2,
						TempVar.context.getString(R.string.game_title_tixing3)) };

		Initing = true;
		sfh = getHolder();
		// Registering the callback is what later starts the threads in surfaceCreated.
		sfh.addCallback(this);

		isdispose = false;
		setOnLongClickListener(this);

		this.setFocusableInTouchMode(true);

		this.setFocusable(true);

		Random r = new Random();
		// Picked once per view, so the same tip shows for the whole load.
		tipIndex = r.nextInt(tips.length);

	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// If data already exists, no bitmaps are loaded, and the first updateInit sees
		// loadingBitmap null and ends the loading phase at once.
		if (TempVar.data == null) {
			loadingBitmap = new Bitmap[2];
			loadingBitmap[0] = OBitmap.LoadBitmapAssets(getResources(),
					"system/qg_run_01.png");
			loadingBitmap[1] = OBitmap.LoadBitmapAssets(getResources(),
					"system/qg_run_02.png");

			Thread initRun = new Thread(initR);
			// As a daemon, the loader does not keep the process alive.
			initRun.setDaemon(true);
			initRun.start();
		}

		GameStart = true;
		// A new frame thread starts on each surface creation; because run is synchronized, it
		// waits for any earlier loop on this view to exit.
		GameThread = new Thread(this);
		GameThread.start();

	}

	Runnable initR = new Runnable() {
		@Override
		public void run() {
			if (TempVar.data == null) {
				LoadProgress = 0;
				TempVar.data = new DMain();
				TempVar.isHD = false;
				// This fits to height first. With a 1920x1080 scene and a 1280x720 game, zoom is
				// 1.5 and Dleft is 0. With a 1280x1080 scene, Dleft is (1280-1920)/2 = -320, so it
				// falls back to width: zoom 1 and Dtop (1080-720)/2 = 180.
				if (TempVar.IsZoom) {
					TempVar.zoomScene = RoundFloat((float) TempVar.Sceneheight
							/ TempVar.GameHeight);
					TempVar.zoomSceneF = RoundFloat((float) TempVar.GameHeight
							/ TempVar.Sceneheight);
					if (TempVar.Sceneheight >= TempVar.GameHeight
							&& TempVar.Scenewidth >= TempVar.GameWidth)
						TempVar.isHD = true;

					// The cast applies to the difference, and the halving is integer division.
					TempVar.Dleft = (int) (TempVar.Scenewidth - TempVar.GameWidth
							* TempVar.zoomScene)
							/ 2;
					TempVar.Dtop = 0;
					if (TempVar.Dleft < 0) {
						TempVar.zoomScene = RoundFloat((float) TempVar.Scenewidth
								/ TempVar.GameWidth);
						TempVar.zoomSceneF = RoundFloat((float) TempVar.GameWidth
								/ TempVar.Scenewidth);
						TempVar.Dleft = 0;
						TempVar.Dtop = (int) (TempVar.Sceneheight - TempVar.GameHeight
								* TempVar.zoomScene)
								/ 2;
					}
				} else {
					// Without zoom, the game is centred at native size; the offsets go negative if
					// the screen is smaller.
					TempVar.zoomScene = 1;
					TempVar.zoomSceneF = 1;
					TempVar.Dleft = (int) (TempVar.Scenewidth - TempVar.GameWidth
							* TempVar.zoomScene)
							/ 2;
					TempVar.Dtop = (int) (TempVar.Sceneheight - TempVar.GameHeight
							* TempVar.zoomScene)
							/ 2;

				}
				SGame.PostURL(4001);
				// Scenewidth is overwritten with the scaled game width, so later readers,
				// updateInit's centring included, see the game's width rather than the screen's.
				TempVar.Scenewidth = (int) (TempVar.GameWidth * TempVar.zoomScene);

				TempVar.system = new DGameSystem();
				// An existing GraphicsMain is reused and only re-initialised below.
				if (TempVar.gm == null)
					TempVar.gm = new GraphicsMain(null);

				Log.d("game_w", "" + TempVar.GameWidth);
				Log.d("game_h", "" + TempVar.GameHeight);
				LoadProgress = 100;
				TempVar.gm.Init(TempVar.IsUserBitmapFont);

				// The scene must exist before Initing clears, or the first update() would see a
				// null scene and stop the loop.
				TempVar.scene = new SStart();
				// Initing is cleared before the bitmaps are let go (not recycled: the loop may be
				// drawing one this moment). A frame drawn at that moment meets a null, which
				// updateInit's catch skips; the next treats a null loadingBitmap as finished.
				Initing = false;
				loadingBitmap[0] = null;
				loadingBitmap[1] = null;
				loadingBitmap = null;
			}
		}
	};

	/**
	 * This only clears the flag; the loop finishes its current pass and exits without being
	 * joined.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {

		GameStart = false;
	}

	@Override
	public synchronized void run() {

		while (GameStart) {
			TimeStart = System.currentTimeMillis();
			if (!Initing) {
				if (loadFail) {
					loadFail = false;
					updateHandler.sendMessage(updateHandler.obtainMessage());
				} else {
					OAudio.Update();
					updateDraw();
					update();
				}
			} else {
				updateInit();
			}

			// Teardown nulls TempVar.data, so a later surfaceCreated reloads. gm is disposed but
			// kept, so the loader reuses it.
			if (isdispose) {
				OAudio.StopBGM();
				OAudio.StopBGS();
				OAudio.StopVoice();
				TempVar.scene.dispose();
				TempVar.scene = null;
				TempVar.logic.Dispose();
				TempVar.logic = null;
				TempVar.canvas.Dispose();
				TempVar.canvas = null;
				TempVar.gm.Dispose();
				TempVar.data.Dispose();
				TempVar.data = null;
				GameStart = false;
				System.gc();
				Log.d("WEB", "已经退出游戏");

				// This finishes and removes the newest entry in allActivities, which needs the
				// list to be non-empty.
				TempVar.allActivities.get(TempVar.allActivities.size() - 1)
						.finish();
				TempVar.allActivities.remove(TempVar.allActivities.size() - 1);
			}
			TimeEnd = System.currentTimeMillis();
			// time wraps within 0..1000 and drives update's every-fifth-frame check.
			time++;
			if (time > 1000) {
				time = 0;
			}

			try {
				// At FPS 30 the budget is 1000/30 = 33 ms, so 20 ms of work sleeps 13 ms and an
				// overlong frame does not sleep.
				if ((TimeEnd - TimeStart) < 1000 / TempVar.FPS) {
					Thread.sleep((1000 / TempVar.FPS) - (TimeEnd - TimeStart));
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
		
	}

	// draw to Canvas
	public synchronized void updateDraw() {
		if (GameStart) {
			try {
				// gm.update draws into the canvas parked in gm.gd; any failure is swallowed, and
				// unlocking is attempted only for a non-null canvas.
				TempVar.gm.gd = sfh.lockCanvas();
				TempVar.gm.update();
			} catch (Exception e) {

			} finally {
				try {
					if (TempVar.gm.gd != null)
						sfh.unlockCanvasAndPost(TempVar.gm.gd);
				} catch (Exception e) {
				}
			}
		}
	}

	private int Initindex;
	private int time = 0;

	public synchronized void updateInit() {

		// If lockCanvas returns null, drawing throws, the catch logs it and nothing is posted.
		Canvas g = sfh.lockCanvas();
		try {
			if (loadingBitmap == null) {
				Initing = false;
			} else {
				Initindex++;
				g.drawColor(Color.BLACK);
				Paint p = new Paint();
				p.setTextSize(20);
				p.setColor(Color.WHITE);
				// (Initindex / 3) % 2 switches between the two run images every three frames.
				g.drawBitmap(
						loadingBitmap[(Initindex / 3) % 2],
						(TempVar.Scenewidth - loadingBitmap[Initindex % 2]
								.getWidth()) / 2,
						(TempVar.Sceneheight - loadingBitmap[Initindex % 2]
								.getHeight()) / 2 - 25, p);
				// The progress prints with two decimals, such as "100.00%", below the image, and
				// the tip goes 40 px lower.
				String str = TempVar.context.getString(R.string.liuding_loading)
						+ String.format("%.2f", LoadProgress) + "%";
				g.drawText(str, (TempVar.Scenewidth - OFont.GetWidth(str, p))
						/ 2, (TempVar.Sceneheight - loadingBitmap[Initindex % 2]
						.getHeight()) / 2 + loadingBitmap[Initindex % 2].getHeight(), p);
				g.drawText(tips[tipIndex],
						(TempVar.Scenewidth - OFont.GetWidth(tips[tipIndex], p)) / 2,
						(TempVar.Sceneheight - loadingBitmap[Initindex % 2]
								.getHeight()) / 2
								+ loadingBitmap[Initindex % 2].getHeight() + 40,
						p);
			}
		} catch (Exception e) {
			Log.d("WEB", "error");
			e.printStackTrace();
		} finally {

			if (g != null)
				sfh.unlockCanvasAndPost(g);

		}
	}

	// update Logic
	public synchronized void update() {
		if (TempVar.scene != null) {
			TempVar.scene.update();
		}

		// A scene that becomes null, whether before or during its update, stops the loop.
		if (TempVar.scene == null) {
			GameStart = false;
		}
		// 处理按键手势等的上下值显示
		if (time % 5 == 0) {
			if (OInput.OnTouchUp) {
				OInput.OnTouchUp = false;
			}

		}
		if (OInput.OnTouchDown) {
			DownTime++;

		}

		// The threshold is 0.8 s of frames, for example 24 at FPS 30. With downLong 1 it raises
		// OnTouchLong; otherwise it posts the toast message, and the handler clears longShowing,
		// which stops posts for that press.
		if (DownTime >= TempVar.FPS * 0.8f) {
			if (DRemberValue.downLong == 1) {
				OInput.OnTouchLong = true;
			} else {
				if (longShowing) {
					updateLongDownHandler
							.sendMessage(updateLongDownHandler
									.obtainMessage());
				}
			}

		}

	}

	private boolean longShowing;

	/**
	 * It draws into whatever canvas gm.gd holds, so it belongs inside a locked-canvas frame. A 50
	 * ms pass gives 1000/50 = 20, and a pass within budget, including 0 ms, reports FPS itself.
	 */
	public synchronized void drawFPS() {
		int fps = TempVar.FPS;
		int t = (int) (TimeEnd - TimeStart);

		if (t <= 1000 / TempVar.FPS) {
			fps = TempVar.FPS;
		} else {
			fps = 1000 / t;
		}
		TempVar.gm.p.setColor(Color.BLACK);
		TempVar.gm.p.setAlpha(120);
		String str = TempVar.context.getString(R.string.tongpingjingling)
				+ TempVar.gm.sb.GetSize();
		int w = OFont.GetWidth(str, TempVar.gm.p);
		TempVar.gm.gd.drawRect(new Rect(0, 0, 20 + w, 50), TempVar.gm.p);
		TempVar.gm.p.setColor(Color.WHITE);
		TempVar.gm.p.setAlpha(255);
		TempVar.gm.gd.drawText("FPS:" + fps, 10, 20, TempVar.gm.p);
		TempVar.gm.gd.drawText(str, 10, 40, TempVar.gm.p);
	}

	private int DownTime = 0;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// DOWN stores the start point in TouchDX/TouchDY as well, while MOVE updates only the
		// current point. Any other action clears every flag and returns false.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			OInput.OnTouchDown = true;

			OInput.OnTouchUp = false;
			OInput.TouchX = event.getX();
			OInput.TouchY = event.getY();
			OInput.TouchDX = event.getX();
			OInput.TouchDY = event.getY();
			longShowing = true;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			OInput.OnTouchMove = true;
			OInput.OnTouchUp = false;
			OInput.TouchX = event.getX();
			OInput.TouchY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			DownTime = 0;
			OInput.OnTouchUp = true;
			OInput.OnTouchMove = false;
			OInput.OnTouchDown = false;
			OInput.OnTouchLong = false;
			longShowing = false;
		} else {
			DownTime = 0;
			OInput.OnTouchUp = false;
			OInput.OnTouchMove = false;
			OInput.OnTouchDown = false;
			OInput.OnTouchLong = false;
			return false;
		}
		return true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back opens the exit dialog only for SGame, STitle or SCUI scenes; back and home are
		// consumed, while menu and other keys return false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			OInput.BackButton = true;
			OInput.MenuButton = false;
			OInput.HomeButton = false;
			if ((TempVar.scene instanceof SGame)
					|| (TempVar.scene instanceof STitle)
					|| (TempVar.scene instanceof SCUI)) {
				ReBoxDialog();

			}

		} else if (keyCode == KeyEvent.KEYCODE_HOME) {

			OInput.HomeButton = true;
			OInput.MenuButton = false;
			OInput.BackButton = false;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			OInput.HomeButton = false;
			OInput.MenuButton = true;
			OInput.BackButton = false;
			return false;
		} else {
			OInput.MenuButton = false;
			OInput.HomeButton = false;
			OInput.BackButton = false;
			return false;
		}

		return true;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Every button flag clears on any key release.
		OInput.HomeButton = false;
		OInput.BackButton = false;
		OInput.MenuButton = false;
		return false;
	}

	public static void ReBoxDialog() {
		// mcontext must be an Activity. Each call builds a fresh dialog into the static field, and
		// the click handlers read that field, so they act on the latest dialog.
		Activity tActivity = (Activity) mcontext;
		// 获取自定义的View
		View view = tActivity.getLayoutInflater().inflate(
				R.layout.alone_exit_title, null).findViewById(R.id.a_title);

		AlertDialog.Builder builder = new AlertDialog.Builder(mcontext)
				.setView(view);
		exitAlertDialog = builder.create();

		// 获取确定和取消按钮
		TextView title = (TextView) view.findViewById(R.id.a_title_res);
		title.setText(TempVar.context.getString(R.string.return_org_center));
		Button cancel = (Button) view.findViewById(R.id.a_cencel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (exitAlertDialog.isShowing()) {
					exitAlertDialog.cancel();
				}
			}
		});

		// 确定按钮的单击事件被监听
		Button ok = (Button) view.findViewById(R.id.a_exit);
		ok.setText(TempVar.context.getString(R.string.enter));
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (exitAlertDialog.isShowing()) {
					exitAlertDialog.cancel();

					// This only requests exit; teardown runs on the frame thread's next pass.
					ExitGame();

				}
			}
		});
		if (!exitAlertDialog.isShowing()) {
			exitAlertDialog.show();
		}

	}

	public boolean onLongClick(View v) {
		return false;
	}

	static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
		}
	};

	public static void ShowAD() {
		Message msg = handler.obtainMessage();
		handler.sendMessage(msg);
	}

	public static void ExitGame() {
		isdispose = true;
	}

	/**
	 * Built with the no-argument Handler constructor on the thread creating the view, so the
	 * dialog is made on that thread's looper.
	 */
	final Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			LoadLackBoxDialog();
		}
	};

	public void LoadLackBoxDialog() {

		// false shows the dialog; true shows a toast and resets the flag so that the next failure
		// shows the dialog.
		if (!ReadSuccess) {
			Activity tActivity = (Activity) mcontext;
			// 获取自定义的View
			View view = tActivity.getLayoutInflater().inflate(
					R.layout.alone_goshop_title, null)
					.findViewById(R.id.a_title);
			AlertDialog.Builder builder = new AlertDialog.Builder(mcontext).setView(view);
			shopAlertDialog = builder.create();

			// 获取确定和取消按钮
			TextView title = (TextView) view.findViewById(R.id.a_title_res);
			title.setText(getResources().getString(R.string.exit)
					+ getResources().getString(R.string.app_name) + "?");

			Button cancel = (Button) view.findViewById(R.id.a_cencel);
			cancel.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (shopAlertDialog.isShowing()) {
						shopAlertDialog.cancel();
					}
				}
			});

			// 确定按钮的单击事件被监听
			Button ok = (Button) view.findViewById(R.id.a_goto);
			ok.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (shopAlertDialog.isShowing()) {
						shopAlertDialog.cancel();

						Intent intent = new Intent();
						intent.setClass(TempVar.context, MainAlone.class);
						// This launches MainAlone with a "type" extra of 5 through
						// TempVar.context.
						intent.putExtra("type", 5);
						TempVar.context.startActivity(intent);

					}

				}
			});
			if (!shopAlertDialog.isShowing()) {
				shopAlertDialog.show();
			}

		} else {

			Toast.makeText(mcontext, TempVar.context.getString(R.string.title_open_load_po),
					Toast.LENGTH_LONG).show();
			ReadSuccess = false;
		}
	}

	final Handler updateLongDownHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The toast shows only during SGame, but longShowing clears in every scene.
			if (TempVar.scene instanceof SGame) {
				Toast.makeText(mcontext, TempVar.context.getString(R.string.open_down_long_quick),
						Toast.LENGTH_LONG).show();
			}

			longShowing = false;
		}
	};

}
