package com.evnovel.fit24;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Square album cell: the picture fills the cell; a checked cell shows a frame and a check mark
 * over it.
 */
public class SquareRelativeLayout extends RelativeLayout {
	private final ImageView imageView;
	private final ImageView checkView;

	public SquareRelativeLayout(Context context) {
		super(context);
		imageView = new ImageView(context);
		// Fills the square without distortion, cropping whatever overflows.
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		checkView = new ImageView(context);
		// With the default identity matrix, the check mark is drawn at its own size from the
		// top-left corner.
		checkView.setScaleType(ImageView.ScaleType.MATRIX);
		checkView.setBackgroundResource(R.drawable.food_album_frame);
		checkView.setImageResource(R.drawable.food_album_check);
		addView(checkView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setChecked(false);
	}

	public void setImage(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}

	public void setChecked(boolean checked) {
		// INVISIBLE keeps the overlay's place in the layout, so toggling does not change the
		// cell's size.
		checkView.setVisibility(checked ? VISIBLE : INVISIBLE);
	}

	/**
	 * The width spec is passed for both sides, so a 120px-wide cell is measured 120px high.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height follows the width.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
