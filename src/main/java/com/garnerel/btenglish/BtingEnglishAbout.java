package com.garnerel.btenglish;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnerel.bting.frame.BtingFrame;

/**
 * About page of the side menu: the app's name and version.
 */
public class BtingEnglishAbout extends BtingFrame {

	public BtingEnglishAbout(Context context, boolean isPad) {
		super(context, R.layout.about);
		RelativeLayout GoBack = (RelativeLayout) contentView.findViewById(R.id.GoBack);
		GoBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Hide();
			}
		});
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		TextView AboutVersion = (TextView) contentView.findViewById(R.id.AboutVersion);
		AboutVersion.setText(context.getString(R.string.app_name) + " " + version);
	}
}
