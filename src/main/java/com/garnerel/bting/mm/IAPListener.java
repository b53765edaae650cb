/*
 * Receives the Purchase SDK's callbacks for the BtingMM screen and turns each result code into a
 * readable message that is logged or printed. Only onInitFinish sends its message to IAPHandler.
 * The billing, query and unsubscribe callbacks call back into BtingMM to close its progress
 * dialog, and a successful billing also starts BtingMM's server sync. The download and apply hooks
 * have empty bodies.
 */
package com.garnerel.bting.mm;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener {
	private final String TAG = "IAPListener";
	/**
	 * Cast in the constructor, so the Context passed in must be a BtingMM or construction throws
	 * ClassCastException.
	 */
	private BtingMM context;
	private IAPHandler iapHandler;

	public IAPListener(Context context, IAPHandler iapHandler) {
		this.context = (BtingMM) context;
		this.iapHandler = iapHandler;
	}

	@Override
	public void onAfterApply() {
	}

	@Override
	public void onAfterDownload() {
	}

	@Override
	public void onBeforeApply() {
	}

	@Override
	public void onBeforeDownload() {
	}

	/**
	 * 初始化SDK回调函数
	 * 
	 * @param code
	 *            返回码
	 */
	@Override
	public void onInitFinish(int code) {

		Log.d(TAG, "Init finish, status code = " + code);

		// The message carries what 10000 and the result text in obj; how it is handled is up to
		// IAPHandler.
		Message msg = iapHandler.obtainMessage(10000);

		String result = "初始化结果：" + Purchase.getReason(code);

		msg.obj = result;

		msg.sendToTarget();

	}

	/**
	 * 
	 * 购买结束时回调,获取购买结果
	 * 
	 * @param code
	 *            返回码
	 * 
	 * @param arg1
	 *            如果返回的code等于 102 或者104，可以从HashMap里面取OrderID,TradeID等
	 * 
	 */
	@Override
	public void onBillingFinish(int code, HashMap arg1) {

		Log.d(TAG, "billing finish, status code = " + code);

		String result = "订购结果：订购成功";
		iapHandler.obtainMessage(10001);

		// Any code other than 102 and 104 builds a reason text and passes false to BtingMM, which
		// only closes its dialog.
		if (code != 102 && code != 104) {
			// 订购失败
			result = "订购结果：" + Purchase.getReason(code);
			context.dismissProgressDialog2(false);
		} else if (arg1 != null) {
			// 从HashMap里面取出更多信息，显示
			String LeftDay = (String) arg1.get("LeftDay");
			// Each extra field is appended only when present and not blank; for example an OrderId
			// of A1 adds ",OrderID ： A1".
			if (LeftDay != null && LeftDay.trim().length() != 0) result += ",剩余时间 ： " + LeftDay;
			String OrderID = (String) arg1.get("OrderId");
			if (OrderID != null && OrderID.trim().length() != 0) result += ",OrderID ： " + OrderID;

			String PayCode = (String) arg1.get("Paycode");
			if (PayCode != null && PayCode.trim().length() != 0) result += ",Paycode:" + PayCode;

			String TradeID = (String) arg1.get("TradeID");
			if (TradeID != null && TradeID.trim().length() != 0) result += ",tradeID:" + TradeID;
			String ORDERTYPE = (String) arg1.get("OrderType");
			if (ORDERTYPE != null && ORDERTYPE.trim().length() != 0) result += ",ORDERTYPE:" + ORDERTYPE;

			// Passing true reveals BtingMM's waiting view and starts the background registration.
			context.dismissProgressDialog2(true);
		}

		System.out.println(result);
	}

	/**
	 * 查询结果回调
	 * 
	 * 
	 * @param code
	 *            返回码
	 * 
	 * @param arg1
	 *            如果返回的code等于101，可以从HashMap里面获取OrderID,Paycode等
	 * 
	 */
	@Override
	public void onQueryFinish(int code, HashMap arg1) {
		Log.d(TAG, "license finish, status code = " + code);
		iapHandler.obtainMessage(10002);
		String result = "查询成功,该商品已购买";

		// Only 101 appends the order details; the progress dialog is closed on both paths.
		if (code != 101) {
			result = "查询结果：" + Purchase.getReason(code);
		} else {
			String leftDay = (String) arg1.get("LeftDay");
			if (leftDay != null && leftDay.trim().length() != 0) result += ",剩余时间 ： " + leftDay;
			String OrderID = (String) arg1.get("OrderId");
			if (OrderID != null && OrderID.trim().length() != 0) result += ",OrderID ： " + OrderID;
			String PayCode = (String) arg1.get("Paycode");
			if (PayCode != null && PayCode.trim().length() != 0) result += ",Paycode:" + PayCode;
		}
		System.out.println(result);
		context.dismissProgressDialog();
	}

	/**
	 * 退订结果回调，退订结果在该函数中处理
	 * 
	 * @param code
	 *            返回码
	 * 
	 */
	@Override
	public void onUnsubscribeFinish(int code) {
		String result = "退订结果：" + Purchase.getReason(code);
		System.out.println(result);
		// Closes the progress dialog without changing any other state.
		context.dismissProgressDialog();
	}
}
