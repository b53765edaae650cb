/*
 * Shows a panel for changing one account detail, chosen by paly.UpdateUserCode: 0 edits the
 * nickname, 1 the email, and 2 requests a password reset by email. init reads that code once to
 * set the label, keyboard type and hint. sumit reads the code again to pick the check and
 * web-service call, so the code must not change while the panel is open. After a nickname or email
 * change, UpdateUserData fetches the profile on a worker thread, and _runnable then applies it on
 * the thread that built the panel. The shared paly object carries the user list and the Load and
 * isLogin flags between this panel and the main frame.
 */
package com.garnerel.user;

import android.content.Context;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerel.btenglish.BtingEnglish;
import com.garnerel.btenglish.R;
import com.garnerel.bting.config.Config;
import com.garnerel.bting.config.ExaminationUpdate;
import com.garnerel.bting.config.PalyConfig;
import com.garnerel.bting.config.WebServices;
import com.garnerel.bting.frame.BtingFrame;

public class UpdateUser extends BtingFrame {
	
	BtingEnglish frmMain=null;
	PalyConfig paly=null;
	TextView UpdateName;
	EditText UpdateUsetDesc;
	
	public UpdateUser(Context c, boolean pad) {
		super(c, R.layout.user_update);
		
	    // self comes from BtingFrame and must be a BtingEnglish, or this cast throws
	    // ClassCastException.
	    frmMain=(BtingEnglish) self;
	    paly=BtingEnglish.paly;
	    init();
	}
	
	public void init(){
		ImageView GoBack=(ImageView)contentView.findViewById(R.id.GoBack);
		GoBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) contentView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				// The panel's window token is used, as no view may hold focus when this is
				// tapped.
				imm.hideSoftInputFromWindow(contentView.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);	
				Hide();
				// The user screen is reopened only when a user entry exists; otherwise the panel
				// just closes.
				if(paly.UserDesc.size()>0) frmMain.OpenBtingEnglishUser(); 
			}
		});
		
		UpdateName=(TextView)contentView.findViewById(R.id.UpdateName);
		UpdateUsetDesc=(EditText)contentView.findViewById(R.id.UpdateUsetDesc);
		// Codes other than 0, 1 or 2 leave the layout's own label and hint in place, and sumit
		// then does nothing.
		if(paly.UpdateUserCode==0){
			UpdateName.setText(R.string.UpdateNick);
			UpdateUsetDesc.setInputType(InputType.TYPE_CLASS_TEXT);
			UpdateUsetDesc.setHint(R.string.UserRegistrationNickMeg);			
		}else if(paly.UpdateUserCode==1){
			UpdateName.setText(R.string.UpdateEmail);	
			UpdateUsetDesc.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			UpdateUsetDesc.setHint(R.string.UserRegistrationAccountMeg);			
		}else if(paly.UpdateUserCode==2){
			UpdateName.setText(R.string.ResetUserPassword);	
			UpdateUsetDesc.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			UpdateUsetDesc.setHint(R.string.UserRegistrationAccountMeg);			
		}
	
		
		Button UpdateSumit=(Button) contentView.findViewById(R.id.UpdateSumit);
		UpdateSumit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) contentView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(contentView.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);	
				sumit();
			}
		});
		
	}
	
	public void Meg(String s){
		Toast.makeText(contentView.getContext(), s, Toast.LENGTH_LONG).show();
		
	}
	
	public void sumit(){
		if(paly.UpdateUserCode==0){
			if(!lengthBetween(2, 7, UpdateUsetDesc.getText().toString())){
				Meg(contentView.getContext().getString(R.string.UserRegistrationNickMeg));
			}else{
				// Needs at least one entry in paly.UserDesc, because get(0) throws on an empty
				// list. The reset branch below needs no stored user.
				String reply=WebServices.UpdateUserNick(paly.UserDesc.get(0).get("vip_id").toString(), UpdateUsetDesc.getText().toString());
				// Any reply containing "ERR" counts as a failure. Any other reply counts as
				// success.
				if(reply.indexOf("ERR")==-1){
					Meg(contentView.getContext().getString(R.string.UpdateMegOk));
					UpdateUserData();
				}else{
					// The error reply is turned into a resource name by removing "-", ":" and the
					// full-width colon. For example, "ERR-1:" gives "@string/WrongERR1", which is
					// looked up in Config.PageName.
					paly.Meg(contentView.getContext(),contentView.getContext().getString(Config.getResourceId(contentView.getContext(),  "@string/Wrong"+reply.replace("-", "").replace(":", "").replace("：", ""),"",Config.PageName)));
				}
				
			}
			
		}else if(paly.UpdateUserCode==1){
			if(!Config.isEmail(UpdateUsetDesc.getText().toString())){
				Meg(contentView.getContext().getString(R.string.UserRegistrationEmailMeg));
			}else{
				String reply=WebServices.UpdateUserEmail(paly.UserDesc.get(0).get("vip_id").toString(), UpdateUsetDesc.getText().toString());
				if(reply.indexOf("ERR")==-1){
					Meg(contentView.getContext().getString(R.string.UpdateMegOk));
					UpdateUserData();
				}else{
					paly.Meg(contentView.getContext(),contentView.getContext().getString(Config.getResourceId(contentView.getContext(),  "@string/Wrong"+reply.replace("-", "").replace(":", "").replace("：", ""),"",Config.PageName)));
				}
				
			}			
		}else if(paly.UpdateUserCode==2){
			if(!Config.isEmail(UpdateUsetDesc.getText().toString())){
				Meg(contentView.getContext().getString(R.string.UserRegistrationEmailMeg));
			}else{
				String reply=WebServices.ResetUserPassword_byEmail(UpdateUsetDesc.getText().toString(),contentView.getContext().getString(R.string.SystenLag));
				if(reply.indexOf("ERR")==-1){
					Meg(contentView.getContext().getString(R.string.SystemYZEmail2));
					// A reset only closes the panel, because no stored profile changes.
					Hide();
				}else{
					paly.Meg(contentView.getContext(),contentView.getContext().getString(Config.getResourceId(contentView.getContext(),  "@string/Wrong"+reply.replace("-", "").replace(":", "").replace("：", ""),"",Config.PageName)));
				}
				
			}	
			
		}
	}
	public void UpdateUserData(){
		// Load is raised here and cleared in _runnable, so it stays true while the fetch runs.
		paly.Load=true;
		frmMain.OpenEnglishLoad();
		_loadThread();
		
	}
	/**
	 * The Handler is created with the panel, so _runnable is posted to the looper of the thread
	 * that built it.
	 */
	Handler handler=new Handler();
	String userInfo;
	public void _loadThread(){
		Thread thread=new Thread(){
			public void run(){
				// userInfo is written here on the worker thread and read only inside _runnable,
				// which runs after this post.
				userInfo=WebServices.GetUserInfo(paly.UserDesc.get(0).get("vip_id").toString(),Config.AppCode);
				handler.post(_runnable);
			}
		};
		thread.start();
	}
	Runnable _runnable=new Runnable(){
		public void run(){
			paly.Load=false;
			
			// A reply longer than 20 characters is taken as profile data, and a shorter one as an
			// error code. The code is mapped to a message the same way as in sumit.
			if(userInfo.length()>20){	
				// The stored password and paly.UserCode are passed in with the new text, which
				// gets a trailing space. The parsed result goes into paly.UserDesc.
				ExaminationUpdate.UserDesc(userInfo+" ", paly.UserDesc,paly.UserDesc.get(0).get("pass").toString(),paly.UserCode);
				paly.isLogin=true;
				frmMain.OpenBtingEnglishUser();
				frmMain.LoadUserManager();
				Hide();
			}else{
				Toast.makeText(contentView.getContext(), contentView.getContext().getString(Config.getResourceId(contentView.getContext(),  "@string/Wrong"+userInfo.replace("-", "").replace(":", "").replace("：", ""),"",Config.PageName)), Toast.LENGTH_LONG).show();
			}
			
		}
	};
	public  Boolean lengthBetween(int start,int end,String Txt){
		// Both bounds are inclusive: with start=2 and end=7 a text of 2 to 7 characters passes, while 1
		// or 8 characters fail.
		if(Txt.length()<start || Txt.length()>end){
			return false;
		} 
		return true;
	}

}
