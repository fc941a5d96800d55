/*
 * Shows a grid of images whose URLs come in the intent's "pics" extra, under a title from
 * "activityTitle". Tapping a cell opens PhotoViewActivity at that position. The inner adapter
 * reads the activity's urlArr and imageLoader directly, so both must be set before the adapter is
 * built and attached, and onCreate does it in that order. Each grid cell is inflated once, cached
 * with a ViewHolder tag and filled by ImageLoader.
 */
package cn.com.melraren.dta_trainee.dta.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.widget.TitleView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class CoachPresenceImageListActivity extends FragmentActivity{

    private TitleView comment_title;
    private GridView gvCoachPhotoes;
    ImageLoader imageLoader;
    private CoachPhotoAdapter mCoachPhotoAdapter;
    private String title;
    /**
     * This screen's own images, from its intent; the inner adapter reads it.
     */
    private String[] urlArr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_presence_image_list);
        Log.e("title","title="+getIntent().getStringExtra("activityTitle"));
        comment_title = (TitleView) this.findViewById(R.id.comment_title);
        comment_title.setTitle(getIntent().getStringExtra("activityTitle"));
        comment_title.showBack(this);
        urlArr = getIntent().getStringArrayExtra("pics");
        gvCoachPhotoes = (GridView) this.findViewById(R.id.gv_coach_presence_image_list);
        // A transparent selector hides the grid's default pressed and focused highlight.
        gvCoachPhotoes.setSelector(new ColorDrawable(Color.TRANSPARENT));

        imageLoader = ImageLoader.getInstance();
        // ImageLoader is a shared singleton that needs a configuration before displayImage; this
        // one uses the library's default settings for this context.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        mCoachPhotoAdapter = new CoachPhotoAdapter(this);
        gvCoachPhotoes.setAdapter(mCoachPhotoAdapter);// 设置显示小图片
        mCoachPhotoAdapter.notifyDataSetChanged();
        gvCoachPhotoes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CoachPresenceImageListActivity.this,PhotoViewActivity.class);
                // The whole URL array goes with the tapped index, so the viewer gets every image;
                // for example, tapping the third cell sends position 2.
                intent.putExtra("pics",urlArr);
                intent.putExtra("position",position);
                startActivity(intent);
            }
        });

    }

    public class CoachPhotoAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        // 构造器

        public CoachPhotoAdapter(Context c) {

            mInflater = LayoutInflater.from(c);
        }

        // 获取图片的个数

        public int getCount() {

            // One cell per URL; the grid reads this count to decide how many cells to build
            // through getView.
            return urlArr.length;
        }

        // 获取指定位置的图片地址

        public Object getItem(int position) {

            // Positions 0 to length-1 return their URL; the length itself, one past the end, gives
            // null instead of throwing.
            return position == urlArr.length ? null : urlArr[position];
        }

        // 获取图片ID

        public long getItemId(int position) {

            return position;
        }

        public View getView(final int position, View convertView,
                ViewGroup parent) {
            ViewHolder holder;

            // A null convertView means there is no recycled cell. One is inflated and its
            // ImageView is cached in a ViewHolder tag, so reuse skips findViewById.
            if (convertView == null) {

                convertView = mInflater.inflate(R.layout.gridview_item_photo,
                        parent, false);

                holder = new ViewHolder();

                holder.item_image = (ImageView) convertView
                        .findViewById(R.id.item_image);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }
            Log.e("url","url="+urlArr[position]);
            // This runs for new and reused cells alike, so a recycled cell is loaded with the URL
            // of its current position.
            imageLoader.displayImage(urlArr[position], holder.item_image);

            return convertView;

        }

        // 内部类，用以存放图片控件
        private final class ViewHolder {

            public ImageView item_image;
            public Drawable drawable;
        }
    }
}
