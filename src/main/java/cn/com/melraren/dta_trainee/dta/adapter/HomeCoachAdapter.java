/*
 * Binds a list of CoachModel records to the rows of the home coach list. The list view calls
 * getCount and getView, and getView reuses recycled rows through a ViewHolder kept in each row's
 * tag. It then fills the texts and rating bar from values derived from the model and starts an
 * asynchronous head-image load through the shared Universal Image Loader singleton. setData swaps
 * the whole list and triggers a redraw.
 */
package cn.com.melraren.dta_trainee.dta.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.model.CoachModel;
import cn.com.melraren.dta_trainee.dta.util.TimeUnit;
import cn.com.melraren.dta_trainee.dta.util.Util;
import cn.com.melraren.dta_trainee.dta.widget.RoundImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class HomeCoachAdapter extends BaseAdapter {
    /**
     * Starts empty so getCount returns 0 before any data arrives.
     */
    private ArrayList<CoachModel> list = new ArrayList<>();
    private Context context;
    protected ImageLoader mImageLoader;

    /**
     * Both constructors call init on the process-wide ImageLoader singleton; the library keeps its
     * first configuration and ignores later init calls, so creating more adapters does not
     * reconfigure it.
     */
    public HomeCoachAdapter(Context context) {
        this.context = context;
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    public HomeCoachAdapter(Context context, ArrayList<CoachModel> list) {
        this.list = list;
        this.context = context;
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later edits by the caller show on the
     * next redraw.
     */
    public void setData(ArrayList<CoachModel> list){
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Empties the list in place without notifying the list view. Because setData shares the list,
     * the caller's list is emptied too.
     */
    public void clear(){
        list.clear();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        CoachModel coach = (CoachModel) getItem(position);
        // A null convertView means no recycled row is available, so a row is inflated and its
        // child views are cached in a ViewHolder tag; recycled rows then skip the findViewById
        // lookups.
        if (convertView == null){
            convertView = View.inflate(context, R.layout.view_listview_home_coach_item,null);
            holder = new ViewHolder();
            holder.iv_head = (RoundImageView) convertView.findViewById(R.id.iv_head_coach);
            holder.tv_coach_price = (TextView) convertView.findViewById(R.id.tv_coach_price);
            holder.tv_coach_distance = (TextView) convertView.findViewById(R.id.tv_coach_distance);
            holder.tv_coach_name = (TextView) convertView.findViewById(R.id.tv_coach_name);
            holder.tv_coach_license = (TextView) convertView.findViewById(R.id.tv_coach_license);
            holder.tv_coach_type = (TextView) convertView.findViewById(R.id.tv_coach_type);
            holder.tv_coach_time = (TextView) convertView.findViewById(R.id.tv_coach_time);
            holder.tv_coach_mark = (TextView) convertView.findViewById(R.id.tv_coach_mark);
            holder.tv_coach_diving = (TextView) convertView.findViewById(R.id.tv_coach_diving);
            holder.tv_coach_diving_site = (TextView) convertView.findViewById(R.id.tv_coach_diving_site);
            holder.rb_comment_grade = (RatingBar) convertView.findViewById(R.id.rb_comment_grade);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Null and empty URLs both take the else branch.
        if (coach.coachImgUrl != null && !coach.coachImgUrl.isEmpty()){
            mImageLoader.displayImage(coach.coachImgUrl,holder.iv_head,getOriginalBitmapDisplayImageOptions());
        }else{
            // No URL: the default head, and the row's earlier load is dropped.
            mImageLoader.displayImage(null,holder.iv_head,getOriginalBitmapDisplayImageOptions());
        }
        holder.tv_coach_name.setText(coach.realName);
        holder.tv_coach_license.setText(coach.licenseType);
        // Modes 1 and 2 each get one label, and any other value, 0 included, shows both labels
        // joined.
        if (coach.trainingMode == 1) {
            holder.tv_coach_type.setText("传统");
        } else if (coach.trainingMode == 2) {
            holder.tv_coach_type.setText("智慧");
        } else {
            holder.tv_coach_type.setText("传统、智慧");
        }
        holder.tv_coach_diving.setText(coach.schoolName);
        holder.tv_coach_diving_site.setText(coach.trainingFieldName);
        // A totalFee of exactly 99999 shows the fixed no-quote text; any other value is shown as a
        // number with the currency character.
        if (coach.totalFee == 99999) {
            holder.tv_coach_price.setText("暂无报价");
        } else {
            holder.tv_coach_price.setText(coach.totalFee + "元");
        }
        // Truncates to int, divides by 1000 and keeps one decimal: 2345 gives 23.45, which rounds
        // to 23 and then becomes 2.3, shown as 2.3 with the km suffix. Any value under 50 shows as
        // 0.0.
        int dist= (int) coach.distance;
        double dis= Math.round(dist/100.0)/10.0;
        holder.tv_coach_distance.setText("距离"+dis+"km");
        holder.tv_coach_time.setText("教龄" + String.valueOf(TimeUnit.convertTimeStampToYears(coach.trainingDateTimeStamp)) + "年");
        Log.e("grades","grades="+coach.grades);
        // Non-zero grades go through Util.getFormat, and zero is concatenated as it stands; both
        // branches give the rating bar the raw grade.
        if (coach.grades != 0){
            holder.tv_coach_mark.setText(Util.getFormat(coach.grades) + "分");
            holder.rb_comment_grade.setRating(coach.grades);
        }else {
            holder.tv_coach_mark.setText(coach.grades + "分");
            holder.rb_comment_grade.setRating(coach.grades);
        }

        return convertView;
    }

    /**
     * Builds a new options object on each call. It uses the default head drawable while loading,
     * for an empty URI and on failure, caches in memory and on disk, and decodes RGB_565 bitmaps
     * without scaling.
     */
    public DisplayImageOptions getOriginalBitmapDisplayImageOptions() {
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_default_headpic)
                .showImageForEmptyUri(R.drawable.ic_default_headpic)
                .showImageOnFail(R.drawable.ic_default_headpic).cacheInMemory(true)
                .cacheOnDisk(true)
                        // 设置图片的解码类型
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.NONE).build();
        return displayImageOptions;

    }

    /**
     * Child views of one inflated row, stored in the row's tag.
     */
    class ViewHolder{
        RoundImageView iv_head;
        TextView tv_coach_price,tv_coach_distance,tv_coach_mark,tv_coach_name,tv_coach_license,tv_coach_type,tv_coach_time,tv_coach_diving,tv_coach_diving_site;
        RatingBar rb_comment_grade;
    }
}
