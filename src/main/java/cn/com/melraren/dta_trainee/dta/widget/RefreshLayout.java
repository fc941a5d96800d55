package cn.com.melraren.dta_trainee.dta.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * SwipeRefreshLayout around one ListView that also loads more: when the finger pulls the list up
 * while its last item is shown and no load is running, it marks itself loading and calls onLoad().
 * The caller ends the load with setLoading(false).
 */
public class RefreshLayout extends SwipeRefreshLayout {
	private final int touchSlop;
	private ListView listView;
	private OnLoadListener onLoadListener;
	private boolean loading;
	private float downY;

	public RefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnLoadListener(OnLoadListener listener) {
		onLoadListener = listener;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getRawY();
				break;
			case MotionEvent.ACTION_UP:
				if (downY - event.getRawY() > touchSlop && isAtLastItem()
						&& !loading && onLoadListener != null) {
					setLoading(true);
					onLoadListener.onLoad();
				}
				break;
		}
		return super.dispatchTouchEvent(event);
	}

	private boolean isAtLastItem() {
		if (listView == null) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child instanceof ListView) {
					listView = (ListView) child;
				}
			}
		}
		if (listView == null) {
			return false;
		}
		ListAdapter adapter = listView.getAdapter();
		return adapter != null && adapter.getCount() > 0
				&& listView.getLastVisiblePosition() == adapter.getCount() - 1;
	}

	public interface OnLoadListener {
		void onLoad();
	}
}
