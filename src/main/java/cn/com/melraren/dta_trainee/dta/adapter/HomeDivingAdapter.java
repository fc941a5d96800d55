/*
 * Feeds a list of DrivingSchoolModel records into the home driving-school list, recycling rows
 * through a ViewHolder stored in each row's tag. getView fills the name, training site, score,
 * price, rating and distance. It also starts an asynchronous school-image load through the shared
 * Universal Image Loader singleton. setData swaps the backing list by reference and asks the list
 * view to redraw.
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
import cn.com.melraren.dta_trainee.dta.model.DrivingSchoolModel;
import cn.com.melraren.dta_trainee.dta.util.Util;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class HomeDivingAdapter extends BaseAdapter {
    private ArrayList<DrivingSchoolModel> list = new ArrayList<>();
    private Context context;
    protected ImageLoader mImageLoader;

    /**
     * init on the shared singleton only takes effect the first time; later calls keep the existing
     * configuration.
     */
    public HomeDivingAdapter(Context context) {
        this.context = context;
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    public HomeDivingAdapter(Context context, ArrayList<DrivingSchoolModel> list) {
        this.list = list;
        this.context = context;
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    /**
     * Stores the caller's list without copying it.
     */
    public void setData(ArrayList<DrivingSchoolModel> list){
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Empties the list in place, and so the caller's list too, without notifying the list view.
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
        // Logs every lookup at error level; getView calls this once per bound row.
        Log.e("ssssssadapter","position="+position);
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        DrivingSchoolModel diving = (DrivingSchoolModel) getItem(position);
        // A null convertView means a fresh row is inflated and its views are cached in a
        // ViewHolder; otherwise the recycled row's holder is reused.
        if (convertView == null){
            convertView = View.inflate(context, R.layout.view_listview_home_diving_item,null);
            holder = new ViewHolder();
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head_coach);
            holder.tv_coach_price = (TextView) convertView.findViewById(R.id.tv_coach_price);
            holder.tv_coach_distance = (TextView) convertView.findViewById(R.id.tv_coach_distance);
            holder.tv_diving_mark = (TextView) convertView.findViewById(R.id.tv_diving_mark);
            holder.tv_diving_site = (TextView) convertView.findViewById(R.id.tv_diving_site);
            holder.tv_diving_name = (TextView) convertView.findViewById(R.id.tv_diving_name);
            holder.rb_comment_grade = (RatingBar) convertView.findViewById(R.id.rb_comment_grade);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        Log.e("imgUrl","="+diving.imgUrl);
        if (diving.imgUrl != null && !diving.imgUrl.isEmpty()){
            // No options are passed here, so the loader's default display options apply rather
            // than the school placeholder used in the else branch.
            mImageLoader.displayImage(diving.imgUrl,holder.iv_head);
        }else{
            // No URL: the school placeholder, and the row's earlier load is dropped.
            mImageLoader.displayImage(null,holder.iv_head,Util.getOriginalSchoolBitmapDisplayImageOptions());
        }
        holder.tv_diving_name.setText(diving.dsName);
        holder.tv_diving_site.setText(diving.tfName);
        // Score and total are printed as they stand, with no special no-quote value, and score
        // also sets the rating bar.
        holder.tv_diving_mark.setText(diving.score+"分");
        holder.tv_coach_price.setText(diving.total+"元");
        holder.rb_comment_grade.setRating(diving.score);
        // Util.getDistance turns the raw distance into the number placed between the prefix and
        // the km suffix.
        holder.tv_coach_distance.setText("距离" + Util.getDistance(diving.distance) + "km");

        return convertView;
    }

    class ViewHolder{
        ImageView iv_head;
        TextView tv_coach_price,tv_coach_distance,tv_diving_mark,tv_diving_name,tv_diving_site;
        RatingBar rb_comment_grade;
    }
}
