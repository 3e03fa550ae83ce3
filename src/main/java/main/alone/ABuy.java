/*
 * Shows an in-app purchase page in a WebView. onStart builds an order URL from the goods_id extra
 * and the stored username and device id, and Init loads it. The WebViewClient watches each
 * navigation for the payment return and cancel pages. A return stores buy status 2 through
 * SetUserInfor and calls DRemberValue.BuyFromOrg before closing the screen. The back button, the
 * back key and a return each close the activity most recently added to TempVar.allActivities.
 */
package main.alone;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import java.net.URLEncoder;

import main.box.data.DRemberValue;
import main.org_alone1412738928217.R;
import main.rbrs.OWeb;
import main.rbrs.TempVar;

public class ABuy extends Activity implements View.OnClickListener{
	ABuy 				buyActivity;
	/**
	 * Order URL built in onStart; it is reused to reload the page after a cancelled payment.
	 */
	String 				url;
	int 				goodsid;
	public static SharedPreferences preferences;	
		
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers in the shared activity list so that back handling can finish the last entry;
        // onDestroy removes it again.
        TempVar.allActivities.add(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alone_buy);
        
        buyActivity = this;
    }
    @Override
	protected void onDestroy() {
		TempVar.allActivities.remove(this);
		super.onDestroy();
	}
    @Override
	protected void onStart() {
		super.onStart();
		((Button)findViewById(R.id.a_buyback)).setOnClickListener(this);

		Bundle bundle = getIntent().getExtras();
		// Bundle.getInt returns 0 when goods_id is absent, so goodsid stays 0 unless the extra was
		// set.
		goodsid  = 0;
		if(bundle != null){
			goodsid = bundle.getInt("goods_id");
			try {
				// Username and device id are URL-encoded as UTF-8, while the goods id and gIndex
				// are appended as they are, so goods_id 7 yields good_id=7 in the query.
				url = "http://api.shop.example/m/wap/alipay/alipay_askpay.php?" +
					  "order_platform=android&" +
					  "good_id="+goodsid+"&" +
					  "good_id_ex=&" +
					  "username="+URLEncoder.encode(DRemberValue.deviceInfor.username, "utf-8")+"&" +
					  "uid=0&" +
					  "device_id="+URLEncoder.encode(DRemberValue.deviceInfor.oneId, "utf-8")+"&" +
					  "extra=&" +
					  "email=&" +
					  "phone=&" +
					  "gindex="+DRemberValue.gIndex+"";
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		
			// Runs only when extras exist; without them no page is loaded.
			Init(url);
		}
		

	}
    public void Init(String url){
    	WebView web = (WebView) findViewById(R.id.buyView);
    	web.getSettings().setJavaScriptEnabled(true);
    
    	Log.d("url", url);
    	web.loadUrl(url);
    	web.setWebViewClient(wViewClient);
    }
    // Payment result pages are intercepted; all other pages load in this WebView
    WebViewClient wViewClient = new WebViewClient() {
        @Override
     
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Substring match, so any URL containing the return page name, whatever its query,
            // counts as a completed purchase.
            if(url.indexOf("alipay_back_url.php") >= 0 ){
            	ABuy.SetUserInfor(DRemberValue.deviceInfor.username, 2);
            	DRemberValue.BuyFromOrg();
            	// Finishes the last registered activity and removes it by index; the later
            	// remove(this) in onDestroy then finds nothing more to drop.
            	TempVar.allActivities.get(TempVar.allActivities.size() - 1).finish();
            	TempVar.allActivities.remove(TempVar.allActivities.size() - 1);
            }
            else if(url.indexOf("alipay_cancel.php") >= 0){
            	Toast.makeText(buyActivity, buyActivity.getString(R.string.buy_cancel), Toast.LENGTH_LONG).show();
            	Init(buyActivity.url);
            }
            else{
            	view.loadUrl(url);
            }
            // Returning true for every URL stops the WebView from loading on its own; the else
            // branch loads all other URLs itself.
            return true;
        }
    };
  
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
    	boolean ret = false;
    	// Closes through the activity list instead of the default back handling and consumes the
    	// key; other keys fall through to the superclass.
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
	public void onClick(View view){
		if(view.getId() == R.id.a_buyback){
		    TempVar.allActivities.get(TempVar.allActivities.size() - 1).finish();
		    TempVar.allActivities.remove(TempVar.allActivities.size() - 1);
		}
	}
	/**
	 * Queries the payment service with the encoded username as tradeid and returns what
	 * OWeb.GetUrl returns, or null if encoding or the request throws.
	 */
	public static String BuyGoosFromOrg(){
		try {
			String url = "http://api.shop.example/m/wap/alipay/alipay_query.php?" +
					  "tradeid="+URLEncoder.encode(DRemberValue.deviceInfor.username, "utf-8");
			
			return OWeb.GetUrl(url);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	static public void SetUserInfor(String uname, int status){
	   // Writes the username and buy status to the private org_user_info preferences; commit saves
	   // synchronously, and the static field keeps the last preferences object.
	   preferences = DRemberValue.BoxContext.getSharedPreferences("org_user_info", Context.MODE_PRIVATE);
	   SharedPreferences.Editor editor = preferences.edit();
	   editor.putString("username", uname);
	   editor.putInt("buyStatus", status);
	   editor.commit();
	}

}
