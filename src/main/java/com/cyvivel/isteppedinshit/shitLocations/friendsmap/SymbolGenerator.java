/*
 * Contract for producing a sequence of marker bitmaps, restarting the sequence, and making a faded
 * copy of a given bitmap.
 */
package com.cyvivel.isteppedinshit.shitLocations.friendsmap;

import android.graphics.Bitmap;

public interface SymbolGenerator {
	void reset();

	Bitmap next();

	Bitmap desaturate(Bitmap original);
}
