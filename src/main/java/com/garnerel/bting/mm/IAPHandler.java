package com.garnerel.bting.mm;

import android.os.Handler;
import android.os.Message;

/**
 * Carries the billing SDK's callbacks to the BtingMM screen: 10000 = init finished.
 */
public class IAPHandler extends Handler {
	private final BtingMM context;

	public IAPHandler(BtingMM context) {
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 10000) {
			context.dismissProgressDialog();
		}
	}
}
