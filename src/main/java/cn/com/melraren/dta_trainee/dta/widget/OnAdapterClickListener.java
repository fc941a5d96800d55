package cn.com.melraren.dta_trainee.dta.widget;

import android.view.View;

/** Click on one item of a widget's data: the clicked view and the item shown in it. */
public interface OnAdapterClickListener<T> {
	void onAdapterClick(View v, T t);
}
