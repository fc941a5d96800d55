/*
 * Gives activities a fixed startup order: onCreate locks portrait, registers the activity with
 * ActivityManage until onDestroy, warns by toast when there is no network, sets up the inflater
 * and image loader, then calls the four abstract hooks. Its RequestListener callbacks all dismiss
 * the one progress dialog, then turn network errors and DEFAULT_FAILURE responses into toasts or
 * log lines. The dialog field has package access, so BaseFragment in the same package shows and
 * hides this same dialog. It also offers a reused empty-data view, toasts that replace each other,
 * keyboard hiding and default-head image options.
 */
package cn.com.melraren.dta_trainee.dta.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.common.DTLog;
import cn.com.melraren.dta_trainee.dta.model.BaseModel;
import cn.com.melraren.dta_trainee.dta.network.RequestListener;
import cn.com.melraren.dta_trainee.dta.util.ActivityManage;
import cn.com.melraren.dta_trainee.dta.util.Constant;
import cn.com.melraren.dta_trainee.dta.widget.CToast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.net.SocketTimeoutException;

import retrofit.RetrofitError;

public abstract class BaseActivity extends FragmentActivity implements
		RequestListener {
	protected abstract void loadViewLayout();

	public abstract void setListener();

	public abstract void initView();

	protected abstract void processLogic();

	/**
	 * Package-private so BaseFragment can reach the host's dialog; at most one dialog is
	 * referenced at a time.
	 */
	ProgressDialog mProgressDialog;
	protected LayoutInflater mInflater;
	protected ImageLoader mImageLoader;
	/**
	 * Set to this in onCreate; showToast and getEmptyView check it, so before onCreate they show
	 * nothing.
	 */
	protected BaseActivity activity;
	protected LinearLayout loadingLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		activity = this;

		// Paired with ActivityManage.remove in onDestroy, so the activity stays registered only
		// while it is alive.
		ActivityManage.add(this);

		// A missing network only raises a toast; creation and the hooks still run.
		if (!isNetworkConnected()) {
			Toast.makeText(this, "网络暂不可用，请检查你的网络设置",
					Toast.LENGTH_SHORT).show();
		}

		mInflater = LayoutInflater.from(activity);
		mImageLoader = ImageLoader.getInstance();
		// Done before the hooks so a subclass can use mImageLoader and mInflater inside them.
		mImageLoader.init(ImageLoaderConfiguration.createDefault(activity));

		// The hooks run in exactly this order, so each can rely on what the earlier ones set up.
		loadViewLayout();
		initView();
		setListener();
		processLogic();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManage.remove(this);
	}

	public void showProgressDialog() {
		try {
			// Creates a dialog only when none is showing, so repeated calls do not stack dialogs.
			// Any exception is printed and swallowed.
			if (mProgressDialog == null || !mProgressDialog.isShowing()) {
				DTLog.w(BaseActivity.class.getSimpleName(),
						"showProgressDialog");
				mProgressDialog = ProgressDialog.show(BaseActivity.this, "",
						"请稍候...", false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void hideProgressDialog() {
		try {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				DTLog.w(BaseActivity.class.getSimpleName(),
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
		// Only NETWORK errors reach the user: a SocketTimeoutException cause gets the timeout
		// toast, any other cause the general network toast. Every other kind is only logged.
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
		// Other retcodes only dismiss the dialog. For DEFAULT_FAILURE a non-empty prompt is shown
		// as a toast and a non-empty error is logged; both can happen.
		if (response.retcode == Constant.APIRETCODE.DEFAULT_FAILURE) {
			// prompt是提示信息,error是错误信息
			if (response.msg.prompt.length() > 0) {
				showToast(response.msg.prompt);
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

	/**
	 * Inflates the view once, and only after onCreate has set activity. Later calls return the
	 * same view with the text reset to strRes. Before the first inflation with activity unset, it
	 * returns null.
	 */
	public RelativeLayout getEmptyView(int strRes) {
		if (activity != null) {
			if (emptyShowView == null) {
				emptyShowView = (RelativeLayout) mInflater.inflate(
						R.layout.view_empty, null);
				emptyShowView.setBackgroundResource(R.color.global_color_background_page);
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
	 * 网络是否可用
	 * 
	 * @return
	 */
	protected boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// A network that is still connecting counts as available; a null active network counts as
		// none.
		return ni != null && ni.isConnectedOrConnecting();
	}

	private CToast mCToast;

	public void showToast(String msg) {
		if (activity != null) {
			// Passes 1000 as the duration to the two-argument overload.
			showToast(msg, 1000);
		}
	}

	public void showToast(String msg, int duration) {
		if (activity != null) {
			// Hides the previous CToast first, so only the newest message is on screen.
			if (mCToast != null) {
				mCToast.hide();
			}
			// Built with the application context rather than the activity.
			mCToast = CToast.makeText(getApplicationContext(), msg, duration);
			mCToast.show();

		}
	}

	/**
	 * 关闭输入键盘
	 */
	public void hideInput() {
		View focus = getCurrentFocus();
		if (focus == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(focus.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * A plain system Toast on the given context; unlike the other overloads it does not replace a
	 * toast already showing.
	 */
	public void showToast(Context context, String title) {
		Toast.makeText(context, title, Toast.LENGTH_SHORT).show();
	}

	// 重写onKeyDown方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity. The method returns false for every key and never calls
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	/**
	 * Builds new options on each call: the small default head picture is shown while loading, for
	 * an empty URI and on failure. Bitmaps are cached in memory and on disk, decoded as RGB_565
	 * and not scaled.
	 */
	public DisplayImageOptions getOriginalBitmapDisplayImageOptions() {
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_defalut_headpic_small)
				.showImageForEmptyUri(R.drawable.ic_defalut_headpic_small)
				.showImageOnFail(
						R.drawable.ic_defalut_headpic_small)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.NONE).build();
		return displayImageOptions;
	}
}
