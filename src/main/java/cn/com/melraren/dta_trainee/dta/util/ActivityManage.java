/*
 * Keeps a static list of activities so clear can finish all of them together.
 */
package cn.com.melraren.dta_trainee.dta.util;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ActivityManage {
	public static List<Activity> activitys = new ArrayList<Activity>(); // 放activity的列表

	public static void clear() {
		Log.i("退出前个数", activitys.size() + "ge");
		// Null entries are skipped; finishing does not remove an entry, so the list is emptied
		// afterwards.
		for (int i = 0; i < activitys.size(); i++) {
			if (activitys.get(i) != null) {
				activitys.get(i).finish(); // 放着的activity逐一退出

			}
		}
		activitys.clear(); // 列表清理，也可以不执行
		Log.i("退出后个数", activitys.size() + "ge");
	}
	
	/**
	 * There is no duplicate check: an activity added twice is still listed after one remove, since
	 * List.remove drops only the first match.
	 */
	public static void add(Activity activity){
		Log.i("新的activity", activity.getClass().toString());
		activitys.add(activity);
	}

	// 界面销毁时移出列表，列表里只留还开着的界面
	public static void remove(Activity activity){
		activitys.remove(activity);
	}

}
