package com.garnerel.btenglish;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.garnerel.bting.config.PalyConfig;
import com.garnerel.bting.frame.BtingFrame;

import java.util.ArrayList;
import java.util.Map;

/**
 * Books page of the side menu: the books on this device; a tap opens the book.
 */
public class BtingEnglishMainResource extends BtingFrame {
	PalyConfig paly = null;
	BtingEnglish frmMain = null;
	final ArrayList<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();

	public BtingEnglishMainResource(Context context, boolean isPad) {
		super(context, R.layout.resource_main);
		frmMain = (BtingEnglish) self;
		paly = BtingEnglish.paly;
		RelativeLayout GoBack = (RelativeLayout) contentView.findViewById(R.id.GoBack);
		GoBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Hide();
			}
		});
		frmMain.LoadLocaData();
		ArrayList<String> names = new ArrayList<String>();
		for (Map<String, Object> map : paly.LocaData) {
			if ("3".equals(map.get("kind")) || "5".equals(map.get("kind"))) {
				mData.add(map);
				names.add(map.get("resource_name").toString());
			}
		}
		ListView list = (ListView) contentView.findViewById(R.id.ResourceList);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				paly.ClickResourceId = mData.get(position).get("resource_id").toString();
				paly.ResourceBundleName = mData.get(position).get("bundle_name").toString();
				Hide();
				frmMain.OpenPlay();
			}
		});
	}
}
