/*
 * Lays DrivingSchoolModel items out as grid cells. Each cell is a square image sized from the
 * screen width, the two names joined, a whole-number price and a distance in km. The square side
 * is worked out once in a constructor and applied to every cell's image in getView. Cells are
 * reused through a ViewHolder tag, and images load through the ImageLoader singleton.
 */
package cn.com.melraren.dta_trainee.dta.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.common.Utils;
import cn.com.melraren.dta_trainee.dta.model.DrivingSchoolModel;
import cn.com.melraren.dta_trainee.dta.util.Util;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class GroupPayAdapter extends BaseAdapter {

	private ArrayList<DrivingSchoolModel> list = new ArrayList<DrivingSchoolModel>();

	private Context context;
	
	/**
	 * Pixel side of each cell's image; height always equals width.
	 */
	private int width,height;

	protected ImageLoader mImageLoader;

	/**
	 * The size is computed from the screen width at construction time.
	 */
	public GroupPayAdapter(Context context) {
		this.context = context;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		//屏幕宽度
		int screenWidth = dm.widthPixels;
		//左右间距
		int margin = Utils.dip2px(context, 30.0F);
		// Example: on a 1080-pixel-wide screen where the margin comes to 90 px, (1080 - 90) / 2 =
		// 495, so each image is 495 by 495; integer division drops an odd leftover pixel.
		width = (screenWidth - margin) / 2;
		height = width;
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	/**
	 * The list is kept by reference, so clear() empties the caller's list. The cell size is the
	 * same as in the other constructor.
	 */
	public GroupPayAdapter(Context context,
						   ArrayList<DrivingSchoolModel> list) {
		this.list = list;
		this.context = context;
		// Same formula as the other constructor, written inline.
		width = (context.getResources().getDisplayMetrics().widthPixels - Utils.dip2px(context, 30.0F)) / 2;
		height = width;
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	public void setData(ArrayList<DrivingSchoolModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Clears the held list in place with no redraw request.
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

		// Logs at error level on every lookup, and getView calls this for each cell it binds.
		Log.e("ssssssadapter","position="+position);
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DrivingSchoolModel diving = (DrivingSchoolModel) getItem(position);

		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.view_gridview_group_pay, null);
			holder = new ViewHolder();
			holder.iv_diving_field = (ImageView) convertView
					.findViewById(R.id.iv_diving_field);
			holder.tv_field_name = (TextView) convertView
					.findViewById(R.id.tv_field_name);

			holder.tv_distance = (TextView) convertView
					.findViewById(R.id.tv_distance);

			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			convertView.setTag(holder); // 将Holder存储到convertView中
		} else {
			holder = (ViewHolder) convertView.getTag(); // 重新获取ViewHolder
		}

		Log.e("imgUrl", "=" + diving.imgUrl);
		// Set on every bind so recycled cells also get the square size; FIT_XY then stretches the
		// bitmap to fill it without keeping its aspect ratio.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
		holder.iv_diving_field.setLayoutParams(layoutParams);
		holder.iv_diving_field.setScaleType(ImageView.ScaleType.FIT_XY);
		if (diving.imgUrl != null && !diving.imgUrl.isEmpty()) {
			// Uses the loader's default options, unlike the no-URL branch, which passes the school
			// options.
			mImageLoader.displayImage(diving.imgUrl, holder.iv_diving_field);
		} else {
			// No URL: the school placeholder, and the cell's earlier load is dropped.
			mImageLoader.displayImage(null, holder.iv_diving_field, Util.getOriginalSchoolBitmapDisplayImageOptions());
		}
		// The two names are joined with no separator.
		holder.tv_field_name.setText(diving.dsName+diving.tfName);
		// The total is truncated, so 1999.9 shows "¥1999".
		holder.tv_price.setText("¥"+(int)diving.total);
		// The number comes from Util.getDistance, and "km" is appended to it.
		holder.tv_distance.setText(Util.getDistance(diving.distance)+"km");
		return convertView;
	}

	/**
	 * Cell children found once per inflated cell and reused from the tag.
	 */
	class ViewHolder {
		ImageView iv_diving_field;
		TextView tv_field_name, tv_distance, tv_price;

	}

}
