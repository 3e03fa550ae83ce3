/*
 * Loads or creates the player identity from the "org_user_info" preferences; BoxContext must be
 * set before GetDeviceInfor runs.
 */
package main.box.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Date;

public class DDeviceInfor {

	public String device;
	public String oneId;
	public String username;
	public int buyStatus ;
	public SharedPreferences preferences;	
	
	public void GetDeviceInfor() {
		preferences = DRemberValue.BoxContext.getSharedPreferences(
				"org_user_info", Context.MODE_PRIVATE);
		username = preferences.getString("username", "");
		
		// A stored username marks a returning user, whose buyStatus defaults to 0 when absent.
		// Otherwise the new name is the 32-character MD5 hex of the current time in milliseconds,
		// and buyStatus stays 0. Both paths build oneId as Build.ID followed by username.
		if(!username.equals("")){
			buyStatus = preferences.getInt("buyStatus", 0);
			oneId = Build.ID + username ;
		}
		else { // 注册
			device = Build.MODEL.replace(" ", "");
			Date d = new Date();
			long timeOne = d.getTime();
			String stimeOne = "" + timeOne;
			username = DRemberValue.getFileMD5(stimeOne.getBytes());
			oneId = Build.ID + username; // 确定用户，唯一标识App的游戏。	
		}
	}
}
