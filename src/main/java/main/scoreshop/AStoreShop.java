/*
 * Hosts the score shop screen. SetMakeLayout inflates the shop layout and attaches it. Init then
 * wires the back and refresh buttons, builds a BCStoreShopTag adapter over DRemberValue.scoreShop
 * for the pinned-header list, and reloads stored goods and device info. When device info reports
 * buyStatus 2, loading shows a non-cancelable spinner and starts a daemon thread that polls device
 * info every 200 ms until buyStatus becomes 1 or 3. That thread then posts a message so the
 * handler closes the spinner and invalidates the list. SetMakeLayout must run before Init, since
 * Init uses the inflater, main_2 and the inflated store_list view.
 */
package main.scoreshop;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;

import main.alone.MainAlone;
import main.box.control.BCHeaderListView;
import main.box.data.DRemberValue;
import main.org_alone1412738928217.R;
import main.rbrs.TempVar;

public class AStoreShop extends RelativeLayout implements View.OnClickListener {
	private LayoutInflater inflater;
	private BCHeaderListView listView;
	private BCStoreShopTag customAdapter;
	private Context mContext;
	private ProgressDialog progressDialog;
	private MainAlone main_2;
	
	// 轮询设备信息，直到购买状态确定后关闭进度框
	Runnable progressCancelRunnable = new Runnable() {
		@Override
		public void run() {
			// The loop ends only when buyStatus reads 1 or 3; any other value keeps it polling,
			// and an exception is printed and the loop goes on.
			while (true) {
				try {
					Thread.sleep(200);
					DRemberValue.deviceInfor.GetDeviceInfor();
					// Each message code equals the status that triggers it
					// (Message_Cancel_Progress is 1, Message_Cancel_Progress_default is 3).
					if (DRemberValue.deviceInfor.buyStatus == 1) {
						Message msg = handler.obtainMessage();
						msg.what = Message_Cancel_Progress;
						handler.sendMessage(msg);
						break;
					} else if (DRemberValue.deviceInfor.buyStatus == 3) {
						Message msg = handler.obtainMessage();
						msg.what = Message_Cancel_Progress_default;
						handler.sendMessage(msg);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	private static final int Message_Cancel_Progress = 1;
	private static final int Message_Cancel_Progress_default = 3;
	/**
	 * Created in a field initializer, so it runs on the looper of the thread that constructs this
	 * view, and the dialog and adapter are touched there rather than on the polling thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String highgold = " ";
			switch (msg.what) {
			case Message_Cancel_Progress:
				highgold = "是";
				break;
			case Message_Cancel_Progress_default:
				highgold = "无";
				break;
			}
			// progressDialog stays null unless loading saw buyStatus 2. Invalidating makes the
			// list rebind, so charge rows pick up the new buyStatus.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();
				customAdapter.notifyDataSetInvalidated();
			}
		}
	};
	public AStoreShop(Context context) {

		super(context);
		mContext = context;

	}

	/**
	 * Must be called before Init: stores the inflater and activity Init relies on, and adds the
	 * a_game_store_shop layout filling this view.
	 */
	public void SetMakeLayout(LayoutInflater inflater, MainAlone main) {
		this.inflater = inflater;
		this.main_2 = main;
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		android.view.View mview = inflater.inflate(R.layout.alone_store_shop,
				null);
		LinearLayout rl = (LinearLayout) mview
				.findViewById(R.id.a_game_store_shop);
		addView(rl, rlp);
	}

	public void Init() {

		// Rewrites the stored loading_count from 1 to 2 and rereads stored goods before showing
		// the loading_count_p1 notice.
		if (DRemberValue.loadingCount == 1) {

			DRemberValue.WriteGoods("loading_count", 2);
			DRemberValue.ReadGoods();
			Toast.makeText(main_2,
					main_2.getString(R.string.loading_count_p1), Toast.LENGTH_LONG)
					.show();
		}
		
		TCAgent.onEvent(main_2, "\u6769\u6d98\u53c6\u7ec9\ue21a\u578e\u935f\u55d7\u7c35",
				"\u7ec9\ue21a\u578e\u935f\u55d7\u7c35");
		
		// store_list comes from the layout added in SetMakeLayout, while the two buttons are
		// looked up on the activity.
		listView = (BCHeaderListView) findViewById(R.id.store_list);

		((Button) main_2.findViewById(R.id.go_back_game))
				.setOnClickListener(AStoreShop.this);
		((Button) main_2.findViewById(R.id.fresh_score))
				.setOnClickListener(AStoreShop.this);
		View headerView = inflater.inflate(R.layout.box_control_shop_header,
				listView, false);
		listView.setPinnedHeader(headerView);
		// Each Init call builds a new adapter; its constructor queries points when
		// DRemberValue.scoreOfShop is negative.
		customAdapter = new BCStoreShopTag(mContext, DRemberValue.scoreShop,
				listView);
		listView.setAdapter(customAdapter);
		listView.setOnScrollListener(customAdapter);

		DRemberValue.ReadGoods();
		// Device info is refreshed here so loading sees the current buyStatus.
		DRemberValue.deviceInfor.GetDeviceInfor();
		loading();
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.go_back_game) {
			// Finishes and removes the last entry of TempVar.allActivities, which must not be
			// empty here.
			TempVar.allActivities.get(TempVar.allActivities.size() - 1)
					.finish();
			TempVar.allActivities.remove(TempVar.allActivities.size() - 1);

		} else if (v.getId() == R.id.fresh_score) {

			// Setting -1 makes the adapter built by Init show the loading title and query points
			// again.
			DRemberValue.scoreOfShop = -1;
			Init();
		}

	}

	private void loading() {
		// Only buyStatus 2 starts the spinner; each such call creates a new dialog and polling
		// thread.
		if (DRemberValue.deviceInfor.buyStatus == 2) {
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(mContext.getString(R.string.progress_loading));
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
			progressDialog.show();

			Thread thread = new Thread(progressCancelRunnable);
			// As a daemon, the polling thread does not keep the process alive.
			thread.setDaemon(true);
			thread.start();

		}
	}
}
