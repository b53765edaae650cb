/*
 * Shows the logged-in user's profile panel and routes its buttons to other screens of the
 * BtingEnglish host. The constructor wires the listeners in init, then fills the labels in
 * ShowPage from the first entry of paly.UserDesc, so a user record must already be loaded. The
 * password, email, edit and back buttons hide this panel after acting. The list, purchase, share
 * and verify links leave it open. Logout clears the in-memory user and the stored records, then
 * asks the host to reload its user manager.
 */
package com.garnerel.user;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnerel.btenglish.BtingEnglish;
import com.garnerel.btenglish.R;
import com.garnerel.bting.config.Config;
import com.garnerel.bting.config.PalyConfig;
import com.garnerel.bting.config.WebServices;
import com.garnerel.bting.frame.BtingFrame;

// 用户信息
public class BtingEnglishUser extends BtingFrame {
	public BtingEnglishUser(Context context,boolean Pad){
		super(context,R.layout.user);
		// The cast requires the frame's self to be the BtingEnglish host, whose Open methods the
		// buttons call.
		frmMain=(BtingEnglish)self;
		paly=BtingEnglish.paly;
		init();	
		ShowPage();
	}
	BtingEnglish frmMain=null;
	PalyConfig paly=null;
	public void init(){
		  Button UserUpdatPass=(Button)contentView.findViewById(R.id.UserUpdatPass);
		  Button UserUpdateEmail=(Button)contentView.findViewById(R.id.UserUpdateEmail);
		  ImageButton UserWriting=(ImageButton)contentView.findViewById(R.id.UserWriting);
		  // A UserCode of "1" or "2" hides both the password and email buttons; any other code
		  // leaves them visible.
		  if(paly.UserCode.equals("1")||paly.UserCode.equals("2")){
			  UserUpdatPass.setVisibility(View.GONE);
			  UserUpdateEmail.setVisibility(View.GONE);
	       }
		  UserUpdatPass.setOnClickListener(new View.OnClickListener() {						
				@Override
				public void onClick(View arg0) {				
					frmMain.OpenUpdateUserPass();
					Hide();
				}
			});
		  UserUpdateEmail.setOnClickListener(new View.OnClickListener() {						
				@Override
				public void onClick(View arg0) {
					 // UpdateUserCode is set before OpenBtingUpdateUser so the shared update
					 // screen knows which form to show: 1 comes from this email button and 0 from
					 // the edit button below.
					 paly.UpdateUserCode=1;
						frmMain.OpenBtingUpdateUser();
						Hide();
				}
			});
		UserWriting.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View arg0) {
				 paly.UpdateUserCode=0;
					frmMain.OpenBtingUpdateUser();
					Hide();
			}
		});
		Button UserOut=(Button)contentView.findViewById(R.id.UserOut);
		UserOut.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View arg0) {
			  // Logout clears memory first, then blanks the stored user JSON and the cached lists. The
			  // USERDESC row stays, but its userjosn is emptied, before LoadUserManager reloads.
			  paly.UserDesc.clear();
			  paly.isLogin=false;
	          Config.ManagerDb.ExcSQL("update USERDESC set userjosn=''");
	          Config.ManagerDb.ExcSQL("update other set MySufficient='',MyPlay='' where code=1");
	          Hide();
	          frmMain.LoadUserManager();	      
			}
		});
	    ImageView GoBack=(ImageView)contentView.findViewById(R.id.GoBack);
	    GoBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			   Hide();
			}
		});
	   TextView UserPalyList=(TextView)contentView.findViewById(R.id.UserPalyList);
	   UserPalyList.setOnClickListener(new View.OnClickListener() {						
				@Override
				public void onClick(View arg0) {
					frmMain.OpenSufficient();
				}
		   });
	   TextView UserExpenseList=(TextView)contentView.findViewById(R.id.UserExpenseList);
	   UserExpenseList.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
		         frmMain.OpenDownLoadList();							
		    }
		});
	   TextView  BtnUserPly=(TextView)contentView.findViewById(R.id.BtnUserPly);
	   BtnUserPly.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View arg0) {
				frmMain.OpenBtingMM();
			}
		});
	   TextView UserYZEamil=(TextView)contentView.findViewById(R.id.UserYZEamil);
	   UserYZEamil.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View arg0) {
			   YZEmail();
			}
		});
	   TextView UserShare=(TextView)contentView.findViewById(R.id.UserShare);
	   UserShare.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			
		   // isUser2 is cleared and the share text is placed in Config.ShareContent before the
		   // share screen opens.
		   paly.isUser2=false;
		   Config.ShareContent=contentView.getContext().getString(R.string.share_fx);
		   frmMain.OpenShare("no");
	        
			}
		});
	}
	/// 验证Email
	public void YZEmail(){
		   // Called on the UI thread. The confirmation shows only when the reply holds no "ERR".
		   String reply=WebServices.ResendRegisterEmail(paly.UserDesc.get(0).get("vip_id").toString(),
		    Config.AppCode, contentView.getContext().getString(R.string.SystenLag));
		   // A null reply, or one that contains "ERR", shows DownWrong; any other reply shows
		   // SystemYZEmail.
		   paly.Meg(contentView.getContext(), contentView.getContext().getString(reply!=null&&reply.indexOf("ERR")==-1?R.string.SystemYZEmail:R.string.DownWrong));
	}
// 显示用户信息
	public void ShowPage(){
	   // Every value comes from the first UserDesc map, and money gets an "M" suffix, so a money
	   // value of 120 is shown as "120M".
	   TextView UserNickName=(TextView)contentView.findViewById(R.id.UserNickName);
	   UserNickName.setText(paly.UserDesc.get(0).get("nick_name").toString());
	   TextView UserMoneyNum=(TextView)contentView.findViewById(R.id.UserMoneyNum);
	   UserMoneyNum.setText(paly.UserDesc.get(0).get("money").toString()+"M");
	   TextView UserCountName=(TextView)contentView.findViewById(R.id.UserCountName);
	   UserCountName.setText(paly.UserDesc.get(0).get("user_name").toString());
	   TextView UserKindName=(TextView)contentView.findViewById(R.id.UserKindName);
	   TextView  UserYZEamil=(TextView)contentView.findViewById(R.id.UserYZEamil);
	   // b_valid selects the level label. "1" hides the verify-email link and shows UserLevelTow,
	   // and "2" shows UserLevelThree. Any other value shows UserLevelOne and leaves the link
	   // visible.
	   String b_valid=paly.UserDesc.get(0).get("b_valid").toString();
		if(b_valid.equals("1")){
			UserYZEamil.setVisibility(View.GONE);
			UserKindName.setText(contentView.getContext().getString(R.string.UserLevelTow));
		}
		else if(b_valid.equals("2")){
			UserKindName.setText(contentView.getContext().getString(R.string.UserLevelThree));
		}else{
			 UserKindName.setText(contentView.getContext().getString(R.string.UserLevelOne));
		}
	}
}
