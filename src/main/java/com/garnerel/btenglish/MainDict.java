/*
 * Word lookup panel. Pressing Enter in the text box runs find. It speaks the typed text, queries
 * the dict database for up to three entries starting with that text (shortest first), and renders
 * them as HTML in the WebView. The back control hides the soft keyboard and the panel.
 */
package com.garnerel.btenglish;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.garnerel.bting.config.Config;
import com.garnerel.bting.frame.BtingFrame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainDict extends BtingFrame {
	BtingEnglish frmMain = null;
	WebView DictWebView;
	EditText DictEidtxt;
	/**
	 * Rebuilt from scratch on each find call.
	 */
	ArrayList<Map<String, Object>> DictData = new ArrayList<Map<String, Object>>();
	public MainDict(Context context, boolean isPad) {
		super(context, R.layout.dict);
		frmMain = (BtingEnglish) self;
		init();
	}

	public void init() {
		DictEidtxt = (EditText) contentView.findViewById(R.id.DictEidtxt);
		DictWebView = (WebView) contentView.findViewById(R.id.DictWebView);
	    DictWebView.setBackgroundColor(Color.TRANSPARENT); 
		RelativeLayout GoBack=(RelativeLayout)contentView.findViewById(R.id.GoBack);
		GoBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
  					InputMethodManager imm = (InputMethodManager) contentView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);   
					// The panel's window token is used, as no view may hold focus.
					imm.hideSoftInputFromWindow(contentView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					
					Hide();
			}
		});
		DictEidtxt.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean type = false;
				// Enter is consumed on both key down and key up, hiding the keyboard each time.
				// Running find only on ACTION_UP gives one lookup per press.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) contentView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);   
					imm.hideSoftInputFromWindow(contentView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					if (event.getAction() == KeyEvent.ACTION_UP) {
						find();
					}
					type = true;
				}
				// Returning false for other keys lets the EditText handle them normally.
				return type;
			}
		});
	}

	public void find() {
		DictData.clear();
		String Str = DictEidtxt.getText().toString().trim();
		String strWhere = "";
		// Empty input adds no filter, so the query returns the three shortest words in the whole
		// table, and nothing is spoken.
		if (Str.length() > 0){
			// Quotes are doubled for the SQL literal. Any % or _ typed acts as a LIKE wildcard
			// before the trailing %.
			strWhere = " where english like '" + Str.replace("'", "''") + "%'";
			frmMain.tts.speak(Str, TextToSpeech.QUEUE_ADD, null);
		}
		Cursor CursorData = Config.dict.Query("select english,phonetic,sense,'' sample,'' sample_translate from bt_dict "+ strWhere+"  order by length(english ) limit 3");
		while (CursorData.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			// A NULL column reads as null, and appending "" makes it the text "null".
			map.put("english", CursorData.getString(0)+"");
			map.put("phonetic", CursorData.getString(1) + "");
			map.put("sense", CursorData.getString(2) + "");
			map.put("sample", CursorData.getString(3) + "");
			map.put("sample_translate", CursorData.getString(4) + "");
			DictData.add(map);
		}
		CursorData.close();
		String str="<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html><head><meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\" /></head><body margin=0>";
		for(int i=0;i<DictData.size();i++)
		{
			str+="<div style=\"width:100%;font-size:20px;\">&nbsp;&nbsp;<font  color=\"red\">"+DictData.get(i).get("english").toString()+"</font></div>";
			str+="<div style=\"width:100%;font-size:20px;\">&nbsp;<font  color=\"#575757\">"+DictData.get(i).get("phonetic").toString()+"</font></div>";
			str+="<div style=\"width:100%;font-size:20px;\">&nbsp;<font   color=\"#2c2c2c\">"+DictData.get(i).get("sense").toString()+"</font></div>";
			//例句
			if(DictData.get(i).get("sample").toString().length()>0)
			{
				str+="<div style=\"width:100%;font-size:20px;\">&nbsp;&nbsp;<font color=\"#575757\">"+DictData.get(i).get("sample").toString()+"</font></div>";
				str+="<div style=\"width:100%;font-size:20px;\">&nbsp;&nbsp;<font  color=\"#575757\">"+DictData.get(i).get("sample_translate").toString()+"</font></div>";	
			}
			str+="<div style=\"width:100%;height:10pd;\">&nbsp;&nbsp;&nbsp;</div>";	
		}
		str+="</body></html>";
		// Matches the UTF-8 charset declared in the page head, so non-ASCII senses display
		// correctly.
		DictWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		DictWebView.loadDataWithBaseURL("", "", "text/html", "UTF-8", "");
		DictWebView.loadDataWithBaseURL("", str, "text/html", "UTF-8", "");
	}
}
