/*
 * Backs a ListView whose row count follows the CoachModel list handed in, but whose rows carry no
 * item data. getView only inflates or reuses a two-text row and sets both texts to empty strings.
 */
package cn.com.melraren.dta_trainee.dta.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.model.CoachModel;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class FieldAdapter extends BaseAdapter {

	/**
	 * Starts empty so there are no rows until a list is given; given lists are held by reference.
	 */
	private ArrayList<CoachModel> list = new ArrayList<CoachModel>();

	private Context context;

	protected ImageLoader mImageLoader;

	/**
	 * Both constructors call init on the shared ImageLoader singleton.
	 */
	public FieldAdapter(Context context) {
		this.context = context;
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	public FieldAdapter(Context context, ArrayList<CoachModel> list) {
		this.list = list;
		this.context = context;
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	public void setData(ArrayList<CoachModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void clear() {
		// Empties the held list in place without asking the view to redraw.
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
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.view_listview_field_item, null);
			holder = new ViewHolder();
			holder.tv_diving_field_name = (TextView) convertView
					.findViewById(R.id.tv_diving_field_name);
			holder.tv_field_distance = (TextView) convertView
					.findViewById(R.id.tv_field_distance);
			convertView.setTag(holder); // 将Holder存储到convertView中
		} else {
			holder = (ViewHolder) convertView.getTag(); // 重新获取ViewHolder
		}

		// Both texts are emptied on every bind, so a recycled row shows nothing from earlier use.
		holder.tv_diving_field_name.setText("");
		holder.tv_field_distance.setText("");
		return convertView;
	}

	/**
	 * Caches the two text views so each inflated row looks them up once.
	 */
	class ViewHolder {
		TextView tv_diving_field_name, tv_field_distance;
	}

}
