/*
 * One shared instance holds a balance starting at zero; overspending reports failure, and showing
 * offers only toasts.
 */
package cn.waps;
// Stand-in for the offer-wall and points SDK, which cannot be had here: no offers, the balance starts at 0.

import android.content.Context;
import android.widget.Toast;

public class AppConnect {
	private static final String CURRENCY = "points";
	private static AppConnect instance;
	private int points = 0;

	private AppConnect() {
	}

	public static AppConnect getInstance(Context context) {
		if (instance == null) {
			instance = new AppConnect();
		}
		return instance;
	}

	public void getPoints(UpdatePointsNotifier notifier) {
		notifier.getUpdatePoints(CURRENCY, points);
	}

	public void spendPoints(int amount, UpdatePointsNotifier notifier) {
		if (amount > points) {
			notifier.getUpdatePointsFailed("Not enough " + CURRENCY);
			return;
		}
		points -= amount;
		notifier.getUpdatePoints(CURRENCY, points);
	}

	public void showOffers(Context context) {
		Toast.makeText(context, "No offers to show", Toast.LENGTH_SHORT).show();
	}

	public void showOffers(Context context, String userId) {
		showOffers(context);
	}
}
