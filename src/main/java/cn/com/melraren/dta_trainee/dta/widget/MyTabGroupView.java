package cn.com.melraren.dta_trainee.dta.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.melraren.dta_trainee.R;

/**
 * A row of text tabs built on mRadioGroup. The button for label i has id i+1, so
 * GetCurrentCheckedId() answers 1 for the first label. Type 1 (setTabType(1), before
 * setTabRadioButton) is the single-button filter: nothing is checked and its text keeps one colour;
 * the screens give that button their own click listener.
 */
public class MyTabGroupView extends LinearLayout {
	public RadioGroup mRadioGroup;
	private int tabType;
	private MyTabListener listener;
	private int reportedId = -1;

	public MyTabGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadioGroup = new RadioGroup(context);
		mRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
		addView(mRadioGroup, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// RadioGroup.check(id) calls this listener up to three times (first with the id being
		// unchecked), so only a button that is now checked and not yet reported is passed on.
		// Checking the button already checked stays silent, so mirrored bars cannot loop.
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton rb = (RadioButton) group.findViewById(checkedId);
				if (checkedId == reportedId || rb == null || !rb.isChecked()) {
					return;
				}
				reportedId = checkedId;
				if (listener != null) {
					listener.MyTabCheckListener(checkedId - 1);
				}
			}
		});
	}

	public void setTabType(int type) {
		tabType = type;
	}

	public void setTabRadioButton(String[] texts) {
		int normal = getResources().getColor(R.color.gray_tv_sprimary);
		int checked = tabType == 1 ? normal : getResources().getColor(R.color.title_color);
		ColorStateList colors = new ColorStateList(
				new int[][]{{android.R.attr.state_checked}, {}}, new int[]{checked, normal});
		for (int i = 0; i < texts.length; i++) {
			RadioButton rb = new RadioButton(getContext());
			rb.setId(i + 1);
			// Every tab bar numbers its buttons from 1, so their saved states would mix.
			rb.setSaveEnabled(false);
			rb.setButtonDrawable(android.R.color.transparent);
			rb.setGravity(Gravity.CENTER);
			rb.setMinHeight((int) (44 * getResources().getDisplayMetrics().density));
			rb.setText(texts[i]);
			rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			rb.setTextColor(colors);
			mRadioGroup.addView(rb, new RadioGroup.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		if (tabType != 1 && texts.length > 0) {
			mRadioGroup.check(1);
		}
	}

	public void setTabListener(MyTabListener listener) {
		this.listener = listener;
	}

	/** 1 for the first label, 2 for the second; -1 when none is checked. */
	public int GetCurrentCheckedId() {
		return mRadioGroup.getCheckedRadioButtonId();
	}

	/** Checks button index (0-based); the listener hears of it only if the check changed. */
	public void setCurrentButton(int index) {
		mRadioGroup.check(index + 1);
	}
}
