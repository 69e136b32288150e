/*
 * Runs a full-screen FlowerView animation. onCreate reads the screen size and density, passes them
 * to the view and calls loadFlower and addRect. It then starts a Timer whose background task bumps
 * indexMine and posts a message to mHandler. mHandler runs on the main thread, calls inva on the
 * view and wraps the counter back to zero near 1000. onDestroy stops the timer, drops queued
 * messages and calls recly.
 */
package com.midevik.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.midevik.app.R;
import com.midevik.app.view.FlowerView;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class AnimActivity extends Activity {

	private static final int SNOW_BLOCK = 1;
	/**
	 * Static so other code can read it, and overwritten on every onCreate; the values come from
	 * the default display, in pixels.
	 */
	public static int screenWidth, screenHeight;

	RelativeLayout relative1 = null;
	int indexMine = 0;
	Timer myTimer = null;
	TimerTask mTask = null;
	private FlowerView mFlowerView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_anim);

		relative1 = findViewById(R.id.relative1);

		mFlowerView = findViewById(R.id.flowerview);

		screenWidth = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		screenHeight = getWindow().getWindowManager().getDefaultDisplay()
				.getHeight();
		DisplayMetrics dis = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dis);
		float de = dis.density;
		mFlowerView.setWH(screenWidth, screenHeight, de);
		mFlowerView.loadFlower();
		mFlowerView.addRect();

		myTimer = new Timer();
		mTask = new TimerTask() {

			@Override
			public void run() {

				indexMine++;

				Message msg = new Message();
				msg.what = SNOW_BLOCK;
				msg.obj = indexMine;

				mHandler.sendMessage(msg);

			}
		};
		// First run comes after a 3000 ms delay, then the task repeats with a 10 ms fixed delay,
		// about 100 messages a second.
		myTimer.schedule(mTask, 3000, 10);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {

			mFlowerView.inva();
			// The timer thread keeps incrementing while messages wait in the queue, so the handler
			// may first see 1001 or 1002 instead of 1000; accepting all three still lets the reset
			// happen.
			if (indexMine == 1000 || indexMine == 1001 || indexMine == 1002) {
				indexMine = 0;
			}

			(new Date()).getSeconds();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is stopped before the queue is cleared, so no new messages are posted once
		// they are removed.
		myTimer.cancel();
		mTask.cancel();
		mHandler.removeCallbacksAndMessages(null);
		mFlowerView.recly();

	}

}
