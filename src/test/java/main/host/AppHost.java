package main.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import game.scene.SBase;
import game.scene.SStart;
import main.box.MainActive;
import main.box.data.DRemberValue;
import main.rbrs.TempVar;

/**
 * Plays the device's part for the app under Robolectric, and no more: it launches the app's
 * activities when the app starts them, brings back the one below when the top one finishes, gives
 * every SurfaceView a surface and calls its callbacks, answers MediaPlayer with media info, runs
 * the main looper in step with the clock, and delivers touches and keys to the top window. The
 * tests read the app's private fields through field().
 */
public class AppHost extends ExternalResource {
	/**
	 * The activities as the device stacks them, the top one last; only the top one is left
	 * resumed.
	 */
	final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/**
	 * SurfaceViews whose callbacks heard surfaceCreated and not yet surfaceDestroyed; a view is
	 * here at most once, so no callback hears a second creation.
	 */
	final Set<SurfaceView> created = new HashSet<>();
	/** Intents the app sent to other apps (view, share), in order. */
	public final List<Intent> outside = new ArrayList<>();
	/**
	 * ShadowToast's count at the last newToasts call.
	 */
	int toasts;
	/**
	 * The host made last: the next one ends it, also when a test made it without the rule and
	 * after() never ran.
	 */
	static AppHost last;

	public AppHost() {
		// a fresh process: the last test's app is ended and the game's static state starts empty
		if (last != null) {
			last.end();
		}
		last = this;
		TempVar.scene = null;
		TempVar.data = null;
		TempVar.gm = null;
		TempVar.canvas = null;
		TempVar.logic = null;
		ShadowMediaPlayer.setMediaInfoProvider(source -> media());
		// on Wi-Fi: Robolectric's default network is a 2G one, on which MainActive skips its configuration check
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// a fresh process: the app keeps its activities in a static list
		TempVar.allActivities.clear();
		// the app's base folder on this device's storage: DRemberValue.PathBase is fixed when the class loads, in an earlier test's
		DRemberValue.PathBase = Environment.getExternalStorageDirectory() + "/AvgOrange/";
	}

	/**
	 * Each sound lasts a second; at its end a looping one starts again and another ends. Robolectric's own end event
	 * starts a looping sound's next round twice, so its events doubled each round until the main looper did nothing else.
	 */
	static ShadowMediaPlayer.MediaInfo media() {
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1000, 0);
		// Whatever events the info starts with are dropped, so the end event below is the only
		// one.
		info.events.clear();
		info.scheduleEventAtOffset(1000, (mp, s) -> {
			// Stopped before it starts again, so each round ends before the next one begins, with
			// one event per round.
			s.doStop();
			if (mp.isLooping()) {
				s.setCurrentPosition(0);
				s.doStart();
			} else {
				s.invokeCompletionListener();
			}
		});
		return info;
	}

	/** At a test's end the process goes, before Robolectric lets go of what the game's loop still draws. */
	@Override
	protected void after() {
		end();
	}

	/** The process goes: every surface is destroyed, which ends the game's loop. */
	void end() {
		for (SurfaceView v : created) {
			// A copy of the callbacks, since a callback may remove itself while it is being told.
			for (SurfaceHolder.Callback cb : new ArrayList<>(((HostSurface.Holder) v.getHolder()).getCallbacks())) {
				cb.surfaceDestroyed(v.getHolder());
			}
		}
		created.clear();
		try {
			// Time for the game's loop to stop drawing before the next test's environment comes.
			Thread.sleep(200);
		} catch (InterruptedException e) {
			// The interrupt is kept for the caller to see.
			Thread.currentThread().interrupt();
		}
	}

	/** Launches the app as the launcher does and waits for its main screen. */
	public Activity start() {
		// the system has its toast ready, as a device's does: Robolectric's first toast takes long enough for the game loop
		// to ask for its long-press hint several times
		Toast.makeText(app(), "", Toast.LENGTH_SHORT);
		launch(new Intent(app(), MainActive.class));
		// Only a laid-out button counts: a width of 0 means layout has not run, and a tap would
		// miss it.
		waitFor(() -> top() != null && top().findViewById(main.org_alone1412738928217.R.id.start_game) != null
				&& top().findViewById(main.org_alone1412738928217.R.id.start_game).getWidth() > 0, 30000);
		return top();
	}

	/** From the main screen's start button to the game's first scene. */
	public void startGame() {
		start();
		click("Start");
		waitFor(() -> TempVar.scene instanceof SStart, 20000);
	}

	/** The game's engine loaded, its loop stopped: the test plays frames itself. */
	public void engine() {
		startGame();
		SBase first = TempVar.scene;
		// The loop loses its scene first, and that scene is disposed only after 300 ms, so no
		// frame still under way draws a disposed scene.
		TempVar.scene = null;
		pump(300);
		first.dispose();
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Runs r while the game loop is stopped, its surface away as in the background, then brings the surface back. */
	public void away(Runnable r) {
		// The loop gets 500 ms to see its surface gone before r runs.
		surfaces(top(), false);
		pump(500);
		r.run();
		surfaces(top(), true);
	}

	void launch(Intent intent) {
		try {
			// The component must name an activity class on the test's classpath, or the launch
			// throws IllegalStateException.
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			if (!stack.isEmpty()) {
				ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
				// The one below goes as on a device: paused, its surfaces destroyed, then stopped,
				// so its game loop ends before the new activity's loop starts.
				below.pause();
				surfaces(below.get(), false);
				below.stop();
			}
			// The qualifiers are set before the build, so the activity is created in its manifest
			// orientation.
			orientation(intent);
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
			stack.add(c);
			c.setup();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The device turns to the orientation that the manifest asks of the activity. */
	void orientation(Intent intent) {
		try {
			ActivityInfo info = app().getPackageManager().getActivityInfo(intent.getComponent(), 0);
			boolean land = info.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
					|| info.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
			// The leading + changes only the orientation and keeps the other qualifiers a test has
			// set.
			RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
		} catch (PackageManager.NameNotFoundException e) {
			// not ours: left as it is
		}
	}

	/** Runs the app for ms milliseconds of real time, the main looper and its clock with it. */
	public void pump(long ms) {
		long end = System.currentTimeMillis() + ms;
		// the looper's clock moves the whole ms however slow the machine is
		long steps = ms / 10;
		do {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			step();
			// Activities started or finished during the step are dealt with before the next step.
			settle();
		} while (--steps > 0 || System.currentTimeMillis() < end);
	}

	/** 10 ms of the main looper: its due tasks run in turn, a millisecond each, so a task that posts itself again (a fling) comes to its end, as on a device. */
	void step() {
		ShadowLooper l = shadowOf(Looper.getMainLooper());
		long end = SystemClock.uptimeMillis() + 10;
		// At most one task per millisecond of the clock, so at most 10 in a step.
		while (SystemClock.uptimeMillis() < end) {
			if (!l.isIdle()) {
				l.runOneTask();
			}
			ShadowSystemClock.advanceBy(Duration.ofMillis(1));
		}
	}

	/** Pumps until the condition holds; fails after timeoutMs. */
	public void waitFor(java.util.function.BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting; top: " + top() + ", scene: " + TempVar.scene);
			}
			pump(50);
		}
	}

	void settle() {
		Intent next;
		while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
			// Only this package's activities are launched here; intents with no component, or for
			// other apps, go to outside.
			if (next.getComponent() != null && next.getComponent().getPackageName().equals(app().getPackageName())) {
				launch(next);
			} else {
				outside.add(next);
			}
		}
		// Several finished activities can go at once, from the top down.
		while (!stack.isEmpty() && top().isFinishing()) {
			ActivityController<? extends Activity> gone = stack.remove(stack.size() - 1);
			gone.pause();
			surfaces(gone.get(), false);
			gone.stop().destroy();
			if (!stack.isEmpty()) {
				ActivityController<? extends Activity> back = stack.get(stack.size() - 1);
				// The activity below gets its manifest orientation back before it restarts.
				orientation(back.getIntent());
				back.restart().resume();
			}
		}
		// Each settle offers surfaces to the top activity, so views laid out only now get theirs;
		// created keeps the others from a second surfaceCreated.
		if (!stack.isEmpty()) {
			surfaces(top(), true);
		}
	}

	/** Creates the surfaces of the activity's laid-out SurfaceViews, or destroys them all. */
	void surfaces(Activity activity, boolean create) {
		List<SurfaceView> views = new ArrayList<>();
		find(activity.getWindow().getDecorView(), SurfaceView.class, views);
		for (SurfaceView v : views) {
			SurfaceHolder h = v.getHolder();
			List<SurfaceHolder.Callback> callbacks = new ArrayList<>(((HostSurface.Holder) h).getCallbacks());
			// Only a shown view with a width gets a surface, since its size is what surfaceChanged
			// and lockCanvas report.
			if (create && !created.contains(v) && v.isShown() && v.getWidth() > 0) {
				created.add(v);
				for (SurfaceHolder.Callback cb : callbacks) {
					cb.surfaceCreated(h);
					// Each callback hears created and then changed, with the view's size.
					cb.surfaceChanged(h, PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
				}
			} else if (!create && created.remove(v)) {
				for (SurfaceHolder.Callback cb : callbacks) {
					cb.surfaceDestroyed(h);
				}
			}
		}
	}

	static <T> void find(View v, Class<T> type, List<T> into) {
		if (type.isInstance(v)) {
			into.add(type.cast(v));
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				find(g.getChildAt(i), type, into);
			}
		}
	}

	/** The showing dialog on top, if any. */
	public Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Searched from the last shown back: the newest dialog still showing is on top.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** The root view of the top window: the showing dialog, else the top activity. */
	public View window() {
		Dialog d = dialog();
		// With no dialog this needs an activity on the stack.
		return d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
	}

	/** Where the top window stands on the screen: a dialog is centred, as the shots show it. */
	int[] offset() {
		Dialog d = dialog();
		if (d == null) {
			return new int[] {0, 0};
		}
		View screen = top().getWindow().getDecorView(), dv = d.getWindow().getDecorView();
		// For example, a 1280x720 screen and a 600x400 dialog put the dialog at 340, 160.
		return new int[] {(screen.getWidth() - dv.getWidth()) / 2, (screen.getHeight() - dv.getHeight()) / 2};
	}

	/** Taps at screen pixels x, y. */
	public void tap(int x, int y) {
		touch(x, y, 100);
	}

	public void longPress(int x, int y) {
		touch(x, y, 1500);
	}

	void touch(int x, int y, long hold) {
		View w = window();
		int[] o = offset();
		// Screen pixels become the dialog's own pixels, counted from its corner.
		x -= o[0];
		y -= o[1];
		long t = SystemClock.uptimeMillis();
		// Down and up share downTime t; hold is the time between them, 100 ms for a tap and 1500
		// ms for a long press.
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		pump(hold);
		long u = SystemClock.uptimeMillis();
		w.dispatchTouchEvent(MotionEvent.obtain(t, u, MotionEvent.ACTION_UP, x, y, 0));
		pump(300);
	}

	/** Drags from one point to another in steps, as a finger does. */
	public void drag(int x1, int y1, int x2, int y2) {
		View w = window();
		int[] o = offset();
		x1 -= o[0];
		y1 -= o[1];
		x2 -= o[0];
		y2 -= o[1];
		long t = SystemClock.uptimeMillis();
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		// Ten moves 40 ms apart. For example, a drag from 0,0 to 100,50 passes 10,5 and 20,10, and
		// its last move lands on the target before the up.
		for (int i = 1; i <= 10; i++) {
			pump(40);
			w.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
					x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
		}
		w.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2, y2, 0));
		pump(500);
	}

	public void key(int code) {
		Dialog d = dialog();
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, code);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, code);
		// A dialog takes down and up at once; the activity's down and up are 100 ms apart.
		if (d != null) {
			d.dispatchKeyEvent(down);
			d.dispatchKeyEvent(up);
		} else {
			top().dispatchKeyEvent(down);
			pump(100);
			top().dispatchKeyEvent(up);
		}
		pump(300);
	}

	/** Clicks the visible view of the top window whose text is the given one. */
	public void click(String text) {
		List<TextView> views = new ArrayList<>();
		find(window(), TextView.class, views);
		for (TextView v : views) {
			// contentEquals compares any CharSequence, styled text included.
			if (v.isShown() && text.contentEquals(v.getText())) {
				v.performClick();
				pump(300);
				return;
			}
		}
		throw new AssertionError("no view shows \"" + text + "\": " + texts());
	}

	/** The texts the top window shows, each with the centre of its view in screen pixels. */
	public List<String> texts() {
		List<String> out = new ArrayList<>();
		int[] o = offset();
		List<TextView> views = new ArrayList<>();
		find(window(), TextView.class, views);
		for (TextView v : views) {
			if (v.isShown() && v.getText().length() > 0) {
				int[] at = new int[2];
				v.getLocationInWindow(at);
				// Centres are in screen pixels, so a listed point can be passed straight to tap.
				out.add("\"" + v.getText() + "\" @" + (o[0] + at[0] + v.getWidth() / 2) + "," + (o[1] + at[1] + v.getHeight() / 2));
			}
		}
		return out;
	}

	/** Toasts shown since the last call. */
	public List<String> newToasts() {
		List<String> out = new ArrayList<>();
		int count = ShadowToast.shownToastCount();
		// Only the latest text is given: several toasts since the last call make one entry.
		if (count > toasts) {
			out.add(ShadowToast.getTextOfLatestToast());
		}
		toasts = count;
		return out;
	}

	/** The picture of the top window: its views, its surfaces on them, then a showing dialog. */
	public Bitmap shot() {
		View root = top().getWindow().getDecorView();
		// At least 1x1, since a bitmap cannot be made at a size of 0, as before layout.
		Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		root.draw(c);
		List<SurfaceView> views = new ArrayList<>();
		find(root, SurfaceView.class, views);
		for (SurfaceView v : views) {
			Bitmap s = ((HostSurface.Holder) v.getHolder()).screen();
			if (v.isShown() && s != null) {
				int[] at = new int[2];
				v.getLocationInWindow(at);
				// The holder is locked as unlockCanvasAndPost locks it, so no frame is posted
				// halfway through the copy.
				synchronized (v.getHolder()) {
					c.drawBitmap(s, at[0], at[1], null);
				}
			}
		}
		Dialog d = dialog();
		if (d != null) {
			int[] o = offset();
			// The dim behind the dialog: black at half opacity.
			c.drawARGB(128, 0, 0, 0);
			c.translate(o[0], o[1]);
			d.getWindow().getDecorView().draw(c);
		}
		return b;
	}

	/** The field of that name, declared by the object's class or a superclass (static when o is a class). */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object o, String name) {
		try {
			// A Class stands for its static fields, which are read with a null instance.
			for (Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass();; c = c.getSuperclass()) {
				try {
					Field f = c.getDeclaredField(name);
					f.setAccessible(true);
					return (T) f.get(o instanceof Class ? null : o);
				} catch (NoSuchFieldException e) {
					// The search gives up only when no superclass is left, so the class and every
					// superclass are tried.
					if (c.getSuperclass() == null) {
						throw e;
					}
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	public File shot(String name) throws java.io.IOException {
		// Relative to the working directory.
		File f = new File("target", name + ".png");
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			shot().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}
}
