/*
 * Binds CoachModel rows to the coach list item layout, which shows photo, name, licence, teaching
 * mode, school, field, price, distance, teaching years and grade. Callers pass a list through a
 * constructor or setData, and the ListView pulls rows through getCount, getItem and getView.
 * getView reuses recycled rows through a ViewHolder kept in the row's tag, and it rewrites every
 * field each time so nothing from an earlier coach stays visible. Images load through the shared
 * Universal Image Loader instance.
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
import cn.com.melraren.dta_trainee.dta.model.CoachModel;
import cn.com.melraren.dta_trainee.dta.util.TimeUnit;
import cn.com.melraren.dta_trainee.dta.util.Util;
import cn.com.melraren.dta_trainee.dta.widget.RoundImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/** 练车页面适配器类 **/
public class CoachAdapter extends BaseAdapter{
	
	/**
	 * Held by reference: setData and the two-argument constructor store the caller's list itself,
	 * so outside changes to it show after the next notifyDataSetChanged.
	 */
	private ArrayList<CoachModel> list = new ArrayList<CoachModel>();
	private Context context;
	protected ImageLoader mImageLoader;
	
	public CoachAdapter(Context context) {
		this.context = context;
		// ImageLoader is a process-wide singleton, and every adapter calls init on it; the library
		// keeps the first configuration and ignores later ones.
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(this.context));
	}

	public CoachAdapter(Context context,ArrayList<CoachModel> list) {
		this.list = list;
		this.context = context;
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(this.context));
	}
	
	public void setData(ArrayList<CoachModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	/**
	 * Empties the held list without notifying the view, so the caller must then call
	 * notifyDataSetChanged or setData; when the list came from the caller, the caller's list is
	 * emptied too.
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
		// The position doubles as the id, so ids do not stay stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		CoachModel coach = (CoachModel) getItem(position);
		// A null convertView means a new row: it is inflated and its child views are cached in a
		// ViewHolder, so recycled rows skip findViewById.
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

		if (coach.coachImgUrl != null && !coach.coachImgUrl.isEmpty()) {
			mImageLoader.displayImage(coach.coachImgUrl, holder.iv_head,
					Util.getOriginalBitmapDisplayImageOptions());
		} else {
			// No URL: a recycled row shows the default head and drops the earlier coach's load.
			mImageLoader.displayImage(null, holder.iv_head, Util.getOriginalBitmapDisplayImageOptions());
		}
		holder.tv_coach_name.setText(coach.realName);
		holder.tv_coach_license.setText(coach.licenseType);
		// trainingMode 1 and 2 each name a single mode, and any other value, 0 included, shows
		// both.
		if (coach.trainingMode == 1) {
			holder.tv_coach_type.setText("传统");
		} else if (coach.trainingMode == 2) {
			holder.tv_coach_type.setText("智慧");
		} else {
			holder.tv_coach_type.setText("传统、智慧");
		}
		holder.tv_coach_diving.setText(coach.schoolName);
		holder.tv_coach_diving_site.setText(coach.trainingFieldName);

		// A totalFee of 99999 is shown as no quote instead of a price; any other value prints as
		// the number followed by 元.
		if (coach.totalFee == 99999){
			holder.tv_coach_price.setText("暂无报价");
		} else {
			holder.tv_coach_price.setText(coach.totalFee+""+"元");
		}
		
		// A null distanceText clears the field, so a recycled row does not keep an earlier coach's
		// distance.
		if (coach.distanceText != null){
			holder.tv_coach_distance.setText(coach.distanceText);
		} else {
			holder.tv_coach_distance.setText("");
		}

		// The years come from trainingDateTimeStamp through TimeUnit, and the text reads 教龄N年.
		holder.tv_coach_time.setText("教龄"+ String.valueOf(TimeUnit.convertTimeStampToYears(coach.trainingDateTimeStamp)) + "年");
		
		Log.e("grades", "grades="+coach.grades);
		if (coach.grades != 0){
			// The label shows grades truncated to an int, so 4.8 becomes 4分, while the RatingBar
			// receives the full 4.8.
			holder.tv_coach_mark.setText((int)coach.grades+"分");
			holder.rb_comment_grade.setRating(coach.grades);
		} else {
			holder.tv_coach_mark.setText((int)coach.grades+"分");
			holder.rb_comment_grade.setRating(coach.grades);
		}

		return convertView;
	}

	/**
	 * Caches the row's child views so getView looks them up only once per inflated row.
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
