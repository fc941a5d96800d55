/*
 * Static helpers shared by the screens: reading this app's version, checking and masking phone
 * numbers, formatting distances and scores to one decimal, and building image-loader options with
 * a placeholder for each kind of image. None of them keep state.
 */
package cn.com.melraren.dta_trainee.dta.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import cn.com.melraren.dta_trainee.R;

public class Util {

    /**
     * Both version lookups ask PackageManager for this app's own package, and the checked
     * NameNotFoundException is passed on to the caller.
     */
    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    /**
     * 大陆手机号：11 位，1 开头，第二位 3-9
     */
    public static boolean isMobileNO(String mobile) {
        // matches needs the whole string to fit, so spaces or a +86 prefix fail; for example
        // 13812345678 passes and 12812345678 does not.
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }

    /**
     * An 11-character number shows as 138****5678; anything else is returned unchanged, and null
     * as "".
     */
    public static String getPhone(String phone) {
        if (phone == null) {
            return "";
        }
        if (phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * 米转公里，保留一位小数（不含单位）
     */
    public static String getDistance(float metres) {
        // Rounds to whole hundreds of metres before dividing by 10: 1234.5 becomes 12.345, rounds
        // to 12, and prints 1.2, while 2000 prints 2.0, never 2.
        return String.valueOf(Math.round(metres / 100.0) / 10.0);
    }

    /**
     * 评分保留一位小数
     */
    public static String getFormat(float score) {
        // Rounds half up at one decimal: 4.25 gives 42.5, rounds to 43, and prints 4.3.
        return String.valueOf(Math.round(score * 10.0) / 10.0);
    }

    /**
     * 教练头像
     */
    public static DisplayImageOptions getOriginalBitmapDisplayImageOptions() {
        return getOptions(R.drawable.ic_defalut_headpic_small);
    }

    /**
     * 驾校图片
     */
    public static DisplayImageOptions getOriginalSchoolBitmapDisplayImageOptions() {
        return getOptions(R.drawable.ic_normal_school);
    }

    // Same settings as BaseActivity.getOriginalBitmapDisplayImageOptions, one placeholder for all
    // three states.
    private static DisplayImageOptions getOptions(int placeholder) {
        // RGB_565 stores two bytes per pixel and no alpha, half the memory of ARGB_8888, and
        // ImageScaleType.NONE decodes at full size with no downscaling.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.NONE).build();
    }
}
