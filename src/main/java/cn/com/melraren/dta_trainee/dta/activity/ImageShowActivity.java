/*
 * Shows a fixed set of guide images from drawable resources in a ViewPager, with a row of dot
 * indicators below. initView sets up the ImageLoader singleton with its default configuration and
 * builds list from vpImage. It then hands list to ImagePagerAdapter, creates one dot per image in
 * initDot and registers a page listener. That listener highlights the dot of the selected page,
 * and it finishes the activity when the selected index is at or past the number of images.
 * setListener and processLogic do nothing here.
 */
package cn.com.melraren.dta_trainee.dta.activity;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.adapter.ImagePagerAdapter;
import cn.com.melraren.dta_trainee.dta.base.BaseActivity;
import cn.com.melraren.dta_trainee.dta.network.RequestCallBack;
import cn.com.melraren.dta_trainee.dta.widget.TitleView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * UI:图片显示Activity
 */
public class ImageShowActivity extends BaseActivity {

    private TitleView comment_title;

    protected ImageLoader mImageLoader;

    List<String> imagelist = new ArrayList<String>();

    RequestCallBack callback;
    HashMap<String, Object> requestArgs;

    private ViewPager mViewPager;
    private LinearLayout mdotContain;
    private ImagePagerAdapter pageradapter;
    //点
    private ImageView imageDot;
    //点的数组
    private ImageView[] imageDots;
    //vpImage数组声明
    private Integer[] vpImage = {
            R.drawable.img_guide_one,
            R.drawable.img_guide_three
    };
    /**
     * Replaced in initView by a view of vpImage; its size sets both the dot count and the page
     * range that onPageSelected treats as images.
     */
    private List<Integer> list = new ArrayList<Integer>();
    private EdgeEffectCompat leftEdge;
    private EdgeEffectCompat rightEdge;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_image_show);
    }

    @Override
    public void initView() {

        // The loader singleton is set up here with default settings before the adapter is created.
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(ImageLoaderConfiguration.createDefault(this));

        // Arrays.asList gives a fixed-size list backed by vpImage, so elements can't be added to
        // or removed from it.
        list = Arrays.asList(vpImage);
        mViewPager = (ViewPager) findViewById(R.id.vp_image);
        mdotContain = (LinearLayout) findViewById(R.id.dotContainer);
        pageradapter = new ImagePagerAdapter(this);

        pageradapter.addAll(list);
        mViewPager.setAdapter(pageradapter);

        // The dots must exist before the page listener runs, because onPageSelected indexes
        // imageDots.
        initDot();
        //添加页面改变事件
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            //页面正在滚动的时候
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            //页面选择事件
            @Override
            public void onPageSelected(int position) {
                // A page at index list.size() or beyond is not one of the images, so selecting it
                // closes the activity.
                if (position < list.size()) {
                    // Inside this branch position is already below list.size(), so pos equals
                    // position. Example: with two images, selecting page 1 marks dot 1 selected
                    // and dot 0 normal.
                    int pos = position % list.size();
                    for (int i = 0; i < list.size(); i++) {
                        // Each pass sets the chosen dot as selected and resets any other dot, so
                        // exactly one dot ends up selected.
                        imageDots[pos].setImageResource(R.drawable.shape_dot_selected);

                        if (pos != i) {
                            imageDots[i].setImageResource(R.drawable.shape_dot_normal);
                        }
                    }
                    //设置选中点的颜色
                } else {
                    ImageShowActivity.this.finish();

                }
            }

            //页面滚动状态改变事件
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * 通过反射获取ViewPager中的mLeftEdge和mRightEdge对象
     */
    private void initViewPager() {
        try {
            Field mLeftEdge = mViewPager.getClass().getDeclaredField("mLeftEdge");
            Field mRightEdge = mViewPager.getClass().getDeclaredField("mRightEdge");
            if (mLeftEdge != null && mRightEdge != null) {
                //mLeftEdge可访问
                mLeftEdge.setAccessible(true);
                mRightEdge.setAccessible(true);
                //获得成员变量的值（Edge对象）
                leftEdge = (EdgeEffectCompat) mLeftEdge.get(mViewPager);
                rightEdge = (EdgeEffectCompat) mRightEdge.get(mViewPager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setListener() {

    }

    @Override
    protected void processLogic() {

    }

    //动态添加小白点，根据vpImage的长度
    public void initDot() {
        //定义点的数组长度等于图片数组长度
        imageDots = new ImageView[list.size()];

        //遍历图片数组张，依次拿到每个索引的值
        for (int i = 0; i < list.size(); i++) {
            //实例化imageDot,并传入context
            imageDot = new ImageView(this);
            //设置宽和高
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
            // Sizes are in pixels: each dot is 20 by 20, with a margin of 13 on the left and right
            // and 2 above and below.
            layoutParams.setMargins(13, 2, 13, 2);
            imageDot.setLayoutParams(layoutParams);
            //传值给imageDots
            imageDots[i] = imageDot;
            //设置第一个为选中状态，默认灰色
            if (i == 0) {
                // The first dot starts selected to match the pager's initial page 0.
                imageDots[i].setImageResource(R.drawable.shape_dot_selected);
            } else {
                imageDots[i].setImageResource(R.drawable.shape_dot_normal);
            }
            //添加到容器mdotContain
            mdotContain.addView(imageDots[i]);
        }
    }

}
