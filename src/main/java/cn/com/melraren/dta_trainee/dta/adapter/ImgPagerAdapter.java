/*
 * Supplies ViewPager pages, one per image URL, each loading its URL asynchronously into a
 * ScaleImageView with banner placeholder options. instantiateItem creates each page on demand and
 * destroyItem removes it. The page view itself serves as the key object ViewPager tracks, so
 * isViewFromObject compares by identity. addAll appends URLs and clear drops them, and each then
 * notifies the pager.
 */
package cn.com.melraren.dta_trainee.dta.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.widget.MyImageView;
import cn.com.melraren.dta_trainee.dta.widget.ScaleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImgPagerAdapter extends PagerAdapter {
    private List<String> list = new ArrayList<>();
    private Context context;
    public Activity act;
    private int width;
    private int height;
    private int state_height;
    private View.OnClickListener listener;
    PhotoViewAttacher mAttacher;
    protected ImageLoader mImageLoader;
    private ViewTreeObserver viewTreeObserver;
    private int window_width,window_height;

    /**
     * Takes the shared ImageLoader without calling init, so the singleton must already be
     * initialized before the first page loads; otherwise displayImage throws.
     */
    public ImgPagerAdapter(Activity context) {
        this.context = context;
        act = context;
        window_width = context.getResources().getDisplayMetrics().widthPixels;
        window_height = context.getResources().getDisplayMetrics().heightPixels;
        width = context.getResources().getDisplayMetrics().widthPixels;
        height = (int) (width * 0.42);
        mImageLoader = ImageLoader.getInstance();
    }

    /**
     * Copies the given URLs onto the end of the adapter's own list, so later changes to the
     * caller's list do not reach the pager.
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
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated with a null parent, so the root's XML layout attributes are dropped and
        // ViewPager supplies its own params when the page is added.
        View v = LayoutInflater.from(context).inflate(R.layout.viewpager_image_items, null);
        final PhotoView imageView = (PhotoView) v.findViewById(R.id.iv_photo);
        ScaleImageView div = (ScaleImageView) v.findViewById(R.id.div);
        MyImageView image_banner = (MyImageView) v.findViewById(R.id.divs);

        // Only the ScaleImageView receives the image for this position's URL.
        mImageLoader.displayImage(list.get(position), div,getOriginalBitmapDisplayImageOptions());

        // The page must be in the container before it is returned; destroyItem later removes this
        // same view.
        container.addView(v);
        return v;
    }

    public void setOnAdapterClickListener(View.OnClickListener listener){
        this.listener = listener;
    }

    /**
     * 自定义DisplayImageOption
     *
     * @return
     */
    public DisplayImageOptions getOriginalBitmapDisplayImageOptions() {
        // The banner drawable covers loading, an empty URI and failure. considerExifParams lets
        // the loader honour EXIF orientation, and a new options object is built on every call.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_banner_local) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.ic_banner_local)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.ic_banner_local) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)
                        // 设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        return displayImageOptions;

    }
}
