// Stand-in for the Alipay SDK's PayTask: pays an order in Alipay. The user never pays: pay() answers
// that the user cancelled (resultStatus 6001), and no Alipay account is found on the device.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static final String USER_CANCELLED = "6001";

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		return "resultStatus={" + USER_CANCELLED + "};memo={用户取消};result={}";
	}

	public boolean checkAccountIfExist() {
		return false;
	}
}
