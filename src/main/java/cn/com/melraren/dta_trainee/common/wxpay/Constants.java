/*
 * Holds the WeChat app ID, merchant ID and API key strings; AppRegister reads APP_ID.
 */
package cn.com.melraren.dta_trainee.common.wxpay;

public class Constants {
	
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	
	public static final String MCH_ID = "YOUR_WECHAT_MCH_ID";
	
	public static final String API_KEY = "YOUR_WECHAT_API_KEY";
	
}
