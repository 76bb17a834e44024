/*
 * Draws round marker bitmaps (a white disc with a drop shadow and a smaller coloured disc on top)
 * and makes faded copies of them. Colours come from a fixed four-colour list, taken in order and
 * starting over after the fourth. reset starts the sequence again from green.
 */
package com.cyvivel.isteppedinshit.shitLocations.friendsmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class ColorSymbolGenerator implements SymbolGenerator {

	/**
	 * The order here is the order friends receive colours: green, yellow, magenta, red, then green
	 * again.
	 */
	private static final List<Integer> colors = new ArrayList<Integer>() {
		{
			add(Color.GREEN);
			add(Color.YELLOW);
			add(Color.MAGENTA);
			add(Color.RED);
		}
	};
	/**
	 * Starts at -1 because nextColor increments before reading, so the first colour after
	 * construction or reset is index 0.
	 */
	private int colorIndex = -1;

	private Bitmap createSymbol(int color) {

		// The white disc is radius 21 at 22,22, so it reaches from 1 to 43 and leaves room below
		// and right for the shadow's 1-pixel downward offset and 3-pixel blur.
		Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(1);
		paint.setShadowLayer(3, 0, 1, Color.DKGRAY);
		canvas.drawCircle(22, 22, 21, paint);
		paint.setShadowLayer(0, 0, 0, Color.BLACK);
		paint.setColor(color);
		canvas.drawCircle(22, 22, 17, paint);

		return bitmap;
	}

	private int nextColor() {
		colorIndex++;
		// The modulo wraps the index, e.g. the fifth call gives index 4, 4 % 4 = 0, green again.
		return colors.get(colorIndex % colors.size());
	}

	@Override
	public void reset() {
		colorIndex = -1;
	}

	@Override
	public Bitmap next() {
		return createSymbol(nextColor());
	}

	@Override
	public Bitmap desaturate(Bitmap bitmap) {

		ColorMatrix colorMatrix = new ColorMatrix();
		// Saturation 0.1 keeps a tenth of the colour, so the symbol stays faintly tinted rather
		// than fully grey.
		colorMatrix.setSaturation(0.1f);
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
		Paint paint = new Paint();
		paint.setColorFilter(filter);

		// The output is always 50x50 and the input is drawn at 0,0, so a larger input would be
		// cropped.
		Bitmap desaturatedBitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(desaturatedBitmap);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return desaturatedBitmap;
	}
}
