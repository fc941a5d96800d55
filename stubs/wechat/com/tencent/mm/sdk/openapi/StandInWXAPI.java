// Stand-in for the WeChat SDK's IWXAPI implementation together with the WeChat app behind it: the
// user never pays. A PayReq is answered at once by returning to the caller's
// <package>.wxapi.WXPayEntryActivity with errCode -2 (cancelled), as WeChat returns its answer;
// handleIntent turns such an answer back into a BaseResp for the handler. The app ids registered
// with it are kept for the life of the process, as WeChat keeps them.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.HashSet;
import java.util.Set;

final class StandInWXAPI implements IWXAPI {

	private static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
	private static final String EXTRA_ERRSTR = "_wxapi_baseresp_errstr";
	private static final int ERR_USER_CANCEL = -2;

	private static final Set<String> registered = new HashSet<>();

	private final Context context;

	StandInWXAPI(Context context, String appId) {
		this.context = context;
	}

	@Override
	public boolean registerApp(String appId) {
		registered.add(appId);
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		if (!(req instanceof PayReq)) {
			return false;
		}
		String pkg = context.getPackageName();
		Intent answer = new Intent();
		answer.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
		answer.putExtra(EXTRA_ERRCODE, ERR_USER_CANCEL);
		answer.putExtra(EXTRA_ERRSTR, "用户取消");
		if (!(context instanceof Activity)) {
			answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(answer);
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra(EXTRA_ERRCODE)) {
			return false;
		}
		PayResp resp = new PayResp();
		resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, ERR_USER_CANCEL);
		resp.errStr = intent.getStringExtra(EXTRA_ERRSTR);
		handler.onResp(resp);
		return true;
	}
}
