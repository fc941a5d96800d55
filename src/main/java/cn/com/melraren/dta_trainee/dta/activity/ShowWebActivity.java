/*
 * Shows server-supplied HTML for one of three guide pages in a WebView. The int extra "flag" picks
 * the title in initView and is sent as "type" with GET_ENROLLMENTGUIDEINFO in processLogic.
 * onSuccess loads the response only when its model is a String.
 */
package cn.com.melraren.dta_trainee.dta.activity;

import android.webkit.WebView;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.base.BaseActivity;
import cn.com.melraren.dta_trainee.dta.model.BaseModel;
import cn.com.melraren.dta_trainee.dta.network.MainClient;
import cn.com.melraren.dta_trainee.dta.network.RequestCallBack;
import cn.com.melraren.dta_trainee.dta.widget.TitleView;

import java.util.HashMap;

/**
 * 网页说明：flag 1 使用条例，2 报名须知，3 学车指南；内容是后台返回的 HTML。
 */
public class ShowWebActivity extends BaseActivity {
    private TitleView comment_title;
    private WebView wv_show;
    private int flag;

    RequestCallBack callback;
    HashMap<String, Object> requestArgs;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_show_web);
    }

    @Override
    public void initView() {
        // A missing extra gives 0. No title is set, but 0 is still sent as the type.
        flag = getIntent().getIntExtra("flag", 0);

        comment_title = (TitleView) findViewById(R.id.comment_title);
        comment_title.showBack(this);
        if (flag == 1) {
            comment_title.setTitle("使用条例");
        } else if (flag == 2) {
            comment_title.setTitle("报名须知");
        } else if (flag == 3) {
            comment_title.setTitle("学车指南");
        }

        wv_show = (WebView) findViewById(R.id.wv_show);
    }

    @Override
    public void setListener() {

    }

    @Override
    protected void processLogic() {
        // Object.class is passed as the model type; onSuccess then accepts only a String model and
        // ignores anything else.
        callback = new RequestCallBack<Object>(this, "GET_ENROLLMENTGUIDEINFO", Object.class);
        requestArgs = new HashMap<String, Object>();
        requestArgs.put("type", flag);
        MainClient.postData(this, requestArgs, callback, 2);
    }

    @Override
    public void onSuccess(BaseModel<Object> response, String apicode) {
        super.onSuccess(response, apicode);
        if (apicode.equals("GET_ENROLLMENTGUIDEINFO")) {
            // data 是一段 HTML 字符串
            if (response.model instanceof String) {
                // With a null base URL the page is loaded as about:blank, so relative links in the
                // HTML do not resolve against the server. The last null leaves the history URL
                // unset.
                wv_show.loadDataWithBaseURL(null, (String) response.model, "text/html", "utf-8", null);
            }
        }
    }
}
