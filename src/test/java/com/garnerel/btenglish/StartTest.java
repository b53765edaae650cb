/*
 * Robolectric checks of the app's start: the main screen's list holds exactly one bundled book,
 * whose row is titled 日常英语口语（试听版）. Copies through MyCopy of files this build does not carry return
 * 0 and leave no file behind, whether they target /Speech or a database.
 */
package com.garnerel.btenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;
import android.widget.TextView;

import com.garnerel.bting.config.MyCopy;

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

	@Test
	public void copyThatFailsLeavesNoFileToSkipNextTime() {
		BtingEnglish main = AppHost.start();
		// this build bundles neither the audition zip nor these names, so each copy fails
		MyCopy.Copy(main);
		assertFalse(MyCopy.GetFile("/Speech/btingenglish_audition.zip"));
		// Run twice, the second call still returns 0, so the first left nothing that could pass
		// for an earlier copy.
		assertEquals(0, MyCopy.Copy(main, "/Speech", "Missing.zip", true));
		assertEquals(0, MyCopy.Copy(main, "/Speech", "Missing.zip", true));
		new MyCopy().CopyDataBase(main, "missing.db");
		assertFalse(MyCopy.GetFile("/missing.db"));
	}
}
