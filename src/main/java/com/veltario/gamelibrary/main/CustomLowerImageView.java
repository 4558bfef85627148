/*
 * Draws a circle around (cx, cy) with whatever paint another view assigns, then the ring_top
 * bitmap centred horizontally just above the circle's outer edge; until paint is set, only the
 * normal image is drawn.
 */
package com.veltario.gamelibrary.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import com.dev.online.tracker.R;

public class CustomLowerImageView extends ImageView {

	float cx = 0;
	float cy = 0;

	float radius = 1;

	Paint paint;
	Bitmap ringTop = null;

	public CustomLowerImageView(Context context) {
		super(context);

		ringTop = BitmapFactory.decodeResource(getResources(), R.drawable.ring_top);

		this.setWillNotDraw(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (paint != null) {
			canvas.drawCircle(cx, cy, radius, paint);
			
			int x = (int)cx - (ringTop.getWidth() / 2);
			// The outer edge of a stroked circle lies radius plus half the stroke width above cy,
			// so subtracting the bitmap height rests its bottom on that edge.
			int y = (int)cy - (int)radius - (int)(paint.getStrokeWidth() / 2.0) - ringTop.getHeight();
			canvas.drawBitmap(ringTop, x, y, null);
		}
	}

}
