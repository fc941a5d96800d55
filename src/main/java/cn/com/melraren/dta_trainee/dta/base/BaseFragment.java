/*
 * Gives fragments the same RequestListener handling as BaseActivity, except that failure responses
 * are only logged. Instead of owning a progress dialog, each dialog method reaches into the host
 * BaseActivity's package-private mProgressDialog, so the fragment and its activity share one
 * dialog and either side can dismiss it. The fragment also builds its own reusable empty-data view
 * (in two overloads that share one cached view) and shows toasts through CToast on the host
 * activity.
 */
package cn.com.melraren.dta_trainee.dta.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.common.DTLog;
import cn.com.melraren.dta_trainee.dta.model.BaseModel;
import cn.com.melraren.dta_trainee.dta.network.RequestListener;
import cn.com.melraren.dta_trainee.dta.util.Constant;
import cn.com.melraren.dta_trainee.dta.widget.CToast;

import java.net.SocketTimeoutException;

import retrofit.RetrofitError;

/**
 * The progress dialog belongs to the host, which must be a BaseActivity for it to show; with any
 * other host, or none after the fragment is detached, the dialog methods do nothing.
 */
public class BaseFragment extends Fragment implements RequestListener {

	/**
	 * The host, read again by each dialog method. With no host or another kind of host the
	 * method throws inside its try, which is swallowed.
	 */
	private BaseActivity activity;

	@Override
	public void onSuccess(BaseModel<Object> response, String apicode) {
		// Hides the same dialog that the host activity's own callbacks would hide.
		hideProgressDialog();
	}

	public void showProgressDialog() {
		try {
			activity = (BaseActivity) getActivity();
			// Applies the same show-once check as BaseActivity, but against the host's field, so a
			// dialog opened by the activity is not duplicated.
			if (activity.mProgressDialog == null
					|| !activity.mProgressDialog.isShowing()) {
				DTLog.w(BaseActivity.class.getSimpleName(),
						"showProgressDialog");
				activity.mProgressDialog = ProgressDialog.show(activity, "",
						"请稍候...", false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void hideProgressDialog() {
		try {
			activity = (BaseActivity) getActivity();
			if (activity.mProgressDialog != null
					&& activity.mProgressDialog.isShowing()) {
				DTLog.w(BaseActivity.class.getSimpleName(),
						"hideProgressDialog");
				activity.mProgressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(RetrofitError error) {
		hideProgressDialog();
		// Same mapping as BaseActivity: timeout and other network causes get different toasts, and
		// non-network kinds are only logged.
		if (error.getKind() == RetrofitError.Kind.NETWORK) {
			if (error.getCause() instanceof SocketTimeoutException) {
				showToast("网络超时，请重试");
			} else {
				showToast("网络故障或服务器可能正在更新，请稍后重试");
			}
		} else {
			DTLog.e(getClass().getName(), "未知错误 " + error.getLocalizedMessage());
		}
	}

	@Override
	public void onFailure(BaseModel<Object> response, String apicode) {
		hideProgressDialog();
		// Only DEFAULT_FAILURE is handled, and only the non-empty error text is logged.
		if (response.retcode == Constant.APIRETCODE.DEFAULT_FAILURE) {
			// prompt是提示信息,error是错误信息
			if (response.msg.prompt.length() > 0) {
			}
			if (response.msg.error.length() > 0) {
				DTLog.e(getClass().getName() + "onFailure", "接口错误 "
						+ response.msg.error);
			}
		}
	}

	/**
	 * 空数据提示
	 */

	private RelativeLayout emptyShowView;

	public RelativeLayout getEmptyView(LayoutInflater layoutInflater,
			int strRes) {
		// The first inflation needs the fragment's view to exist; once inflated, the cached view
		// is returned and relabelled even if getView() is null.
		if (getView() != null) {
			if (emptyShowView == null) {
				emptyShowView = (RelativeLayout) layoutInflater.inflate(
						R.layout.view_empty, null);
				emptyShowView.setBackgroundResource(R.color.main_background_color);
				emptyShowView.setGravity(Gravity.CENTER);
				TextView textView = (TextView) emptyShowView
						.findViewById(R.id.emptyText);
				textView.setText(strRes);
			}
		}
		if (emptyShowView != null) {
			TextView textView = (TextView) emptyShowView
					.findViewById(R.id.emptyText);
			textView.setText(strRes);
		}
		return emptyShowView;
	}

	/**
	 * The image is set only on first inflation. Both overloads share emptyShowView, so if the
	 * one-argument overload inflated first, no draId image is ever applied, and later draId values
	 * are ignored.
	 */
	public RelativeLayout getEmptyView(LayoutInflater layoutInflater,
			int strRes, int draId) {
		if (getView() != null) {
			if (emptyShowView == null) {
				emptyShowView = (RelativeLayout) layoutInflater.inflate(
						R.layout.view_empty, null);
				emptyShowView.setBackgroundResource(R.color.main_background_color);
				emptyShowView.setGravity(Gravity.CENTER);
				ImageView iv = (ImageView) emptyShowView
						.findViewById(R.id.emptyImage);
				iv.setImageResource(draId);
				TextView textView = (TextView) emptyShowView
						.findViewById(R.id.emptyText);
				textView.setText(strRes);
			}
		}
		if (emptyShowView != null) {
			TextView textView = (TextView) emptyShowView
					.findViewById(R.id.emptyText);
			textView.setText(strRes);
		}
		return emptyShowView;
	}

	/**
	 * 关闭输入键盘
	 */
	public void hideInput() {
		// Uses getActivity() without a check, so call it only while the fragment is attached.
		View focus = getActivity().getCurrentFocus();
		if (focus == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(focus.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private CToast mCToast;

	public void showToast(String msg) {
		// A detached fragment shows no toast, because getActivity() is null.
		if (getActivity() != null) {
			showToast(msg, 1000);
		}
	}

	public void showToast(String msg, int duration) {
		if (getActivity() != null) {
			if (mCToast != null) {
				mCToast.hide();
			}
			// Uses the host activity as the context, whereas BaseActivity uses the application
			// context.
			mCToast = CToast.makeText(getActivity(), msg, duration);
			mCToast.show();

		}
	}

}
