/*
 * Receives the WeChat payment result and, after a successful payment, records the enrollment on
 * the server. initView creates the API handle and passes the launching intent to it, and
 * onNewIntent does the same for later intents, so onResp runs for each result. onResp either posts
 * the enrollment fields held in EnrollData or shows a failure toast and closes. The server reply
 * arrives in onSuccess, which stores the returned state and opens the success screen.
 */
package cn.com.melraren.dta_trainee.wxapi;

import android.content.Intent;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.MainApplication;
import cn.com.melraren.dta_trainee.dta.activity.PaySuccessActivity;
import cn.com.melraren.dta_trainee.dta.base.BaseActivity;
import cn.com.melraren.dta_trainee.dta.data.EnrollData;
import cn.com.melraren.dta_trainee.dta.model.BaseModel;
import cn.com.melraren.dta_trainee.dta.model.PaySuccessModel;
import cn.com.melraren.dta_trainee.dta.network.MainClient;
import cn.com.melraren.dta_trainee.dta.network.RequestCallBack;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    /**
     * Set in initView and used again by onNewIntent for each later intent.
     */
    private IWXAPI api;
	HashMap<String, Object> requestArgs;
	RequestCallBack callback;

	@Override
	protected void loadViewLayout() {
			setContentView(R.layout.pay_result);
	}
	
	@Override
	public void initView() {
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
	}
	
	@Override
	public void setListener() {
		
	}

	@Override
	protected void processLogic() {
		
	}
    
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls see the newest payment result,
		// not the one that first launched this activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		/**
		 * 支付成功调用报名接口更新报名信息
		 */
		if(resp.errCode == 0){			
			// onSuccess checks for this same API code to recognise the reply.
			callback = new RequestCallBack(this, "UPDATE_ENROLLMENTINFO", PaySuccessModel.class);
			requestArgs = new HashMap<String, Object>();
			requestArgs.put("TraineeAccount", MainApplication.getInstance().getUserId());
			requestArgs.put("CoachId", EnrollData.CoachId);
			requestArgs.put("DrivingSchoolId", EnrollData.DrivingSchoolId);
			requestArgs.put("TrainingFieldId", EnrollData.TrainingFieldId);
			requestArgs.put("AdvancePayment", EnrollData.AdvancePayment);
			requestArgs.put("TraineeName", EnrollData.name);
			requestArgs.put("IDCardType", EnrollData.idcardType);
			requestArgs.put("IDCardNo", EnrollData.cardNum);
			requestArgs.put("Gender", EnrollData.sex);
			requestArgs.put("LicenseType", EnrollData.LicenseType);
			requestArgs.put("TrainingMode", EnrollData.TrainingMode);
			
			// Every value is read from the static EnrollData fields at this moment, so whatever
			// the earlier enrollment screens left there is sent.
			MainClient.postData(WXPayEntryActivity.this, requestArgs, callback);
		}else{
			
			showToast("支付失败");
			finish();
			
		}
	}
	
	@Override
	public void onSuccess(BaseModel<Object> response, String apicode) {
		super.onSuccess(response, apicode);
		
		if(apicode == "UPDATE_ENROLLMENTINFO"){
			
			// The callback was built with PaySuccessModel.class, so the model is cast to that
			// type.
			PaySuccessModel paySuccessModel = (PaySuccessModel) response.model;
			if(paySuccessModel != null){
			
				// Saves the server's enrollment state, plus the coach and field chosen before
				// payment, so that later screens can read them from the application.
				MainApplication.getInstance().setEnrollmentState(paySuccessModel.EnrollmentState);
				MainApplication.getInstance().setCoachId(EnrollData.CoachId);
				MainApplication.getInstance().setTrainingFieldId(EnrollData.TrainingFieldId);
				MainApplication.getInstance().setCoachName(EnrollData.CoachName);
				Intent intent = new Intent(WXPayEntryActivity.this, PaySuccessActivity.class);
				startActivity(intent);
				
			}else{
				
				// A reply with no model is treated as an error, and the server's message is shown.
				showToast(response.msg.error);
				
			}
		}
	}
}
