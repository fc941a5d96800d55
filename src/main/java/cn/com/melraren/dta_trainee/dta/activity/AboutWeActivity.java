/*
 * Static about-us page: it inflates its layout and sets a titled header with a back button. It
 * needs no listeners or data loading, so those hooks are empty.
 */
package cn.com.melraren.dta_trainee.dta.activity;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.base.BaseActivity;
import cn.com.melraren.dta_trainee.dta.widget.TitleView;

public class AboutWeActivity extends BaseActivity {
    private TitleView comment_title;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_about_we);
    }

    @Override
    public void initView() {
        comment_title = (TitleView) findViewById(R.id.comment_title);
        comment_title.showBack(this);
        comment_title.setTitle("关于学车乐");
    }

    @Override
    public void setListener() {

    }

    @Override
    protected void processLogic() {

    }
}
