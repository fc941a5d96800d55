/*
 * Carries the POST body: api code, token, device description and call arguments. The adapter's
 * Gson converter serializes it using the field names as JSON keys, so renaming a field changes
 * what the server receives.
 */
package cn.com.melraren.dta_trainee.dta.network;

import android.os.Build;
import android.util.Log;

import java.util.HashMap;

public class PostBaseRequest {
    private String apicode;
    private String token;
    private String deviceinfo;
    private HashMap<String,Object> args;

    PostBaseRequest(String apicode, HashMap<String,Object> args) {
        this.apicode = apicode;
        this.token = "trainee-app.example";
        this.deviceinfo = getDeviceInfo();
        this.args = args;
        Log.i("id=",apicode+"");
    }

    PostBaseRequest(String apicode, HashMap<String,Object> args, String token) {
        this.apicode = apicode;
        this.token = token;
        this.deviceinfo = getDeviceInfo();
        this.args = args;
        Log.i("id=",apicode+"");
    }

    private String getDeviceInfo() {
        // Yields e.g. "OS:Android;MobileType:<model>;MobileSDK:23;OSRelease:6.0;AppVersionCode:9";
        // the version code is always 9.
        return String.format("OS:%s;MobileType:%s;MobileSDK:%d;OSRelease:%s;AppVersionCode:%d",
                "Android",
                Build.MODEL,
                Build.VERSION.SDK_INT,
                Build.VERSION.RELEASE,
                9);
    }


}
