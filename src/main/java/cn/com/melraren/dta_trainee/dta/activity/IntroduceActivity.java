/*
 * Shows a title with a back button and the text "简介", plus a text view filled with the "content"
 * string extra from the launching intent. It sends no requests and sets no listeners.
 */
package cn.com.melraren.dta_trainee.dta.activity;

import android.widget.TextView;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.base.BaseActivity;
import cn.com.melraren.dta_trainee.dta.widget.TitleView;

public class IntroduceActivity extends BaseActivity {

    private String content;
    private TextView tv_introduce;

    private TitleView comment_title;


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_introduce);
    }

    @Override
    public void initView() {

        comment_title = (TitleView) findViewById(R.id.comment_title);
        comment_title.showBack(this);
        comment_title.setTitle("简介");
        // If the extra is missing this is null, and TextView.setText shows null as empty text.
        content = getIntent().getStringExtra("content");

        tv_introduce = (TextView) findViewById(R.id.tv_introduce);
        tv_introduce.setText(content);
    }

    @Override
    public void setListener() {

    }

    @Override
    protected void processLogic() {

    }
}
