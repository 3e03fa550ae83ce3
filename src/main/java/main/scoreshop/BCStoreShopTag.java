/*
 * Adapter and callback target for the score shop list. getView builds each row by its mType.
 * scoreType rows buy goods with points through a confirm dialog and spendPoints, scoreType_free
 * rows show offer-wall buttons, and scoreType_charge rows start ABuy with the item's index as
 * goods_id. needTitle and isMove compare neighbouring mType values to place group titles and drive
 * the pinned header. Point results arrive through getUpdatePoints or getUpdatePointsFailed and are
 * posted to successH or failH. Those handlers use the shared Type field, set when a spend is
 * confirmed, to decide which good to record before refreshing the list.
 */
package main.scoreshop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.waps.AppConnect;
import cn.waps.UpdatePointsNotifier;

import com.tendcloud.tenddata.TCAgent;

import java.util.List;

import main.alone.ABuy;
import main.box.control.BCHeaderListView;
import main.box.data.DRemberValue;
import main.box.data.DScoreShop;
import main.org_alone1412738928217.R;

/**
 * Lists DScoreShop items grouped by mType, with a pinned header per group. It also receives the
 * point-query and point-spend callbacks.
 */
public class BCStoreShopTag extends BaseAdapter implements View.OnClickListener,
		AbsListView.OnScrollListener, UpdatePointsNotifier, BCHeaderListView.PinnedHeaderAdapter {

	private BCHeaderListView listView;
	private LayoutInflater mLayoutInflater;
	private List<DScoreShop> mData;
	private Context mContext;
	/**
	 * The same object as this, handed to AppConnect as the points notifier from inside anonymous
	 * listeners.
	 */
	private BCStoreShopTag mySelf;
	private int wanpuScore;
	final Handler mUpdatePointsHandler = new Handler();
	private ProgressDialog progressDialog;
	private Dialog promptDialog;
	/**
	 * Stays -1 until a spend is confirmed; after that it holds 0, 1 or 2 for the row bought, and
	 * it keeps its last value for later callbacks.
	 */
	private int Type = -1;

	final Runnable mUpdateResults = new Runnable() {
		public void run() {
		}
	};

	/**
	 * Reads stored goods, then getScore either builds the title from the cached scoreOfShop or
	 * shows the loading text and requests points.
	 */
	public BCStoreShopTag(Context pContext, List<DScoreShop> pData,
			BCHeaderListView listView) {

		mContext = pContext;
		mData = pData;
		this.listView = listView;
		this.mLayoutInflater = LayoutInflater.from(mContext);
		initProgress();
		DRemberValue.ReadGoods();
		mySelf = this;
		wanpuScore = 0;
		getScore();
	}

	/**
	 * A single spinner shared by every spend; popDialogSpend shows it and both handlers cancel it.
	 */
	public void initProgress() {
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMax(100);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(mContext.getString(R.string.ordering));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(true);

	}

	/**
	 * Types 0 to 2 (a failed spend) show net_dis; any other Type, including -1 for a failed first
	 * query, shows score_fail_get.
	 */
	Handler failH = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
				progressDialog.cancel();

				if(Type==0){
					Toast.makeText(
							mContext,
							mContext.getString(R.string.net_dis),
							Toast.LENGTH_SHORT).show();
					
				}else if(Type==1){
					Toast.makeText(mContext,
							mContext.getString(R.string.net_dis),
							Toast.LENGTH_SHORT).show();
				}else if(Type==2){
					Toast.makeText(mContext,
							mContext.getString(R.string.net_dis),
							Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(mContext,
							mContext.getString(R.string.score_fail_get),
							Toast.LENGTH_SHORT).show();

				}
				
				// Without a point total, the title falls back to the score type name alone.
				scoreOftitle = DRemberValue.scoreType ;
				notifyDataSetChanged();


		}
	};

	/**
	 * Handles both query and spend results. Type 0 stores ad as 1, 2 stores down_long as 1, 1
	 * stores loading_count as 1, and -1 stores nothing. msg.what carries the total, but the title
	 * is built from DRemberValue.scoreOfShop, which getUpdatePoints sets before posting.
	 */
	Handler successH = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.cancel();
			
			if(Type==0){
				
				DRemberValue.WriteGoods("ad", 1);
				Toast.makeText(
						mContext,
						mContext.getString(R.string.ad_miss),
						Toast.LENGTH_SHORT).show();
			}else if(Type==2){
				DRemberValue.WriteGoods("down_long", 1);
				Toast.makeText(
						mContext,
						mContext.getString(R.string.long_down_on),
						Toast.LENGTH_SHORT).show();
			}else if(Type==1){
				DRemberValue.WriteGoods("loading_count", 1);
				Toast.makeText(
						mContext,
						mContext.getString(R.string.loading_count),
						Toast.LENGTH_SHORT).show();
			}

				DRemberValue.ReadGoods();
				// For a score type T and 120 points, the title reads T:120.
				scoreOftitle = DRemberValue.scoreType +":"+ DRemberValue.scoreOfShop;

				notifyDataSetChanged();

		}
	};

	/**
	 * A new row is inflated on every call rather than reusing convertView. An item whose mType
	 * matches none of the three types returns the convertView passed in.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		DScoreShop itemEntity = (DScoreShop) getItem(position);
		if (itemEntity.mType.equals(DRemberValue.scoreType)) {
			convertView = mLayoutInflater.inflate(
					R.layout.box_control_shop_content, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.score_title = (TextView) convertView
					.findViewById(R.id.store_title);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.score_consume_title);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.score_consume_content);
			viewHolder.scoreButton = (Button) convertView
					.findViewById(R.id.score_button);
			// The adapter position is used by selfButtonListener both as the mData index and as
			// the purchase type.
			viewHolder.scoreButton.setOnClickListener(new selfButtonListener(
					position));
			viewHolder.title.setText(itemEntity.getTitle());
			viewHolder.content.setText(itemEntity.getContent());
			String score = itemEntity.getScore()
					+ mContext.getString(R.string.score);

			viewHolder.scoreButton.setText(score);
			// Positions 0, 1 and 2 are tied to the ad, loading count and long download flags. A
			// flag at its bought value (1, 99 and 1 respectively) disables the button and shows
			// hava_open.
			if(position == 0 && DRemberValue.haveAd == 1){
				viewHolder.scoreButton.setEnabled(false);
				viewHolder.scoreButton.setText(mContext.getString(R.string.hava_open));
				viewHolder.scoreButton.setTextColor(Color.WHITE);
			}
			if(position == 2 && DRemberValue.downLong == 1){
				viewHolder.scoreButton.setEnabled(false);
				viewHolder.scoreButton.setText(mContext.getString(R.string.hava_open));
				viewHolder.scoreButton.setTextColor(Color.WHITE);
			}
			if(position == 1 && DRemberValue.loadingCount == 99){
				viewHolder.scoreButton.setEnabled(false);
				viewHolder.scoreButton.setText(mContext.getString(R.string.hava_open));
				viewHolder.scoreButton.setTextColor(Color.WHITE);
			}
			if (needTitle(position)) {

				// The score group's title shows scoreOftitle, the point text, instead of mType.
				viewHolder.score_title.setText(scoreOftitle);

				viewHolder.score_title.setVisibility(View.VISIBLE);
			} else {

				viewHolder.score_title.setVisibility(View.GONE);
			}
		} else if (itemEntity.mType.equals(DRemberValue.scoreType_free)) {
			convertView = mLayoutInflater.inflate(
					R.layout.box_control_shop_content_score, null);
			ViewScoreHolder viewHolder2 = new ViewScoreHolder();
			viewHolder2.score_title = (TextView) convertView
					.findViewById(R.id.store_title);
			viewHolder2.title = (TextView) convertView
					.findViewById(R.id.score_consume_title);

			viewHolder2.wanpuButton = (Button) convertView
					.findViewById(R.id.score_wanpu);
			viewHolder2.wanpuButton.setOnClickListener(this);

			viewHolder2.dianruButton = (Button) convertView
					.findViewById(R.id.score_dianru);
			viewHolder2.dianruButton.setOnClickListener(this);

			viewHolder2.rimeiButton = (Button) convertView
					.findViewById(R.id.score_rimei);
			viewHolder2.rimeiButton.setOnClickListener(this);

			viewHolder2.title.setText(itemEntity.getTitle());
			
			// Each offer button is hidden when the item's flag for it is false.
			if(!itemEntity.wanpu){
				viewHolder2.wanpuButton.setVisibility(View.GONE);
			}
			if(!itemEntity.dianru){
				viewHolder2.dianruButton.setVisibility(View.GONE);
			}
			if(!itemEntity.rimei){
				viewHolder2.rimeiButton.setVisibility(View.GONE);
			}

			if (needTitle(position)) {
				viewHolder2.score_title.setText(itemEntity.mType);
				viewHolder2.score_title.setVisibility(View.VISIBLE);
			} else {
				viewHolder2.score_title.setVisibility(View.GONE);
			}
		} else if (itemEntity.mType.equals(DRemberValue.scoreType_charge)){
			convertView = mLayoutInflater.inflate(
					R.layout.box_control_shop_content, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.score_title = (TextView) convertView
					.findViewById(R.id.store_title);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.score_consume_title);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.score_consume_content);
			viewHolder.scoreButton = (Button) convertView
					.findViewById(R.id.score_button);
			viewHolder.title.setText(itemEntity.getTitle());
			viewHolder.content.setText(itemEntity.getContent());
			// Example: an item with getScore 6 shows the rmb_sign string followed by 6.00.
			String score = mContext.getString(R.string.rmb_sign)
					+ itemEntity.getScore()+".00";

			viewHolder.scoreButton.setText(score);
			Log.d("WEB", "index:"+Integer.parseInt(itemEntity.getIndex()));
			// getIndex must parse as an int, or getView throws; chargeButtonListener acts only on
			// values above 0.
			viewHolder.scoreButton.setOnClickListener(new chargeButtonListener(
					Integer.parseInt(itemEntity.getIndex())));
			
			// Disabled when buyStatus is 1, or when all three point goods already hold their
			// bought values.
			if(DRemberValue.deviceInfor.buyStatus == 1 || (DRemberValue.haveAd == 1&&DRemberValue.downLong == 1&&DRemberValue.loadingCount == 99)){
				viewHolder.scoreButton.setEnabled(false);
				viewHolder.scoreButton.setText(mContext.getString(R.string.hava_open));
				viewHolder.scoreButton.setTextColor(Color.WHITE);
			}
			if (needTitle(position)) {
				

				viewHolder.score_title.setText(itemEntity.mType);
				viewHolder.score_title.setVisibility(View.VISIBLE);
			} else {

				viewHolder.score_title.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	private String scoreOftitle;

	private class ViewChargeHolder {
		TextView score_title;
		TextView title;
		Button scoreButton_1;
		Button scoreButton_2;
		Button scoreButton_3;
		Button scoreButton_4;
	}
	
	
	private class ViewScoreHolder {
		TextView score_title;
		TextView title;

		Button wanpuButton;
		Button dianruButton;
		Button rimeiButton;
	}

	private class ViewHolder {
		TextView title, content, score_title;
		Button scoreButton;
	}

	// 填充的数据源
	public int getCount() {
		return mData != null ? mData.size() : 0;
	}

	// 根据指定的index获取list中指定的数据实体类
	public Object getItem(int position) {
		return mData != null && position < getCount() ? mData.get(position)
				: null;
	}

	// 获取id
	public long getItemId(int position) {
		return position;
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (view instanceof BCHeaderListView) {
			((BCHeaderListView) view).controlPinnedHeader(firstVisibleItem);
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	// 0：隐藏，1：显示，2：被下一组顶起
	public int getPinnedHeaderState(int position) {
		// An empty list or negative position hides the header; otherwise isMove chooses between
		// pushed-up and shown.
		if (getCount() == 0 || position < 0) {
			return 0;
		}
		if (isMove(position)) {
			return 2;
		} else {
			return 1;
		}
	}

	public void configurePinnedHeader(View headerView, int position, int alpha) {
		DScoreShop itemEntity = (DScoreShop) getItem(position);
		// The header shows the item's mType, except the scoreType group shows scoreOftitle; an
		// empty value leaves the previous header text in place.
		String headerValue = itemEntity.mType;
		if (headerValue.equals(DRemberValue.scoreType)) {
			headerValue = scoreOftitle;
		}
		Log.e("WEB", "header = " + headerValue);
		if (!TextUtils.isEmpty(headerValue)) {
			TextView headerTextView = (TextView) headerView
					.findViewById(R.id.header);
			headerTextView.setText(headerValue);
		}
	}

	// 判断是否是一个新的分组
	private boolean needTitle(int position) {
		// Row 0 always starts a group. A later row starts one when its mType differs from the
		// previous row's, and a null entry or mType counts as no new group.
		if (position == 0) {
			return true;
		}
		if (position < 0) {
			return false;
		}
		DScoreShop currentEntity = (DScoreShop) getItem(position);
		DScoreShop previousEntity = (DScoreShop) getItem(position - 1);
		if (null == currentEntity || null == previousEntity) {
			return false;
		}
		String currentTitle = currentEntity.mType;
		String previousTitle = previousEntity.mType;
		if (null == previousTitle || null == currentTitle) {
			return false;
		}
		return !currentTitle.equals(previousTitle);
	}

	// 判断下一项是否开始新的分组，用于顶起悬停标题
	private boolean isMove(int position) {
		DScoreShop currentEntity = (DScoreShop) getItem(position);
		// For the last row, position + 1 equals getCount, so getItem returns null and the result
		// is false.
		DScoreShop nextEntity = (DScoreShop) getItem(position + 1);
		if (null == currentEntity || null == nextEntity) {
			return false;
		}
		String currentTitle = currentEntity.mType;
		String nextTitle = nextEntity.mType;
		if (null == currentTitle || null == nextTitle) {
			return false;
		}
		return !currentTitle.equals(nextTitle);
	}

	@Override
	public void onClick(View arg0) {
		// Only score_wanpu has an action; the dianru and rimei buttons also reach here but nothing
		// runs. n_g_index values ndefault, nnull and n0 open the default offer list, and any other
		// value is passed to showOffers.
		if (arg0.getId() == R.id.score_wanpu) {
			
			if(DRemberValue.n_g_index.equals("ndefault")||DRemberValue.n_g_index.equals("nnull")||DRemberValue.n_g_index.equals("n0")){
				AppConnect.getInstance(mContext).showOffers(mContext);
			}else{
				AppConnect.getInstance(mContext).showOffers(mContext, DRemberValue.n_g_index);
			}
			
		}
	}
	private class selfButtonListener implements View.OnClickListener {
		private int index;

		public selfButtonListener(int index) {
			this.index = index;

		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.score_button) {
				// -1 means the point total is not known yet, so no purchase is attempted.
				if (DRemberValue.scoreOfShop == -1) {
					Toast.makeText(mContext,mContext.getString(R.string.score), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// Rows 0 to 2 each check that current points cover the item's price. For example,
				// 100 points minus a price of 80 leaves 20 >= 0, so the dialog opens. Other
				// positions do nothing.
				if (index == 0) {
					if (DRemberValue.scoreOfShop
							- mData.get(index).getScore() >= 0) {
						popDialogSpend(0,0);

					} else {
						Toast.makeText(mContext,mContext.getString(R.string.score_lack),
								Toast.LENGTH_SHORT).show();
					}

				} else if ( index == 2) {

					if (DRemberValue.scoreOfShop
							-mData.get(index).getScore() >= 0) {
						popDialogSpend(2,2);

					} else {
						Toast.makeText(mContext,mContext.getString(R.string.score_lack),
								Toast.LENGTH_SHORT).show();
					}

				} else if(index == 1){
					if (DRemberValue.scoreOfShop
							- mData.get(index).getScore() >= 0) {
						popDialogSpend(1,1);

					} else {
						Toast.makeText(mContext,mContext.getString(R.string.score_lack),
								Toast.LENGTH_SHORT).show();
					}
				}

			}

		}
	}
	
	private class chargeButtonListener implements View.OnClickListener {
		private int good_id;

		public chargeButtonListener(int g_id) {
			this.good_id = g_id;

		}

		@Override
		public void onClick(View v) {
			// Ids of 0 or less do nothing. Otherwise an event is recorded through TCAgent, and
			// ABuy starts with the id under goods_id.
			if(good_id > 0){
				TCAgent.onEvent(mContext, "OPEN ALIPAY", String.valueOf(good_id));
				Intent intent = new Intent();
				intent.setClass(mContext, ABuy.class);
				Bundle mBundle = new Bundle();
				mBundle.putInt("goods_id", good_id);
				intent.putExtras(mBundle);
				mContext.startActivity(intent);
			}
			
		}
	}

	/**
	 * index picks the priced item in mData, and type is stored in Type for the result handlers;
	 * every caller passes the same value for both.
	 */
	public void popDialogSpend(final int index, final int type) {

		LayoutInflater factory = LayoutInflater.from(mContext);
		View view = factory.inflate(R.layout.alone_exit_title, null)
				.findViewById(R.id.a_title);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
				.setView(view);
		promptDialog = builder.create();
		TextView textView = (TextView) view.findViewById(R.id.a_title_res);
		textView.setText(mContext.getResources().getString(R.string.want_buy));
		Button cancel = (Button) view.findViewById(R.id.a_cencel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (promptDialog.isShowing())
					promptDialog.cancel();
			}
		});
		Button exit = (Button) view.findViewById(R.id.a_exit);
		// The confirm label is read from DRemberValue.BoxContext, not mContext.
		exit.setText(DRemberValue.BoxContext.getString(R.string.a_sure));
		exit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (promptDialog.isShowing()) {

					promptDialog.cancel();
					// spendPoints reports back through getUpdatePoints or getUpdatePointsFailed on
					// this adapter; Type is set so the handler processing that result knows which
					// good was bought.
					AppConnect.getInstance(mContext).spendPoints(mData.get(index).getScore(), mySelf);
					Type = type;
					progressDialog.show();
				}

			}
		});
		promptDialog.show();

	}

	private void getScore() {

		// A negative cached score, such as -1 after a refresh, triggers a point query; its result
		// later replaces the loading title through successH or failH.
		if (DRemberValue.scoreOfShop < 0) {

			scoreOftitle = mContext.getString(R.string.loading);
			getPoint();
		}
		else{
			scoreOftitle = DRemberValue.scoreType +":"+ DRemberValue.scoreOfShop;
		}

	}

	private void getPoint() {
		AppConnect.getInstance(mContext).getPoints(mySelf);

	}

	@Override
	public void getUpdatePoints(String arg0, int intPointTotal) {
		// Serves both getPoints and spendPoints results. The total is cached in DRemberValue, and
		// the UI work is posted to successH to run on that handler's looper.
		DRemberValue.scoreOfShop = intPointTotal;
		wanpuScore = intPointTotal;
		Message msg = successH.obtainMessage();
		msg.what = intPointTotal;
		successH.sendMessage(msg);

	}

	@Override
	public void getUpdatePointsFailed(String error) {
		// An empty message is enough, since failH reads only Type and DRemberValue.
		failH.sendMessage(failH.obtainMessage());

	}


}
