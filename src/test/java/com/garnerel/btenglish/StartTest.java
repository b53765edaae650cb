package com.garnerel.btenglish;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startShowsBundledBookInMyBooks() {
		BtingEnglish main = AppHost.start();
		ListView list = (ListView) main.findViewById(R.id.MainListData);
		assertEquals(1, list.getAdapter().getCount());
		TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.MainStyleName);
		assertEquals("日常英语口语（试听版）", name.getText().toString());
	}
}
