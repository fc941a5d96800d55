package cn.com.melraren.dta_trainee.common;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Logging, and the two ways of telling the user something: a dialog (showMessage) and a short
 * toast (showMessageShort).
 */
public class DTLog {

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	/**
	 * A null message is logged as "null"; Log itself would throw.
	 */
	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	/**
	 * 弹框提示，需传入 Activity
	 */
	public static void showMessage(Context context, String msg) {
		new AlertDialog.Builder(context)
				.setMessage(msg)
				.setPositiveButton("确定", null)
				.show();
	}

	public static void showMessageShort(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
