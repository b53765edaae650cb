/*
 * Shows the details of the resource the user picked and lets them open, download or buy it. The
 * constructor finds that resource's row in paly.AllData by matching paly.ClickResourceId, wires
 * the back and play buttons, then fills the views from that row. BindPage checks the local copy's
 * kind in paly.LocaData: kind "3" marks the resource as local, so the play button opens the player
 * instead of ordering. Otherwise the button calls the free or paid overload of UserPalyProduct,
 * chosen by whether the price is "0". Both overloads read the kind from my_resources, call the
 * order service when needed, record a new resource locally and open the download screen or show an
 * error message.
 */
package com.garnerel.btenglish;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnerel.bting.config.Config;
import com.garnerel.bting.config.ImgAction;
import com.garnerel.bting.config.PalyConfig;
import com.garnerel.bting.config.WebServices;
import com.garnerel.bting.frame.BtingFrame;

import java.util.Map;

public class EnglishProductDesc extends BtingFrame {
	BtingEnglish frmMain = null;
	PalyConfig paly = null;
	Boolean isLoca = false;
	Button PalyProduct;
	/**
	 * Index into paly.AllData. If no row matches ClickResourceId it stays 0, so the first row is
	 * shown and ordered.
	 */
	int ProductSelectedId = 0;

	public EnglishProductDesc(Context context, boolean isPad) {
		super(context, R.layout.product_desc);
		frmMain = (BtingEnglish) self;
		paly = frmMain.paly;
		// GetProductSelectedId
		this.GetProductSelectedId();
		this.init();
		// Runs after init because BindPage sets the label of the PalyProduct button that init
		// looks up.
		BindPage();
	}

	/**
	 * Linear search where the first match wins. Each row's resource_id is compared as a string, so
	 * "12" and "012" do not match.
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
		ImageView goBack = (ImageView) contentView.findViewById(R.id.GoBack);
		goBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Hide();
			}
		});
		PalyProduct = (Button) contentView.findViewById(R.id.ProductDescPlay);
		PalyProduct.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isLoca is set only by BindPage, when the local kind is "3".
				if (isLoca) {
					frmMain.GoBack();
					paly.MainWidgetCode = 0;
					frmMain.OpenPlay();
				} else {
					String price = paly.AllData.get(ProductSelectedId).get(
							"price").toString();
					// Only the exact text "0" counts as free; "0.0" takes the paid path.
					if (price.equals("0")) {
						UserPalyProduct(price);
					} else {
						UserPalyProduct(price, true);
					}
				}
			}
		});
	}

	/**
	 * Returns the kind of the first LocaData row whose resource_id equals the given id, or "-1"
	 * when none does. BindPage tests the result for "3" and "5".
	 */
	public String DoWhileMyResource(String MyResourceId) {
		for (int i = 0; i < paly.LocaData.size(); i++) {
			if (paly.LocaData.get(i).get("resource_id").toString()
					.equals(MyResourceId)) {
				return paly.LocaData.get(i).get("kind").toString();
			}
		}
		return "-1";
	}

	/**
	 * Doubles single quotes so the value can sit inside a '...' SQL literal, e.g. O'Neil becomes
	 * O''Neil. A null value becomes the text "null".
	 */
	private static String sqlText(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Parses as a long after trimming, so only an integer reaches the SQL, e.g. " 0042 " gives
	 * "42". Non-numeric input throws NumberFormatException.
	 */
	private static String sqlNumber(Object value) {
		return String.valueOf(Long.parseLong(String.valueOf(value).trim()));
	}

	/**
	 * Paid order path, which requires a logged-in user. With no UserDesc row it shows the login
	 * message and returns before any database or network call.
	 */
	public void UserPalyProduct(String Price, Boolean PalyPrice) {
		String Result = "0";
		String UserId = "-1";
		if (paly.UserDesc.size() > 0) {
			UserId = paly.UserDesc.get(0).get("account_id").toString();
		} else {
			paly.Meg(contentView.getContext(), contentView.getContext()
					.getString(R.string.DownPalyLogin));
			return;
		}
		// An empty result means the resource has no row in my_resources yet.
		String IsDownfinish = Config.ManagerDb
				.getData("select kind from my_resources where resource_id="
						+ sqlNumber(paly.AllData.get(ProductSelectedId)
								.get("resource_id")));
		// The server is called only for kind "3", "5" or no row. For any other kind Result keeps
		// "0", which contains no "ERR", so the code goes straight to the download screen without
		// ordering.
		if (IsDownfinish.equals("3") || IsDownfinish.equals("5")
				|| IsDownfinish.equals("")) {
			// 下载订购
			Result = WebServices.PalyProduct(Config.UserDeviceId, UserId, paly.AllData.get(ProductSelectedId).get("resource_id").toString());
		}
		// A null reply from the order service shows the SufficientMegLog message.
		if (Result != null) {
			if (Result.indexOf("ERR") == -1) {
				// 下载成功
				if (IsDownfinish.equals("")) {
					// 写入数据库
					Map<String, Object> data = paly.AllData
							.get(ProductSelectedId);
					// The new row stores resource_desc as resource_info, link as bundle_name and
					// kind '1'. It is written only when no row existed before.
					String sql = "insert into my_resources(resource_id,version,resource_name,keyword,resource_pic,resource_info,kind,bundle_name)";
					sql += "values(" + sqlNumber(data.get("resource_id")) + ","
							+ sqlNumber(data.get("version")) + ",'"
							+ data.get("resource_name").toString().replace("'", "''")
							+ "','" + sqlText(data.get("keyword")) + "','"
							+ sqlText(data.get("resource_pic")) + "','"
							+ data.get("resource_desc").toString().replace("'", "''")
							+ "','1','" + sqlText(data.get("link")) + "')";

					Config.ManagerDb.ExcSQL(sql);
				}
				frmMain.OpenEnglishDown();
			} else if (Result.indexOf("ERR:ORA") == -1) {
				if (Result.indexOf("-") >= 0) {
					paly.Meg(contentView.getContext(),
							contentView.getContext().getString(
									Config.getResourceId(contentView.getContext(),"@string/Wrong"
													+ Result.replace("-", "").replace(":", "").replace("：", ""),
											"", Config.PageName)));
				} else
					paly.Meg(contentView.getContext(), contentView
							.getContext().getString(R.string.DownWrong));
			} else {
				// Replies containing ERR:ORA are shown to the user as received.
				paly.Meg(contentView.getContext(), Result);
			}
		} else {
			paly.Meg(contentView.getContext(), contentView.getContext()
					.getString(R.string.SufficientMegLog));
		}
	}

	/**
	 * Free order path. Unlike the paid overload it does not require login: UserId stays "-1" when
	 * there is no UserDesc row.
	 */
	public void UserPalyProduct(String Price) {
		String Result = "0";
		String UserId = "-1";
		if (paly.UserDesc.size() > 0)
			UserId = paly.UserDesc.get(0).get("account_id").toString();
		if (paly.isLogin) {
			UserId = paly.UserDesc.get(0).get("account_id").toString();
		}
		// Looks up the kind by ClickResourceId, which sqlNumber requires to be numeric.
		String IsDownfinish = Config.ManagerDb
				.getData("select kind  from my_resources where resource_id="
						+ sqlNumber(paly.ClickResourceId));

		if (IsDownfinish.equals("3") || IsDownfinish.equals("5")
				|| IsDownfinish.equals("")) {
			// 下载免费订购
			Result = WebServices
					.PalyProduct(
							Config.UserDeviceId,
							UserId,
							paly.AllData.get(ProductSelectedId)
									.get("resource_id").toString());
		}

		if (Result != null) {
			if (Result.indexOf("ERR") == -1) {
				// 下载成功
				if (IsDownfinish.equals("")) {
					// 写入数据库
					Map<String, Object> data = paly.AllData
							.get(ProductSelectedId);
					String sql = "insert into my_resources(resource_id,version,resource_name,keyword,resource_pic,resource_info,kind,bundle_name)";
					sql += "values(" + sqlNumber(data.get("resource_id")) + ","
							+ sqlNumber(data.get("version")) + ",'"
							+ data.get("resource_name").toString().replace("'", "''")
							+ "','" + sqlText(data.get("keyword")) + "','"
							+ sqlText(data.get("resource_pic")) + "','"
							+ data.get("resource_desc").toString().replace("'", "''")
							+ "','1','" + sqlText(data.get("link")) + "')";

					Config.ManagerDb.ExcSQL(sql);
				}
				frmMain.OpenEnglishDown();
			} else if (Result.indexOf("ERR:ORA") == -1) {
				if (Result.indexOf("-") >= 0) {
					paly.Meg(contentView.getContext(),
							contentView.getContext().getString(
									Config.getResourceId(contentView.getContext(),"@string/Wrong"+Result.replace("-", "").replace(":", "").replace("：","")
													,"", Config.PageName)));
				} else
					paly.Meg(contentView.getContext(), contentView
							.getContext().getString(R.string.DownWrong));
			} else {
				paly.Meg(contentView.getContext(), Result);
			}
		} else {
			paly.Meg(contentView.getContext(), contentView.getContext()
					.getString(R.string.SufficientMegLog));
		}
	}

	public void BindPage() {
		// 通过选中的资源
		Map<String, Object> data = paly.AllData.get(ProductSelectedId);
		// 设置控件显示
		// 页面标题
		TextView ProductDescAppName = (TextView) contentView.findViewById(R.id.ProductDescAppName);
		ProductDescAppName.setText(data.get("resource_name").toString());
		// 原价
		TextView ProductDescAppListPrice = (TextView) contentView.findViewById(R.id.ProductDescAppListPrice);
		ProductDescAppListPrice.setText("");
		TextView ProductDescAppPrice = (TextView) contentView.findViewById(R.id.ProductDescAppPrice);
		// Each "10" in the two template strings is replaced, by total_units and download_times.
		ProductDescAppPrice.setText(contentView.getContext().getString(R.string.ProductDescAppTime).replace("10", data.get("total_units").toString()) 
										+ "  "+ contentView.getContext().getString(R.string.ProductDescAppDown).replace("10",data.get("download_times").toString()));
		// 价格
		TextView ProductDescPrice = (TextView) contentView.findViewById(R.id.ProductDescPrice);
		// The "M" suffix is why the free test below compares against "0M".
		String Price = data.get("price").toString()+ "M";
		
		String MySourceIndex = DoWhileMyResource(paly.ClickResourceId);
		
		// Checked in order: local kind "3", then upgradable kind "5", then free, else paid. So an
		// installed free resource shows ProductDownOk, not the free label.
		if (MySourceIndex.equals("3")) {
			PalyProduct.setText(contentView.getContext().getString(R.string.ProductDownOk));
			isLoca = true;
		} else if (MySourceIndex.equals("5")) {
			// 升级版本
			PalyProduct.setText(contentView.getContext().getString(R.string.ResourceUpgrade));
		} else if (Price.equals("0M")) {
			Price = contentView.getContext().getString(R.string.ResourceDescPrice);
			PalyProduct.setText(contentView.getContext().getString( R.string.ProductDescResourceDown));
		} else {
			PalyProduct.setText(contentView.getContext().getString(R.string.ProductDownR));
		}
		ProductDescPrice.setText(Price);

		// 版本
		TextView ProductDescVersion = (TextView) contentView
				.findViewById(R.id.ProductDescVersion);
		// Version is stored times 100, so 250 is shown as "2.5".
		ProductDescVersion.setText(Integer.parseInt(data.get("version")
				.toString())
				/ 100.0 + "");
		// 大小
		TextView ProductDescBig = (TextView) contentView
				.findViewById(R.id.ProductDescBig);
		ProductDescBig.setText(data.get("file_size").toString() + "M");
		// 适合
		TextView ProductDescQuestion = (TextView) contentView
				.findViewById(R.id.ProductDescQuestion);
		String t = contentView.getContext().getString(R.string.ProductDescQuestionTitle);
		// Every "1" in the title text is replaced, e.g. 250 gives 2.5.
		float k = Integer.parseInt(data.get("version").toString()) / 100f;
		ProductDescQuestion.setText(t.replace("1", k+""));
		// 描述
		TextView ProductDescall = (TextView) contentView.findViewById(R.id.ProductDescall);
		// Html.fromHtml renders the description's markup into styled text.
		ProductDescall.setText(Html.fromHtml(data.get("resource_desc").toString()));
		// 图片
		ImageView icon = (ImageView) contentView.findViewById(R.id.ProductDescImg);
		icon.setImageBitmap(ImgAction.getLoacalBitmap(contentView.getContext(),data.get("resource_pic").toString(),"TitlePageImage"));
	}
}
