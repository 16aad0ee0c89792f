package com.evnovel.fit24.drink;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.evnovel.fit24.R;
import com.evnovel.fit24.WakeLockUtil;

/**
 * Opened by the daily drink alarm: keeps the screen on through WakeLockUtil while the reminder
 * shows; its button releases the lock and closes.
 */
public class AlarmActivity extends SherlockFragmentActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm);
		// Held from creation on; both the button and onDestroy release it, so no way out keeps the
		// screen on.
		WakeLockUtil.acquireWakeLock(this);
		((Button) findViewById(R.id.alarm_ok)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Released at once, since onDestroy may come later.
		WakeLockUtil.releaseWakeLock();
		finish();
	}

	@Override
	protected void onDestroy() {
		// Leaving by Back must not keep the screen lock either; a second release does nothing.
		WakeLockUtil.releaseWakeLock();
		super.onDestroy();
	}
}
