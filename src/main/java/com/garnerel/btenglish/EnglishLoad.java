/*
 * Shows a spinning image while a package is unpacked and hides itself once paly.Load turns false.
 * init starts the rotation and a poll that checks the flag every 500 ms; EnglishDown raises the
 * flag before opening this screen and clears it when unpacking ends.
 */
package com.garnerel.btenglish;

import android.content.Context;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.garnerel.bting.config.PalyConfig;
import com.garnerel.bting.frame.BtingFrame;

public class EnglishLoad extends BtingFrame {
	BtingEnglish frmMain = null;
	PalyConfig paly = null;

	public EnglishLoad(Context context, boolean isPad) {
		super(context, R.layout.load);
		frmMain = (BtingEnglish) self;
		paly = BtingEnglish.paly;
		init();
	}

	public void init() {
		ImageView img = (ImageView) contentView.findViewById(R.id.Load);
		Animation operatingAnim = AnimationUtils.loadAnimation(contentView
				.getContext(), R.anim.load_rotate);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		img.startAnimation(operatingAnim);
		handlerImg.post(runnablehandlerImg);
	}

	Handler handlerImg = new Handler();
	Runnable runnablehandlerImg = new Runnable() {
		@Override
		public void run() {
			// Reposts itself while loading goes on; the first false reading stops the loop and
			// hides the screen.
			if (paly.Load) {
				handlerImg.postDelayed(runnablehandlerImg, 500);
			} else {
				paly.Load = false;
				handlerImg.removeCallbacks(runnablehandlerImg);
				Hide();
			}
		}
	};
}
