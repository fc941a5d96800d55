package cn.com.melraren.dta_trainee.dta.widget;

/**
 * Told by MyTabGroupView when its checked button changes; checkedIndex is 0-based.
 */
public interface MyTabListener {
	void MyTabCheckListener(int checkedIndex);
}
