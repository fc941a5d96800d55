/*
 * Binds CoachModel entries to a favourites row that holds both a coach block and a school block.
 * The list comes through a constructor or setData, and the ListView pulls rows via getCount,
 * getItem and getView. getView picks the block by the entry's coachId and fills in a distance in
 * kilometres. getOriginalBitmapDisplayImageOptions builds image options that use a default head
 * picture while loading, for an empty address and on failure.
 */
package cn.com.melraren.dta_trainee.dta.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.model.CoachModel;
import cn.com.melraren.dta_trainee.dta.widget.RoundImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/** 收藏页面适配器类 **/
public class CollectAdapter extends BaseAdapter {

	/**
	 * The caller's list is kept by reference, not copied, when it comes from setData or the
	 * two-argument constructor.
	 */
	private List<CoachModel> list = new ArrayList<CoachModel>();
	private Context context;
	protected ImageLoader mImageLoader;

	public CollectAdapter(Context context) {
		this.context = context;
		mImageLoader = ImageLoader.getInstance();
		// Each construction calls init on the shared ImageLoader singleton with a default
		// configuration.
		mImageLoader.init(ImageLoaderConfiguration.createDefault(this.context));
	}

	public CollectAdapter(Context context, List<CoachModel> list) {
		this.list = list;
		this.context = context;
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(this.context));
	}

	public void setData(List<CoachModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Clears the held list without notifying the view, so notifyDataSetChanged or setData must
	 * follow.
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
		CoachModel coach = (CoachModel) getItem(position);
		// For a new row, the views of both blocks are looked up once and stored in the tag for
		// later recycling.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.view_listview_collect_item, null);
			holder = new ViewHolder();

			holder.rl_contain_coach = (RelativeLayout) convertView.findViewById(R.id.rl_contain_coach);// 教练显示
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
			// 学校显示
			holder.rl_contain_diving = (RelativeLayout) convertView.findViewById(R.id.rl_contain_diving);// 学校显示
			holder.iv_diving_school = (ImageView) convertView.findViewById(R.id.iv_diving_school);// 学校图标
			holder.tv_diving_price = (TextView) convertView.findViewById(R.id.tv_diving_price);// 学校价格
			holder.tv_diving_distance = (TextView) convertView.findViewById(R.id.tv_diving_distance);//学校距离
			holder.tv_diving_mark = (TextView) convertView.findViewById(R.id.tv_diving_mark);//学校评分
			holder.tv_diving_site = (TextView) convertView.findViewById(R.id.tv_diving_site);//学校位置
			holder.tv_diving_name = (TextView) convertView.findViewById(R.id.tv_diving_name);//学校名称
			holder.rb_diving_comment_grade = (RatingBar) convertView.findViewById(R.id.rb_diving_comment_grade);//学校评分
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// coachId selects the block: "1" shows coach and "2" shows school. Any other value leaves
		// both blocks as the recycled row or the inflated layout had them. coachId must be
		// non-null because equals is called on it.
		if (coach.coachId.equals("1")) {
			holder.rl_contain_coach.setVisibility(View.VISIBLE);
			holder.rl_contain_diving.setVisibility(View.GONE);
			// distance is treated as metres and shown in km with one decimal: 1234.7 truncates to
			// 1234, 1234/100.0 is 12.34, which rounds to 12, and 12/10.0 gives 1.2km.
			int dist = (int) coach.distance;
			double dis = Math.round(dist / 100.0) / 10.0;
			holder.tv_coach_distance.setText(dis+"km");
		} else if (coach.coachId.equals("2")){
			holder.rl_contain_coach.setVisibility(View.GONE);
			holder.rl_contain_diving.setVisibility(View.VISIBLE);
			int dist = (int) coach.distance;
			double dis = Math.round(dist / 100.0) / 10.0;
			holder.tv_diving_distance.setText(dis+"km");
		}

		// This runs after either branch, so tv_coach_distance is written for every row, even when
		// only the school block is visible.
		int dist = (int) coach.distance;
		double dis = Math.round(dist / 100.0) / 10.0;
		holder.tv_coach_distance.setText(dis+"km");

		return convertView;
	}

	/**
	 * Builds a new options object on each call. Images are cached in memory and on disk and are
	 * not scaled. They are decoded as RGB_565, which uses half the memory per pixel of ARGB_8888.
	 */
	public DisplayImageOptions getOriginalBitmapDisplayImageOptions() {
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_default_headpic)// 拉取中所显示
				.showImageForEmptyUri(R.drawable.ic_default_headpic)// 空的地址
				.showImageOnFail(R.drawable.ic_default_headpic)// 加载失败时
				.cacheInMemory(true)// 启用内存缓存
				.cacheOnDisk(true)// 启用外存缓存
				.bitmapConfig(Bitmap.Config.RGB_565)// 图片规格
				.imageScaleType(ImageScaleType.NONE)// 图片不缩放
				.build();
		return displayImageOptions;
	}

	/**
	 * Holds the views of both blocks, so one recycled row can switch between coach and school
	 * display.
	 */
	class ViewHolder {
		// 练车
		RelativeLayout rl_contain_coach;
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

		// 驾校
		RelativeLayout rl_contain_diving;
		ImageView iv_diving_school;
		
		TextView tv_diving_price; //学校价格
		TextView tv_diving_distance;  //学校距离
		TextView tv_diving_mark;   //学校评分
		TextView tv_diving_site;  //学校位置
		TextView tv_diving_name; //学校名称
		RatingBar rb_diving_comment_grade;  //学校评分
	}

}
