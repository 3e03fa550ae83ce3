package main.rbrs;

/**
 * Touch and key state, written by GameMainScene and OrgPlayerActivity, read by the game loop.
 */
public class OInput {
	/**
	 * These are static, so every scene shares one touch state.
	 */
	public static boolean OnTouchDown = false;
	public static boolean OnTouchUp = false;
	public static boolean OnTouchMove = false;
	public static boolean OnTouchLong = false;

	public static float TouchX = 0, TouchY = 0;
	// Where the touch went down; scrolling scenes move it along as they consume a drag.
	public static float TouchDX = 0, TouchDY = 0;

	public static boolean BackButton = false;
	public static boolean MenuButton = false;
	public static boolean HomeButton = false;

	/**
	 * True once for a finished tap: it takes OnTouchUp, so one tap is one action.
	 */
	public static boolean OnTouchClick() {
		if (OnTouchUp) {
			// Cleared here, so any later caller in the same frame gets false.
			OnTouchUp = false;
			return true;
		}
		return false;
	}
}
