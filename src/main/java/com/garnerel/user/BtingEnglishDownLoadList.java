/*
 * Lists the user's purchased resources, each row showing price, name, amount paid and pay time.
 * The data is one string, either cached in the MyPlay column of the local other table or fetched
 * by LoadStr, which writes each good reply back to that cache. ExaminationUpdate.GetMyPaly parses
 * the string into row maps. A fetch runs on a worker thread that fills loaded and then posts
 * _runnable, which swaps loaded into mData, rebinds the list and clears paly.Load.
 */
package com.garnerel.user;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnerel.btenglish.BtingEnglish;
import com.garnerel.btenglish.R;
import com.garnerel.bting.config.Config;
import com.garnerel.bting.config.ExaminationUpdate;
import com.garnerel.bting.config.PalyConfig;
import com.garnerel.bting.config.WebServices;
import com.garnerel.bting.frame.BtingFrame;

import java.util.ArrayList;
import java.util.Map;

public class BtingEnglishDownLoadList extends BtingFrame {
	BtingEnglish frmMain = null;
	ListView list = null;
	ArrayList<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	PalyConfig paly = null;

	public BtingEnglishDownLoadList(Context context, boolean isPad) {
		super(context, R.layout.sufficient);
		frmMain = (BtingEnglish) self;
		paly = BtingEnglish.paly;
		init();
		// ShowPage(false) reads the cache first, so stored data appears without a network call.
		ShowPage(false);
		BindPage();
	}

	public void init() {
		TextView SufficientTitle = (TextView) contentView
				.findViewById(R.id.SufficientTitle);
		SufficientTitle.setText(contentView.getContext().getString(
				R.string.DownLoadTitle));
		ImageView GoBack = (ImageView) contentView.findViewById(R.id.GoBack);
		GoBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Hide();
			}
		});
		ImageView SuUpdate = (ImageView) contentView
				.findViewById(R.id.SuUpdate);
		SuUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				paly.Load = true;
				frmMain.OpenEnglishLoad();
				// paly.Load stays true until _runnable clears it after the fetch.
				_loadThread();
			}
		});
		list = (ListView) contentView.findViewById(R.id.SufficientData);
	}

	/**
	 * The handler is bound to the looper of the thread that builds this frame, so posted runnables
	 * run where the list views live.
	 */
	Handler handler = new Handler();

	Runnable _runnable = new Runnable() {
		@Override
		public void run() {
			// mData is replaced rather than merged, so the adapter built by BindPage reads only
			// the new records.
			mData = loaded;
			BindPage();
			paly.Load = false;
		}
	};

	public void _loadThread() {
		Thread thread = new Thread() {
			public void run() {
				// Looper.prepare lets code run by LoadFWQ create a Handler or Toast on this worker
				// thread.
				Looper.prepare();
				LoadFWQ();
				handler.post(_runnable);
			};
		};
		thread.start();
	}

	public void ShowPage(Boolean isLoad) {
		// With isLoad true, str is still empty at this check, so LoadStr runs on the calling
		// thread.
		mData.clear();
		String str = "";
		if (!isLoad) {
			str = Config.ManagerDb.getData("select MyPlay from other where code=1");
		} else {
			if (str.equals("")) {
				str = LoadStr();
			}
		}
		// A string under 20 characters counts as no data and starts a background fetch. Exactly 20
		// characters neither fetches nor parses, which leaves the list empty.
		if (str.length() < 20) {
			paly.Load = true;
			frmMain.OpenEnglishLoad();
			_loadThread();
		}
		if (str.length() > 20) {
			mData = ExaminationUpdate.GetMyPaly(str);
		}
	}

	// 后台线程读到的记录，由 _runnable 在界面线程换入 mData
	ArrayList<Map<String, Object>> loaded;

	public void LoadFWQ() {
		// loaded starts empty, so a failed fetch shows an empty list rather than the previous
		// records.
		loaded = new ArrayList<Map<String, Object>>();
		String str = LoadStr();
		if (str.length() > 20) {
			loaded = ExaminationUpdate.GetMyPaly(str);
		}
	}

	public void BindPage() {
		list.setAdapter(new MyAdapter(contentView.getContext()));
	}

	public class ViewHolder {
		public TextView Title;
		public TextView Rrice;
		public TextView Name;
		public TextView Date;
	}

	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Each row is inflated anew, without using the recycled view or the ViewHolder class.
			View row = mInflater.inflate(R.layout.download_list, null);
			TextView Name = (TextView) row.findViewById(R.id.ListName);
			TextView Title = (TextView) row.findViewById(R.id.ListTitle);
			TextView Rrice = (TextView) row.findViewById(R.id.ListPrice);
			TextView Date = (TextView) row.findViewById(R.id.ListDate);

			Title.setText(Html.fromHtml(contentView.getContext().getString(
					R.string.ListTitle)
					+ " <font color=\"red\">"
					+ mData.get(position).get("price").toString() + "</font>"));
			Name.setText(contentView.getContext().getString(R.string.ListName)
					+ mData.get(position).get("resource_name").toString());
			Rrice.setText(contentView.getContext().getString(
					R.string.ListRrice)
					+ mData.get(position).get("pay_money").toString());
			Date.setText(contentView.getContext().getString(R.string.ListDate)
					+ mData.get(position).get("pay_time").toString());
			return row;
		}
	}

	public String LoadStr() {
		String str = WebServices.GetUserPlayInfo(paly.UserDesc.get(0)
				.get("account_id").toString(), contentView.getContext()
				.getString(R.string.SystenLag));
		if (str.length() > 20) {
			// Single quotes are doubled so the reply fits inside the SQL string literal.
			Config.ManagerDb.ExcSQL("update other set MyPlay='"+str.replace("'", "''")+"' where code=1");
			paly.Meg(contentView.getContext(), contentView.getContext()
					.getString(R.string.LoadDataOk));
		} else {
			// An error reply such as "-3:" is stripped to "@string/Wrong3". An unknown code falls
			// back to DownWrong.
			int WrongNum = Config.getResourceId(contentView.getContext(), "@string/"
					+ "Wrong"
					+ str.replace("-", "").replace(":", "").replace("：", ""),
					"", Config.PageName);
			if (WrongNum == 0) {
				WrongNum = R.string.DownWrong;
			}
			paly.Meg(contentView.getContext(),
					contentView.getContext().getString(WrongNum));
		}
		return str;
	}

}
