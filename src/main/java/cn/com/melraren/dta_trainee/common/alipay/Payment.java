/*
 * Runs the blocking Alipay PayTask calls on a new thread for each request. Results come back
 * through AliPayCallbackListener on the main looper by way of the shared handler. check() only
 * signals that the check finished. pay() builds a quoted order string, reads resultStatus out of
 * the SDK's reply and passes the listener whether it matched.
 */
package cn.com.melraren.dta_trainee.common.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：PayTask 的调用在后台线程，结果回调在主线程。
 */
public class Payment {

	/** 支付成功的 resultStatus */
	private static final String STATUS_SUCCESS = "9000";

	public interface AliPayCallbackListener {
		void onPayCallback(boolean success);

		void onCheckCallback();
	}

	private final Activity activity;
	private final AliPayCallbackListener listener;
	/**
	 * Bound to the main looper, so the listener callbacks and the failure toast run on the UI
	 * thread, whichever worker thread posts them.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public Payment(Activity activity, AliPayCallbackListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	/**
	 * 检测支付宝账户，完成后回调 onCheckCallback()
	 */
	public void check() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The return value of checkAccountIfExist is discarded; the listener learns only
				// that the call has returned.
				new PayTask(activity).checkAccountIfExist();
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onCheckCallback();
					}
				});
			}
		}).start();
	}

	/**
	 * 调起支付宝完成交易，结果回调 onPayCallback(是否支付成功)
	 */
	public void pay(String outTradeNo, String subject, String body, String price) {
		// Each value is wrapped in double quotes and joined with &. The values are inserted as
		// given.
		final String orderInfo = "out_trade_no=\"" + outTradeNo + "\""
				+ "&subject=\"" + subject + "\""
				+ "&body=\"" + body + "\""
				+ "&total_fee=\"" + price + "\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This call blocks the worker thread until Alipay returns its result string; the
				// flag true is passed straight to PayTask.pay.
				String result = new PayTask(activity).pay(orderInfo, true);
				final boolean success = STATUS_SUCCESS.equals(getResultStatus(result));
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!success) {
							Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
						}
						listener.onPayCallback(success);
					}
				});
			}
		}).start();
	}

	/**
	 * 从 "resultStatus={9000};memo={...};result={...}" 中取出 resultStatus
	 */
	private static String getResultStatus(String result) {
		if (result == null) {
			return null;
		}
		// Example: "resultStatus={9000};memo={};result={}" splits into three parts. The first
		// yields "{9000}", and stripping the braces gives "9000". A missing key returns null,
		// which never equals STATUS_SUCCESS.
		for (String part : result.split(";")) {
			if (part.startsWith("resultStatus=")) {
				String value = part.substring("resultStatus=".length());
				if (value.startsWith("{") && value.endsWith("}")) {
					value = value.substring(1, value.length() - 1);
				}
				return value;
			}
		}
		return null;
	}
}
