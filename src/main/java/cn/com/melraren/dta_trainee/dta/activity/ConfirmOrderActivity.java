/*
 * Shows the enrollment details passed in by the previous screen for the trainee to confirm, then
 * starts payment of the advance fee with Alipay or WeChat depending on payType. initView reads the
 * Intent extras into fields and fills the views. The pay button opens a confirm dialog, and its
 * positive button starts the chosen payment. On Alipay, a successful onPayCallback runs SetData,
 * which posts UPDATE_ENROLLMENTINFO built from the same fields; onSuccess then records the
 * enrollment in MainApplication and opens PaySuccessActivity. The WeChat branch instead copies
 * those fields into EnrollData's static fields after starting payment.
 */
package cn.com.melraren.dta_trainee.dta.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.common.alipay.Payment;
import cn.com.melraren.dta_trainee.common.wxpay.WXPayment;
import cn.com.melraren.dta_trainee.dta.MainApplication;
import cn.com.melraren.dta_trainee.dta.base.BaseActivity;
import cn.com.melraren.dta_trainee.dta.data.EnrollData;
import cn.com.melraren.dta_trainee.dta.model.BaseModel;
import cn.com.melraren.dta_trainee.dta.model.CoachDetailModel;
import cn.com.melraren.dta_trainee.dta.model.PaySuccessModel;
import cn.com.melraren.dta_trainee.dta.network.MainClient;
import cn.com.melraren.dta_trainee.dta.network.RequestCallBack;
import cn.com.melraren.dta_trainee.dta.util.TimeUnit;
import cn.com.melraren.dta_trainee.dta.widget.TitleView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

/**
 * 确认报名信息页面
 */
public class ConfirmOrderActivity extends BaseActivity implements Payment.AliPayCallbackListener  {
    private String name;
    private String phone;
    private int sex;
    private int cardType;
    private String cardNum;
    private int payType;
    private float AdvancePayment;
    private String CoachId;
    private String DrivingSchoolId;
    private String LicenseType;
    private int TrainingMode;
    private String TrainingFieldId;

    /**
     * ID-card type sent to the server. initView maps the incoming cardType 0 to 1 and 1 to 2; any
     * other cardType keeps this default of 1.
     */
    private int idcardType=1;
    private Button btn_pay;
    private TitleView comment_title;
    private String userId;
    private String coachName;
    private String TrainingFieldName;
    /**
     * WeChat API handle created with the activity as context, later handed to WXPayment in the
     * confirm dialog.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    private CoachDetailModel coachDetailModel;
    private String divingschoolname;

    /**
     * 用户资料
     **/
    private TextView tv_user_name;
    private ImageView iv_user_sex;
    private TextView tv_user_sex;
    private TextView tv_user_phone;
    private TextView tv_user_card_type;
    private TextView tv_user_card_num;

    /**
     * 教练信息**
     */
    private TextView tv_coach;
    private TextView tv_coach_training_mode;
    private TextView tv_driving_license_type;
    private TextView tv_pay_price;
    private String code;
    private TextView tv_two;




    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_confirm_order);
    }

    @Override
    public void initView() {
        // Trainee account id, later sent as TraineeAccount by SetData.
        userId = MainApplication.getInstance().getUserId();
        Log.e("ssssuserId", "userId=" +userId);

        comment_title = (TitleView) findViewById(R.id.comment_title);
        comment_title.showBack(this);
        comment_title.setTitle("确认报名信息");

        btn_pay = (Button) findViewById(R.id.btn_pay);
        /**
         * 用户资料**/
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        iv_user_sex = (ImageView) findViewById(R.id.iv_user_sex);
        tv_user_sex = (TextView) findViewById(R.id.tv_user_sex);
        tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);
        tv_user_card_type = (TextView) findViewById(R.id.tv_user_card_type);
        tv_user_card_num = (TextView) findViewById(R.id.tv_user_card_num);


        /**
         * 教练信息**
         */
        tv_coach = (TextView) findViewById(R.id.tv_coach);
        tv_coach_training_mode = (TextView) findViewById(R.id.tv_coach_training_mode);
        tv_driving_license_type = (TextView) findViewById(R.id.tv_driving_license_type);
        tv_pay_price = (TextView) findViewById(R.id.tv_pay_price);

        tv_two = (TextView) findViewById(R.id.tv_two);

        /**获取页面跳转值**/
        name = getIntent().getStringExtra("name");
        // Missing int and float extras fall back to 0. So an absent sex shows as 女, an absent
        // cardType as 身份证, and an absent payType selects Alipay.
        phone = getIntent().getStringExtra("phone");
        sex = getIntent().getIntExtra("sex", 0);
        cardType = getIntent().getIntExtra("cardType", 0);
        cardNum = getIntent().getStringExtra("cardNum");
        payType = getIntent().getIntExtra("payType", 0);
        AdvancePayment = getIntent().getFloatExtra("AdvancePayment", 0);
        CoachId = getIntent().getStringExtra("CoachId");
        coachName=getIntent().getStringExtra("CoachName");
        DrivingSchoolId = getIntent().getStringExtra("DrivingSchoolId");
        divingschoolname = getIntent().getStringExtra("DrivingSchoolName");
        LicenseType = getIntent().getStringExtra("LicenseType");
        TrainingMode = getIntent().getIntExtra("TrainingMode", 0);
        TrainingFieldId=getIntent().getStringExtra("TrainingFieldId");
        TrainingFieldName = getIntent().getStringExtra("TrainingFieldName");
        Log.e("contentss","TrainingMode="+TrainingMode);
        Log.e("contentss","LicenseType="+LicenseType);

        tv_user_name.setText(name);
        tv_user_phone.setText(phone);
        // Only 1 and 0 are mapped; any other sex value leaves the icon and label as the layout
        // defines them.
        if (sex == 1) {
            iv_user_sex.setImageResource(R.drawable.ic_rbtn_man);
            tv_user_sex.setText("男");
        } else if (sex == 0) {
            iv_user_sex.setImageResource(R.drawable.ic_rbtn_woman);
            tv_user_sex.setText("女");
        }

        if (cardType == 0) {
            idcardType=1;
            tv_user_card_type.setText("身份证");
        } else if (cardType == 1) {
            idcardType=2;
            tv_user_card_type.setText("军官证");
        }

        tv_user_card_num.setText(cardNum);

        // An empty CoachId relabels the row 报名驾校 and shows the driving school name instead of the
        // coach name.
        if (CoachId.equals("")) {
            tv_two.setText("报名驾校");
            tv_coach.setText(divingschoolname);
        }else{
            tv_two.setText("报名教练");
            tv_coach.setText(coachName);
        }

        // TrainingMode 1 is labelled 传统 and 2 is labelled 智慧; other values leave the label unset.
        if (TrainingMode==1){
            tv_coach_training_mode.setText("传统");
        }else if (TrainingMode==2){
            tv_coach_training_mode.setText("智慧");
        }
        tv_driving_license_type.setText(LicenseType);
        // Float concatenation keeps the decimal, e.g. an AdvancePayment of 200 is shown as ¥
        // 200.0.
        tv_pay_price.setText("¥ " + AdvancePayment);



    }

    @Override
    protected void processLogic() {

    }


    @Override
    public void setListener() {
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogs();
            }
        });
    }

    /**
     * Only the positive button starts payment; the negative button just dismisses the dialog.
     */
    private void showDialogs() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("  报名信息无误，确认去支付吗?");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface,int i) {
                dialogInterface.dismiss();
                //商家订单号

                String out_trade_no=""+TimeUnit.GetNowDateStamp();
                String showName = "预报名费";
                String intro = "预报名费";
                float price=AdvancePayment;
                // Both branches use the same order number, built from TimeUnit.GetNowDateStamp(),
                // plus the same display name and price. A payType other than 0 or 1 matches no
                // case, so nothing happens after the dialog closes.
                switch (payType){
                    case 0://支付宝支付
                        // The activity is both the context and the AliPayCallbackListener, so the
                        // result comes back through onPayCallback and onCheckCallback.
                        Payment payment=new Payment(ConfirmOrderActivity.this,ConfirmOrderActivity.this);
                        payment.check();//检测支付宝插件
                        // The price is passed as a string, e.g. 200.0f becomes "200.0".
                        payment.pay(out_trade_no, showName, intro,""+price);//调起支付宝平台，完成交易
                        break;
                    case 1://微信支付
                        WXPayment wxPayment=new WXPayment(msgApi, ConfirmOrderActivity.this, out_trade_no, showName, price);
                        wxPayment.startPay();
                        // After WeChat payment is started, the enrollment fields are copied into
                        // EnrollData's static fields; this branch does not call SetData itself.
                        EnrollData.CoachId=CoachId;
                        EnrollData.DrivingSchoolId=DrivingSchoolId;
                        EnrollData.TrainingFieldId=TrainingFieldId;
                        EnrollData.AdvancePayment=AdvancePayment;
                        EnrollData.name=name;
                        EnrollData.idcardType=idcardType;
                        EnrollData.cardNum=cardNum;
                        EnrollData.sex=sex;
                        EnrollData.LicenseType=LicenseType;
                        EnrollData.TrainingMode=TrainingMode;
                        EnrollData.CoachName=coachName;
                        break;
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface,int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }
    RequestCallBack callback;
    HashMap<String, Object> requestArgs;
    /**
     * Posts the enrollment to UPDATE_ENROLLMENTINFO with a PaySuccessModel callback, and the reply
     * reaches onSuccess under that api code. IDCardType carries the mapped idcardType, not the raw
     * cardType.
     */
    private void SetData(){
        callback = new RequestCallBack<>(this, "UPDATE_ENROLLMENTINFO", PaySuccessModel.class);
        requestArgs = new HashMap<String, Object>();
        requestArgs.put("TraineeAccount", userId);
        requestArgs.put("CoachId", CoachId);
        requestArgs.put("DrivingSchoolId", DrivingSchoolId);
        requestArgs.put("TrainingFieldId", TrainingFieldId);
        requestArgs.put("AdvancePayment", AdvancePayment);
        requestArgs.put("TraineeName",name);
        requestArgs.put("IDCardType",idcardType);
        requestArgs.put("IDCardNo",cardNum);
        requestArgs.put("Gender", sex);
        requestArgs.put("LicenseType", LicenseType);
        requestArgs.put("TrainingMode", TrainingMode);
        MainClient.postData(this, requestArgs, callback);


    }
    @Override
    public void onSuccess(BaseModel<Object> response, String apicode) {
        super.onSuccess(response, apicode);

        if (apicode == "UPDATE_ENROLLMENTINFO") {
            PaySuccessModel paySuccessModel= (PaySuccessModel) response.model;
            if (paySuccessModel != null) {
                // Stores the returned enrollment state, together with the coach and training field
                // chosen here, before opening the success screen.
                MainApplication.getInstance().setEnrollmentState(paySuccessModel.EnrollmentState);
                MainApplication.getInstance().setCoachId(CoachId);
                MainApplication.getInstance().setTrainingFieldId(TrainingFieldId);
                MainApplication.getInstance().setCoachName(coachName);
                Intent intent = new Intent(this, PaySuccessActivity.class);
                startActivity(intent);

            } else {
                // A null model is reported by toasting the server's error message.
                showToast(response.msg.error);
            }
        }
    }

    @Override
    public void onPayCallback(boolean success) {
        // Enrollment is posted only after a successful Alipay result; a failed payment leaves the
        // screen unchanged.
        if (success){
            SetData();
        }

    }
    @Override
    public void onCheckCallback() {

    }


}
