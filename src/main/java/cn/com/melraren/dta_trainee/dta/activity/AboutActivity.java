/*
 * About screen: shows the app's version name and makes three rows into links to a welcome image
 * screen, an about-us page and an update notice. It fills the BaseActivity hooks: views are looked
 * up in initView, clicks are wired in setListener, and processLogic does nothing. onClick chooses
 * the action by the tapped view's ID.
 */
package cn.com.melraren.dta_trainee.dta.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.base.BaseActivity;
import cn.com.melraren.dta_trainee.dta.util.Util;
import cn.com.melraren.dta_trainee.dta.widget.TitleView;

public class AboutActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout rl_welcome, rl_about_us,rl_update;
    private TextView tv_app_version, tv_app_name;
    private int versionCode;
    private String versionName;
    private TitleView comment_title;

    @Override
    protected void loadViewLayout() {
       setContentView(R.layout.activity_about);
    }

    @Override
    public void initView() {
        comment_title = (TitleView) findViewById(R.id.comment_title);
        comment_title.showBack(this);
        comment_title.setTitle("关于学车乐");
        rl_about_us = (RelativeLayout)findViewById(R.id.rl_about_us);
        rl_welcome = (RelativeLayout)findViewById(R.id.rl_welcome);
        rl_update = (RelativeLayout)findViewById(R.id.rl_update);
        tv_app_version = (TextView) findViewById(R.id.tv_app_version);
        tv_app_name = (TextView) findViewById(R.id.tv_app_name);
        // 获取版本
        try {
            // Util.getVersionName can throw NameNotFoundException. If it does, the stack trace is
            // printed and the version text keeps whatever the layout holds. Otherwise a name of
            // 1.2 shows as "v 1.2".
            versionCode = Util.getVersionCode(this);
            versionName = Util.getVersionName(this);
            tv_app_version.setText("v "+versionName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setListener() {
        // All three rows share this activity as their listener, so onClick must tell them apart by
        // view ID.
        rl_about_us.setOnClickListener(this);
        rl_welcome.setOnClickListener(this);
        rl_update.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_welcome:{
                Intent intent = new Intent(AboutActivity.this,ImageShowActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.rl_about_us:{
                Intent intent = new Intent(AboutActivity.this,AboutWeActivity.class);
                startActivity(intent);
                break;
            }
            // The update row contacts no server; it only shows a fixed up-to-date message, passing
            // 1000 to showToast.
            case R.id.rl_update:
                showToast("已经是最新版本了",1000);
                break;
        }

    }
}
