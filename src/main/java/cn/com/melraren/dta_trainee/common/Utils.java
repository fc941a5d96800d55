/*
 * Static helpers used by the screens and the payment code. They produce an MD5 hex digest, which
 * WXPayment builds its signature and nonce from, and convert dp to pixels in two forms. They also
 * render a detached view into a bitmap and decode a base64 string into a bitmap.
 */
package cn.com.melraren.dta_trainee.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

	/**
	 * 32 位小写十六进制，按 UTF-8 编码计算
	 */
	public static String MD5(String str) {
		try {
			// getInstance throws only if the platform has no MD5, which every Java platform is
			// required to provide, so that case is rethrown as an unchecked exception.
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops negative bytes from sign-extending: byte -1 becomes 255
				// and prints as "ff". Each of the 16 digest bytes therefore gives exactly two
				// characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * dp 转 px，四舍五入取整
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive results to the nearest pixel. At density 1.5,
		// 3 dp gives 4.5 + 0.5 = 5.0, so 5; 1 dp gives 1.5 + 0.5 = 2.0, so 2.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Same conversion without rounding, returning the exact float from the display metrics. The
	 * parameter order is the reverse of dip2px.
	 */
	public static float dp2px(float dpValue, Context context) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * Draws a view that has no parent (just inflated) at its natural size. A view that measures
	 * to nothing still gets a 1x1 bitmap, since a bitmap cannot be empty.
	 */
	public static Bitmap getViewBitmap(View view) {
		// UNSPECIFIED with size 0 puts no limit on the view, so it reports whatever size its
		// content asks for.
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		int width = Math.max(1, view.getMeasuredWidth());
		int height = Math.max(1, view.getMeasuredHeight());
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	public static Bitmap base64ToBitmap(String base64Data) {
		// Base64.decode throws IllegalArgumentException on malformed input. decodeByteArray
		// returns null when the bytes are not a decodable image.
		byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
