/*
 * Menu popup whose six buttons each hand off to a screen-opening method on the BtingEnglishInfo
 * host, while the back area hides the popup. The constructor reads the shared PalyConfig first and
 * then runs init, which looks up every button in the layout and attaches its click listener.
 */
package com.garnerel.bting.paly;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.garnerel.btenglish.R;
import com.garnerel.bting.config.PalyConfig;
import com.garnerel.bting.frame.BtingFrame;

public class PalyMenu extends BtingFrame{
	Button MenuMygrade;
	Button MenuMyerror;
	Button MenuContent;
	Button MenuLog;
	Button MenuBooks;
	Button MenuMyList;
	PalyConfig paly=null;
	RelativeLayout GoBack;
	/**
	 * Initialized after the superclass constructor returns, so self is already set; the cast
	 * throws ClassCastException unless the host is a BtingEnglishInfo.
	 */
	BtingEnglishInfo frmMain=(BtingEnglishInfo) self;
	public PalyMenu(Context contexts,boolean ispad) {
		super(contexts, R.layout.activity_paly_menu);
		paly=BtingEnglishInfo.paly;
        init();
	}
	
	/**
	 * Looks up views in contentView, so it needs the layout inflated by the superclass
	 * constructor; an id absent from that layout gives null and a NullPointerException on
	 * setOnClickListener.
	 */
	void init()
	{
		GoBack=(RelativeLayout)contentView.findViewById(R.id.GoBack);
		GoBack.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				Hide();
			}
		});
		
		MenuMygrade=(Button)contentView.findViewById(R.id.MenuMygrade);
		MenuMygrade.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				frmMain.OpenExamExamList();
			}
		});
		
		MenuMyerror=(Button)contentView.findViewById(R.id.MenuMyerror);
		MenuMyerror.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				frmMain.OpenWrongList();
			}
		});
		
		
		MenuContent=(Button)contentView.findViewById(R.id.MenuContent);
		MenuContent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				frmMain.OpenSentence();
			}
		});
		
		MenuLog=(Button)contentView.findViewById(R.id.MenuLog);
		MenuLog.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				frmMain.OpenStudyLog();
			}
		});
		
		
		MenuBooks=(Button)contentView.findViewById(R.id.MenuBooks);
		MenuBooks.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				frmMain.OpenResource();
			}
		});
		
		
		MenuMyList=(Button)contentView.findViewById(R.id.MenuMyList);
		MenuMyList.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				frmMain.OpenPickreList();
			}
		});
	}
}
