/*
 * Feeds a ListView with rows built from CollectCoachModel items, each showing a head image, two
 * names, a score with a rating bar, a price and a distance. A list arrives through the constructor
 * or setData. getView then binds each position to a recycled row whose child views are cached in a
 * ViewHolder tag. Images go through the ImageLoader singleton with the school display options from
 * Util.
 */
package cn.com.melraren.dta_trainee.dta.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.model.CollectCoachModel;
import cn.com.melraren.dta_trainee.dta.util.Util;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class CollectFieldAdapter extends BaseAdapter {

	/**
	 * Starts empty so getCount returns zero before data arrives; the constructor and setData
	 * replace it with the caller's own list object.
	 */
	private ArrayList<CollectCoachModel> list = new ArrayList<CollectCoachModel>();

	private Context context;

	protected ImageLoader mImageLoader;

	/**
	 * Both constructors call init on the same ImageLoader singleton, so every adapter shares one
	 * loader.
	 */
	public CollectFieldAdapter(Context context) {
		this.context = context;
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	public CollectFieldAdapter(Context context,
			ArrayList<CollectCoachModel> list) {
		this.list = list;
		this.context = context;
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	/**
	 * Holds the given list by reference and redraws, so later edits to that list appear only after
	 * another redraw.
	 */
	public void setData(ArrayList<CollectCoachModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Empties the held list in place, which is the caller's list when one was passed in; no redraw
	 * is requested here.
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
		// Ids equal the position, so they shift whenever items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CollectCoachModel diving = (CollectCoachModel) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.view_listview_diving_item, null);
			holder = new ViewHolder();
			holder.iv_head = (ImageView) convertView
					.findViewById(R.id.iv_head_coach);
			holder.tv_coach_price = (TextView) convertView
					.findViewById(R.id.tv_coach_price);

			holder.tv_coach_distance = (TextView) convertView
					.findViewById(R.id.tv_coach_distance);

			holder.tv_diving_mark = (TextView) convertView
					.findViewById(R.id.tv_diving_mark);
			holder.tv_diving_site = (TextView) convertView
					.findViewById(R.id.tv_diving_site);
			holder.tv_diving_name = (TextView) convertView
					.findViewById(R.id.tv_diving_name);
			holder.rb_comment_grade = (RatingBar) convertView
					.findViewById(R.id.rb_comment_grade);
			convertView.setTag(holder); // 将Holder存储到convertView中
		} else {
			holder = (ViewHolder) convertView.getTag(); // 重新获取ViewHolder
		}

		// A null or empty URL shows the school placeholder and drops the row's earlier load.
		if (diving.imgUrl != null && !diving.imgUrl.isEmpty()) {
			mImageLoader.displayImage(diving.imgUrl, holder.iv_head,
					Util.getOriginalSchoolBitmapDisplayImageOptions());
		} else {
			mImageLoader.displayImage(null, holder.iv_head,
					Util.getOriginalSchoolBitmapDisplayImageOptions());
		}
		holder.tv_diving_name.setText(diving.dsName);
		holder.tv_diving_site.setText(diving.tfName);
		// The score is concatenated as is, keeping any fraction in the text.
		holder.tv_diving_mark.setText(diving.score + "分");
		// A total that truncates to 99999 (for example 99999.6) shows the no-quote text; any other
		// total is cut to whole yuan, so 1280.9 shows "1280元".
		if ((int) diving.total == 99999) {
			holder.tv_coach_price.setText("暂无报价");
		} else {
			holder.tv_coach_price.setText((int) diving.total + "元");
		}
		holder.rb_comment_grade.setRating((float) diving.score);
		// Writing an empty string for a null distance stops a recycled row from keeping the
		// previous item's distance.
		if (diving.distanceText != null) {
			holder.tv_coach_distance.setText(diving.distanceText);
		} else {
			holder.tv_coach_distance.setText("");
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row rather than on every
	 * rebind.
	 */
	class ViewHolder {
		ImageView iv_head;
		TextView tv_diving_name, tv_diving_site, tv_diving_mark,
				tv_coach_distance, tv_coach_price;
		RatingBar rb_comment_grade;
	}

}
