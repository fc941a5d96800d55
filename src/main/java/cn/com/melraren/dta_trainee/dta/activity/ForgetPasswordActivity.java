/*
 * Lets a user reset a password by phone number. Requesting a code posts GET_CAPTCHAPORT, and
 * onSuccess stores the server's code in the code field. Pressing reset checks the phone format,
 * that the typed code equals that stored code, and that the password is 6 to 16 letters or digits,
 * then posts RESET_PASSWORD with the password's MD5. After a successful reset the user is logged
 * in locally with the new password and LoginActivity opens. The eye icon toggles password
 * visibility, with isCheck as shared state, and the reset button's background follows whether the
 * password field is empty.
 */
package cn.com.melraren.dta_trainee.dta.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.common.DTLog;
import cn.com.melraren.dta_trainee.common.Utils;
import cn.com.melraren.dta_trainee.dta.MainApplication;
import cn.com.melraren.dta_trainee.dta.base.BaseActivity;
import cn.com.melraren.dta_trainee.dta.model.BaseModel;
import cn.com.melraren.dta_trainee.dta.model.CodeModel;
import cn.com.melraren.dta_trainee.dta.model.UserModel;
import cn.com.melraren.dta_trainee.dta.network.MainClient;
import cn.com.melraren.dta_trainee.dta.network.RequestCallBack;
import cn.com.melraren.dta_trainee.dta.util.Constant;
import cn.com.melraren.dta_trainee.dta.util.CountDownButtonHelper;
import cn.com.melraren.dta_trainee.dta.util.Util;
import cn.com.melraren.dta_trainee.dta.widget.TitleView;

import java.util.HashMap;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener{
	private TitleView comment_title;
	private EditText et_phone,et_yanzhen,password;
	private TextView text_yanzhen;
	private ImageView img_eye;
	private Button btn_resign_reset;
	RequestCallBack callback;
	HashMap<String, Object> requestArgs;
	// 获取验证码.验证是否输入错误
	private String code;
	/**
	 * Holds the result of the latest phone format check; both the code-request path and the reset
	 * path set it.
	 */
	private Boolean isRight = false;
	// 是否显示密码
	private Boolean isCheck = false;
	// 密码
	private String passwords;
	// 电话号码
	private String phone;
	Resources resource;//资源文件
	ColorStateList csl_yanzhen;//关联资源文件的颜色对象

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_forget_password);
	}

	@Override
	public void initView() {
		resource = getBaseContext().getResources();  
		comment_title = (TitleView) findViewById(R.id.comment_title);
		comment_title.setTitle(R.string.activity_forget_password);
		comment_title.showBack(this);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_yanzhen = (EditText) findViewById(R.id.et_yanzhen);
		password = (EditText) findViewById(R.id.password);
		text_yanzhen = (TextView) findViewById(R.id.text_yanzhen);
		img_eye = (ImageView) findViewById(R.id.img_eye);
		btn_resign_reset = (Button) findViewById(R.id.btn_resign_reset);
		setColor();
	}

	@Override
	public void setListener() {
		text_yanzhen.setOnClickListener(this);
		img_eye.setOnClickListener(this);
		btn_resign_reset.setOnClickListener(this);
		//内容变化监听
		password.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// s is the text after the change; an empty field switches the button back to its
				// normal background.
				if (s.length()>0) {
					btn_resign_reset.setBackgroundResource(R.drawable.shap_login);
				}else{
					btn_resign_reset.setBackgroundResource(R.drawable.shap_normal_login);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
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
		int id = v.getId();
		// The phone text is read on every click, so the reset uses whatever is in the field at
		// that moment, not necessarily the number the code was sent to.
		phone = et_phone.getText().toString();
		switch (id) {
		// 获取验证码
		case R.id.text_yanzhen:
			hideInput();
			if (phone.equals("")) {
				showToast(this, "手机号码不能为空");
			} else {
				isRight = Util.isMobileNO(phone);
				if (isRight) {
					queryGetCode(phone);
				} else {
					showToast(this, "手机号码输入错误");
				}
			}
			break;
		// 点击眼睛
		case R.id.img_eye:
			// isCheck holds the current visibility state; showPassword flips it.
			this.showPassword(isCheck);
			break;
		// 重置密码
		case R.id.btn_resign_reset:
			hideInput();
			this.registerUser(phone);
			break;
		default:
			break;
		}
	}

	// 校验输入并重置密码
	private void registerUser(String phones) {
		passwords = password.getText().toString();
		if (phones.equals("")) {
			showToast(this, "手机号码不能为空");
		} else {
			isRight = Util.isMobileNO(phones);
			if (isRight) {
				// The checks run in order: empty code, code mismatch, empty password, password
				// format. Only the first one that fails shows a toast. Before any code has
				// arrived, code is null and every typed code fails the equality check.
				if (et_yanzhen.getText().toString().equals("")) {
					showToast(this, "验证码不能为空");
				} else if (!et_yanzhen.getText().toString().equals(code)) {
					showToast(this, "验证码错误");
				} else if(passwords.equals("")){
					showToast(this, "密码不能为空");
				}else {
					// isNumber accepts letters as well as digits: "abc123" passes, while "abc12"
					// (5 characters) and "abc-123" fail.
					if(isNumber(passwords)){
						queryReister(phones, passwords);
					}else{
						showToast(this, "请输入6-16为数字字母");
					}
				}
			} else {
				showToast(this, "手机号码输入错误");
			}
		}
	}

	// 重置密码
	private void queryReister(String phones, String pw) {
		callback = new RequestCallBack<UserModel>(this, "RESET_PASSWORD", UserModel.class);
		requestArgs = new HashMap<String, Object>();
		requestArgs.put("mobileNo", phones);
		requestArgs.put("identityType", 2);
		// Only the MD5 hash is sent; the plain text stays in passwords for the local login in
		// onSuccess.
		requestArgs.put("passwordMd5", Utils.MD5(pw));
		MainClient.postData(this, requestArgs, callback, 2);
	}

	// 获取验证码
	private void queryGetCode(String phone) {
		callback = new RequestCallBack<CodeModel>(this, "GET_CAPTCHAPORT", CodeModel.class);
		requestArgs = new HashMap<String, Object>();
		requestArgs.put("cellPhoneNo", phone);
		requestArgs.put("source", "2");
		MainClient.postData(this, requestArgs, callback, 2, false);
		// The countdown on the code text view starts right after the request is posted, whether or
		// not the request succeeds.
		CountDownButtonHelper helper = new CountDownButtonHelper(text_yanzhen, "获取验证码", this, 60, 1);
		helper.start();
	}

	@Override
	public void onSuccess(BaseModel<Object> response, String apicode) {
		super.onSuccess(response, apicode);

		if (apicode == "GET_CAPTCHAPORT") {
			CodeModel codeModel = (CodeModel) response.model;
			// The code is kept so that registerUser can compare it with the user's input locally.
			code = codeModel.captchaCode;
		} else if (apicode == "RESET_PASSWORD") {
			DTLog.showMessage(this, response.msg.prompt);
			UserModel userModel = (UserModel) response.model;
			// passwords still holds the value validated in registerUser, which is the password
			// just sent to the server.
			MainApplication.getInstance().login(userModel.userId, userModel.userType, userModel.mobileNo, passwords);
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onFailure(BaseModel<Object> response, String apicode) {
		super.onFailure(response, apicode);
		// 服务器返回内容,但不能成功.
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

	// 点击密码眼睛
	private void showPassword(Boolean isChecked) {

		// false means the password is hidden, so this switches to visible-password input with the
		// open-eye image; true does the reverse. Each call flips isCheck.
		if (isChecked == false) {
			img_eye.setImageResource(R.drawable.resign_eye);
			password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			isCheck = true;
		} else {
			img_eye.setImageResource(R.drawable.resign_eye_nomal);
			password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			isCheck = false;
		}

	}
	
	private Boolean isNumber(String number) {
		// The whole string must be six to sixteen ASCII letters or digits.
		String num = "^[0-9a-zA-Z]{6,16}$";
		if (TextUtils.isEmpty(number)) {
			return false;
		} else {
			return number.matches(num);
		}
	}
	private void setColor(){
		// On any focus change of the phone field, gaining or losing focus, the code text color is
		// set from the gray_blue color state list.
		et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				csl_yanzhen = resource.getColorStateList(R.color.gray_blue); 
				text_yanzhen.setTextColor(csl_yanzhen);
			}
		});
	}
}
