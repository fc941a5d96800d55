/*
 * Shows the enrollment success screen. The title back arrow, btn_to_home and the hardware back key
 * each start MainActivity with FLAG_ACTIVITY_CLEAR_TOP and finish this activity. So every way out
 * shown here leads to MainActivity rather than the previous screen.
 */
package cn.com.melraren.dta_trainee.dta.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.base.BaseActivity;
import cn.com.melraren.dta_trainee.dta.widget.TitleView;

/**
 * 支付成功界面
 */
public class PaySuccessActivity extends BaseActivity {

    private Button btn_to_home;

    private TitleView comment_title;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_pay_success);
    }

    @Override
    public void initView() {
        comment_title = (TitleView) findViewById(R.id.comment_title);
        // Passes its own listener instead of the activity, so the title back arrow goes to
        // MainActivity.
        comment_title.showBack(new TitleView.BackListener() {
            @Override
            public void onClick(View button) {
                Intent intent = new Intent(PaySuccessActivity.this,MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        comment_title.setTitle("报名成功");
        btn_to_home = (Button) findViewById(R.id.btn_to_home);
    }

    @Override
    public void setListener() {
        btn_to_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PaySuccessActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is redirected, and the method returns false for every key, including
        // back after the redirect.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this,MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

        return false;
    }
}
