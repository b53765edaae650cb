/*
 * Shows one daily item in its own screen, using the "english" and "img" values from its intent.
 * The image is fetched through ImgAction under the "DailyImage" name, and the text is shown as
 * HTML.
 */
package com.melnovio.myview;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnerel.btenglish.R;
import com.garnerel.bting.config.ImgAction;

public class ScrollLayoutChild extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daily_resource_desc);
		init(this.getIntent().getStringExtra("index"),this.getIntent().getStringExtra("english"),this.getIntent().getStringExtra("img"));
	}
	void init(String index,String english,String img){
		ImageView DailyContentImg=(ImageView)findViewById(R.id.DailyContentImg);
		DailyContentImg.setImageBitmap(ImgAction.GetDailyImg(ImgAction.getLoacalBitmapOrFrame(ScrollLayoutChild.this,img,"DailyImage"), img)); 
		
		TextView DailyContTxt=(TextView)findViewById(R.id.DailyContTxt);
		// Html.fromHtml turns tags in the text into styled spans rather than showing them as
		// literal text.
		DailyContTxt.setText(Html.fromHtml(english)); 
	}

}
