/*
 * Binds message rows from parallel string lists to view_message_item, reusing rows through a
 * ViewHolder kept in each row's tag. Each row loads its head image through the shared ImageLoader.
 * The unread badge shows only for a value that is non-null and not "0".
 */
package cn.com.melraren.dta_trainee.dta.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.widget.RoundImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * 消息中心列表. Keeps the five lists it is given (MainActivity refills them in place), so
 * notifyDataSetChanged shows the latest messages. Index i of every list describes row i, and the
 * rows are counted from mContent.
 */
public class MessageAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> mHead;
	private ArrayList<String> mName;
	private ArrayList<String> mContent;
	private ArrayList<String> mTime;
	private ArrayList<String> mUnread;

	/**
	 * ImageLoader.getInstance() returns one process-wide loader; the constructor configures it
	 * with the library defaults.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	public MessageAdapter(Context context, ArrayList<String> head, ArrayList<String> name, ArrayList<String> content, ArrayList<String> time, ArrayList<String> unread)
	{
		this.mContext = context;
		this.mHead = head;
		this.mName = name;
		this.mContent = content;
		this.mTime = time;
		this.mUnread = unread;
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
	}
	@Override
	public int getCount() {
		// Every other list must hold at least as many entries as mContent, or getView throws
		// IndexOutOfBoundsException.
		return mContent.size();
	}

	@Override
	public Object getItem(int position) {
		return mContent.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id does not follow its message when the lists are
		// refilled.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder view = null;
		// A recycled row already carries its ViewHolder in its tag; only new rows are inflated and
		// have their views looked up.
		if(convertView==null)
		{
			// Passing parent with false takes the layout params from the list without attaching
			// the row.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_message_item, parent, false);
			view = new ViewHolder();
			view.img_head = (RoundImageView)convertView.findViewById(R.id.iv_message_head);
			view.tx_name = (TextView)convertView.findViewById(R.id.tv_message_name);
			view.tx_content = (TextView)convertView.findViewById(R.id.tv_message_content);
			view.tx_time = (TextView)convertView.findViewById(R.id.tv_message_time);
			view.tx_unread = (TextView)convertView.findViewById(R.id.tv_message_unread);
			convertView.setTag(view);
		}else
		{
			view = (ViewHolder)convertView.getTag();
		}
		// displayImage loads asynchronously into the holder's image view.
		imageLoader.displayImage(mHead.get(position), view.img_head);
		view.tx_name.setText(mName.get(position));
		view.tx_content.setText(mContent.get(position));
		// MainActivity stores the time already formatted (ChangeDate.getStrTime, yyyy-MM-dd).
		view.tx_time.setText(mTime.get(position));
		String unread = mUnread.get(position);
		// "3" shows the badge with 3, while null or "0" hides it. Visibility is set in both
		// branches because a recycled row may still show the previous row's badge.
		if(unread == null || unread.equals("0"))
		{
			view.tx_unread.setVisibility(View.GONE);
		}else
		{
			view.tx_unread.setText(unread);
			view.tx_unread.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	/**
	 * Holds the row's five views so binding does not repeat findViewById on every scroll.
	 */
	class ViewHolder
	{
		RoundImageView img_head;
		TextView tx_name;
		TextView tx_content;
		TextView tx_time;
		TextView tx_unread;
	}
}
