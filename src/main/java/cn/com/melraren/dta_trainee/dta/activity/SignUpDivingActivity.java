/*
 * Collects a trainee's enrollment details for one training field and passes them to
 * ConfirmOrderActivity. On start, processLogic requests the field's price packages. onSuccess
 * fills list and builds one trainType label per package from jzlx plus jpms, and showDialog offers
 * these labels as class choices, keeping trainTypeIndex in step with list. The captcha button
 * checks the phone number, requests a code and stores the returned code for later comparison.
 * Pressing pay runs showType, which maps the chosen label to licenseType and trainMode; showInfo
 * then checks each field in turn, and querySubmit packs everything into the intent.
 */
package cn.com.melraren.dta_trainee.dta.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.base.BaseActivity;
import cn.com.melraren.dta_trainee.dta.model.BaseModel;
import cn.com.melraren.dta_trainee.dta.model.CodeModel;
import cn.com.melraren.dta_trainee.dta.model.DivingFieldModel;
import cn.com.melraren.dta_trainee.dta.model.TrainPriceListModel;
import cn.com.melraren.dta_trainee.dta.model.TrainPriceModel;
import cn.com.melraren.dta_trainee.dta.network.MainClient;
import cn.com.melraren.dta_trainee.dta.network.RequestCallBack;
import cn.com.melraren.dta_trainee.dta.util.CountDownButtonHelper;
import cn.com.melraren.dta_trainee.dta.util.Util;
import cn.com.melraren.dta_trainee.dta.widget.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @ClassName SignUpDivingActivity
 * @Description 填写报名信息
 */

public class SignUpDivingActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_Alipay;
    private TitleView comment_title;
    private RadioGroup PayWayRadioGroup;
    private RelativeLayout rl_weiXin;
    private RelativeLayout rl_bankcard;
    private TextView tv_training_mode;
    private TextView tv_coach_driving_school, tv_coach_training_field, tv_coach_total_fee, tv_coach_apply_price;
    private RadioGroup rg_apply_sex;
    private Button btn_pay, btn_apply_card_type;
    private EditText et_apply_name, et_apply_phone, et_apply_captcha, et_apply_card_num;
    private TextView btn_apply_captcha;
    /**
     * name and cardNum are read only when pay is pressed, and phone is re-read on every click.
     * code holds the captcha from the GET_CAPTCHAPORT reply and stays null until that reply
     * arrives, so the captcha check in showInfo fails until then.
     */
    private String cardNum, name, code, phone;
    /**
     * cardType is the index picked in cardTypeList and defaults to 0. payType is 0, 1 or 2 as set
     * in querySubmit. trainMode is 1 for the 传统 labels and 2 for the 智慧 labels.
     */
    private int cardType, payType, type, trainMode;
    private String licenseType;
    private RadioButton rb_apply_sex_female, rb_apply_sex_man;
    private int sex = 1;//1 男    0 女
    private Boolean isRight = false;
    private LinearLayout ll_contain_payfirst, ll_contain_totalpay;
    /**
     * Price packages from GET_TRAININGFIELDPRICEINFO. Positions match trainType, so one dialog
     * index selects both the label and that package's fees.
     */
    private List<TrainPriceModel> list = new ArrayList<TrainPriceModel>();
    /**
     * The selected position is sent as cardType, so the order of this array fixes the submitted
     * code: 0 is the first entry, 1 the second.
     */
    String[] cardTypeList = {"身份证", "军官证"};
    /**
     * Stays null until the price reply arrives; showDialog reads it directly.
     */
    String[] trainType;
    /**
     * Defaults to 0. It serves as the preselected dialog item and picks the regFee that
     * querySubmit sends.
     */
    private int trainTypeIndex;
    private DivingFieldModel divingFieldModel;
    private String tfid;
    private View vi, vi_one;
    /**
     * callback and requestArgs are shared by every request, and each new request overwrites them.
     */
    RequestCallBack callback;
    HashMap<String, Object> requestArgs;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_sign_up_diving);
    }

    @Override
    public void initView() {
        comment_title = (TitleView) findViewById(R.id.comment_title);
        comment_title.showBack(this);
        comment_title.setTitle("填写报名信息");
        PayWayRadioGroup = (RadioGroup) findViewById(R.id.rg_choose_pay_way);
        rl_Alipay = (RelativeLayout) findViewById(R.id.rl_Alipay);
        rl_weiXin = (RelativeLayout) findViewById(R.id.rl_weiXin);
        rl_bankcard = (RelativeLayout) findViewById(R.id.rl_bankcard);
        rl_Alipay.setOnClickListener(this);
        rl_weiXin.setOnClickListener(this);
        rl_bankcard.setOnClickListener(this);
        ll_contain_totalpay = (LinearLayout) findViewById(R.id.ll_contain_totalpay);
        ll_contain_payfirst = (LinearLayout) findViewById(R.id.ll_contain_payfirst);
        vi = findViewById(R.id.vi);
        vi_one = findViewById(R.id.vi_one);
        tv_coach_driving_school = (TextView) findViewById(R.id.tv_coach_driving_school);
        tv_coach_training_field = (TextView) findViewById(R.id.tv_coach_training_field);
        tv_training_mode = (TextView) findViewById(R.id.tv_training_mode);
        tv_coach_total_fee = (TextView) findViewById(R.id.tv_coach_total_fee);
        tv_coach_apply_price = (TextView) findViewById(R.id.tv_coach_apply_price);
        et_apply_name = (EditText) findViewById(R.id.et_apply_name);
        et_apply_phone = (EditText) findViewById(R.id.et_apply_phone);
        et_apply_captcha = (EditText) findViewById(R.id.et_apply_captcha);
        et_apply_card_num = (EditText) findViewById(R.id.et_apply_card_num);
        rg_apply_sex = (RadioGroup) findViewById(R.id.rg_apply_sex);
        rb_apply_sex_female = (RadioButton) findViewById(R.id.rb_apply_sex_female);
        rb_apply_sex_man = (RadioButton) findViewById(R.id.rb_apply_sex_man);
        rg_apply_sex.setOnCheckedChangeListener(new chooseSexListener());
        // Read immediately for tfName, so the starting intent must carry a "divingDetail" extra.
        divingFieldModel = (DivingFieldModel) getIntent().getSerializableExtra("divingDetail");
        tfid = getIntent().getStringExtra("tfid");
        tv_coach_driving_school.setText(getIntent().getStringExtra("dsname"));
        tv_coach_training_field.setText(divingFieldModel.tfName);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        btn_apply_card_type = (Button) findViewById(R.id.btn_apply_card_type);
        btn_apply_captcha = (TextView) findViewById(R.id.btn_apply_captcha);
    }

    @Override
    public void setListener() {
        tv_training_mode.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
        btn_apply_card_type.setOnClickListener(this);
        btn_apply_captcha.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // Fetches this field's package prices. The reply is handled in onSuccess under the same
        // api code.
        callback = new RequestCallBack<>(this, "GET_TRAININGFIELDPRICEINFO", TrainPriceListModel.class);//培训场地优惠套餐信息
        requestArgs = new HashMap<String, Object>();
        requestArgs.put("isDefault", 0);
        requestArgs.put("tfID", tfid);
        MainClient.postData(this, requestArgs, callback, 2);
    }

    class chooseSexListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            if (i == rb_apply_sex_man.getId()) {
                sex = 1;
            } else {
                sex = 0;
            }
        }
    }

    /**
     * Preselects the entry whose text matches the button's current text; if none matches, such as
     * the initial hint, index 0 is preselected.
     */
    public void showChooseCardTypeDialog() {
        int selectedItem = 0;
        for (int i = 0; i < cardTypeList.length; i++) {
            if (cardTypeList[i].equals(btn_apply_card_type.getText().toString())) {
                selectedItem = i;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(SignUpDivingActivity.this);//构造器
        //设置标题
        builder.setTitle("选择证件类型");

        builder.setSingleChoiceItems(cardTypeList, selectedItem, new DialogInterface.OnClickListener() {
            //点击回调方法   which参数指选择的是第几个--从0开始
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                String cardTypeStr = cardTypeList[which];
                btn_apply_card_type.setText(cardTypeStr);
                // Recolors the button text once a real type has been chosen.
                btn_apply_card_type.setTextColor(getResources().getColor(R.color.gray_tv_sprimary));
                cardType = which;
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    class chooseCardTypeListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // phone is read before the switch so that both the captcha branch and the pay branch see
        // the current input.
        phone = et_apply_phone.getText().toString();
        switch (id) {
            case R.id.btn_pay:
                hideInput();
                name = et_apply_name.getText().toString();
                cardNum = et_apply_card_num.getText().toString();
                // showType resolves the class and then hands off to showInfo for field checks.
                showType();
                break;
            case R.id.btn_apply_captcha:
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
            case R.id.btn_apply_card_type:
                showChooseCardTypeDialog();
                break;
            case R.id.rl_Alipay:
                // Tapping anywhere on a payment row checks that row's radio button in the shared
                // group.
                PayWayRadioGroup.check(R.id.rb_alipay);
                break;
            case R.id.rl_weiXin:
                PayWayRadioGroup.check(R.id.rb_weiXin);
                break;
            case R.id.rl_bankcard:
                PayWayRadioGroup.check(R.id.rb_bankcard);
                break;
            case R.id.tv_training_mode://选择培训模式
                showDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 显示培训类型
     */
    private void showType() {
        // Only these four labels are accepted; each one sets both licenseType and trainMode. For
        // example, "C2智慧" gives licenseType "C2" and trainMode 2. Any other text, including the
        // prompt, shows a toast and stops before validation.
        String content = tv_training_mode.getText().toString();
        if (content.equals("C1传统")) {
            licenseType = "C1";
            trainMode = 1;
        } else if (content.equals("C1智慧")) {
            licenseType = "C1";
            trainMode = 2;
        } else if (content.equals("C2传统")) {
            licenseType = "C2";
            trainMode = 1;
        } else if (content.equals("C2智慧")) {
            licenseType = "C2";
            trainMode = 2;
        } else {
            showToast("请先选择报名班型");
            return;
        }
        showInfo();
    }

    /**
     * 选择班型
     */
    private void showDialog() {
        // The chosen index which is used for both trainType and list, so the two must have the
        // same length and order.
        new AlertDialog.Builder(this).setTitle("班型选择").setSingleChoiceItems(

                trainType, trainTypeIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_training_mode.setText(trainType[which]);
                        trainTypeIndex = which;
                        Log.e("which", "which=" + which);
                        // The prompt text hides the fee rows and separators. Any other label shows
                        // them with that package's figures; choosing index 1, for example, shows
                        // list.get(1).total and list.get(1).regFee.
                        if (tv_training_mode.getText().toString().equals("请选择报名班型")) {
                            ll_contain_payfirst.setVisibility(View.GONE);
                            ll_contain_totalpay.setVisibility(View.GONE);
                            vi.setVisibility(View.GONE);
                            vi_one.setVisibility(View.GONE);
                        } else {
                            ll_contain_payfirst.setVisibility(View.VISIBLE);
                            ll_contain_totalpay.setVisibility(View.VISIBLE);
                            vi.setVisibility(View.VISIBLE);
                            vi_one.setVisibility(View.VISIBLE);
                            tv_coach_total_fee.setText("¥ " + list.get(which).total);
                            tv_coach_apply_price.setText("¥ " + list.get(which).regFee);
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            // Cancel keeps the previous selection and only resets the visibility of the fee rows
            // from the current label; the separators vi and vi_one are not changed here.
            public void onClick(DialogInterface dialog, int which) {
                if (tv_training_mode.getText().toString().equals("请选择报名班型")) {
                    ll_contain_payfirst.setVisibility(View.GONE);
                    ll_contain_totalpay.setVisibility(View.GONE);
                } else {
                    ll_contain_payfirst.setVisibility(View.VISIBLE);
                    ll_contain_totalpay.setVisibility(View.VISIBLE);
                }
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 判断输入信息填写结果
     */
    private void showInfo() {
        // Checks run in a fixed order: name is non-empty and at most 4 characters; phone is
        // non-empty and passes isMobileNO; the captcha is non-empty and equals code; the card
        // number is non-empty and 15 or 18 characters long. The first failure shows a toast and
        // stops. A 16-character card number, for example, gets "证件号码填写错误".
        if (name.equals("")) {
            showToast(this, "姓名不能为空");
        } else if (name.length() > 4) {
            showToast(this, "姓名格式不正确");
        } else if (phone.equals("")) {
            showToast(this, "手机号码不能为空");
        } else {
            isRight = Util.isMobileNO(phone);
            if (isRight) {
                if (et_apply_captcha.getText().toString().equals("")) {
                    showToast(this, "验证码不能为空");
                } else if (!et_apply_captcha.getText().toString().equals(code)) {
                    showToast(this, "验证码错误");
                } else if (cardNum.equals("")) {
                    showToast(this, "证件号码不能为空");
                } else if (cardNum.length() != 15 && cardNum.length() != 18) {
                    showToast(this, "证件号码填写错误");
                } else {
                    querySubmit();
                }
            } else {
                showToast(this, "手机号码输入错误");
            }
        }
    }

    private void querySubmit() {
        // If no payment button is checked, payType keeps its earlier value, which is 0 at first.
        if (PayWayRadioGroup.getCheckedRadioButtonId() == R.id.rb_alipay) {//支付宝
            payType = 0;
        } else if (PayWayRadioGroup.getCheckedRadioButtonId() == R.id.rb_weiXin) {//微信
            payType = 1;
        } else if (PayWayRadioGroup.getCheckedRadioButtonId() == R.id.rb_bankcard) {//银联
            payType = 2;
        }
        Intent intent = new Intent(this, ConfirmOrderActivity.class);
        intent.putExtra("name", name);//放入报名人姓名
        intent.putExtra("sex", sex);//放入性别
        intent.putExtra("phone", phone);//放入手机号
        intent.putExtra("cardType", cardType);//放入证件类型
        intent.putExtra("cardNum", cardNum);//放入证件号码
        intent.putExtra("payType", payType);//放入支付方式
        // The deposit is the regFee of the package at trainTypeIndex, the last class picked in
        // showDialog.
        intent.putExtra("AdvancePayment", list.get(trainTypeIndex).regFee);//放入定金
        intent.putExtra("CoachId", "");//放入教练
        intent.putExtra("CoachName", "");//放入不指定教练的标识
        intent.putExtra("DrivingSchoolId", divingFieldModel.dsID);
        // The school name is re-read from the incoming "dsname" extra rather than from the text
        // view.
        intent.putExtra("DrivingSchoolName", getIntent().getStringExtra("dsname"));
        intent.putExtra("TrainingFieldId", tfid);
        intent.putExtra("TrainingFieldName", divingFieldModel.tfName);
        intent.putExtra("LicenseType", licenseType);
        intent.putExtra("TrainingMode", trainMode);
        startActivity(intent);
    }

    private void queryGetCode(String phone) {
        // Sends the phone number with source "3". The reply sets code in onSuccess.
        callback = new RequestCallBack<>(this, "GET_CAPTCHAPORT", CodeModel.class);//获取验证码
        requestArgs = new HashMap<String, Object>();
        requestArgs.put("cellPhoneNo", phone);
        requestArgs.put("source", "3");
        MainClient.postData(this, requestArgs, callback, 2,false);
        // The countdown on the captcha button starts as soon as the request is sent, not when the
        // reply arrives.
        CountDownButtonHelper helper = new CountDownButtonHelper(btn_apply_captcha, "获取验证码", this, 60, 1);
        helper.start();
    }

    @Override
    public void onSuccess(BaseModel<Object> response, String apicode) {
        super.onSuccess(response, apicode);
        if (apicode == "GET_CAPTCHAPORT") {
            CodeModel codeModel = (CodeModel) response.model;
            code = codeModel.captchaCode;//验证码
        } else if (apicode == "GET_TRAININGFIELDPRICEINFO") {
            TrainPriceListModel trainPriceListModel = (TrainPriceListModel) response.model;
            list.addAll(trainPriceListModel);
            int sizes = list.size();
            trainType = new String[sizes];
            for (int i = 0; i < sizes; i++) {
                // A package with jzlx "C1" and jpms "传统" gives "C1传统", one of the four labels
                // showType accepts.
                trainType[i] = list.get(i).jzlx + list.get(i).jpms;
            }
        }
    }


}
