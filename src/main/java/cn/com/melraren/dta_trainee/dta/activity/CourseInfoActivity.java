/*
 * Shows a course information screen under a 课程信息 title with a back button. Tapping the
 * send-message view opens SendMessageActivity. initView looks up the views, setListener registers
 * this activity as their click listener, and onClick dispatches on the view id.
 */
package cn.com.melraren.dta_trainee.dta.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.base.BaseActivity;
import cn.com.melraren.dta_trainee.dta.model.BaseModel;
import cn.com.melraren.dta_trainee.dta.model.UserModel;
import cn.com.melraren.dta_trainee.dta.network.MainClient;
import cn.com.melraren.dta_trainee.dta.network.RequestCallBack;
import cn.com.melraren.dta_trainee.dta.widget.TitleView;

import java.util.HashMap;

public class CourseInfoActivity extends BaseActivity implements View.OnClickListener {
private TitleView comment_title;
private TextView tv_course_time;
private TextView tv_course_content;
private TextView tv_course_trainfee;
private TextView tv_course_send_message;
private TextView tv_course_leave;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_course_info);
	}

	@Override
	public void initView() {
		comment_title = (TitleView) findViewById(R.id.comment_title);
		comment_title.setTitle("课程信息");
		comment_title.showBack(this);
		
		tv_course_time=(TextView) findViewById(R.id.tv_course_time);
		
		tv_course_content=(TextView) findViewById(R.id.tv_course_content);
		tv_course_trainfee=(TextView) findViewById(R.id.tv_course_trainfee);
		tv_course_send_message=(TextView) findViewById(R.id.tv_course_send_message);
		tv_course_leave=(TextView) findViewById(R.id.tv_course_leave);
		
	}

	@Override
	public void setListener() {
		tv_course_send_message.setOnClickListener(this);
		tv_course_leave.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {

	}
	/**
	 * Dispatches by view id; ids without a case of their own fall to the default case.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.tv_course_send_message://发送短信
			Intent intent = new Intent(CourseInfoActivity.this, SendMessageActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}
	
	RequestCallBack callback;
	HashMap<String, Object> requestArgs;
	
	/**
	 * Posts a USER_LOGIN request with an empty argument map and a UserModel callback; onSuccess
	 * only passes the reply on to the base class.
	 */
	private void queryWeb(){
		// 登陆
		callback = new RequestCallBack<>(this,
				"USER_LOGIN", UserModel.class);
		requestArgs = new HashMap<String, Object>();
		
		
	    MainClient.postData(this, requestArgs, callback);
	}
	
	@Override
	public void onSuccess(BaseModel<Object> response, String apicode) {
		super.onSuccess(response, apicode);
}


}
