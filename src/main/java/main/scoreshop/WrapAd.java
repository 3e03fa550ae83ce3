package main.scoreshop;

import cn.waps.AppConnect;

import main.box.MainActive;

/**
 * Starts the points service that the store uses (app types 1 and 3).
 */
public class WrapAd {
	private MainActive mainActive;

	/**
	 * mainActive is the context handed to AppConnect.
	 */
	public WrapAd(MainActive main) {
		mainActive = main;
	}

	/**
	 * This only creates the instance, and nothing is shown here.
	 */
	public void InitAd() {
		// The store asks the same instance for the balance and for spending.
		AppConnect.getInstance(mainActive);
	}
}
