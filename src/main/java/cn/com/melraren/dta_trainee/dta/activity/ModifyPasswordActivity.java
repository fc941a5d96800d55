/*
 * Lets a logged-in user change the password. onClick is fired by the title bar's right "提交"
 * button; it reads the three fields and validates them in a fixed order. Only if every check
 * passes does queryWeb post the user id with MD5 hashes of the old and new passwords under the
 * CHANGE_PASSWORD code. The reply arrives through the BaseActivity callbacks: a true result shows
 * the server prompt and opens LoginActivity with FLAG_ACTIVITY_CLEAR_TOP, and a business failure
 * shows the prompt and error text.
 */
package cn.com.melraren.dta_trainee.dta.activity;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.common.DTLog;
import cn.com.melraren.dta_trainee.common.Utils;
import cn.com.melraren.dta_trainee.dta.MainApplication;
import cn.com.melraren.dta_trainee.dta.base.BaseActivity;
import cn.com.melraren.dta_trainee.dta.model.BaseModel;
import cn.com.melraren.dta_trainee.dta.network.MainClient;
import cn.com.melraren.dta_trainee.dta.network.RequestCallBack;
import cn.com.melraren.dta_trainee.dta.util.Constant;
import cn.com.melraren.dta_trainee.dta.widget.TitleView;

import java.util.HashMap;

/**
 * 修改密码
 */
public class ModifyPasswordActivity extends BaseActivity implements TitleView.RightListener {

    private TitleView comment_title;
    private EditText et_current_password;
    private EditText et_new_password;
    private EditText et_confirm_password;
    /**
     * Filled by onClick just before queryWeb runs, so queryWeb hashes exactly the values that
     * passed validation instead of rereading the fields.
     */
    private String currentpassword;
    private String newpassword;
    private String confirmpassword;
    /**
     * Replaced on every submit by queryWeb, so each request gets its own callback and argument
     * map.
     */
    RequestCallBack callback;


    HashMap<String, Object> requestArgs;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_modify_password);
    }

    @Override
    public void initView() {
        comment_title = (TitleView) findViewById(R.id.comment_title);
        comment_title.setTitle("修改密码");
        comment_title.showBack(this);
        // Registers this activity as the RightListener, so a tap on the submit text arrives at
        // onClick below.
        comment_title.setRightText("提交", this);


        et_current_password = (EditText) findViewById(R.id.et_current_password);
        et_new_password = (EditText) findViewById(R.id.et_new_password);
        et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);

        // The text class plus the password variation masks the typed characters in all three
        // fields.
        et_current_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et_new_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et_confirm_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

    }

    @Override
    public void setListener() {

    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onSuccess(BaseModel<Object> response, String apicode) {
        super.onSuccess(response, apicode);

        // Only the password change reply is handled here. The model is cast to boolean, so the
        // reply for this code must carry a boolean result.
        if (apicode == "CHANGE_PASSWORD") {
            boolean checked = (boolean) response.model;
            if (checked) {
                showToast(response.msg.prompt);
                Intent intent = new Intent(ModifyPasswordActivity.this, LoginActivity.class);
                // CLEAR_TOP finishes the activities above an existing LoginActivity in the task
                // instead of stacking a second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }


    @Override
    public void onFailure(BaseModel<Object> response, String apicode) {
        // Dismisses the progress dialog first. Only DEFAULT_FAILURE retcodes show any text; other
        // failure codes end silently here.
        hideProgressDialog();
        if (response.retcode == Constant.APIRETCODE.DEFAULT_FAILURE) {
            //业务错误
            if (response.msg.prompt.length() > 0) {
                DTLog.showMessage(this, response.msg.prompt);
            }
            // The error text is both logged with the class name and shown, so a reply carrying
            // both a prompt and an error shows two messages.
            if (response.msg.error.length() > 0) {
                DTLog.e(getClass().getName() + "onFailure", "接口错误 " + response.msg.error);
                DTLog.showMessage(this, response.msg.error);
            }
        }
    }

    @Override
    public void onClick(View v) {
        hideInput();
        //提交按钮
        currentpassword = et_current_password.getText().toString();
        newpassword = et_new_password.getText().toString();
        confirmpassword = et_confirm_password.getText().toString();
        // Checks stop at the first failure, in this order: old password empty, new password empty,
        // new password not 6 to 16 letters or digits, confirm empty, confirm differing from new.
        // For example, a new password "abc12" fails the length rule before the confirm field is
        // looked at.
        if (currentpassword.equals("")) {
            showToast(this, "旧密码不能为空");
        } else if (newpassword.equals("")) {
            showToast(this, "新密码不能为空");
        } else if (!isNumber(newpassword)) {
            showToast(this, "请输入6-16为数字字母");
        } else if (confirmpassword.equals("")) {
            showToast(this, "确认密码不能为空");
        } else if (!confirmpassword.equals(newpassword)) {
            showToast(this, "确认密码输入错误");
        } else {
            queryWeb();
        }


    }

    private void queryWeb() {
        callback = new RequestCallBack(this, "CHANGE_PASSWORD", Object.class);
        requestArgs = new HashMap<String, Object>();
        // The server receives only the digests from Utils.MD5 for both passwords, not the typed
        // text.
        requestArgs.put("loginuserId", MainApplication.getInstance().getUserId());
        requestArgs.put("oldPasswordMd5", Utils.MD5(currentpassword));
        requestArgs.put("newPasswordMd5", Utils.MD5(newpassword));

        MainClient.postData(this, requestArgs, callback);
    }

    private Boolean isNumber(String number) {
        // The pattern is anchored, so the whole string must be 6 to 16 ASCII letters or digits.
        // "abc_123" or a 17-character entry returns false, and an empty or null string returns
        // false before any matching.
        String num = "^[0-9a-zA-Z]{6,16}$";
        if (TextUtils.isEmpty(number)) return false;
        else return number.matches(num);
    }
}
