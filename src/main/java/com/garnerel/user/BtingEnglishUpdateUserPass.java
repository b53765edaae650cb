/*
 * Shows a password-change panel with old, new and confirm fields, checks them on the device, and
 * sends the change to the server on a background thread. Each field warns when it loses focus and
 * its length is outside 6 to 20. The submit button hides the keyboard and runs Update, which
 * repeats the checks and stops at the first failure. On success _loadThread calls the web service
 * with the first UserDesc entry's vip_id and keeps the reply in result. It then posts _runnable
 * through handler back to the thread that built the panel, which hides the panel on "1" or shows a
 * message and shakes the button.
 */
package com.garnerel.user;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.garnerel.btenglish.BtingEnglish;
import com.garnerel.btenglish.R;
import com.garnerel.bting.config.Config;
import com.garnerel.bting.config.PalyConfig;
import com.garnerel.bting.config.WebServices;
import com.garnerel.bting.frame.BtingFrame;

public class BtingEnglishUpdateUserPass extends BtingFrame{
	public BtingEnglishUpdateUserPass(Context context,boolean Pad){		
		super(context,R.layout.update_pass);
		// The cast fails unless the frame's self is a BtingEnglish, whose screens and shared state
		// this panel uses.
		frmMain=(BtingEnglish)self;

		// paly is the shared static config of BtingEnglish; the focus handlers, Update and
		// _runnable all read or write it, so it must be set before any of them run.
		paly=BtingEnglish.paly;
		init();
	}
	BtingEnglish frmMain=null;
	PalyConfig paly=null;
	public void init(){
		UserRegistrationTowOld=(EditText)contentView.findViewById(R.id.UserRegistrationTowOld);	
		UserRegistrationTowOld.setOnFocusChangeListener(new EditText.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				// arg1 is false when the field loses focus, so the length warning appears on
				// leaving the field, not on entering it.
				if(arg1==false){
				  if(lengthBetween(6,20,UserRegistrationTowOld.getText().toString())==false){
					paly.Meg(contentView.getContext(), contentView.getContext().getString(R.string.UserRegistrationPassMeg));
				  }
				}
			}
		});
		UserRegistrationTowNew=(EditText)contentView.findViewById(R.id.UserRegistrationTowNew);
		UserRegistrationTowNew.setOnFocusChangeListener(new EditText.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if(arg1==false){
				  if(lengthBetween(6,20,UserRegistrationTowNew.getText().toString())==false){
					paly.Meg(contentView.getContext(), contentView.getContext().getString(R.string.UserRegistrationPassMeg));
				  }
				}
			}
		});
		
		
		UserRegistrationTowPwss=(EditText)contentView.findViewById(R.id.UserRegistrationTowPwss);
		UserRegistrationTowPwss.setOnFocusChangeListener(new EditText.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if(arg1==false){
				  if(lengthBetween(6,20,UserRegistrationTowPwss.getText().toString())==false){
					paly.Meg(contentView.getContext(), contentView.getContext().getString(R.string.UserRegistrationPassMeg));
				   }
				}
			}
		});
		UpdateSumit=(Button)contentView.findViewById(R.id.UpdateSumit) ;
		UpdateSumit.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View arg0) {
				InputMethodManager inputManager =(InputMethodManager)contentView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
				 // The panel's window token is used, as no view may hold focus, so Update
				 // always runs.
				 inputManager.hideSoftInputFromWindow(contentView.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); 
				 Update();
			}
		});
	    ImageView GoBack=(ImageView)contentView.findViewById(R.id.GoBack);
	    GoBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			    InputMethodManager inputManager =(InputMethodManager)contentView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
				inputManager.hideSoftInputFromWindow(contentView.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); 
			   Hide();
			}
		});
	}
	Button UpdateSumit;
	EditText UserRegistrationTowOld=null;
	EditText UserRegistrationTowNew=null;
	EditText UserRegistrationTowPwss=null;
	public void Update(){
		// Only the first failing check shows a message. The confirm field gets no length check of
		// its own, but it must equal the new password, so it ends up with the same 6 to 20 length.
		if(lengthBetween(6,20,UserRegistrationTowOld.getText().toString())==false){
			paly.Meg(contentView.getContext(), contentView.getContext().getString(R.string.UserRegistrationPassMeg));
		}else{
			if(lengthBetween(6,20,UserRegistrationTowNew.getText().toString())==false){
				paly.Meg(contentView.getContext(), contentView.getContext().getString(R.string.RegistrationPassMeg));
			}else{
				if(SamePass( UserRegistrationTowNew.getText().toString(),UserRegistrationTowPwss.getText().toString())==false){
					paly.Meg(contentView.getContext(), contentView.getContext().getString(R.string.UserRegistrationPassMeg));
				}else{
					// The old password is stored in oldPass and the new one in newPass. The thread
					// reads these fields, so they must be set before _loadThread.
					oldPass= UserRegistrationTowOld.getText().toString();
					newPass = UserRegistrationTowNew.getText().toString();
					 _loadThread();
				}
			}
		}
		
	}
// 旧密码与新密码
	String oldPass="";
	String newPass="";	
	/**
	 * Both bounds are inclusive: with 6 and 20, a 5-character text fails, 6 and 20 characters
	 * pass, and 21 fails.
	 */
	public Boolean lengthBetween(int start,int end,String Txt){
		// 长度须在 start 与 end 之间（含）
		if(Txt.length()<start||Txt.length()>end){
			return false;
		}else{
			return true;
		}
	}
	/**
	 * Exact, case-sensitive comparison through String.equals, so "abc123" and "ABC123" do not
	 * match.
	 */
	public Boolean SamePass(String pass,String pass2){
			if(pass.equals(pass2)){
				return true;
			}else{
				return false;
			}
	}
	/**
	 * A Handler built with no arguments binds to the Looper of the thread that constructs the
	 * panel, so _runnable runs there and may touch the views.
	 */
	Handler handler=new Handler();
	/**
	 * Written by the worker thread just before it posts _runnable, which then reads it.
	 */
	String result="";
	Runnable _runnable=new Runnable(){
		public void run() {
		                   paly.Load=false;
		                  // Only a reply of exactly "1" counts as a changed password; every other
		                  // reply is treated as an error code or message.
		                  if(result.equals("1")){
		                	  paly.Meg(contentView.getContext(), contentView.getContext().getString(R.string.UpdateMegOk));
	                	  paly.Load=true;
	                	  Hide();
	                    }else{
		                  // The reply selects a string resource after dashes, ASCII colons and
		                  // full-width colons are removed, so "-3" looks up "@string/Wrong3"; a
		                  // result of 0 means no match, and the raw reply is shown instead.
		                  int WrongNum=Config.getResourceId(contentView.getContext(),
				         "@string/Wrong"+result.replace("-", "").replace(":", "").replace("：", ""),"",Config.PageName);
			           if(WrongNum!=0){
			              paly.Meg(contentView.getContext(), contentView.getContext().getString(WrongNum));
			           }else{
			              paly.Meg(contentView.getContext(), result);
			           } 
			    	   // On failure the panel stays open, and the submit button shakes so the user
			    	   // can correct the fields and retry.
			    	   Animation shake = AnimationUtils.loadAnimation(contentView.getContext(), R.anim.shake);
			    	   UpdateSumit.startAnimation(shake);
		              }
	               }
            };
		/**
		 * Each call starts a new thread, so the blocking web call runs away from the thread that
		 * owns handler.
		 */
		public void _loadThread(){ 
			Thread thread = new Thread(){
			@Override 
			public void run(){				
				    // vip_id is read from the first UserDesc entry, so a logged-in user record
				    // must be present when the thread runs.
				    result=WebServices.UpdateUserPass(paly.UserDesc.get(0).get("vip_id").toString(),oldPass ,newPass );
				    handler.post(_runnable);
			      }
		      };
		   thread.start(); 
		}
}
