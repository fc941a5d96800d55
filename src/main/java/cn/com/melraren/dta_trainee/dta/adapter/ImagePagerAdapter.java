/*
 * Pages are plain ImageViews created in instantiateItem and used directly as the page key, which
 * is why isViewFromObject compares by identity. addAll appends to the list already held, so
 * calling it twice repeats the images.
 */
package cn.com.melraren.dta_trainee.dta.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Guide pager: one page per drawable id, then one blank page (count = size + 1); ImageShowActivity
 * closes when that last page is selected.
 */
public class ImagePagerAdapter extends PagerAdapter {
    private List<Integer> list = new ArrayList<>();
    private Context context;

    public ImagePagerAdapter(Context context) {
        this.context = context;
    }

    public void addAll(List<Integer> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With an empty list the count is still 1: a single blank page.
        return list.size() + 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        // The position equal to the list size, the last page, gets an ImageView with no image.
        if (position < list.size()) {
            iv.setImageResource(list.get(position));
        }
        container.addView(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view balances the addView in instantiateItem; without it, destroyed pages
        // would pile up in the container.
        container.removeView((View) object);
    }
}
