/*
 * Binds DrivingSchoolModel items to list rows. Each row shows a school image, two names, a
 * whole-number score with a rating bar, a price and a distance. The list comes from a constructor
 * or setData. getView reuses rows through a ViewHolder tag and loads images through the
 * ImageLoader singleton, falling back to the school drawable when an item has no URL.
 */
package cn.com.melraren.dta_trainee.dta.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.model.DrivingSchoolModel;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class DivingAdapter extends BaseAdapter {

	/**
	 * Empty until data is given; a supplied list is kept as the same object, not copied.
	 */
	private ArrayList<DrivingSchoolModel> list = new ArrayList<DrivingSchoolModel>();

	private Context context;

	protected ImageLoader mImageLoader;

	/**
	 * Every constructor initialises the shared ImageLoader singleton.
	 */
	public DivingAdapter(Context context) {
		this.context = context;
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	public DivingAdapter(Context context, ArrayList<DrivingSchoolModel> list) {
		this.list = list;
		this.context = context;
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	/**
	 * Swaps in the new list by reference and redraws at once.
	 */
	public void setData(ArrayList<DrivingSchoolModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Empties the held list in place, the caller's list if one was passed, and redraws so the rows
	 * vanish immediately.
	 */
	public void clear() {
		list.clear();
		notifyDataSetChanged();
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
		// The id is just the position and moves with the data.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DrivingSchoolModel diving = (DrivingSchoolModel) getItem(position);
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
		
		
		// Logs each item's image URL at error level on every bind, including rebinds during
		// scrolling.
		Log.e("imgUrl", "=" + diving.imgUrl);
		// The else branch drops the row's earlier load and resets the image to the school
		// placeholder. Without it, a recycled row would keep (or later get) the picture of
		// whatever row used it before.
		if (diving.imgUrl != null && !diving.imgUrl.isEmpty()) {
			// With a URL the loader's default display options apply, not the ones built by
			// getOriginalBitmapDisplayImageOptions.
			mImageLoader.displayImage(diving.imgUrl, holder.iv_head);
		}else {
			mImageLoader.cancelDisplayTask(holder.iv_head);
			holder.iv_head.setImageResource(R.drawable.ic_normal_school);
		}
		holder.tv_diving_name.setText(diving.dsName);
		holder.tv_diving_site.setText(diving.tfName);
		// The score text is truncated while the rating bar gets the full value: 3.8 reads "3分" but
		// fills 3.8 stars.
		holder.tv_diving_mark.setText((int) diving.score + "分");
		// A total truncating to 99999 (99999.7 included) shows the no-quote text; otherwise whole
		// yuan are shown, so 1599.5 gives "1599元".
		if ((int)diving.total == 99999) {
			holder.tv_coach_price.setText("暂无报价");
		} else {
			holder.tv_coach_price.setText((int) diving.total + "元");
		}
		holder.rb_comment_grade.setRating(diving.score);
		// An empty string for a null distance keeps a recycled row from showing the previous
		// school's distance.
		if (diving.distanceText != null) {
			holder.tv_coach_distance.setText(diving.distanceText);
		} else {
			holder.tv_coach_distance.setText("");
		}
		return convertView;
	}

	/**
	 * Child views of one row, found once when the row is inflated.
	 */
	class ViewHolder {
		ImageView iv_head;
		TextView tv_diving_name, tv_diving_site, tv_diving_mark,
				tv_coach_distance, tv_coach_price;
		RatingBar rb_comment_grade;
	}

	/**
	 * Creates new options on each call. The school drawable appears while loading, for an empty
	 * URI and on failure, with memory and disk caching, RGB_565 decoding (no alpha, two bytes a
	 * pixel) and no downscaling.
	 */
	public DisplayImageOptions getOriginalBitmapDisplayImageOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_normal_school)
				.showImageForEmptyUri(R.drawable.ic_normal_school)
				.showImageOnFail(R.drawable.ic_normal_school)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.NONE)
				.build();
		return options;
	}
}
