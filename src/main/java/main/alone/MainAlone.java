/*
 * Hosts one full-screen panel chosen by the type extra. Type 4 builds an AGameOption and type 5 an
 * AStoreShop; any other value, or missing extras, leave the container empty. The panel is rebuilt
 * from scratch on every onStart, and the back key closes the most recently registered activity.
 */
package main.alone;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import main.org_alone1412738928217.R;
import main.rbrs.TempVar;
import main.scoreshop.AStoreShop;

public class MainAlone extends Activity {
	/**
	 * Current panel, or null when no type matched.
	 */
	private RelativeLayout nowRelativeLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alone_main);
		TempVar.allActivities.add(this);
	}
	@Override
	protected void onDestroy() {
		TempVar.allActivities.remove(this);
		super.onDestroy();
	}
	private void Init(){
		Bundle bundle = getIntent().getExtras();
		LinearLayout mainlayout = (LinearLayout) findViewById(R.id.alone_main);
		// Cleared each time so that a restart does not stack a second panel.
		mainlayout.removeAllViews();
		nowRelativeLayout = null;
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlp.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE); 
		if(bundle != null){
			int type = bundle.getInt("type");
			if(type == 4){
				nowRelativeLayout = new AGameOption(this);
				((AGameOption)nowRelativeLayout).SetMakeLayout(getLayoutInflater(), this);
				mainlayout.addView(nowRelativeLayout, rlp);
				((AGameOption)nowRelativeLayout).Init();
			}
			else if(type == 5){
				nowRelativeLayout = new AStoreShop(this);
				((AStoreShop)nowRelativeLayout).SetMakeLayout(getLayoutInflater(), this);
				mainlayout.addView(nowRelativeLayout, rlp);
				((AStoreShop)nowRelativeLayout).Init();
			}
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		Init();
	}

	
	@Override
	protected void onRestart() {
		super.onRestart();
		if(nowRelativeLayout != null){
			if(nowRelativeLayout instanceof AStoreShop){
				((AStoreShop)nowRelativeLayout).Init();
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
    	boolean ret = false;
    	if(keyCode == KeyEvent.KEYCODE_BACK){
	      TempVar.allActivities.get(TempVar.allActivities.size() - 1).finish();
	      TempVar.allActivities.remove(TempVar.allActivities.size() - 1);
	    	ret = true;
    	}
    	else{
    		ret = super.onKeyDown(keyCode, event);
    	}
    	return ret;
    }
	
}
