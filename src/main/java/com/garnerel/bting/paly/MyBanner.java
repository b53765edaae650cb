/*
 * Shows a popup holding a Google medium-rectangle ad that the constructor creates, requests and
 * adds to the banner layout; its close control hides the popup.
 */
package com.garnerel.bting.paly;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.garnerel.btenglish.R;
import com.garnerel.bting.frame.BtingFrame;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class MyBanner extends BtingFrame{
	/**
	 * Field initializers run after the superclass constructor, so self and contentView are already
	 * set; the host must be a BtingEnglishPalyMain or this cast throws.
	 */
	BtingEnglishPalyMain frmMain=(BtingEnglishPalyMain) self;
	LinearLayout banner=(LinearLayout) contentView.findViewById(R.id.banner);

	public MyBanner(Context contexts) {
		super(contexts, R.layout.activity_my_banner);
		
		//添加Google广告
		AdView adView = new AdView(frmMain, AdSize.IAB_MRECT, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		
		//请求Google广告
		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);
		
		//Google广告添加到布局上
		banner.addView(adView);
		
		contentView.findViewById(R.id.GoogleColes).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Hide();
			}
		});
	}
}
