/*
 * Builds two dialogs sized from Config.width. createLoadingDialog returns a square dialog that
 * cannot be cancelled, showing an animated image and a message. The caller must show it and
 * dismiss it. MegOut shows an exit prompt right away. One choice closes the prompt, one opens the
 * download link in a browser, and one ends the process.
 */
package com.melnovio.myview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnerel.btenglish.R;
import com.garnerel.bting.config.Config;
import com.garnerel.bting.config.ImgAction;

public class LogDialog {
	public static Dialog createLoadingDialog(Context c,String msg) {//dailog_play.xml
    	// scale converts design sizes from a 640-pixel-wide layout; on a 1080-pixel screen it is 1.6875.
    	float scale=Config.width/640f;
        // The dialog is a square half the screen wide. On a 1080-pixel screen w is 540.
        int w=(int)(Config.width*0.50f);
    	LayoutInflater inflater = LayoutInflater.from(c);
		View v = inflater.inflate(R.layout.dailog_play, null);// 得到加载view
		LinearLayout layout1 = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局	
		layout1.setLayoutParams(new LinearLayout.LayoutParams(w,w));
		layout1.setBackgroundDrawable(ImgAction.getDrawable(c, R.drawable.bk, Config.width/640f));
		RelativeLayout myView=(RelativeLayout)v.findViewById(R.id.dialogView);
		LinearLayout.LayoutParams linearParams3=(LinearLayout.LayoutParams)myView.getLayoutParams();
		// 350 design units become 590 pixels at scale 1.6875.
		linearParams3.width=((int)(scale*350));linearParams3.height=((int)(scale*350));
		myView.setLayoutParams(linearParams3);
		ImageView DialogImg=(ImageView)v.findViewById(R.id.DialogImg);
		LinearLayout.LayoutParams linearImg=(LinearLayout.LayoutParams)DialogImg.getLayoutParams();
		linearImg.width=((int)(scale*200));linearImg.height=((int)(scale*60));
		DialogImg.setLayoutParams(linearImg);
		// This resource must be an animation-list, because the cast below expects an
		// AnimationDrawable.
		DialogImg.setImageResource(R.anim.load2);
		TextView DialogMeg=(TextView)v.findViewById(R.id.DialogMeg);
		DialogMeg.setText(msg);
		// 动画效果		
		final AnimationDrawable animation=(AnimationDrawable)DialogImg.getDrawable(); 
		animation.start();
		Dialog loadingDialog = new Dialog(c, R.style.MyDialog);// 创建自定义样式dialog
		loadingDialog.setCancelable(false);
		// layout1 is passed directly, so the dialog gets the same w by w size that was set on it
		// above.
		loadingDialog.setContentView(layout1, new LinearLayout.LayoutParams(w,w));// 设置布局
		return loadingDialog;
	}
	public static void MegOut(final Context c){
		final AlertDialog dlg = new AlertDialog.Builder(c).create();
		// show() comes before the window's setContentView, because AlertDialog installs its own
		// layout when first shown, and that would replace the custom one.
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面,dialog_out.xml文件中定义view内容
		window.setContentView(R.layout.dialog_out);
		dlg.setCancelable(false);
		TextView meg=(TextView)window.findViewById(R.id.D_MEG);
		// The text is Dialog_Out, two tabs, the app name, and a question mark.
		meg.setText(window.getContext().getString(R.string.Dialog_Out)+"\t\t"+window.getContext().getString(R.string.app_name)+"?");
		View ll_exit = window
				.findViewById(R.id.DialogOut1);
		ll_exit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		View ll_confirm = window
				.findViewById(R.id.DialogOut2);
		ll_confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(c.getString(R.string.downUrl)));
				// The stock browser is asked for by name; a device without it opens the link in
				// whichever browser it has.
				it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
				try {
					c.startActivity(it);
				} catch (ActivityNotFoundException e) {
					// setComponent(null) removes the named browser class, so the system resolves
					// the link itself.
					c.startActivity(it.setComponent(null));
				}
				dlg.dismiss();
			}
		});
		View ll_cancel = window
				.findViewById(R.id.DialogOut3);
		ll_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// This choice ends the whole process instead of just closing the prompt.
				System.exit(0);
				android.os.Process.killProcess(android.os.Process.myPid()); //获取PID 
				dlg.dismiss();
			}
		});
	}
}
