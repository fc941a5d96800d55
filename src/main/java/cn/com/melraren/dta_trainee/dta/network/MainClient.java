/*
 * Sends API calls as JSON POSTs to one service path, through a Retrofit 1 adapter built once at
 * class load on a shared OkHttp client. The postData overloads default flag to 1 and the dialog to
 * shown. They then wrap the args, the callback's apicode and a token in a PostBaseRequest and pass
 * it to the asynchronous service method, whose result reaches the RequestCallBack.
 */
package cn.com.melraren.dta_trainee.dta.network;

import android.content.Context;
import android.util.Log;

import cn.com.melraren.dta_trainee.common.DTLog;
import cn.com.melraren.dta_trainee.dta.MainApplication;
import cn.com.melraren.dta_trainee.dta.base.BaseActivity;

import com.squareup.okhttp.OkHttpClient;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import retrofit.ErrorHandler;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.android.AndroidLog;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.POST;

public class MainClient {
    public static final String MAIN_API_URL = "http://203.0.113.10:8182/";

    private static OkHttpClient mOkHttpClient;

    private static int flag;

    static {
        // Keep this block above restAdapter: static initializers run in text order, so moving it
        // below would build the adapter before the client exists.
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient();
            mOkHttpClient.setConnectTimeout(5, TimeUnit.MINUTES);
            mOkHttpClient.setReadTimeout(5, TimeUnit.MINUTES);
        }
    }

    /**
     * The endpoint comes from the dta.api.url system property when set, else MAIN_API_URL. Errors
     * pass through CustomErrorHandler before reaching a callback.
     */
    private static final RestAdapter restAdapter = new RestAdapter.Builder()
            .setEndpoint(System.getProperty("dta.api.url", MAIN_API_URL))
            .setLogLevel(RestAdapter.LogLevel.BASIC)
            .setLog(new AndroidLog("=NETWORK="))
            .setErrorHandler(new MainClient.CustomErrorHandler())
            .setClient(new OkClient(mOkHttpClient))
            .build();

    /**
     * Returning void with a callback parameter makes Retrofit run the call asynchronously and
     * deliver the parsed JsonElement to RequestCallBack.
     */
    interface RestService {
        @POST("/dta/servicefun")
        void postData(@Body PostBaseRequest postBaseRequest, RequestCallBack<?> requestCallBack);
    }

    private static final RestService myService = restAdapter.create(RestService.class);

    public static void postData(Context context, HashMap<String, Object> args, RequestCallBack<?> requestCallBack) {
        postData(context, args, requestCallBack, 1);
    }

    public static void postData(Context context, HashMap<String, Object> args, RequestCallBack<?> requestCallBack, int flag) {
        postData(context, args, requestCallBack, flag, true);
    }

    public static void postData(Context context, HashMap<String, Object> args, RequestCallBack<?> requestCallBack, boolean isShowDialog) {
        postData(context, args, requestCallBack, 1, isShowDialog);
    }

    /**
     * flag picks the token: 2 uses the fixed literal below, 1 uses MainApplication's token, and
     * any other value sends nothing. A non-BaseActivity context makes the cast throw; the
     * exception is printed and the request still goes out without a dialog.
     */
    public static void postData(Context context, HashMap<String, Object> args, RequestCallBack<?> requestCallBack, int flag, boolean isShowDialog) {
        try {
            BaseActivity base = (BaseActivity) context;
            if (isShowDialog) {
                base.showProgressDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (flag == 2) {
            String token = "slhS3{?b9?EvpN9@sC6q?Wh-9i*Rt</F6*1is{zY&,_I%YUG1MJESwD\\xg^+A>R0SkTzrjDFV3w-L_=(I|IjRSG1:-PURK^B+LH";
            PostBaseRequest postBaseRequest = new PostBaseRequest(requestCallBack.apicode, args, token);
            myService.postData(postBaseRequest, requestCallBack);
        } else if (flag == 1) {
            String token = MainApplication.getInstance().getToken();
            // Logs only whether a token exists, never its value.
            Log.e("token", "token set=" + (token != null));
            PostBaseRequest postBaseRequest = new PostBaseRequest(requestCallBack.apicode, args, token);
            myService.postData(postBaseRequest, requestCallBack);
        }
    }

    /**
     * A network failure has no HTTP response, so it maps to 503; otherwise the real status is
     * returned.
     */
    public int getStatusCode(RetrofitError error) {
        return error.isNetworkError() ? 503 : error.getResponse().getStatus();
    }

    /**
     * A 401 response comes back wrapped in a new Throwable; any other error, including one without
     * a response, is returned unchanged.
     */
    private static class CustomErrorHandler implements ErrorHandler {
        @Override
        public Throwable handleError(RetrofitError e) {
            DTLog.e("MainClient", "handleError: " + e.getMessage());
            Response r = e.getResponse();
            if (r != null && r.getStatus() == 401) {
                return new Throwable(e);
            }
            return e;
        }
    }


}
