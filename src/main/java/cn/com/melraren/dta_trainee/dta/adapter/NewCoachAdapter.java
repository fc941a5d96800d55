/*
 * Shows either coaches or driving schools in one list view, chosen by flag: 1 selects the
 * CoachModel list and 2 the DrivingSchoolModel list. setData and setDatas replace the matching
 * list and set flag together. getCount, getItem and getView all branch on that same flag, so it
 * decides the row count, the item type and the layout inflated. Each getView call inflates a fresh
 * row and fills its texts, rating and an image loaded through the shared Universal Image Loader
 * singleton.
 */
package cn.com.melraren.dta_trainee.dta.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.model.CoachModel;
import cn.com.melraren.dta_trainee.dta.model.DrivingSchoolModel;
import cn.com.melraren.dta_trainee.dta.util.TimeUnit;
import cn.com.melraren.dta_trainee.dta.util.Util;
import cn.com.melraren.dta_trainee.dta.widget.RoundImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class NewCoachAdapter extends BaseAdapter {
    private ArrayList<CoachModel> list = new ArrayList<>();
    private ArrayList<DrivingSchoolModel> lists = new ArrayList<>();
    private Context context;
    protected ImageLoader mImageLoader;
    /**
     * Starts at 0, which matches neither branch, so the adapter reports no rows until setData or
     * setDatas runs, even when a list was given to the constructor.
     */
    private int flag;

    public NewCoachAdapter(Context context) {
        this.context = context;
        mImageLoader = ImageLoader.getInstance();
        // init on the shared singleton only takes effect the first time it is called.
        mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    public NewCoachAdapter(Context context, ArrayList<CoachModel> list) {
        this.list = list;
        this.context = context;
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    /**
     * Replaces the coach list by reference and switches to coach mode; the school list is kept but
     * no longer shown.
     */
    public void setData(ArrayList<CoachModel> list,int flag){
        this.list = list;
        this.flag = flag;
        notifyDataSetChanged();
    }

    /**
     * Replaces the school list by reference and switches to school mode; the coach list is kept
     * but hidden.
     */
    public void setDatas(ArrayList<DrivingSchoolModel> lists,int flag){
        this.lists = lists;
        this.flag = flag;
        notifyDataSetChanged();
    }

    /**
     * clear touches only the coach list and clears only the school list. Each notifies, but flag
     * and the other list stay as they are, so clearing the list not on screen changes nothing
     * visible.
     */
    public void clear(){
        list.clear();
        notifyDataSetChanged();
    }

    public void clears(){
        lists.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Any flag other than 1 or 2 gives 0 rows.
        int total = 0;
        if (flag == 1)
            total = list.size();
        else if(flag == 2)
            total = lists.size();
        return total;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for any other flag, a case getView does not reach because getCount is 0
        // then.
        Object obj = null;
        if (flag == 1)
            obj= list.get(position);
        else if(flag == 2)
            obj = lists.get(position);
        return obj;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No view recycling: every call inflates a new row, which has its own layout per mode, so
        // no image or text from an earlier item can linger.
        if (flag == 1){
            CoachModel coach = (CoachModel) getItem(position);
            convertView = View.inflate(context, R.layout.view_listview_coach_item,null);
            RoundImageView iv_head = (RoundImageView) convertView.findViewById(R.id.iv_head_coach);
            TextView tv_coach_price = (TextView) convertView.findViewById(R.id.tv_coach_price);
            TextView tv_coach_distance = (TextView) convertView.findViewById(R.id.tv_coach_distance);
            TextView tv_coach_name = (TextView) convertView.findViewById(R.id.tv_coach_name);
            TextView tv_coach_license = (TextView) convertView.findViewById(R.id.tv_coach_license);
            TextView tv_coach_type = (TextView) convertView.findViewById(R.id.tv_coach_type);
            TextView tv_coach_time = (TextView) convertView.findViewById(R.id.tv_coach_time);
            TextView tv_coach_mark = (TextView) convertView.findViewById(R.id.tv_coach_mark);
            TextView tv_coach_diving = (TextView) convertView.findViewById(R.id.tv_coach_diving);
            TextView tv_coach_diving_site = (TextView) convertView.findViewById(R.id.tv_coach_diving_site);
            RatingBar rb_comment_grade = (RatingBar) convertView.findViewById(R.id.rb_comment_grade);

            // Without a URL nothing is loaded and the layout's own image stays, which is enough
            // because the row is new.
            if (coach.coachImgUrl != null && !coach.coachImgUrl.isEmpty()){
                mImageLoader.displayImage(coach.coachImgUrl,iv_head, Util.getOriginalBitmapDisplayImageOptions());
            }
            tv_coach_name.setText(coach.realName);
            tv_coach_license.setText(coach.licenseType);
            if (coach.trainingMode == 1) {
                tv_coach_type.setText("传统");
            } else if (coach.trainingMode == 2) {
                tv_coach_type.setText("智慧");
            } else {
                tv_coach_type.setText("传统、智慧");
            }
            tv_coach_diving.setText(coach.schoolName);
            tv_coach_diving_site.setText(coach.trainingFieldName);
            // A totalFee of exactly 99999 shows the fixed no-quote text; any other value is shown
            // with the currency character.
            if (coach.totalFee == 99999) {
                tv_coach_price.setText("暂无报价");
            } else {
                tv_coach_price.setText(coach.totalFee + "元");
            }
            // A null distanceText leaves the layout's own text in place.
            if (coach.distanceText != null){
                tv_coach_distance.setText(coach.distanceText);
            }
            tv_coach_time.setText("教龄" + String.valueOf(TimeUnit.convertTimeStampToYears(coach.trainingDateTimeStamp)) + "年");
            Log.e("grades","grades="+coach.grades);
            // Any fractional part of a non-zero grade is dropped in the text by the int cast,
            // while the rating bar still gets the full grade; zero is concatenated unchanged.
            if (coach.grades != 0){
                tv_coach_mark.setText((int) coach.grades + "分");
                rb_comment_grade.setRating(coach.grades);
            }else {
                tv_coach_mark.setText(coach.grades + "分");
                rb_comment_grade.setRating(coach.grades);
            }
        }else if(flag == 2){
            DrivingSchoolModel diving = (DrivingSchoolModel) getItem(position);
            convertView = View.inflate(context, R.layout.view_listview_new_diving_item,null);
            ImageView iv_head_diving = (ImageView) convertView.findViewById(R.id.iv_head_diving);
            TextView tv_diving_price = (TextView) convertView.findViewById(R.id.tv_diving_price);
            TextView tv_diving_distance = (TextView) convertView.findViewById(R.id.tv_diving_distance);
            TextView tv_diving_mark = (TextView) convertView.findViewById(R.id.tv_diving_mark);
            TextView tv_diving_site = (TextView) convertView.findViewById(R.id.tv_diving_site);
            TextView tv_diving_name = (TextView) convertView.findViewById(R.id.tv_diving_name);
            RatingBar rb_diving_comment_grade = (RatingBar) convertView.findViewById(R.id.rb_diving_comment_grade);
            if (diving.imgUrl != null && !diving.imgUrl.isEmpty()){
                mImageLoader.displayImage(diving.imgUrl,iv_head_diving, Util.getOriginalSchoolBitmapDisplayImageOptions());
            }
            tv_diving_name.setText(diving.dsName);
            tv_diving_site.setText(diving.tfName);
            // The score text and price text are truncated to int, so 4.8 shows as 4 and 2999.5 as
            // 2999. The no-quote check compares total with the float literal 99999f.
            tv_diving_mark.setText((int)diving.score+"分");
            if (diving.total == 99999f){
                tv_diving_price.setText("暂无报价");
            }else {
                tv_diving_price.setText((int)diving.total+"元");
            }
            // The rating bar gets the untruncated score.
            rb_diving_comment_grade.setRating(diving.score);
            if(diving.distanceText != null){
                tv_diving_distance.setText(diving.distanceText);
            }
        }

        // With a flag other than 1 or 2 the incoming convertView is returned as given.
        return convertView;
    }

    class ViewHolder{
        RoundImageView iv_head;
        ImageView iv_head_diving;
        TextView tv_coach_price,tv_coach_distance,tv_coach_mark,tv_coach_name,tv_coach_license,tv_coach_type,tv_coach_time,tv_coach_diving,tv_coach_diving_site,tv_diving_distance,tv_diving_price;
        TextView tv_diving_mark,tv_diving_site,tv_diving_name;
        RatingBar rb_comment_grade,rb_diving_comment_grade;
    }
}
