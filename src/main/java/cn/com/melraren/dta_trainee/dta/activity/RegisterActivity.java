/*
 * Collects a phone number, an SMS verification code and a password to register a student account.
 * Tapping the code label checks the phone and posts a GET_CAPTCHAPORT request, and onSuccess
 * stores the returned captchaCode in `code`. Tapping the register button checks the phone again,
 * compares the typed code with `code`, checks the password pattern, then posts REGISTER_STUDENT
 * with the password's MD5. A successful registration stores the account in MainApplication and
 * opens MainActivity, while failures show the server's prompt or error text. Because `code` starts
 * null, registration cannot pass the code check until the code request has succeeded.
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

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_phone;
    private EditText et_yanzhen;
    private EditText password;
    private TitleView comment_title;
    private TextView text_yanzhen;
    private TextView text_tiaoli;
    private ImageView img_eye;
    private Button btn_resign;

    /**
     * Both are replaced on every request, so only the most recent callback and arguments are held.
     */
    RequestCallBack callback;
    HashMap<String, Object> requestArgs;
    /**
     * Captcha returned by the server; it stays null until GET_CAPTCHAPORT succeeds, and a
     * non-empty typed code never equals null, so registration stops at the code-mismatch toast
     * until then.
     */
    private String code;
    /**
     * Refreshed from the phone field on every click in onClick, and read again in onSuccess to log
     * the new account in.
     */
    private String phone;
    private Boolean isRight = false;
    /**
     * True while the password is shown as plain text; showPassword reads and flips it on each eye
     * tap.
     */
    private Boolean isCheck = false;

    /**
     * Kept as a field so onSuccess can hand the plain password to login after the request returns.
     */
    private String passwords;

    Resources resource;
    ColorStateList csl_yanzhen;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_register);
    }

    @Override
    public void initView() {
        // Read later by the focus listener installed in setColor.
        resource = getBaseContext().getResources();
        comment_title = (TitleView) findViewById(R.id.comment_title);
        comment_title.setTitle(R.string.fragment_register);
        comment_title.showBack(this);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_yanzhen = (EditText) findViewById(R.id.et_yanzhen);
        password = (EditText) findViewById(R.id.password);
        text_yanzhen = (TextView) findViewById(R.id.text_yanzhen);
        text_tiaoli = (TextView) findViewById(R.id.text_tiaoli);
        img_eye = (ImageView) findViewById(R.id.img_eye);
        btn_resign = (Button) findViewById(R.id.btn_resign);
        setColor();
    }

    @Override
    public void setListener() {
        text_yanzhen.setOnClickListener(this);
        img_eye.setOnClickListener(this);
        btn_resign.setOnClickListener(this);
        text_tiaoli.setOnClickListener(this);
        // Only the button background changes here, to the active drawable while the field holds
        // any text and back when it is empty; clicks on the button are never blocked by this.
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() > 0){
                    btn_resign.setBackgroundResource(R.drawable.shap_login);
                }else {
                    btn_resign.setBackgroundResource(R.drawable.shap_normal_login);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setColor(){
        // The listener ignores hasFocus, so the code label is recoloured to gray_blue both when
        // the phone field gains focus and when it loses it.
        et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                csl_yanzhen = resource.getColorStateList(R.color.gray_blue);
                text_yanzhen.setTextColor(csl_yanzhen);
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The phone text is read before the switch so the code and register branches both see what
        // is typed at the moment of the click.
        phone = et_phone.getText().toString();
        switch (id) {
            case R.id.text_yanzhen:
                hideInput();
                if (phone.equals("")) {
                    showToast(this, "手机号码不能为空");
                } else {
                    // A non-empty number that fails Util.isMobileNO gets the wrong-number toast
                    // and no request is sent.
                    isRight = Util.isMobileNO(phone);
                    if (isRight) {
                        queryGetCode(phone);
                    } else {
                        showToast(this, "手机号码输入错误");
                    }
                }
                break;
            case R.id.img_eye:
                // Passes the current visibility state; showPassword switches to the opposite one.
                showPassword(isCheck);
                break;
            case R.id.btn_resign:
                hideInput();
                registerUser(phone);
                break;
            case R.id.text_tiaoli://跳转到相应页面
                Intent intent = new Intent(this, ShowWebActivity.class);
                intent.putExtra("flag", 1);
                startActivity(intent);
                break;
            default:
                break;

        }
    }

    /**
     * Checks run in a fixed order (empty phone, phone format, empty code, code mismatch, empty
     * password, password pattern), and the first one that fails shows its toast and stops, so at
     * most one message appears per tap.
     */
    private void registerUser(String phones) {
        passwords = password.getText().toString();
        if (phones.equals("")) {
            showToast(this, "手机号码不能为空");
        } else {
            isRight = Util.isMobileNO(phones);
            if (isRight == true) {
                if (et_yanzhen.getText().toString().equals("")) {
                    showToast(this, "验证码不能为空");
                } else if (!(et_yanzhen.getText().toString().equals(code))) {
                    showToast(this, "验证码错误");
                } else if (passwords.equals("")) {
                    showToast(this, "密码不能为空");
                } else {
                    // For example "abc12" (5 characters) is rejected and "abc123" is accepted.
                    if (isNumber(passwords)) {
                        queryReister(phones,passwords);
                    } else {
                        showToast(this, "密码设置错误，请输入6-16位数字字母");
                    }
                }
            } else {
                showToast(this, "手机号码输入错误");
            }
        }
    }

    /**
     * The result comes back through onSuccess or onFailure tagged "REGISTER_STUDENT"; only the MD5
     * of the password is put in the request.
     */
    private void queryReister(String phones,String password) {
        callback = new RequestCallBack<UserModel>(this,
                "REGISTER_STUDENT", UserModel.class);
        requestArgs = new HashMap<>();
        requestArgs.put("mobileNo", phones);
        requestArgs.put("md5Password", Utils.MD5(password));
        MainClient.postData(this, requestArgs, callback, 2);
    }

    private void queryGetCode(String phone) {
        callback = new RequestCallBack<CodeModel>(this,
                "GET_CAPTCHAPORT", CodeModel.class);
        requestArgs = new HashMap<>();
        requestArgs.put("cellPhoneNo", phone);
        requestArgs.put("source", "1");
        MainClient.postData(this, requestArgs, callback, 2, false);

        // The countdown on the code label starts as soon as the request is posted, whatever the
        // response turns out to be.
        CountDownButtonHelper helper = new CountDownButtonHelper(text_yanzhen, "获取验证码", this, 60, 1);
        helper.start();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(BaseModel<Object> response, String apicode) {
        // The base class handles the response first, before the branch on the tag string.
        super.onSuccess(response, apicode);
        // The tags here are the same strings passed to the RequestCallBack constructors in
        // queryGetCode and queryReister.
        if (apicode == "GET_CAPTCHAPORT") {
            CodeModel codeModel = (CodeModel) response.model;
            code = codeModel.captchaCode;
        }else if (apicode == "REGISTER_STUDENT"){
            UserModel userModel = (UserModel) response.model;
            // Uses the phone and password captured when the register button was tapped, not the
            // fields' current text.
            MainApplication.getInstance().login(userModel.userId,userModel.userType,phone,passwords);
            MainApplication.getInstance().setToken(userModel.userToken);
            MainApplication.getInstance().setEnrollmentState(-1);
            MainApplication.getInstance().setHeadImage(userModel.portraitImageUrl);
            showToast(this,"注册成功");
            Intent intent = new Intent(this, MainActivity.class);//直接跳转到home
            // CLEAR_TOP together with finish() keeps Back from returning to the registration
            // screen after success.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onFailure(BaseModel<Object> response, String apicode) {
        super.onFailure(response, apicode);
        hideProgressDialog();
        // Messages are shown only for the DEFAULT_FAILURE return code; any other code is left to
        // the base class. When both prompt and error are non-empty, both are shown one after the
        // other.
        if (response.retcode == Constant.APIRETCODE.DEFAULT_FAILURE) {
            if (response.msg.prompt.length() > 0) {
                DTLog.showMessage(this, response.msg.prompt);
            }

            if (response.msg.error.length() > 0) {
                DTLog.e(this.getClass().getName() + "onFailure", "接口错误 " + response.msg.error);

                DTLog.showMessage(this, response.msg.error);
            }
        }
    }

    private void showPassword(Boolean isChecked) {
        // false means the password is hidden now, so this branch shows it and swaps in the
        // open-eye icon; the else branch restores the masked input type.
        if (!isChecked) {
            img_eye.setImageResource(R.drawable.resign_eye);
            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//密码显示
            isCheck = true;
        } else {
            img_eye.setImageResource(R.drawable.resign_eye_nomal);
            password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);//密码不显示
            isCheck = false;
        }
    }

    private Boolean isNumber(String number) {
        String num = "^[0-9a-zA-Z]{6,16}$";
        // Null or empty input returns false before the regex runs; otherwise the whole string must
        // be 6 to 16 ASCII letters or digits.
        return TextUtils.isEmpty(number) ? false : number.matches(num);
    }
}
