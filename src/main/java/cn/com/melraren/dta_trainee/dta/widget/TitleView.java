/*
 * Builds a title bar from R.layout.view_title and sends clicks on its parts to one listener per
 * part. The constructor finds each child view and gives the seven clickable ones the shared
 * clicker handler. Each setter makes its part visible and stores the listener that the handler
 * calls later. A click on a part whose listener is still null does nothing. The back button is the
 * one exception: it can fall back to finishing an activity.
 */
package cn.com.melraren.dta_trainee.dta.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.melraren.dta_trainee.R;

/**
 * 标题栏. Inflates R.layout.view_title; each optional part stays gone until its setter runs. The
 * listeners receive the clicked view itself, so screens can switch on its id (tv_left,
 * tv_search_title, iv_right, tv_right, iv_collect, iv_share).
 */
public class TitleView extends RelativeLayout {
	private ImageView iv_back, iv_right, iv_collect, iv_share;
	private TextView tv_title, tv_left, tv_search_title, tv_right;
	private Activity backActivity;
	private BackListener backListener;
	private LeftListener leftListener;
	private TitleListener titleListener;
	private RightListener rightListener;
	private CollectListener collectListener;
	private ShareListener shareListener;

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_title, this, true);
		iv_back = (ImageView) findViewById(R.id.iv_title_back);
		tv_title = (TextView) findViewById(R.id.tv_title_text);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_search_title = (TextView) findViewById(R.id.tv_search_title);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		tv_right = (TextView) findViewById(R.id.tv_right);
		iv_collect = (ImageView) findViewById(R.id.iv_collect);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		// clicker is an instance field initializer, so it has already run by the time this loop
		// executes, even though it appears later in the source. tv_title is left without a click
		// handler.
		View[] clickable = {iv_back, tv_left, tv_search_title, iv_right, tv_right, iv_collect, iv_share};
		for (View v : clickable) {
			v.setOnClickListener(clicker);
		}
	}

	// One handler for every part; it hands the clicked view to the listener set for that part.
	private final OnClickListener clicker = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.iv_title_back:
					// A BackListener takes precedence over the activity. showBack(BackListener)
					// does not clear backActivity, so passing null there after showBack(Activity)
					// still finishes that activity on click.
					if (backListener != null) {
						backListener.onClick(v);
					} else if (backActivity != null) {
						backActivity.finish();
					}
					break;
				case R.id.tv_left:
					if (leftListener != null) leftListener.onClick(v);
					break;
				case R.id.tv_search_title:
					if (titleListener != null) titleListener.onClick(v);
					break;
				// iv_right and tv_right share rightListener. Whichever of setRightText or
				// setRightButton ran last decides the listener for both parts.
				case R.id.iv_right:
				case R.id.tv_right:
					if (rightListener != null) rightListener.onClick(v);
					break;
				case R.id.iv_collect:
					if (collectListener != null) collectListener.onClick(v);
					break;
				case R.id.iv_share:
					if (shareListener != null) shareListener.onClick(v);
					break;
			}
		}
	};

	/**
	 * Takes a string resource id, not text; the String overload below takes the text itself.
	 */
	public void setTitle(int resId) {
		tv_title.setText(resId);
	}

	public void setTitle(String title) {
		tv_title.setText(title);
	}

	/** Shows the back button; a click finishes the activity. */
	public void showBack(Activity activity) {
		// Clearing backListener is what lets the activity fallback take effect, even if a listener
		// was set earlier.
		backActivity = activity;
		backListener = null;
		iv_back.setVisibility(View.VISIBLE);
	}

	public void showBack(BackListener listener) {
		backListener = listener;
		iv_back.setVisibility(View.VISIBLE);
	}

	public void setRightText(String text, RightListener listener) {
		tv_right.setText(text);
		tv_right.setVisibility(View.VISIBLE);
		rightListener = listener;
	}

	public void setRightButton(int drawableRes, RightListener listener) {
		iv_right.setImageResource(drawableRes);
		iv_right.setVisibility(View.VISIBLE);
		rightListener = listener;
	}

	/** A null text shows an empty city; the listener set before, if any, is kept. */
	public void setLeftText(String text) {
		tv_left.setText(text);
		tv_left.setVisibility(View.VISIBLE);
	}

	public void setLeftText(String text, LeftListener listener) {
		setLeftText(text);
		leftListener = listener;
	}

	/** Shows the search box (tv_search_title) and reports its clicks. */
	public void setTitleListener(TitleListener listener) {
		titleListener = listener;
		tv_search_title.setVisibility(View.VISIBLE);
	}

	public void setCollect(CollectListener listener) {
		collectListener = listener;
		iv_collect.setVisibility(View.VISIBLE);
	}

	public void setShare(ShareListener listener) {
		shareListener = listener;
		iv_share.setVisibility(View.VISIBLE);
	}

	public interface RightListener {
		void onClick(View v);
	}

	public interface LeftListener {
		void onClick(View v);
	}

	public interface TitleListener {
		void onClick(View v);
	}

	public interface BackListener {
		void onClick(View v);
	}

	public interface CollectListener {
		void onClick(View v);
	}

	public interface ShareListener {
		void onClick(View v);
	}
}
