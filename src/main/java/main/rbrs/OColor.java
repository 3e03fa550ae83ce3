package main.rbrs;

import android.graphics.Color;

public class OColor {
	public int R, G, B, A;

	public OColor(int r, int g, int b) {
		R = r;
		G = g;
		B = b;
		A = 255;
	}

	/**
	 * From "r,g,b" as the data and the \c[...] escape write it; spaces and the full-width comma
	 * are allowed.
	 */
	public OColor(String s) {
		// Fewer than three parts throws ArrayIndexOutOfBoundsException, and a part that is not a
		// number throws NumberFormatException.
		String[] parts = s.split("[,，]");
		R = Integer.parseInt(parts[0].trim());
		G = Integer.parseInt(parts[1].trim());
		B = Integer.parseInt(parts[2].trim());
		// Always opaque.
		A = 255;
	}

	public int GetColor() {
		return Color.argb(A, R, G, B);
	}
}
