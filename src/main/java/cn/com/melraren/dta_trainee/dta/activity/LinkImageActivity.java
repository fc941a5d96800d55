/*
 * Shows a web page in a WebView under a title bar with a back button. The address is the string
 * extra "path" from the starting intent, loaded once in initView.
 */
package cn.com.melraren.dta_trainee.dta.activity;

import android.webkit.WebView;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.base.BaseActivity;
import cn.com.melraren.dta_trainee.dta.widget.TitleView;

/**
 * 首页广告链接：显示 path 指向的页面。
 */
public class LinkImageActivity extends BaseActivity {
    private TitleView comment_title;
    private WebView wv_link;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_link_image);
    }

    @Override
    public void initView() {
        comment_title = (TitleView) findViewById(R.id.comment_title);
        comment_title.showBack(this);
        comment_title.setTitle("详情");

        wv_link = (WebView) findViewById(R.id.wv_link);
        // A missing extra gives null here, which is passed straight to loadUrl.
        wv_link.loadUrl(getIntent().getStringExtra("path"));
    }

    @Override
    public void setListener() {

    }

    @Override
    protected void processLogic() {

    }
}
