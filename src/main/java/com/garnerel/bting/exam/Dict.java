package com.garnerel.bting.exam;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.garnerel.btenglish.R;
import com.garnerel.bting.config.Config;
import com.garnerel.bting.frame.BtingFrame;

/**
 * Dictionary panel of the player: the first three words of bt_dict that start with the typed text.
 */
public class Dict extends BtingFrame {
	WebView DictWebView;
	EditText DictEidtxt;

	public Dict(Context context, boolean isPad) {
		super(context, R.layout.dict);
		DictEidtxt = (EditText) contentView.findViewById(R.id.DictEidtxt);
		DictWebView = (WebView) contentView.findViewById(R.id.DictWebView);
		DictWebView.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout GoBack = (RelativeLayout) contentView.findViewById(R.id.GoBack);
		GoBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Hide();
			}
		});
		DictEidtxt.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode != KeyEvent.KEYCODE_ENTER)
					return false;
				if (event.getAction() == KeyEvent.ACTION_UP)
					find();
				return true;
			}
		});
	}

	public void find() {
		String word = DictEidtxt.getText().toString().trim();
		Cursor cur = Config.dict.Query(
				"select english,phonetic,sense from bt_dict where english like ? order by length(english) limit 3",
				word + "%");
		String html = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\" /></head><body margin=0>";
		while (cur.moveToNext()) {
			html += "<div style=\"font-size:20px;\">&nbsp;&nbsp;<font color=\"red\">" + cur.getString(0) + "</font></div>";
			html += "<div style=\"font-size:20px;\">&nbsp;<font color=\"#575757\">" + cur.getString(1) + "</font></div>";
			html += "<div style=\"font-size:20px;\">&nbsp;<font color=\"#2c2c2c\">" + cur.getString(2) + "</font></div><br/>";
		}
		cur.close();
		html += "</body></html>";
		DictWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
	}
}
