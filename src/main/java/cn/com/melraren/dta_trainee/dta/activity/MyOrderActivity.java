/*
 * Shows the trainee's order and offers a refund request. initView reads the enrollment state from
 * MainApplication into flag and relabels tv_refund for states 7, 5 and 6. processLogic posts the
 * user id under GET_TRAINEEORDERINFO, and onSuccess fills the order text views from the
 * MyOrderModel. Tapping tv_refund in states 0 to 4 or 8 posts progressStatus 6 under
 * UPDATE_STUDENT_PROGRESS. A true reply stores 6 both in MainApplication and in flag, so later
 * taps send nothing.
 */
package cn.com.melraren.dta_trainee.dta.activity;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.MainApplication;
import cn.com.melraren.dta_trainee.dta.base.BaseActivity;
import cn.com.melraren.dta_trainee.dta.model.BaseModel;
import cn.com.melraren.dta_trainee.dta.model.MyOrderModel;
import cn.com.melraren.dta_trainee.dta.network.MainClient;
import cn.com.melraren.dta_trainee.dta.network.RequestCallBack;
import cn.com.melraren.dta_trainee.dta.widget.TitleView;

import java.util.HashMap;

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseActivity {

    private TitleView comment_title;
    private TextView tv_user_name;
    private TextView tv_coach;
    private TextView tv_diving;
    private TextView tv_train_field;
    private TextView tv_coach_training_mode;
    private TextView tv_driving_license_type;
    private TextView tv_refund_total;
    private TextView tv_refund;
    RequestCallBack callback;
    private String modeltype;
    HashMap<String, Object> requestArgs;
    /**
     * Local copy of the enrollment state. The click handler reads it, and onSuccess sets it to 6
     * once a refund request succeeds.
     */
    int flag;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_my_order);
    }

    @Override
    public void initView() {
        flag = MainApplication.getInstance().getEnrollmentState();

        comment_title = (TitleView) findViewById(R.id.comment_title);
        comment_title.setTitle("我的订单");
        comment_title.showBack(this);


        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_coach = (TextView) findViewById(R.id.tv_coach);
        tv_diving = (TextView) findViewById(R.id.tv_diving);
        tv_train_field = (TextView) findViewById(R.id.tv_train_field);
        tv_coach_training_mode = (TextView) findViewById(R.id.tv_coach_training_mode);
        tv_driving_license_type = (TextView) findViewById(R.id.tv_driving_license_type);
        tv_refund_total = (TextView) findViewById(R.id.tv_refund_total);
        tv_refund = (TextView) findViewById(R.id.tv_refund);
        Log.e("flag", "flag="+flag);
        // States 7, 5 and 6 each get their own label and the shap_refund_finish background; any
        // other state keeps the layout's own text and background.
        if (flag == 7){
            tv_refund.setText("退款完成");
            tv_refund.setBackgroundResource(R.drawable.shap_refund_finish);
        }else if (flag == 5){
            tv_refund.setText("无法退款");
            tv_refund.setBackgroundResource(R.drawable.shap_refund_finish);
        }else if (flag == 6){
            tv_refund.setText("退款中");
            tv_refund.setBackgroundResource(R.drawable.shap_refund_finish);
        }

    }

    @Override
    public void setListener() {
        tv_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only these states send a request; 5, 6, 7 and any other value do nothing on tap.
                // For example, after a successful request flag is 6, so a second tap is ignored.
                if (flag == 0 || flag == 1 || flag == 2 || flag == 3 || flag ==4 || flag == 8){
                    SetData();
                }else if (flag == 7){

                }else if (flag == 6){

                }else if (flag == 5){

                }
            }
        });
    }

    private void SetData(){
        callback = new RequestCallBack(this, "UPDATE_STUDENT_PROGRESS", Object.class);
        requestArgs = new HashMap<String, Object>();
        requestArgs.put("traineeId", MainApplication.getInstance().getUserId());
        // Sends 6, the same value that is stored as the enrollment state once the server confirms.
        requestArgs.put("progressStatus", 6);
        MainClient.postData(this, requestArgs, callback);
    }

    @Override
    protected void processLogic() {
        // The MyOrderModel class given to RequestCallBack sets the model type of this reply, which
        // onSuccess later casts to. Each request replaces callback and requestArgs.
        callback = new RequestCallBack(this, "GET_TRAINEEORDERINFO", MyOrderModel.class);
        requestArgs = new HashMap<String, Object>();

        requestArgs.put("tid", MainApplication.getInstance().getUserId());
        MainClient.postData(this, requestArgs, callback);

    }

    @Override
    public void onSuccess(BaseModel<Object> response, String apicode) {
        super.onSuccess(response, apicode);
        if (apicode.equals("GET_TRAINEEORDERINFO")) {
            MyOrderModel orderModel = (MyOrderModel) response.model;
            if (orderModel != null){
                tv_coach.setText(orderModel.cname);
                tv_diving.setText(orderModel.dsName);
                tv_train_field.setText(orderModel.tfName);
                // The training mode is written only when present, so a null leaves that view's
                // layout text.
                if (orderModel.model != null) {
                    tv_coach_training_mode.setText(orderModel.model);
                }

                tv_driving_license_type.setText(orderModel.type);
                // Shows the pay value's string form after a "¥ " prefix, so 3000 appears as "¥
                // 3000".
                tv_refund_total.setText("¥ " + orderModel.pay);
            }
        }else if (apicode.equals("UPDATE_STUDENT_PROGRESS")){
            // The refund reply is cast to boolean, and false leaves both the stored state and flag
            // unchanged.
            boolean dataRe = (boolean)response.model;
            if (dataRe){
                showToast("退款中，请耐心等候处理");
                MainApplication.getInstance().setEnrollmentState(6);
                flag = 6;
            }
        }
    }
}
