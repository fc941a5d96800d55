package cn.com.melraren.dta_trainee.dta.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.model.BannModel;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Home banner carousel. The count is "infinite" (Integer.MAX_VALUE, or 0 without banners) and
 * page p shows banner p % size, so the pager can be advanced without bound. Each page is tagged
 * with its banner index (Integer) for the click listener.
 */
public class MyPagerAdapter extends PagerAdapter {
    private List<BannModel> list = new ArrayList<>();
    private Context context;
    private View.OnClickListener listener;
    protected ImageLoader mImageLoader;
    private DisplayImageOptions options;

    public MyPagerAdapter(Context context) {
        this.context = context;
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_banner_local)
                .showImageForEmptyUri(R.drawable.ic_banner_local)
                .showImageOnFail(R.drawable.ic_banner_local)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
    }

    public void addAll(List<BannModel> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    /** Read when a page is created, so set it before the banners arrive. */
    public void setOnAdapterClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt after clear/addAll so they show the new banners.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int index = position % list.size();
        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        mImageLoader.displayImage(list.get(index).url, iv, options);
        iv.setTag(index);
        iv.setOnClickListener(listener);
        container.addView(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
