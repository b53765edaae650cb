/*
 * Builds the main menu screen from the activity_main_menu layout and sends each button to an
 * Open... method on the owning BtingEnglish frame, while the back area only hides this frame. The
 * personal button reads the login flags of the shared PalyConfig when it is clicked, so it picks
 * its screen from the login state at that moment, not at construction. The constructor must run
 * init after super, because init looks up every view in contentView.
 */
package com.garnerel.btenglish;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.garnerel.bting.config.PalyConfig;
import com.garnerel.bting.frame.BtingFrame;

public class MainMenu extends BtingFrame {
	Button MenuBooks;
	RelativeLayout GoBack;
	Button MenuPersonal;
	Button MenuDict;
	Button MenuLog;
	Button MenuMessage;
	Button MenuAbout;
	
	PalyConfig paly = null;
	/**
	 * Field initializers run after the BtingFrame constructor returns, so this cast reads the self
	 * that the superclass has already set, and it fails if that host is not a BtingEnglish.
	 */
	BtingEnglish frmMain = (BtingEnglish) self;

	public MainMenu(Context context, boolean isPad) {
		super(context, R.layout.activity_main_menu);
		// The shared PalyConfig is kept in a static field of BtingEnglish, so this menu sees the
		// same login flags as the rest of the app.
		paly = BtingEnglish.paly;
		init();
	}
	void init(){
		GoBack=(RelativeLayout) contentView.findViewById(R.id.GoBack);
		GoBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Hide();
			}
		});
		MenuBooks= (Button) contentView.findViewById(R.id.MenuBooks);
        MenuBooks.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				frmMain.OpenResource();
			}
		});
        
		MenuPersonal = (Button) contentView.findViewById(R.id.MenuPersonal);
		MenuPersonal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Three outcomes: logged in with isLoginCode set opens the user screen, logged in
				// without it opens OpenUserTow, and not logged in opens the login screen.
				if(paly.isLogin){
					if(paly.isLoginCode){
						frmMain.OpenBtingEnglishUser();
					}else{
						frmMain.OpenUserTow();
					}
				}else{
					frmMain.OpenBtingUserLogin();
				}
			}
		});
		
		MenuDict= (Button) contentView.findViewById(R.id.MenuDict);
		MenuDict.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				frmMain.OpenMainDict();
			}
		});
		MenuLog= (Button) contentView.findViewById(R.id.MenuLog);
		MenuLog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				frmMain.OpenStudyLogMain();
			}
		});
		MenuMessage= (Button) contentView.findViewById(R.id.MenuMessage);
		MenuMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				frmMain.OpenEnglishDaily();
			}
		});
		MenuAbout= (Button) contentView.findViewById(R.id.MenuAbout);
		MenuAbout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				frmMain.OpenAbout();
			}
		});
	}
	
	
	
}
