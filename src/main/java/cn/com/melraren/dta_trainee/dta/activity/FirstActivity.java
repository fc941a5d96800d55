/*
 * A simple screen with a back button, a fixed title and a search icon on the right of the title
 * bar. The activity registers itself as the right-button listener, and pressing that button just
 * finishes the activity.
 */
package cn.com.melraren.dta_trainee.dta.activity;

import android.os.Bundle;
import android.view.View;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.base.BaseActivity;
import cn.com.melraren.dta_trainee.dta.widget.TitleView;

public class FirstActivity extends BaseActivity implements TitleView.RightListener {

	private TitleView comment_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_fir);
	}

	@Override
	public void initView() {
		comment_title = (TitleView) findViewById(R.id.comment_title);
		comment_title.showBack(this);
		comment_title.setTitle("FirstActivity");
		comment_title.setRightButton(R.drawable.search, this);
	}

	@Override
	public void setListener() {

	}

	@Override
	protected void processLogic() {

	}

	/**
	 * Handles the title bar's right button registered in initView by closing this screen.
	 */
	@Override
	public void onClick(View view) {
		FirstActivity.this.finish();
	}

}
