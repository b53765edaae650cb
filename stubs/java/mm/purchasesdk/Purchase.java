// Stand-in for the China Mobile MM billing SDK (Purchase): init always succeeds, and every order
// ends unpaid (no paycode, no trade id); it holds no way to pay. Callbacks are posted to the main
// looper.
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Purchase {
	public static final int INIT_OK = 100;
	public static final int ORDER_UNPAID = 401;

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

	public void order(Context context, String paycode, int count,
			final OnPurchaseListener listener) {
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onBillingFinish(ORDER_UNPAID, null);
			}
		});
	}
}
