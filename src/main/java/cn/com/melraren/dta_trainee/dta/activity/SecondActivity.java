/*
 * Hosts a single SecondFragment built from the launching intent's "data" string extra via
 * SingleFragmentActivity's createFragment hook.
 */
package cn.com.melraren.dta_trainee.dta.activity;

import android.support.v4.app.Fragment;

import cn.com.melraren.dta_trainee.dta.base.SingleFragmentActivity;
import cn.com.melraren.dta_trainee.dta.fragment.SecondFragment;

public class SecondActivity extends SingleFragmentActivity{


    @Override
    protected Fragment createFragment() {
        String data = getIntent().getStringExtra("data");
        return SecondFragment.getInstance(data);
    }

}
