/*
 * Hosts a single fragment in the fragmentContainer of the activity_fragment layout. createFragment
 * is called only when the container holds no fragment, so a fragment the FragmentManager has
 * restored is kept, not duplicated. The activity has its own progress dialog and RequestListener
 * handling, and it shows messages through DTLog.showMessage instead of CToast. It extends
 * FragmentActivity, not BaseActivity, so the dialog methods of a hosted BaseFragment do not reach
 * this activity's dialog.
 */
package cn.com.melraren.dta_trainee.dta.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.common.DTLog;
import cn.com.melraren.dta_trainee.dta.model.BaseModel;
import cn.com.melraren.dta_trainee.dta.network.RequestListener;
import cn.com.melraren.dta_trainee.dta.util.Constant;

import java.net.SocketTimeoutException;

import retrofit.RetrofitError;

public abstract class SingleFragmentActivity extends FragmentActivity implements
		RequestListener {

	protected abstract Fragment createFragment();

	/**
	 * Package-private, like BaseActivity's field, but separate from it; only this class's methods
	 * touch it here.
	 */
	ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);

		FragmentManager fm = getSupportFragmentManager();
		// Looking the fragment up first keeps one fragment in the container when the activity is
		// recreated with saved state.
		Fragment fragment = fm.findFragmentById(R.id.fragmentContainer);
		if (fragment == null) {
			fragment = createFragment();
			fm.beginTransaction().add(R.id.fragmentContainer, fragment)
					.commit();
		}
	}

	public void showProgressDialog() {
		try {
			// Shows a dialog only when none is showing, so repeated calls do not stack; any
			// exception is printed and swallowed.
			if (mProgressDialog == null || !mProgressDialog.isShowing()) {
				DTLog.w(SingleFragmentActivity.class.getSimpleName(),
						"showProgressDialog");
				mProgressDialog = ProgressDialog.show(SingleFragmentActivity.this, "",
						"请稍候...", false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void hideProgressDialog() {
		try {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				DTLog.w(SingleFragmentActivity.class.getSimpleName(),
						"hideProgressDialog");
				mProgressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(BaseModel<Object> response, String apicode) {
		hideProgressDialog();
	}

	@Override
	public void onError(RetrofitError error) {
		hideProgressDialog();
		// A timeout cause and any other network cause get different messages; non-network kinds
		// are only logged.
		if (error.getKind() == RetrofitError.Kind.NETWORK) {
			if (error.getCause() instanceof SocketTimeoutException) {
				DTLog.showMessage(this, "网络超时，请重试");
			} else {
				DTLog.showMessage(this, "网络故障或服务器可能正在更新，请稍后重试");
			}
		} else {
			DTLog.e(getClass().getName(), "未知错误 " + error.getLocalizedMessage());
		}
	}

	@Override
	public void onFailure(BaseModel<Object> response, String apicode) {
		hideProgressDialog();
		// Only DEFAULT_FAILURE is handled: a non-empty prompt is shown through DTLog.showMessage
		// and a non-empty error is logged.
		if (response.retcode == Constant.APIRETCODE.DEFAULT_FAILURE) {
			// prompt是提示信息,error是错误信息
			if (response.msg.prompt.length() > 0) {
				DTLog.showMessage(this, response.msg.prompt);
			}
			if (response.msg.error.length() > 0) {
				DTLog.e(getClass().getName() + "onFailure", "接口错误 "
						+ response.msg.error);
			}
		}
	}
}
