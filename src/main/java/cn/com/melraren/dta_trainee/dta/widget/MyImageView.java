package cn.com.melraren.dta_trainee.dta.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Plain ImageView used in the image pager pages (R.layout.viewpager_image_items). */
public class MyImageView extends ImageView {
	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
