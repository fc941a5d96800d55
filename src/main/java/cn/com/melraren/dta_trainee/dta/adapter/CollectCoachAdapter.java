/*
 * Binds CollectCoachModel entries to the same row layout the coach list uses. Callers supply the
 * list through a constructor or setData, and the ListView pulls rows via getCount, getItem and
 * getView. Recycled rows reuse their views from a ViewHolder kept in the tag. Every field is
 * rewritten per row, mapping cname, dsName, tfName, total, teaAge and score onto the name, school,
 * field, price, teaching years and grade views.
 */
package cn.com.melraren.dta_trainee.dta.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.model.CollectCoachModel;
import cn.com.melraren.dta_trainee.dta.util.TimeUnit;
import cn.com.melraren.dta_trainee.dta.util.Util;
import cn.com.melraren.dta_trainee.dta.widget.RoundImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/** 收藏页面适配器类 **/
public class CollectCoachAdapter extends BaseAdapter{
	
	/**
	 * Kept by reference when it comes from setData or the two-argument constructor.
	 */
	private ArrayList<CollectCoachModel> list = new ArrayList<CollectCoachModel>();
	private Context context;
	protected ImageLoader mImageLoader;
	
	public CollectCoachAdapter(Context context) {
		this.context = context;
		mImageLoader = ImageLoader.getInstance();
		// Each construction calls init on the shared ImageLoader singleton with a default
		// configuration.
		mImageLoader.init(ImageLoaderConfiguration.createDefault(this.context));
	}

	public CollectCoachAdapter(Context context,ArrayList<CollectCoachModel> list) {
		this.list = list;
		this.context = context;
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(this.context));
	}
	
	public void setData(ArrayList<CollectCoachModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	/**
	 * Empties the list without notifying the view, so the caller must refresh it afterwards.
	 */
	public void clear() {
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
		CollectCoachModel coach = (CollectCoachModel) getItem(position);
		// Inflates the row once and caches its child views, and later calls reuse them through the
		// tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.view_listview_coach_item, null);
			holder = new ViewHolder();
			holder.iv_head = (RoundImageView) convertView.findViewById(R.id.iv_head_coach);// 头像
			holder.tv_coach_price = (TextView) convertView.findViewById(R.id.tv_coach_price);// 报价
			holder.tv_coach_distance = (TextView) convertView.findViewById(R.id.tv_coach_distance);// 距离
			holder.tv_coach_name = (TextView) convertView.findViewById(R.id.tv_coach_name);// 教练姓名
			holder.tv_coach_license = (TextView) convertView.findViewById(R.id.tv_coach_license);// 准教驾型
			holder.tv_coach_type = (TextView) convertView.findViewById(R.id.tv_coach_type);// 教学模式
			holder.tv_coach_time = (TextView) convertView.findViewById(R.id.tv_coach_time);// 教龄
			holder.tv_coach_mark = (TextView) convertView.findViewById(R.id.tv_coach_mark);// 评价
			holder.tv_coach_diving = (TextView) convertView.findViewById(R.id.tv_coach_diving);// 驾校
			holder.tv_coach_diving_site = (TextView) convertView.findViewById(R.id.tv_coach_diving_site);// 训练场地
			holder.rb_comment_grade = (RatingBar) convertView.findViewById(R.id.rb_comment_grade);// 评分
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (coach.imgUrl != null && !coach.imgUrl.isEmpty()) {
			mImageLoader.displayImage(coach.imgUrl, holder.iv_head,Util.getOriginalBitmapDisplayImageOptions());
		} else {
			// No URL: a recycled row shows the default head and drops the earlier coach's load.
			mImageLoader.displayImage(null, holder.iv_head, Util.getOriginalBitmapDisplayImageOptions());
		}
		holder.tv_coach_name.setText(coach.cname);
		holder.tv_coach_license.setText(coach.type);
		// model 1 or 2 names one teaching mode, and every other value shows both.
		if (coach.model == 1) {
			holder.tv_coach_type.setText("传统");
		} else if (coach.model == 2) {
			holder.tv_coach_type.setText("智慧");
		} else {
			holder.tv_coach_type.setText("传统、智慧");
		}
		holder.tv_coach_diving.setText(coach.dsName);
		holder.tv_coach_diving_site.setText(coach.tfName);

		// total is compared and printed after an int cast, so 99999.5 still counts as no quote and
		// 120.9 prints as 120元.
		if ((int) coach.total == 99999){
			holder.tv_coach_price.setText("暂无报价");
		} else {
			holder.tv_coach_price.setText((int)coach.total+""+"元");
		}
		
		// A null distanceText blanks the field, so a recycled row loses the previous entry's
		// distance.
		if (coach.distanceText != null){
			holder.tv_coach_distance.setText(coach.distanceText);
		} else {
			holder.tv_coach_distance.setText("");
		}

		// teaAge goes through TimeUnit.convertTimeStampToYears to give the N in 教龄N年.
		holder.tv_coach_time.setText("教龄"+ String.valueOf(TimeUnit.convertTimeStampToYears(coach.teaAge)) + "年");
		
		Log.e("grades", "grades="+coach.score);
		// A non-zero score is formatted through Util.getFormat, while zero is printed by plain
		// string concatenation; either way the RatingBar gets the score as a float.
		if (coach.score != 0){
			holder.tv_coach_mark.setText(Util.getFormat((float)coach.score)+"分");
			holder.rb_comment_grade.setRating((float)coach.score);
		} else {
			holder.tv_coach_mark.setText(coach.score+"分");
			holder.rb_comment_grade.setRating((float)coach.score);
		}

		return convertView;
	}

	/**
	 * One holder is created per inflated row and stored in that row's tag.
	 */
	class ViewHolder {
		RoundImageView iv_head;
		TextView tv_coach_price;
		TextView tv_coach_distance;
		TextView tv_coach_name;
		TextView tv_coach_license;
		TextView tv_coach_type;
		TextView tv_coach_time;
		TextView tv_coach_mark;
		TextView tv_coach_diving;
		TextView tv_coach_diving_site;
		RatingBar rb_comment_grade;
	}

}
