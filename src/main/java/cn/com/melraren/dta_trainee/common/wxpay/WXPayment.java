/*
 * Builds a WeChat PayReq from the fixed Constants and the order number, signs it and hands it to
 * IWXAPI. The payment result does not come back through this class. The signature covers exactly
 * the six fields put into the TreeMap in startPay.
 */
package cn.com.melraren.dta_trainee.common.wxpay;

import android.content.Context;

import cn.com.melraren.dta_trainee.common.Utils;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * 微信支付：由订单参数和 Constants 组成 PayReq 并发给微信，结果由 WXPayEntryActivity 接收。
 */
public class WXPayment {

	private final IWXAPI msgApi;
	private final String outTradeNo;

	/**
	 * body 和 price 属于服务端统一下单，PayReq 本身不带这两项。
	 */
	public WXPayment(IWXAPI msgApi, Context context, String outTradeNo, String body, float price) {
		this.msgApi = msgApi;
		this.outTradeNo = outTradeNo;
	}

	public void startPay() {
		PayReq req = new PayReq();
		req.appId = Constants.APP_ID;
		req.partnerId = Constants.MCH_ID;
		// The value received as outTradeNo is sent as the prepay id.
		req.prepayId = outTradeNo;
		req.nonceStr = genNonceStr();
		// Seconds since the epoch, as a decimal string.
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.packageValue = "Sign=WXPay";

		// TreeMap iterates its keys in ascending order, so the signed string always runs appid,
		// noncestr, package, partnerid, prepayid, timestamp, whatever order the puts use.
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("appid", req.appId);
		params.put("noncestr", req.nonceStr);
		params.put("package", req.packageValue);
		params.put("partnerid", req.partnerId);
		params.put("prepayid", req.prepayId);
		params.put("timestamp", req.timeStamp);
		req.sign = genSign(params);

		msgApi.registerApp(Constants.APP_ID);
		msgApi.sendReq(req);
	}

	/**
	 * 按参数名排序的非空字段 k=v&...&key=API_KEY 的 MD5，转大写
	 */
	private String genSign(TreeMap<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// A null or empty value leaves out both its key and its value.
			if (entry.getValue() != null && !entry.getValue().isEmpty()) {
				sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
			}
		}
		sb.append("key=").append(Constants.API_KEY);
		return Utils.MD5(sb.toString()).toUpperCase();
	}

	private String genNonceStr() {
		// A random integer from 0 to 9999 is hashed, which gives a 32-character lowercase hex
		// nonce.
		return Utils.MD5(String.valueOf(new Random().nextInt(10000)));
	}
}
