/*
 * Shows a screen titled 我的钱包 with only its title bar and back button wired. The rest comes from
 * layout activity_my_red, and no data is loaded because setListener and processLogic are empty.
 */
package cn.com.melraren.dta_trainee.dta.activity;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.base.BaseActivity;
import cn.com.melraren.dta_trainee.dta.widget.TitleView;

/**
 * 我的钱包
 */
public class MyRedActivity extends BaseActivity {

    private TitleView comment_title;
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_my_red);
    }

    @Override
    public void initView() {
        comment_title = (TitleView) findViewById(R.id.comment_title);
        comment_title.setTitle("我的钱包");
        comment_title.showBack(this);
    }

    @Override
    public void setListener() {

    }

    @Override
    protected void processLogic() {

    }
}
