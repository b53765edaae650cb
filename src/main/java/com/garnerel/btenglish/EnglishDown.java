/*
 * Downloads the resource package chosen on the main screen, unpacks it, and records each step in
 * the my_resources table, driving a progress bar and one action button. The kind column is a state
 * code: 0, 1 and 5 start a download, 2 means downloaded but not unpacked, and 3 means ready to
 * play. The download runs on a worker thread and reports to the UI thread through handler messages
 * 0, 1 and 2. On message 2, DownFinish stores code 2, the loading screen opens and _loadThread
 * unzips; _runnable then clears paly.Load so EnglishLoad hides itself.
 */
package com.garnerel.btenglish;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerel.bting.config.Config;
import com.garnerel.bting.config.PalyConfig;
import com.garnerel.bting.config.SetMediaPlayer;
import com.garnerel.bting.frame.BtingFrame;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import net.lingala.zip4j.exception.ZipException;


@SuppressLint("HandlerLeak")
public class EnglishDown extends BtingFrame {
	Button StartDown;
	TextView DownDing;
	RelativeLayout GOBACK;
	ProgressBar ProductDownBar;
	BtingEnglish frmMain = null;
	PalyConfig paly = null;
	String DownNumber = "0";
	/**
	 * Set when a download starts; it blocks the back button and is cleared by a failed download or
	 * by _runnable after unpacking.
	 */
	Boolean isDown = false;
	/**
	 * Set when the start button is tapped during a running download; the running down_file loop
	 * stops after its current chunk and clears it.
	 */
	Boolean isRestartDown = false;
	int ProductSelectedId = 0;
	Handler handler2 = new Handler();
	/**
	 * Posted by _loadThread once unpacking returns; clearing paly.Load is what EnglishLoad polls
	 * for.
	 */
	Runnable _runnable = new Runnable() {

		@Override
		public void run() {
			paly.Load = false;
			isDown = false;
			handler2.removeCallbacks(_runnable);
		}
	};

	public EnglishDown(Context context, boolean isPad) {
		super(context, R.layout.product_down);
		frmMain = (BtingEnglish) self;
		paly = BtingEnglish.paly;
		GetProductSelectedId();
		init();
	}

	/**
	 * Picks the first AllData row whose resource_id equals paly.ClickResourceId; with no match
	 * ProductSelectedId stays 0.
	 */
	public void GetProductSelectedId() {
		for (int i = 0; i < paly.AllData.size(); i++) {
			if (paly.AllData.get(i).get("resource_id").toString()
					.equals(paly.ClickResourceId)) {
				ProductSelectedId = i;
				break;
			}
		}
	}

	public void init() {
		GOBACK = (RelativeLayout) contentView.findViewById(R.id.GoBack);
		DownDing = (TextView) contentView.findViewById(R.id.DownDing);
		TextView name = (TextView) contentView.findViewById(R.id.ProductName);
		name.setText(paly.AllData.get(ProductSelectedId).get("resource_name")
				.toString());
		ProductDownBar = (ProgressBar) contentView
				.findViewById(R.id.ProductDownBar);
		String MyResources = Config.ManagerDb.getData(
				"select kind from my_resources where  resource_id="
						+ paly.ClickResourceId);

		// An empty result is treated as code 0, not yet downloaded.
		if (!MyResources.equals("")) {
			paly.MyResourcesCode = MyResources;
		} else {
			paly.MyResourcesCode = "0";
		}

		DownNumber = paly.MyResourcesCode;
		StartDown = (Button) contentView.findViewById(R.id.ProductDownStart);
		// Codes 0 and 1 share the start label; any other code, such as 4, leaves the button's
		// layout text.
		if (paly.MyResourcesCode.equals("0")) {
			StartDown.setText(contentView.getContext().getString(
					R.string.ProductDownStrat));
		} else if (paly.MyResourcesCode.equals("1")) {
			StartDown.setText(contentView.getContext().getString(
					R.string.ProductDownStrat));
		} else if (paly.MyResourcesCode.equals("2")) {
			StartDown.setText(contentView.getContext().getString(
					R.string.ProductDownZipStrat));
		} else if (paly.MyResourcesCode.equals("3")) {
			StartDown.setText(contentView.getContext().getString(
					R.string.ProductDownOk));
		} else if (paly.MyResourcesCode.equals("5")) {
			StartDown.setText(contentView.getContext().getString(
					R.string.ResourceUpgrade));
		}

		GOBACK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Closing is refused while isDown is set, so the screen stays up under a running
				// download.
				if (isDown) {
					paly.Meg(contentView.getContext(), contentView.getContext()
							.getString(R.string.IsDown));
				} else {
					Hide();
				}
			}
		});

		StartDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Code 1 is stored right after the worker thread is started, and the label
				// switches to the restart text.
				if (paly.MyResourcesCode.equals("0")
						|| paly.MyResourcesCode.equals("1")
						|| paly.MyResourcesCode.equals("5")) {
					if (isDown) {
						isRestartDown = true;
					}
					StartDownZip();
					paly.MyResourcesCode = "1";
					StartDown.setText(contentView.getContext().getString(
							R.string.ProductDownR));
					isDown = true;
				} else if (paly.MyResourcesCode.equals("2")) {
					Decompression();
				} else if (paly.MyResourcesCode.equals("3")) {
					frmMain.GoBack();
					frmMain.OpenPlay();
				}
			}
		});

		// Opening the screen starts the download at once for codes 0, 1 and 5; on a new object
		// isDown is still false, so no restart flag is set here.
		if (paly.MyResourcesCode.equals("0")
				|| paly.MyResourcesCode.equals("1")
				|| paly.MyResourcesCode.equals("5")) {
			if (isDown) {
				isRestartDown = true;
			}
			StartDownZip();
			paly.MyResourcesCode = "1";
			StartDown.setText(contentView.getContext().getString(
					R.string.ProductDownR));
			isDown = true;
		}
	}

	public void StartDownZip() {
		// The link value is both the path appended to ProductSelectedUrl and the local file name;
		// both sizes are zeroed so the bar starts empty.
		String DownUrl = paly.ProductSelectedUrl
				+ paly.AllData.get(ProductSelectedId).get("link").toString();
		paly.downLoadFileSize = 0;
		paly.fileSize = 0;
		downFile(paly.AllData.get(ProductSelectedId).get("link").toString(),
				DownUrl);
	}

	public void downFile(final String fileName, final String DownUrl) {
		Thread th = new Thread() {
			@Override
			public void run() {
				try {
					down_file(fileName, DownUrl);
				} catch (Exception e) {
					// a failed download ends here: the button works again and the user is told, both
					// on the UI thread, after the tap that set isDown has finished
					e.printStackTrace();
					handler.post(new Runnable() {
						public void run() {
							isDown = false;
							paly.Meg(contentView.getContext(), contentView.getContext().getString(R.string.DownWrong));
						}
					});
				}
			}
		};
		th.start();
	}

	public void _loadThread() {
		Thread th = new Thread() {
			@Override
			public void run() {
				// unpacks here, off the UI thread; _runnable then ends the loading
				Decompression();
				handler2.post(_runnable);
			}
		};
		th.start();
	}

	public void DownFinish() {
		// Runs on the UI thread from handler message 2, after the last byte is written.
		Map<String, Object> data = paly.AllData.get(ProductSelectedId);
		paly.MyResourcesCode = "2";
		// Code 2 is stored so a reopened screen offers the unpack step instead of downloading
		// again.
		Config.ManagerDb.ExcSQL("update my_resources set kind='"
				+ paly.MyResourcesCode + "' where resource_id="
				+ data.get("resource_id").toString());
		LoadLocaData();
		StartDown.setText(contentView.getContext().getString(
				R.string.ProductDownZipStrat));
		paly.fileSize = 0;
		paly.downLoadFileSize = 0;
		frmMain.BindLishView(paly.isLocaResource);
	}

	public void LoadLocaData() {
		// The list is rebuilt from scratch; cursor columns 0 to 8 map by position to the keys
		// below, so the select list and the puts must stay in the same order.
		paly.LocaData.clear();
		Cursor cur = Config.ManagerDb
				.Query("select resource_id,version,resource_name,keyword,resource_pic,resource_info,used_units,bundle_name,kind from my_resources_info");
		while (cur.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("resource_id", cur.getString(0));
			map.put("version", cur.getString(1));
			map.put("resource_name", cur.getString(2));
			map.put("keyword", cur.getString(3));
			map.put("resource_pic", cur.getString(4));
			map.put("resource_info", cur.getString(5));
			map.put("used_units", cur.getString(6));
			map.put("bundle_name", cur.getString(7));
			map.put("kind", cur.getString(8));
			paly.LocaData.add(map);
		}
		cur.close();
	}

	public void down_file(String fileName, String DownUrl) throws IOException {
		String sdCardDir = "";
		File root = Environment.getExternalStorageDirectory();
		File expPath = new File(root.toString());
		// Files go into Config.db_url plus /Speech/ under external storage; mkdir creates only
		// that last folder.
		sdCardDir = expPath + Config.db_url + "/Speech/";
		File FileNamePath = new File(sdCardDir);
		if (!FileNamePath.exists()) {
			FileNamePath.mkdir();
		}
		File outFile = new File(FileNamePath, fileName);
		String basePath = FileNamePath.getCanonicalPath() + File.separator;
		// Canonical paths resolve any .. in the link name, so a name that would land outside the
		// Speech folder is rejected before any network access.
		if (!outFile.getCanonicalPath().startsWith(basePath)) {
			throw new IOException("invalid file name: " + fileName);
		}

		URL myURL = new URL(DownUrl);
		URLConnection conn = myURL.openConnection();
		conn.connect();
		InputStream is = conn.getInputStream();
		// A content length of zero or less aborts, because the progress bar needs a maximum; the
		// exception reaches the catch in downFile.
		paly.fileSize = conn.getContentLength();
		if (paly.fileSize <= 0)
			throw new RuntimeException("无法获知文件大小 ");
		if (is == null)
			throw new RuntimeException("stream is null");
		FileOutputStream fos = new FileOutputStream(outFile);
		byte buf[] = new byte[1024];
		paly.downLoadFileSize = 0;
		sendMsg(0);
		// Reads 1 KB chunks and posts message 1 after each; at end of stream the file is closed,
		// message 2 is sent and the method returns, so a 5 MB file yields about 5120 progress
		// messages.
		do {
			int numread = is.read(buf);
			if (numread == -1) {
				fos.close();
				sendMsg(2);
				try {
					is.close();
				} catch (Exception ex) {
					Log.e("tag", "error: " + ex.getMessage(), ex);
				}
				return;
			}
			fos.write(buf, 0, numread);
			paly.downLoadFileSize += numread;
			sendMsg(1);
		} while (!isRestartDown);
		// download was restarted, abandon this one
		fos.close();
		is.close();
		isRestartDown = false;
	}

	/**
	 * The message carries only the flag; the handler reads paly.fileSize and paly.downLoadFileSize
	 * when it runs.
	 */
	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	private Handler handler = new Handler() {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					// There is no break: message 0 sets the bar maximum, then falls into case 1 to
					// draw the starting progress.
					ProductDownBar.setMax(paly.fileSize);
				case 1:
					ProductDownBar.setProgress(paly.downLoadFileSize);
					// Bytes are shown as megabytes, e.g. 2621440 / 1024 / 1024 gives 2.5MB.
					DownDing.setText((float)paly.downLoadFileSize/1024/1024+ "MB");
					break;
				case 2:
					DownFinish();
					DownDing.setText("100%");
					// paly.Load is raised before the loading screen opens, so its first poll keeps
					// it shown.
					paly.Load = true;
					frmMain.OpenEnglishLoad();
					_loadThread();
					handler.removeMessages(3);
					break;
				case -1:
					// Shows the error text from the message bundle and deletes the resource's row.
					Toast.makeText(contentView.getContext(),
							msg.getData().getString("error"), Toast.LENGTH_LONG)
							.show();
					Config.ManagerDb
							.ExcSQL("delete from  my_resources   where resource_id="
									+ paly.AllData.get(ProductSelectedId)
											.get("resource_id").toString());
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	public void Decompression() {
		try {
			// Runs on the UI thread when the button is tapped and on a worker from _loadThread, so
			// the label change is posted through handler2 rather than made directly.
			SetMediaPlayer.unzip(paly.AllData.get(ProductSelectedId)
					.get("link").toString());

			paly.MyResourcesCode = "3";
			handler2.post(new Runnable() {
				public void run() {
					StartDown.setText(contentView.getContext().getString(
							R.string.ProductDownOk));
				}
			});
			Config.ManagerDb.ExcSQL("update my_resources set kind='"
					+ paly.MyResourcesCode + "' ,state=1 where resource_id="
					+ paly.AllData.get(ProductSelectedId).get("resource_id")
							.toString());
		} catch (ZipException e) {
			// On a ZipException the stored code stays 2, so the button still offers unpacking.
			e.printStackTrace();
		}
	}
}
