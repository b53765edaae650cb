/*
 * Shows a screen listing three purchasable items and runs in-app billing through the Purchase SDK
 * for whichever item the user taps. onCreate initialises the SDK with an IAPListener and a
 * progress dialog, wires the back button, then fills the ListView from mData. A tap stores that
 * row's paycode in LEASE_PAYCODE and places an order; IAPListener later calls
 * dismissProgressDialog2, and on success _loadThread registers the purchase and fetches user info
 * on a background thread. The _runnable then runs on the UI thread through handler to update the
 * shared login state in BtingEnglish.paly and switch that activity's screens.
 */
package com.garnerel.bting.mm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garnerel.btenglish.BtingEnglish;
import com.garnerel.btenglish.R;
import com.garnerel.bting.config.Config;
import com.garnerel.bting.config.ExaminationUpdate;
import com.garnerel.bting.config.PalyConfig;
import com.garnerel.bting.config.WebServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mm.purchasesdk.Purchase;

public class BtingMM extends Activity {
	private static final String APPID = "YOUR_MM_APPID";
	private static final String APPKEY = "YOUR_MM_APPKEY";
	LinearLayout MyMeg;
	private static final String PRODUCTNUM = "ProductNUM";
	private static final String PAYCODE = "Paycode";
	/**
	 * Static, so the SDK instance from Purchase.getInstance() is reachable without this activity;
	 * it is reassigned on each LoadPurchase.
	 */
	public static Purchase purchase;
	private IAPListener mListener;
	private Context context;
	private ProgressDialog mProgressDialog;
	PalyConfig paly = null;
	private String mPaycode;
	private int mProductNum = 1;
	private static final int PRODUCT_NUM = 1;
	/**
	 * Starts as the first row's paycode and is overwritten with the tapped row's code; GetPId
	 * later maps whatever it holds to the product id sent to the server.
	 */
	String LEASE_PAYCODE = "30000813848201";
	ArrayList<Map<String, Object>> mData;
	String UserInfo;
	/**
	 * Created during activity construction on the UI thread, so runnables posted from the worker
	 * thread in _loadThread run on the UI thread.
	 */
	Handler handler = new Handler();
	ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.mm);
		this.paly = BtingEnglish.paly;
		// LoadPurchase sets context, purchase and mListener, which row clicks use; init must run
		// before ShowPage because ShowPage sets the adapter on the list that init looks up.
		LoadPurchase();
		init();
		ShowPage();

	}

	public void init() {
		this.MyMeg = (LinearLayout) this.findViewById(R.id.MyMeg);
		this.list = (ListView) this.findViewById(R.id.StudyData);

		ImageButton goBack = (ImageButton) this.findViewById(R.id.GoBack);
		goBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Hide();
			}

		});

	}

	public void Hide() {
		this.finish();
	}

	public void LoadPurchase() {
		// The dialog is built here and shown at the end only if purchase.init does not throw;
		// IAPListener callbacks dismiss it.
		this.mProgressDialog = new ProgressDialog(BtingMM.this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage("请稍候...");
		context = BtingMM.this;

		IAPHandler iapHandler = new IAPHandler(this);
		mPaycode = readPaycode();
		mProductNum = readProductNUM();

		mListener = new IAPListener(BtingMM.this, iapHandler);

		// Init SDK
		purchase = Purchase.getInstance();
		try {
			// A failure in setAppInfo is only logged and init still runs; a failure in init
			// returns before the progress dialog is shown.
			purchase.setAppInfo(APPID, APPKEY);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			purchase.init(context, mListener);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		this.showProgressDialog();
	}

	private void showProgressDialog() {
		// Rebuilds the dialog if the field is null, and calls show only when it is not already
		// visible.
		if (this.mProgressDialog == null) {
			this.mProgressDialog = new ProgressDialog(BtingMM.this);
			this.mProgressDialog.setIndeterminate(true);
			this.mProgressDialog.setMessage("请稍候.....");
		}
		if (!this.mProgressDialog.isShowing()) {
			this.mProgressDialog.show();
		}
	}

	private int readProductNUM() {
		SharedPreferences settings = getSharedPreferences("data", 0);
		// Both readers use the private "data" preferences file (mode 0); with no stored value this
		// one falls back to PRODUCT_NUM, which is 1.
		int num = settings.getInt(PRODUCTNUM, PRODUCT_NUM);
		return num;
	}

	private String readPaycode() {
		SharedPreferences settings = getSharedPreferences("data", 0);
		// A saved "Paycode" value takes precedence; only when none is stored does the current
		// LEASE_PAYCODE, the tapped row's code, get returned.
		String paycode = settings.getString(PAYCODE, LEASE_PAYCODE);
		return paycode;
	}

	public void dismissProgressDialog() {

		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * IAPListener passes false after a failed order and true after a successful one; only true
	 * reveals MyMeg and starts the server sync.
	 */
	public void dismissProgressDialog2(Boolean isOk) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		if (isOk) {
			this.MyMeg.setVisibility(View.VISIBLE);
			_loadThread();
		}

	}

	public void _loadThread() {
		Thread thread = new Thread() {

			@Override
			public void run() {

				// Uses the first UserDesc entry's vip_id and account_id and the product id from
				// GetPId(LEASE_PAYCODE), so LEASE_PAYCODE must still hold the bought row's code at
				// this point.
				WebServices
						.RegisterMbUserPurchase(Config.UserDeviceId,
								paly.UserDesc.get(0).get("vip_id").toString(),
								paly.UserDesc.get(0).get("account_id")
										.toString(), Config.AppCode, GetPId(LEASE_PAYCODE),"");

				UserInfo = WebServices.GetUserInfo(paly.UserDesc.get(0)
						.get("vip_id").toString(), Config.AppCode);
				// Only a reply longer than 20 characters triggers the UI update; a shorter reply
				// leaves MyMeg visible, and a null reply would throw here.
				if (UserInfo.length() > 20) {
					handler.post(_runnable);

				}

			}

		};
		thread.start();

	}

	/**
	 * Posted through handler because it changes views and calls into the BtingEnglish activity,
	 * both of which need the UI thread.
	 */
	Runnable _runnable = new Runnable() {

		@Override
		public void run() {
			// The fetched text, with a space appended, is passed with the stored pass and
			// paly.UserCode so ExaminationUpdate can refresh paly.UserDesc before login is marked.
			ExaminationUpdate.UserDesc(UserInfo + " ", paly.UserDesc, paly.UserDesc.get(0).get("pass").toString(),
					paly.UserCode);
			MyMeg.setVisibility(View.GONE);
			paly.isLogin = true;
			BtingEnglish.activity.LoadUserManager();
			BtingEnglish.activity.Hide();
			// isLoginCode chooses which user screen opens after the main activity hides its
			// current view.
			if (paly.isLoginCode) {
				BtingEnglish.activity.OpenBtingEnglishUser();
			} else {
				BtingEnglish.activity.OpenUserTow();
			}
		}
	};

	public void ShowPage() {

		// Each row map holds title and desc for display and jfd, the paycode ordered when that row
		// is tapped.
		mData = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", getString(R.string.MMTitleOnw));
		map.put("desc", getString(R.string.MMDescOne));
		map.put("jfd", "30000813848201");
		mData.add(map);

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("title", getString(R.string.MMTitleTow));
		map2.put("desc", getString(R.string.MMDescTow));
		map2.put("jfd", "30000813848202");
		mData.add(map2);

		Map<String, Object> ma3 = new HashMap<String, Object>();
		ma3.put("title", getString(R.string.MMTitleThree));
		ma3.put("desc", getString(R.string.MMDescThree));
		ma3.put("jfd", "30000813848203");
		mData.add(ma3);

		list.setAdapter(new MyAdapter(this));
	}

	/**
	 * Reads mData directly, so ShowPage must fill mData before this adapter is set.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int i) {
			// getItem and getItemId return fixed values; getView reads rows straight from mData by
			// position.
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewgroup) {
			// A row view is inflated only when no recycled view is passed in, and its TextViews
			// are cached in a ViewHolder tag that recycled rows reuse.
			if (view == null) {
				ViewHolder viewHolder = new ViewHolder();
				view = mInflater.inflate(R.layout.mm_style, null);
				viewHolder.title = (TextView) view.findViewById(R.id.MMTitle);
				viewHolder.p = (TextView) view.findViewById(R.id.MMPaly);
				viewHolder.desc = (TextView) view.findViewById(R.id.MMDesc);
				
				view.setTag(viewHolder);
			} else {
				ViewHolder holder = (ViewHolder) view.getTag();
			}
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.title.setText(mData.get(position).get("title")
					.toString());
			holder.desc.setText(mData.get(position).get("desc")
					.toString());
			
			// A new listener is set on every bind so it captures the current position; a recycled
			// row would otherwise keep ordering the item it first showed.
			holder.p.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Storing the row's paycode first makes it the fallback readPaycode
						// returns and the value _loadThread later passes to GetPId.
						LEASE_PAYCODE = mData.get(position).get("jfd")
								.toString();
						mPaycode = readPaycode();
						mProductNum = readProductNUM();
						// Exceptions from order are only logged, leaving the screen unchanged.
						purchase.order(context, mPaycode, mProductNum,
								mListener);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			return view;
		}

	}

	public String GetPId(String jfd) {
		// Maps the first listed paycode to one product id and the second to another; every other
		// value, including the third row's code, maps to the last id.
		return jfd.equals("30000813848201") ? "com.garnerel.bting.2.612"
				: jfd.equals("30000813848202") ? "com.garnerel.bting.5.612"
						: "com.garnerel.bting.10.612";

	}

	public class ViewHolder {
		public TextView title;
		public TextView desc;
		public TextView p;

	}

}
