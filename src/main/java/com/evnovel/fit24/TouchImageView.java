package com.evnovel.fit24;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Image the user drags with one finger and pinches with two. The image is drawn through the
 * public matrix (image pixels to view pixels); once a bound is set, the image starts centred over
 * it and always keeps covering it.
 */
public class TouchImageView extends ImageView {
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;

	/**
	 * Edits to this matrix show on screen only after setImageMatrix is called.
	 */
	public Matrix matrix = new Matrix();
	RectF bound;
	int mode = NONE;
	final PointF last = new PointF();
	final PointF mid = new PointF();
	float lastSpacing;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	/**
	 * Scales the image to just cover the bound and centres it there.
	 */
	public void setBound(RectF bound) {
		this.bound = bound;
		Drawable d = getDrawable();
		// Without an image, the bound is only stored. Later moves still keep the image covering
		// it.
		if (d == null)
			return;
		int w = d.getIntrinsicWidth();
		int h = d.getIntrinsicHeight();
		// For example, a 400×300 image and a 200×200 bound give max(0.5, 0.667) = 0.667, or
		// 267×200, which covers the bound.
		float scale = Math.max(bound.width() / w, bound.height() / h);
		matrix.setScale(scale, scale);
		matrix.postTranslate(bound.centerX() - w * scale / 2, bound.centerY() - h * scale / 2);
		fitBound();
		setImageMatrix(matrix);
	}

	/**
	 * Scales up and shifts the image so it covers the whole bound.
	 */
	void fitBound() {
		Drawable d = getDrawable();
		if (bound == null || d == null)
			return;
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		// When zoomed out below the bound, the image is scaled about the bound's centre until it
		// covers the bound again.
		if (rect.width() < bound.width() || rect.height() < bound.height()) {
			float s = Math.max(bound.width() / rect.width(), bound.height() / rect.height());
			matrix.postScale(s, s, bound.centerX(), bound.centerY());
			// Remapped, because the scale moved the image's edges.
			rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			matrix.mapRect(rect);
		}
		float dx = 0, dy = 0;
		// Once the image is at least as large as the bound, it can leave a gap on only one side
		// per axis. The nearer edge is shifted onto the bound.
		if (rect.left > bound.left)
			dx = bound.left - rect.left;
		else if (rect.right < bound.right)
			dx = bound.right - rect.right;
		if (rect.top > bound.top)
			dy = bound.top - rect.top;
		else if (rect.bottom < bound.bottom)
			dy = bound.bottom - rect.bottom;
		matrix.postTranslate(dx, dy);
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			last.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			lastSpacing = spacing(event);
			// The pinch pivots on the point where the second finger first touched. The pivot does
			// not follow later finger movement.
			mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
			mode = ZOOM;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
				last.set(event.getX(), event.getY());
			} else if (mode == ZOOM && event.getPointerCount() >= 2) {
				float spacing = spacing(event);
				// Zero spacing, with both fingers on one point, would divide by zero.
				if (lastSpacing > 0) {
					float s = spacing / lastSpacing;
					matrix.postScale(s, s, mid.x, mid.y);
				}
				lastSpacing = spacing;
			}
			// Every move is corrected, so neither dragging nor pinching can uncover the bound.
			fitBound();
			setImageMatrix(matrix);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger still down goes on dragging from where it is.
			int keep = event.getActionIndex() == 0 ? 1 : 0;
			last.set(event.getX(keep), event.getY(keep));
			mode = DRAG;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mode = NONE;
			break;
		}
		return true;
	}
}
