/*
 * Collects sign-up details for a coach's course and hands them to ConfirmOrderActivity. initView
 * fills the coach fields from the "coachDetail" intent extra. The captcha button checks the phone
 * number and posts GET_CAPTCHAPORT, and onSuccess stores the returned code. The pay button
 * validates the form in a fixed order and, only if every check passes, starts the order screen
 * with the form values and the coach data. The sex, cardType and payType fields are set by the
 * radio listener, the card-type dialog and querySubmit, and are read when the intent is built.
 */
package cn.com.melraren.dta_trainee.dta.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.base.BaseActivity;
import cn.com.melraren.dta_trainee.dta.model.BaseModel;
import cn.com.melraren.dta_trainee.dta.model.CoachDetailModel;
import cn.com.melraren.dta_trainee.dta.model.CodeModel;
import cn.com.melraren.dta_trainee.dta.network.MainClient;
import cn.com.melraren.dta_trainee.dta.network.RequestCallBack;
import cn.com.melraren.dta_trainee.dta.util.CountDownButtonHelper;
import cn.com.melraren.dta_trainee.dta.util.Util;
import cn.com.melraren.dta_trainee.dta.widget.TitleView;

import java.util.HashMap;

public class SignUpActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	
	private TitleView comment_title;
	RequestCallBack callback;
	HashMap<String, Object> requestArgs;
	
	private String name;
	private String phone;
	private String cardNum;

	private RadioGroup PayWayRadioGroup;
	private Button btn_pay;
	String[] cardTypeList = { "身份证", "军官证" };
	private RelativeLayout rl_Alipay;
	private RelativeLayout rl_weiXin;
	private RelativeLayout rl_bankcard;
	private TextView tv_coach_name;
	private TextView tv_coach_driving_school;
	private TextView tv_coach_training_field;
	private TextView tv_coach_training_mode;
	private TextView tv_coach_driving_license_type;
	private TextView tv_coach_total_fee;
	private TextView tv_coach_apply_price;
	private EditText et_apply_name;
	private EditText et_apply_phone;
	private Button btn_apply_card_type;
	private TextView btn_apply_captcha;
	private EditText et_apply_captcha;
	private EditText et_apply_card_num;
	private RadioGroup rg_apply_sex;
	private RadioButton rb_apply_sex_female;
	private RadioButton rb_apply_sex_man;
	private int sex = 1;	//1：男   0：女
	private int cardType;   //0：身份证  1：军官证
	private int payType;    //0：支付宝  1：微信  2：银行卡
	private CoachDetailModel coachDetailModel;
	/**
	 * Holds the result of the latest Util.isMobileNO check, which is rerun on every captcha or pay
	 * click.
	 */
	private Boolean isRight = false; //判断手机号是否正确
	/**
	 * Set only by a GET_CAPTCHAPORT response. Until then it is null, so showInfo's equals check
	 * fails for any captcha the user types.
	 */
	private String code;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_sign_up);
	}

	@Override
	public void initView() {
		comment_title = (TitleView) findViewById(R.id.comment_title);
		comment_title.showBack(SignUpActivity.this);
		comment_title.setTitle("填写报名信息");
		
		PayWayRadioGroup = (RadioGroup) findViewById(R.id.rg_choose_pay_way);
		rl_Alipay = (RelativeLayout) findViewById(R.id.rl_Alipay);
		rl_weiXin = (RelativeLayout) findViewById(R.id.rl_weiXin);
		rl_bankcard = (RelativeLayout) findViewById(R.id.rl_bankcard);
		rl_Alipay.setOnClickListener(this);
		rl_weiXin.setOnClickListener(this);
		rl_bankcard.setOnClickListener(this);
		
		
		tv_coach_name = (TextView) findViewById(R.id.tv_coach_name);//教练姓名
		tv_coach_driving_school = (TextView) findViewById(R.id.tv_coach_driving_school);//驾校名字
		tv_coach_training_field = (TextView) findViewById(R.id.tv_coach_training_field);//培训场地
		tv_coach_training_mode = (TextView) findViewById(R.id.tv_coach_training_mode);//训练模式
		tv_coach_driving_license_type = (TextView) findViewById(R.id.tv_coach_driving_license_type);//准驾车型
		tv_coach_total_fee = (TextView) findViewById(R.id.tv_coach_total_fee);//学车费用
		tv_coach_apply_price = (TextView) findViewById(R.id.tv_coach_apply_price);//报名价格
		
		et_apply_name = (EditText) findViewById(R.id.et_apply_name);//输入姓名
		et_apply_phone = (EditText) findViewById(R.id.et_apply_phone);//输入手机
		et_apply_captcha = (EditText) findViewById(R.id.et_apply_captcha); //输入验证码
		et_apply_card_num = (EditText) findViewById(R.id.et_apply_card_num); //输入证件号码
		
		rg_apply_sex = (RadioGroup) findViewById(R.id.rg_apply_sex);
		rb_apply_sex_female = (RadioButton) findViewById(R.id.rb_apply_sex_female);
		rb_apply_sex_man = (RadioButton) findViewById(R.id.rb_apply_sex_man);
		rg_apply_sex.setOnCheckedChangeListener(new chooseSexListener());
		
		// The coach fields are filled only when the "coachDetail" extra is present; querySubmit
		// later reads the same model for the order extras.
		coachDetailModel = (CoachDetailModel) getIntent().getSerializableExtra("coachDetail");
		if(coachDetailModel != null){
			tv_coach_name.setText(coachDetailModel.coachName);
			tv_coach_driving_school.setText(coachDetailModel.SchoolName);
			// TrainingMode 1 and 2 each map to one label; any other value, including 0, shows both
			// labels.
			if(coachDetailModel.TrainingMode == 1)
			{
				tv_coach_training_mode.setText("传统");
			}
			else if(coachDetailModel.TrainingMode == 2)
			{
				tv_coach_training_mode.setText("智慧");
			}
			else
			{
				tv_coach_training_mode.setText("传统、智慧");
			}
			tv_coach_training_field.setText(coachDetailModel.TrainingFieldName);
			tv_coach_driving_license_type.setText(coachDetailModel.LicenseType);
			tv_coach_total_fee.setText("¥ " + coachDetailModel.TotalFee);
			tv_coach_apply_price.setText("¥ "+coachDetailModel.AdvancePayment);
		}
		
		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_apply_card_type = (Button) findViewById(R.id.btn_apply_card_type);
		btn_apply_captcha = (TextView) findViewById(R.id.btn_apply_captcha);
	}

	@Override
	public void setListener() {
		btn_pay.setOnClickListener(this);
		btn_apply_card_type.setOnClickListener(this);
		btn_apply_captcha.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {

	}
	
	public void showChooseCardTypeDialog() {
		int selectedItem = 0;
		// 找到当前选择的证件类型
		for (int i = 0; i < cardTypeList.length; i++) {
			// Preselects the entry whose text matches the button. If nothing matches, such as when
			// the button shows placeholder text, item 0 stays selected.
			if (cardTypeList[i].equals(btn_apply_card_type.getText().toString())) {
				selectedItem = i;
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择证件类型");
		builder.setSingleChoiceItems(cardTypeList, selectedItem,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String cardTypeStr = cardTypeList[which]; // 获取选择的证件类型
						btn_apply_card_type.setText(cardTypeStr); // 更新当前显示的证件类型
						btn_apply_card_type.setTextColor(getResources().getColor(R.color.gray_tv_sprimary));
						// which is the index into cardTypeList, so cardType follows the 0/1
						// meaning given on its field.
						cardType = which;
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// phone is read on every click, before the switch, so both the captcha branch and the pay
		// branch use the current text.
		phone = et_apply_phone.getText().toString();
		switch (id) {
		case R.id.btn_pay:
			hideInput();
			name = et_apply_name.getText().toString();
			cardNum = et_apply_card_num.getText().toString();
			showInfo();
			break;
		case R.id.btn_apply_captcha:
			hideInput();
			if(phone.equals("")){
				showToast(SignUpActivity.this, "手机号码不能为空");
			}else{
				isRight = Util.isMobileNO(phone);
				if (isRight == true) {
					queryGetCode(phone);
				} else {
					showToast(SignUpActivity.this, "手机号码输入错误");
				}
			}
			break;
		case R.id.btn_apply_card_type:
			showChooseCardTypeDialog();
			break;
		// Tapping anywhere on a payment row checks its radio button, and querySubmit reads payType
		// only from the RadioGroup.
		case R.id.rl_Alipay:
			PayWayRadioGroup.check(R.id.rb_alipay);
			break;
		case R.id.rl_weiXin:
			PayWayRadioGroup.check(R.id.rb_weiXin);
			break;
		case R.id.rl_bankcard:
			PayWayRadioGroup.check(R.id.rb_bankcard);
			break;
		}
	}

	/**
	 * Stops at the first failing check, in this order: name empty, name longer than 4 characters,
	 * phone empty, phone format, captcha empty, captcha different from code, card number empty,
	 * card number length. Only when all pass does querySubmit run.
	 */
	private void showInfo() {
		if(name.equals("")){
			showToast(SignUpActivity.this, "姓名不能为空");
		}else if(name.length()>4){
			showToast(SignUpActivity.this, "姓名格式不正确");
		}else if(phone.equals("")){
			showToast(SignUpActivity.this, "手机号码不能为空");
		}else {
			isRight = Util.isMobileNO(phone);
			if (isRight == true) {
				if(et_apply_captcha.getText().toString().equals("")){
					showToast(SignUpActivity.this, "验证码不能为空");
				}else if(!et_apply_captcha.getText().toString().equals(code)){
					showToast(SignUpActivity.this, "验证码错误");
				}else if(cardNum.equals("")){
					showToast(SignUpActivity.this, "证件号码不能为空");
				}else if(!(cardNum.length()==15||cardNum.length()==18)){
					showToast(SignUpActivity.this, "证件号码填写错误");
				}else{
					querySubmit();
				}
				
			} else {
				showToast(SignUpActivity.this, "手机号码输入错误");
			}
		}
	}

	private void querySubmit() {
		// If no payment radio is checked, no branch matches and payType keeps its previous value,
		// which starts at 0.
		if(PayWayRadioGroup.getCheckedRadioButtonId() == R.id.rb_alipay){
			payType = 0;
		}else if(PayWayRadioGroup.getCheckedRadioButtonId() == R.id.rb_weiXin){
			payType = 1;
		}else if(PayWayRadioGroup.getCheckedRadioButtonId() == R.id.rb_bankcard){
			payType = 2;
		}
		
		// Form values and coach fields travel as extras under these keys; coachDetailModel must
		// have been set in initView for these reads.
		Intent intent = new Intent(SignUpActivity.this,ConfirmOrderActivity.class);
		intent.putExtra("name", name);
		intent.putExtra("sex", sex);
		intent.putExtra("phone", phone);
		intent.putExtra("cardType", cardType);
		intent.putExtra("cardNum", cardNum);
		intent.putExtra("payType", payType);
		intent.putExtra("AdvancePayment", coachDetailModel.AdvancePayment);
		intent.putExtra("CoachId", coachDetailModel.coachId);
		intent.putExtra("CoachName", coachDetailModel.coachName);
		intent.putExtra("DrivingSchoolId", coachDetailModel.dsID);
		intent.putExtra("DrivingSchoolName", coachDetailModel.SchoolName);
		intent.putExtra("TrainingFieldId", coachDetailModel.TrainingFieldId);
		intent.putExtra("TrainingFieldName", coachDetailModel.TrainingFieldName);
		intent.putExtra("LicenseType", coachDetailModel.LicenseType);
		intent.putExtra("TrainingMode", coachDetailModel.TrainingMode);
		
		startActivity(intent);
	}
	
	private void queryGetCode(String phone) {
		callback = new RequestCallBack<CodeModel>(this,
				"GET_CAPTCHAPORT", CodeModel.class);
		
		requestArgs = new HashMap<String, Object>();
		requestArgs.put("cellPhoneNo", phone);
		requestArgs.put("source", "3");
		
		MainClient.postData(SignUpActivity.this, requestArgs, callback, 2,false);
		
		//获取验证码倒计时
        final CountDownButtonHelper helper = new CountDownButtonHelper(btn_apply_captcha, "获取验证码", SignUpActivity.this, 60, 1);
        // The countdown starts as soon as the request is posted, not when the code arrives, so it
        // runs whatever the response.
        helper.start();
	}

	
	 @Override  
	    public void onSuccess(BaseModel<Object> response, String apicode) {
	        super.onSuccess(response, apicode);  
	        
	        // Stores the returned captchaCode so showInfo can compare it with the typed value; a
	        // later response overwrites an earlier code.
	        if (apicode == "GET_CAPTCHAPORT") {
	        	CodeModel codeModel = (CodeModel) response.model;
	        	code = codeModel.captchaCode;
			}
	    }     
	 
	 //选择性别
		class chooseSexListener implements RadioGroup.OnCheckedChangeListener {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The man button sets 1 and any other checked id sets 0, which matches the
				// starting sex value of 1.
				if (checkedId == rb_apply_sex_man.getId()) {
					sex = 1;
				} else {
					sex = 0;
				}

			}
		}

		class chooseCardTypeListener implements View.OnClickListener {
			@Override
			public void onClick(View v) {

			}
		}
}
