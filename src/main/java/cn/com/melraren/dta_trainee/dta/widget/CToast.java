package cn.com.melraren.dta_trainee.dta.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * A Toast that stays for a chosen number of milliseconds: show() cancels it after durationMs,
 * hide() cancels it at once.
 */
public class CToast {

	private final Toast mToast;
	private final int mDuration;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mShowing;

	private final Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	private CToast(Context context, String text, int durationMs) {
		// The system length only has to outlast durationMs; the cancel below ends it.
		mToast = Toast.makeText(context, text, durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		mDuration = durationMs;
	}

	public static CToast makeText(Context context, String text, int durationMs) {
		return new CToast(context, text, durationMs);
	}

	public void show() {
		mToast.show();
		mShowing = true;
		mHandler.removeCallbacks(mHideRunnable);
		mHandler.postDelayed(mHideRunnable, mDuration);
	}

	public void hide() {
		mHandler.removeCallbacks(mHideRunnable);
		if (mShowing) {
			mToast.cancel();
			mShowing = false;
		}
	}
}
