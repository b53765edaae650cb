// Stand-in for the China Mobile MM billing SDK (Purchase): init always succeeds, and every order
// ends unpaid (no paycode, no trade id). Callbacks are posted to the main looper.
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Purchase {
	public static final int INIT_OK = 100;
	public static final int ORDER_OK = 102;
	public static final int ORDER_UNPAID = 401;

	/**
	 * Only tests set this: while true, orders succeed with ORDER_OK and carry Paycode, OrderId and
	 * TradeID. The app never sets it.
	 */
	public static boolean paidForTests;

	private static Purchase instance;
	private final Handler main = new Handler(Looper.getMainLooper());
	private String appId;
	private String appKey;

	public static Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	public static String getReason(int code) {
		if (code == INIT_OK) {
			return "初始化成功";
		} else if (code == ORDER_OK) {
			return "订购成功";
		}
		return "订购未完成";
	}

	public void setAppInfo(String appId, String appKey) {
		this.appId = appId;
		this.appKey = appKey;
	}

	public void init(Context context, final OnPurchaseListener listener) {
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onInitFinish(INIT_OK);
			}
		});
	}

	public void order(Context context, final String paycode, int count,
			final OnPurchaseListener listener) {
		final boolean paid = paidForTests;
		main.post(new Runnable() {
			@Override
			public void run() {
				if (paid) {
					HashMap<String, String> info = new HashMap<String, String>();
					info.put("Paycode", paycode);
					info.put("OrderId", "TEST" + System.currentTimeMillis());
					info.put("TradeID", "TEST" + System.currentTimeMillis());
					listener.onBillingFinish(ORDER_OK, info);
				} else {
					listener.onBillingFinish(ORDER_UNPAID, null);
				}
			}
		});
	}
}
