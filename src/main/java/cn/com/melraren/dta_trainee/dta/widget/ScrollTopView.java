package cn.com.melraren.dta_trainee.dta.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.melraren.dta_trainee.dta.model.HomeMessageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Home message ticker: shows one message's content at a time and moves to the next every
 * 3 seconds. A tap reports the message being shown.
 */
public class ScrollTopView extends TextView {
	private static final long INTERVAL = 3000;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<HomeMessageModel> list = new ArrayList<HomeMessageModel>();
	private int index;
	private OnAdapterClickListener<HomeMessageModel> clickListener;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (list.size() > 1) {
				index = (index + 1) % list.size();
				setText(list.get(index).content);
				handler.postDelayed(this, INTERVAL);
			}
		}
	};

	public ScrollTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.END);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		setPadding(pad, 0, pad, 0);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null && index < list.size()) {
					clickListener.onAdapterClick(v, list.get(index));
				}
			}
		});
	}

	/**
	 * Replaces the messages and starts again from the first. height (px) becomes the strip's
	 * height; the width is left to the layout (the home layouts make the strip full width).
	 */
	public void setData(Context context, List<HomeMessageModel> data, int width, int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp != null) {
			lp.height = height;
			setLayoutParams(lp);
		}
		handler.removeCallbacks(next);
		list.clear();
		list.addAll(data);
		index = 0;
		setText(list.isEmpty() ? "" : list.get(0).content);
		handler.postDelayed(next, INTERVAL);
	}

	public void setClickListener(OnAdapterClickListener<HomeMessageModel> listener) {
		clickListener = listener;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(next);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		handler.removeCallbacks(next);
		handler.postDelayed(next, INTERVAL);
	}
}
