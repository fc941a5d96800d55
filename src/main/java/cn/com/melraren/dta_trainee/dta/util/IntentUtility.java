package cn.com.melraren.dta_trainee.dta.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Both place the call directly with ACTION_CALL (CALL_PHONE permission), without the dialer.
 */
public class IntentUtility {

    public static void callPhone(Context context, String phone) {
        Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        context.startActivity(call);
    }

    public static void callMobile(Context context, String mobile) {
        callPhone(context, mobile);
    }
}
