/*
 * Binds four parallel string lists (url, content, time, tishi) to list rows built from the
 * sys_message layout. The row count comes from the content list alone, and getView reads the other
 * three lists at the same position, so each must be at least as long as it. Each inflated row
 * keeps its child views in a ViewHolder stored as its tag, so recycled rows skip the findViewById
 * lookups. Head images load through the ImageLoader singleton, which the constructor initializes
 * with the default configuration.
 */
package cn.com.melraren.dta_trainee.dta.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.util.Util;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class SystemMessageAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> mUrl;
	private ArrayList<String> mContent;
	private ArrayList<String> mTime;
	private ArrayList<String> mTishi;
	
	ImageLoader imageLoader = ImageLoader.getInstance();
	public SystemMessageAdapter(Context context,ArrayList<String> url,ArrayList<String> content,ArrayList<String> time,ArrayList<String> tishi)
	{
		this.mContext = context;
		this.mUrl = url;
		this.mContent = content;
		this.mTime = time;
		this.mTishi = tishi;
		
		// Runs before any getView call, so the singleton is configured before displayImage is
		// first used.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
	}
	@Override
	public int getCount() {
		// The row count follows mContent only; mUrl, mTime and mTishi are never checked against
		// it.
		return mContent.size();
	}

	@Override
	public Object getItem(int position) {
		return mContent.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder view = null;
		// A fresh row is inflated only when the list has no view to recycle; a recycled view
		// already carries its holder in its tag.
		if(convertView==null)
		{
			// Inflates with a null parent, so the row is not attached here; the ListView adds the
			// returned view itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.sys_message, null);
			view = new ViewHolder();
			view.img_head = (ImageView)convertView.findViewById(R.id.sys_head);
			view.img_tishi = (ImageView)convertView.findViewById(R.id.tishi);
			view.tx_content = (TextView)convertView.findViewById(R.id.sys_content);
			view.tx_time = (TextView)convertView.findViewById(R.id.sys_time);
			convertView.setTag(view);
		}else
		{
			view = (ViewHolder)convertView.getTag();
		}
		view.tx_content.setText(mContent.get(position));
		view.tx_time.setText(mTime.get(position));
		// Only the exact string "1" hides the tishi marker; any other value, such as "0", shows
		// it. Both branches set visibility because a recycled row keeps its earlier state.
		if(mTishi.get(position).equals("1"))
		{
			view.img_tishi.setVisibility(View.GONE);
		}else
		{
			view.img_tishi.setVisibility(View.VISIBLE);
		}
		// A null url shows the default head and drops the row's earlier load.
		if(mUrl.get(position)!=null)
		{
			// Uses the loader's default display options, not the default-head options used in the
			// null branch.
			imageLoader.displayImage(mUrl.get(position), view.img_head);
		}else
		{
			imageLoader.displayImage(null, view.img_head, Util.getOriginalBitmapDisplayImageOptions());
		}
		return convertView;
	}
	/**
	 * Caches a row's four child views so getView can rebind them by position without looking them
	 * up again.
	 */
	class ViewHolder 
	{
		ImageView img_head;
		ImageView img_tishi;
		TextView tx_content;
		TextView tx_time;
	}
}
