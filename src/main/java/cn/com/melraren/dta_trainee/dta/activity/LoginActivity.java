/*
 * Signs a user in by phone number and password, or starts QQ authorisation through the UMeng share
 * API. Tapping the login button runs testUser, which checks the inputs in order and then calls
 * queryUser. queryUser posts a USER_LOGIN request, and the reply arrives in onSuccess or
 * onFailure. On success the user's id, token, school, coach and related values are stored in
 * MainApplication. The activity then either just closes (flag 2) or opens MainActivity.
 */
package cn.com.melraren.dta_trainee.dta.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.common.DTLog;
import cn.com.melraren.dta_trainee.common.Utils;
import cn.com.melraren.dta_trainee.dta.MainApplication;
import cn.com.melraren.dta_trainee.dta.base.BaseActivity;
import cn.com.melraren.dta_trainee.dta.model.BaseModel;
import cn.com.melraren.dta_trainee.dta.model.UserModel;
import cn.com.melraren.dta_trainee.dta.network.MainClient;
import cn.com.melraren.dta_trainee.dta.network.RequestCallBack;
import cn.com.melraren.dta_trainee.dta.util.Constant;
import cn.com.melraren.dta_trainee.dta.util.Util;
import cn.com.melraren.dta_trainee.dta.widget.TitleView;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private TextView text_resign;// 注册
    private TextView tv_forget_password;// 忘记密码
    private EditText login_user;// 登录帐号
    private EditText login_password;// 密码
    private Button btn_login;// 登录
    private String phone;
    private String password;
    /**
     * Result of Util.isMobileNO for the last phone number entered, set in testUser.
     */
    private Boolean isRight = false;
    private ImageView iv_qq_login;// qq登录
    private ImageView iv_weibo_login;// 微博登录
    private ImageView iv_weixin_login;// 微信登录

    RequestCallBack callback;
    HashMap<String, Object> requestArgs;

    /**
     * Obtained in initView; used by the QQ button and by the auth listener to fetch platform info.
     */
    private UMShareAPI mShareAPI = null;
    private TitleView comment_title;

    /**
     * Read from the "flag" extra, default 0. With 2, a successful login sets the course flag to 2
     * and just closes; any other value opens MainActivity.
     */
    private int flag = 0;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_login);
    }

    @Override
    public void initView() {

        flag = getIntent().getIntExtra("flag", 0);

        comment_title = (TitleView) findViewById(R.id.comment_title);
        comment_title.setTitle(R.string.fragment_login);
        comment_title.showBack(new TitleView.BackListener() {
            @Override
            public void onClick(View button) {
                // With nobody logged in, MainActivity is started before this activity closes, so
                // the user lands there; otherwise the activity simply closes.
                if (!MainApplication.getInstance().isLogin()) {
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }

            }
        });
        mShareAPI = UMShareAPI.get(this);


        login_user = (EditText) findViewById(R.id.login_user);
        login_password = (EditText) findViewById(R.id.login_password);
        btn_login = (Button) findViewById(R.id.btn_login);

        text_resign = (TextView) findViewById(R.id.text_resign);
        tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
        iv_qq_login = (ImageView) findViewById(R.id.iv_qq_login);
        iv_weixin_login = (ImageView) findViewById(R.id.iv_weixin_login);
        iv_weibo_login = (ImageView) findViewById(R.id.iv_weibo_login);


    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {


        // Same rule as the title back button: go to MainActivity when not logged in, otherwise
        // just close.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (!MainApplication.getInstance().isLogin()) {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                finish();
            }
        }
        return false;

    }


    @Override
    public void setListener() {

        text_resign.setOnClickListener(this);
        tv_forget_password.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        iv_qq_login.setOnClickListener(this);
        //根据密码是否为空切换登录按钮背景
        login_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button background depends only on whether the password field has text; the
                // phone field is not looked at here.
                if (s.length() > 0) {
                    btn_login.setBackgroundResource(R.drawable.shap_login);
                } else {
                    btn_login.setBackgroundResource(R.drawable.shap_normal_login);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_login://登录按钮
                // testUser may stop at a toast without sending anything; the keyboard is hidden
                // either way.
                testUser();
                hideInput();
                break;
            case R.id.text_resign://注册
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_forget_password://忘记密码
                Intent intent2 = new Intent(this, ForgetPasswordActivity.class);
                startActivity(intent2);
                break;
            case R.id.iv_qq_login://qq登录
                // The authorisation result comes back through umAuthListener.
                mShareAPI.doOauthVerify(this, SHARE_MEDIA.QQ, umAuthListener);
                break;

            default:
                break;
        }
    }

    private UMAuthListener umAuthListener = new UMAuthListener() {
        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

            Toast.makeText(getApplicationContext(), "Authorize succeed", Toast.LENGTH_SHORT).show();
            // Once authorisation succeeds, the user's info is requested from the same platform
            // through a separate listener.
            mShareAPI.getPlatformInfo(LoginActivity.this, platform, new UMAuthListener() {
                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {
                }
            });
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getApplicationContext(), "Authorize fail", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), "Authorize cancel", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Checks run in a fixed order and stop at the first failure: empty phone, then phone format
     * via Util.isMobileNO, then empty password. queryUser is called only when all three pass.
     * Example: a well-formed number with an empty password shows "密码不能为空" and sends nothing.
     */
    private void testUser() {// 验证用户

        phone = login_user.getText().toString();
        password = login_password.getText().toString();
        if (phone.equals("")) {
            showToast(this, "手机号码不能为空");
        } else {
            isRight = Util.isMobileNO(phone);
            if (isRight) {
                if (password.equals("")) {
                    showToast(this, "密码不能为空");
                } else {
                    queryUser(phone, password);
                }
            } else {
                showToast(this, "手机号码输入错误");
            }

        }

    }


    /**
     * Sends the account, the MD5 of the password rather than the password itself, and identityType
     * 2 as a USER_LOGIN request. The reply reaches onSuccess or onFailure through the callback.
     */
    private void queryUser(String phones, String passwords) {// 登录
        callback = new RequestCallBack<UserModel>(this, "USER_LOGIN", UserModel.class);

        requestArgs = new HashMap<String, Object>();
        requestArgs.put("account", phones);
        requestArgs.put("passwordMd5", Utils.MD5(passwords));
        requestArgs.put("identityType", 2);
        MainClient.postData(this, requestArgs, callback, 2);

    }


    @Override
    public void onSuccess(BaseModel<Object> response, String apicode) {
        super.onSuccess(response, apicode);
        // Only USER_LOGIN replies are handled here. A null model leaves the screen as it is and
        // shows no message from this method.
        if (apicode == "USER_LOGIN") {
            UserModel userModel = (UserModel) response.model;
            if (userModel != null) {
                showToast("登录成功");

                // The password passed to login here is the plain text typed into the field, not
                // its MD5.
                MainApplication.getInstance().login(userModel.userId, userModel.userType, userModel.mobileNo, password);
                MainApplication.getInstance().setToken(userModel.userToken);//保存刷新登录的token值
                MainApplication.getInstance().setEnrollmentState(userModel.enrollmentState);
                MainApplication.getInstance().setCoachId(userModel.coachId);
                MainApplication.getInstance().setDrivingSchoolId(userModel.schoolId);
                MainApplication.getInstance().setTrainingFieldId(userModel.trainingfieldId);
                MainApplication.getInstance().setHeadImage(userModel.portraitImageUrl);
                MainApplication.getInstance().setCoachName(userModel.coachName);

                // With flag 2 the activity sets the course flag to 2 and closes back to whatever
                // started it; otherwise it opens MainActivity and closes.
                if (flag == 2) {
                    MainApplication.getInstance().setCourseflag(2);
                    finish();
                } else {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }


    }


    @Override
    public void onFailure(BaseModel<Object> response, String apicode) {
        super.onFailure(response, apicode);
        // Only DEFAULT_FAILURE replies are reported. This assumes msg, prompt and error are
        // non-null. A non-empty prompt is shown, and a non-empty error is both logged and shown,
        // so both messages may appear.
        if (response.retcode == Constant.APIRETCODE.DEFAULT_FAILURE) {
            if (response.msg.prompt.length() > 0) {
                DTLog.showMessage(this, response.msg.prompt);
            }

            if (response.msg.error.length() > 0) {
                DTLog.e(getClass().getName() + "onFailure", "接口错误 " + response.msg.error);
                DTLog.showMessage(this, response.msg.error);
            }
        }
    }

}
