/*
 * Lists the user's purchase and charge records, each row showing amount, product name, price and
 * charge time. The data is one string, either cached in the MySufficient column of the local other
 * table or fetched by LoadStr, which writes each good reply back to that cache.
 * ExaminationUpdate.GetSufficient parses the string into row maps. Fetches run on a worker thread
 * that fills loaded and then posts _runnable, which clears paly.Load, swaps loaded into mData and
 * rebinds the list.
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

public class BtingEnglishSufficient extends BtingFrame {
	BtingEnglish frmMain = null;
	ListView list = null;
	ArrayList<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	PalyConfig paly = null;

	public BtingEnglishSufficient(Context context, boolean isPad) {
		super(context, R.layout.sufficient);
		frmMain = (BtingEnglish) self;
		paly = BtingEnglish.paly;
		init();
		// Reading the cache first shows stored records without a network call.
		ShowPage(false);
		BindPage();
	}

	public void init() {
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
				// The loading screen opened here stays up while paly.Load is true, until _runnable
				// resets it.
				_loadThread(true);
			}
		});
		list = (ListView) contentView.findViewById(R.id.SufficientData);
	}

	/**
	 * The handler is bound to the constructing thread's looper, so _runnable touches the list on
	 * that thread.
	 */
	Handler handler = new Handler();

	Runnable _runnable = new Runnable() {
		@Override
		public void run() {
			paly.Load = false;
			// Swapping the whole list means the new adapter sees only the fetched records.
			mData = loaded;
			BindPage();
		}
	};

	public void _loadThread(final Boolean isLoad) {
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
		String str = "";
		if (!isLoad) {
			str = Config.ManagerDb.getData("select MySufficient from other where code=1");
		} else {
			// str is always empty here, so isLoad true always fetches synchronously through
			// LoadStr.
			if (str.equals("")) {
				str = LoadStr();
			}
		}
		// A string under 20 characters starts a background fetch. Exactly 20 characters neither
		// fetches nor parses, so mData keeps whatever it held.
		if (str.length() < 20) {
			paly.Load = true;
			frmMain.OpenEnglishLoad();
			_loadThread(true);
		}
		if (str.length() > 20) {
			mData = ExaminationUpdate.GetSufficient(str);
		}
	}

	// 后台线程读到的记录，由 _runnable 在界面线程换入 mData
	ArrayList<Map<String, Object>> loaded;

	public void LoadFWQ() {
		// loaded starts empty, so a failed fetch clears the list instead of keeping old rows.
		loaded = new ArrayList<Map<String, Object>>();
		String str = LoadStr();
		if (str.length() > 20) {
			loaded = ExaminationUpdate.GetSufficient(str);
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
			// Rows are inflated fresh on every call, and the recycled view is not used.
			View row = mInflater.inflate(R.layout.download_list, null);
			TextView Name = (TextView) row.findViewById(R.id.ListName);
			TextView Title = (TextView) row.findViewById(R.id.ListTitle);
			TextView Rrice = (TextView) row.findViewById(R.id.ListPrice);
			TextView Date = (TextView) row.findViewById(R.id.ListDate);
			Title.setText(Html.fromHtml(contentView.getContext().getString(
					R.string.ListTitle2)
					+ " <font color=\"red\">"
					+ mData.get(position).get("money").toString() + "</font>"));
			Name.setText(contentView.getContext().getString(R.string.ListName2)
					+ mData.get(position).get("product_name").toString());
			Rrice.setText(contentView.getContext().getString(R.string.ListRrice2)
					+ mData.get(position).get("price").toString());
			Date.setText(contentView.getContext().getString(R.string.ListDate2)
					+ mData.get(position).get("charge_time").toString());
			return row;
		}

	}

	public String LoadStr() {
		String str = WebServices.GetUserPurchaseInfo(
				paly.UserDesc.get(0).get("account_id").toString(), contentView
						.getContext().getString(R.string.SystenLag))
				+ "";
		if (str.length() > 20) {
			
			// Doubling single quotes keeps the reply inside the SQL string literal.
			Config.ManagerDb.ExcSQL("update other  set MySufficient='"+str.replace("'", "''")+"' where code=1");
			paly.Meg(contentView.getContext(), contentView.getContext()
					.getString(R.string.LoadDataOk));
		} else {
			// Hyphens and colons are removed to build the resource name, so "-3:" becomes
			// "@string/Wrong3", and a missing resource falls back to DownWrong.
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
