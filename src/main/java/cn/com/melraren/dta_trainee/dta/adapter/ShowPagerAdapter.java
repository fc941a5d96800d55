/*
 * Shows image URLs as square thumbnails in a ViewPager, three per screen width, with one shared
 * click listener on every thumbnail. instantiateItem inflates a page, sizes its ImageView, starts
 * an asynchronous load and tags the view with its position. getPageWidth makes each page a third
 * of the pager width.
 */
package cn.com.melraren.dta_trainee.dta.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.common.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class ShowPagerAdapter extends PagerAdapter {
    private List<String> list = new ArrayList<>();
    private Context context;
    private int width;
    private int height;
    private View.OnClickListener listener;
    protected ImageLoader mImageLoader;

    public ShowPagerAdapter(Context context) {
        this.context = context;
        // A third of the screen width left after subtracting 80dp. On a 1080-pixel screen where
        // 80dp is 240 pixels, (1080 - 240) / 3 = 280; height equals width, which makes a square.
        width = (context.getResources().getDisplayMetrics().widthPixels - Utils.dip2px(context, 80))/3;
        height = width;
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    /**
     * Copies the URLs onto the adapter's own list, so the caller's list is not shared.
     */
    public void addAll(List<String> list){
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void clear(){
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = LayoutInflater.from(context).inflate(R.layout.viewpager_items, null);
        ImageView iv = (ImageView) v.findViewById(R.id.imageView1);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        iv.setLayoutParams(layoutParams);
        // FIT_XY stretches each image to the square, ignoring its aspect ratio.
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        mImageLoader.displayImage(list.get(position), iv);
        container.addView(v);
        // The position tag lets the shared listener tell which thumbnail was tapped. The listener
        // is read at this point, so setOnAdapterClickListener only reaches pages created after the
        // call.
        iv.setTag(position);
        iv.setOnClickListener(listener);
        return v;
    }

    public void setOnAdapterClickListener(View.OnClickListener listener){
        this.listener = listener;
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes 0.33 of the pager width, so three fit side by side.
        return 0.33f;
    }
}
