package com.evnovel.fit24;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch drawn as a track with a knob at its left (off) or right (on) end; a tap flips it
 * and tells the listener.
 */
public class SwitchView extends View implements View.OnClickListener {
	private boolean open;
	private OnSwitchChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The view listens to its own clicks, so a tap anywhere on it flips the switch.
		setOnClickListener(this);
	}

	/** Sets the state without telling the listener. */
	public void setOpen(boolean open) {
		this.open = open;
		invalidate();
	}

	public void setOnValueChangedListener(OnSwitchChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// The state flips before the listener runs, so the listener receives the new value.
		setOpen(!open);
		if (listener != null) {
			listener.onSwitchChanged(this, open);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		paint.setColor(open ? Color.rgb(0x3c, 0x9d, 0x4e) : Color.rgb(0xb0, 0xb0, 0xb0));
		canvas.drawRect(0, 0, w, h, paint);
		paint.setColor(Color.WHITE);
		// The knob is a square as wide as the height, inset by 2px. For example, with w 100 and h
		// 40, the knob sits at 60..100 when on.
		float left = open ? w - h : 0;
		canvas.drawRect(left + 2, 2, left + h - 2, h - 2, paint);
	}
}
