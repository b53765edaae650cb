/*
 * Shows a registration form for email, password, confirmation and nickname, checks each field when
 * it loses focus, and registers the account on a background thread. Regis repeats all the checks
 * in a fixed order and shows only the first failure as a toast. If all pass, it turns on
 * paly.Load, opens the loading screen and starts _loadThread. The worker stores the server reply
 * in result and posts _runnable through handler. _runnable either saves the returned user record
 * locally and requests a gift purchase, or maps the reply to an error message, then clears Load
 * and hides the form.
 */
package com.garnerel.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.garnerel.btenglish.BtingEnglish;
import com.garnerel.btenglish.R;
import com.garnerel.bting.config.Config;
import com.garnerel.bting.config.PalyConfig;
import com.garnerel.bting.config.WebServices;
import com.garnerel.bting.frame.BtingFrame;

//用户注册			
@SuppressLint("ShowToast")
public class BtingEnglishUserRegistration extends BtingFrame {
	public BtingEnglishUserRegistration(Context context,boolean Pad){
		super(context,R.layout.user_registration);
		frmMain=(BtingEnglish)self;
		paly=BtingEnglish.paly;
		init();
	};
	BtingEnglish frmMain=null;
	Boolean isFocus=false;          
	PalyConfig paly=null;
	public void init(){
	  ImageView GoBack=(ImageView)contentView.findViewById(R.id.goBack);
	  GoBack.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			 InputMethodManager inputManager =(InputMethodManager)contentView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
			 inputManager.hideSoftInputFromWindow(contentView.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); 
			 Hide();
		}
	  });
	  Button  UserRegistration=(Button)contentView.findViewById(R.id.UserRegistration);
	  UserRegistration.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			InputMethodManager inputManager =(InputMethodManager)contentView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
			 inputManager.hideSoftInputFromWindow(contentView.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); 
			 Regis();
		}
	  });
	 Button UserRegistrationPrivacy=(Button)contentView.findViewById(R.id.UserRegistrationPrivacy);
	 UserRegistrationPrivacy.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	 });
	 email=(EditText)contentView.findViewById(R.id.UserRegistrationTxtName);
	 pass=(EditText)contentView.findViewById(R.id.UserRegistrationTxtPass);
	 pass2=(EditText)contentView.findViewById(R.id.UserRegistrationTowPwssTxt); 
	 nick=(EditText)contentView.findViewById(R.id.UserRegistrationTxtNick);
	  // arg1 false means focus was lost, so the email format is checked by Config.isEmail only
	  // when the user leaves the field.
	  email.setOnFocusChangeListener(new EditText.OnFocusChangeListener(){

		@Override
		public void onFocusChange(View arg0, boolean arg1) {
			if(arg1==false)
		      if(Config.isEmail(email.getText().toString())==false){
			      Meg(contentView.getContext().getString(R.string.UserRegistrationEmailMeg));
		       }
			}
		});
	  pass.setOnFocusChangeListener(new EditText.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if(arg1==false){
				  if(lengthBetween(6,20,pass.getText().toString())==false){
					Meg(contentView.getContext().getString(R.string.UserRegistrationPassMeg));
				  }
				}
			}
		});
	  // The confirmation is compared with the password only after its own length passes, so a
	  // short confirmation shows RegistrationPassMeg rather than the mismatch text.
	  pass2.setOnFocusChangeListener(new EditText.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if(arg1==false){
				  if(lengthBetween(6,20,pass2.getText().toString())==false){
					Meg(contentView.getContext().getString(R.string.RegistrationPassMeg));
				  }else{
					  if(SamePass(pass.getText().toString(),pass2.getText().toString())==false){
						  Meg(contentView.getContext().getString(R.string.UserRegistrationPassMeg)); 
					  }
				  }
				}
			}
		});
	  // Nicknames must be 2 to 7 characters, both ends inclusive: "Tom" passes and "Christopher"
	  // (11) fails.
	  nick.setOnFocusChangeListener(new EditText.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if(arg1==false){
				  if(lengthBetween(2,7,nick.getText().toString())==false){
					Meg(contentView.getContext().getString(R.string.UserRegistrationNickMeg));
				  }
				}
			}
		});
	}
	/// 提示信息
	public void Meg(String Txt){
		 // The focus checks and Regis use a plain long toast on this panel's context, while the
		 // reply handler uses paly.Meg.
		 Toast.makeText(contentView.getContext(), Txt, Toast.LENGTH_LONG).show();	 
	}
	EditText email;
	EditText nick;
	EditText pass;
	EditText pass2;
	/**
	 * Bounds are inclusive: for 6 and 20, lengths 6 through 20 pass, while 5 or 21 fail.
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
	 * Exact, case-sensitive comparison through String.equals.
	 */
	public Boolean SamePass(String pass,String pass2){
			if(pass.equals(pass2)){
				return true;
			}else{
				return false;
			}
	}
	//// 注册方法开始
	public void Regis(){
	  // Checks run as email format, password length, confirmation length, match, then nickname
	  // length, and the first failure ends the chain.
	  if(Config.isEmail(email.getText().toString())==false){
	      Meg(contentView.getContext().getString(R.string.UserRegistrationEmailMeg));
	  }else{
		if(lengthBetween(6,20,pass.getText().toString())==false){
		  Meg(contentView.getContext().getString(R.string.UserRegistrationPassMeg));
		}else{
		  if(lengthBetween(6,20,pass2.getText().toString())==false){
   			Meg(contentView.getContext().getString(R.string.RegistrationPassMeg));
		  }else{
			  if(SamePass(pass.getText().toString(),pass2.getText().toString())==false){
			        Meg(contentView.getContext().getString(R.string.UserRegistrationPassMeg)); 
		      }else{
		    	        if(lengthBetween(2,7,nick.getText().toString())==false){
				        Meg(contentView.getContext().getString(R.string.UserRegistrationNickMeg));
		    		  }else{
		    			// Load is set and the loading screen opened before the thread starts;
		    			// _runnable sets Load back to false whatever the reply.
		    			paly.Load=true;
		    		    frmMain.OpenEnglishLoad();
		                // The field values are read here on the UI thread and passed as final
		                // arguments, so the worker thread never touches the views.
		                _loadThread(email.getText().toString(),"0",pass.getText().toString(),nick.getText().toString(),contentView.getContext().getString(R.string.UserRegistrationLag));
		               }
		           }
		    	   
		    }
	   }
	  
		}
	}	
	////线程 提交数据到服务器中 进行判断
	Handler handler=new Handler();
	/**
	 * Stays null until the worker stores the reply, and _runnable reads it only after the post.
	 */
	String result=null;	
	
	
	 Runnable _runnable=new Runnable(){
		 public void run() {
		       // Adding "" turns a null result into "null", which is 4 characters, so it falls
		       // into the error branch. A reply over 20 characters that holds "&##" is the user record.
		       if((result+"").length()>20&&result.indexOf("&##")!=-1){
		    	   // Earlier user rows are deleted first, so after the insert the table holds just
		    	   // this record with the device id.
		    	   Config.ManagerDb.ExcSQL("delete from USERDESC");
		    	   // Each single quote is doubled so the reply stays inside the SQL string
		    	   // literal, e.g. O'Neil becomes O''Neil.
		    	   String sql="insert into userdesc(UserJosn,userId) values('"+result.replace("'", "''")+"','"+Config.UserDeviceId+"')";
				   Config.ManagerDb.ExcSQL(sql);
				   Meg(contentView.getContext().getString(R.string.UserRegistrationOK));	    	  
				   // The record is split on "&##", and the first two parts are passed on.
				   String[] infs= result.split("&##");
				   WebServices.RegisterMbUserPurchase(Config.UserDeviceId,infs[0], infs[1],
						Config.AppCode, "autogift", "");
		       }else{
		    	   // The reply selects a string resource after dashes and both colon forms are
		    	   // removed, so "-5" looks up "@string/Wrong5" and a null reply looks up
		    	   // "@string/Wrongnull". A result of 0 falls back to DownWrong.
		    	   int WrongNum=Config.getResourceId(contentView.getContext(),
				         "@string/Wrong"+(result+"").replace("-", "").replace(":", "").replace("：", ""),"",Config.PageName);
		    	   if(WrongNum==0){
		    		  WrongNum=R.string.DownWrong;
		    	   }
			       paly.Meg(contentView.getContext(), contentView.getContext().getString(WrongNum));
		       }
		       // These run after both branches, so the form closes after a success and after a
		       // failure alike.
		       paly.Load=false;
			   Hide();
	         }
           };
	public void _loadThread(final String email,final String user_code,final String pass,final String nick,final String lag){ 
		Thread thread = new Thread() {
		                 @Override 
		                 public void run() {
                              // The blocking registration call runs on this worker, and its reply
                              // reaches the views only through handler.
                              result=WebServices.RegisterToUser(Config.UserDeviceId,Config.AppCode, email,"0",pass, nick,lag);

		                      handler.post(_runnable);
	                       }
	                       };
	                     thread.start(); 
     	}
	/**
	 * Clears the field, toggles the soft keyboard, then makes the field focusable before
	 * requestFocus, which cannot move focus to a view that is not focusable.
	 */
	public void Input(EditText edit){	/// 打开输入法
	    edit.setText("");
        Context appContext  = contentView.getContext();
        InputMethodManager imm =(InputMethodManager)appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
        edit.setFocusable(true);
        edit.setFocusableInTouchMode(true);
        edit.requestFocus();
	 };
}
