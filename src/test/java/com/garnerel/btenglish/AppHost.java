package com.garnerel.btenglish;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part under Robolectric: starts the app from its launcher activity, hands each started
 * activity on as Android does, waits for the app's background threads, and decodes the length of
 * the WAV files the app plays, as a device's decoder would.
 */
public class AppHost {

	/** The main screen's lifecycle, as the last start left it. */
	public static ActivityController<BtingEnglish> main;

	public static BtingEnglish start() {
		return start(new Intent());
	}

	/** Starts the app from its launcher activity with the extras of the given intent. */
	public static BtingEnglish start(Intent extras) {
		ShadowMediaPlayer.setMediaInfoProvider(AppHost::decode);
		// ActivityGroup's embedded activities are launched through the system context
		ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext",
				RuntimeEnvironment.getApplication().getBaseContext());
		Intent launch = new Intent(extras).setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), LoadWebData.class);
		Robolectric.buildActivity(LoadWebData.class, launch).setup();
		main = build(BtingEnglish.class);
		final BtingEnglish activity = main.get();
		waitUntil(() -> activity.Data != null);
		return activity;
	}

	/** Builds the activity that the app started last, which must be of the given class. */
	public static <T extends Activity> T open(Class<T> type) {
		return build(type).get();
	}

	static <T extends Activity> ActivityController<T> build(Class<T> type) {
		final Intent[] started = new Intent[1];
		waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity()) != null);
		if (!started[0].getComponent().getClassName().equals(type.getName()))
			fail("started " + started[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, started[0]).setup();
	}

	/** A tap on a view that reacts to touch events (the book rows' touch listener). */
	public static void touch(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** Runs the main looper until the condition holds, while the app's threads work. */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			deliverManifestBroadcasts();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	private static final Set<Intent> delivered = Collections.newSetFromMap(new IdentityHashMap<Intent, Boolean>());

	/** Hands each broadcast the app sent to the receivers its manifest declares for it. */
	static void deliverManifestBroadcasts() {
		Application app = RuntimeEnvironment.getApplication();
		for (Intent intent : new ArrayList<Intent>(shadowOf(app).getBroadcastIntents()))
			if (delivered.add(intent))
				for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0))
					try {
						((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, intent);
					} catch (ReflectiveOperationException e) {
						throw new RuntimeException(e);
					}
	}

	/** The texts of the shown TextViews (and Buttons) under the view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE)
			return out;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return out;
	}

	static MediaInfo decode(DataSource source) {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		try {
			for (int id : new int[] { R.raw.done, R.raw.err })
				if (DataSource.toDataSource("android.resource://" + pkg + "/" + id).equals(source))
					return wav(RuntimeEnvironment.getApplication().getResources().openRawResource(id));
			for (File f : files(Environment.getExternalStorageDirectory(), new ArrayList<File>()))
				if (DataSource.toDataSource(f.getPath()).equals(source))
					return wav(new FileInputStream(f));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return null;
	}

	private static List<File> files(File dir, List<File> out) {
		File[] list = dir.listFiles();
		if (list != null)
			for (File f : list)
				if (f.isDirectory())
					files(f, out);
				else if (f.getName().endsWith(".wav"))
					out.add(f);
		return out;
	}

	// RIFF header: byte rate at 28, then chunks until "data" gives the sample bytes
	private static MediaInfo wav(InputStream in) throws IOException {
		DataInputStream data = new DataInputStream(in);
		byte[] header = new byte[36];
		data.readFully(header);
		int byteRate = le(header, 28);
		byte[] chunk = new byte[8];
		while (true) {
			data.readFully(chunk);
			int size = le(chunk, 4);
			if (new String(chunk, 0, 4, "US-ASCII").equals("data")) {
				in.close();
				return new MediaInfo((int) (size * 1000L / byteRate), 0);
			}
			data.skipBytes(size);
		}
	}

	private static int le(byte[] b, int at) {
		return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8 | (b[at + 2] & 0xff) << 16 | (b[at + 3] & 0xff) << 24;
	}
}
