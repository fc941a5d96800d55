/*
 * Hands WeChat callbacks entirely to the inherited Umeng WXCallbackActivity behaviour.
 */
package cn.com.melraren.dta_trainee.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
