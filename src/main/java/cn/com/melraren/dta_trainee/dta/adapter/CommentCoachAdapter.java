/*
 * Turns a list of CoachCommentModel items into comment rows in a ListView. Each row shows the
 * student's head image and the text Util.getPhone returns for the student's mobile. It also shows
 * the score both as stars and as whole points, the first ten characters of the evaluation time and
 * the comment body. Data comes in through a constructor or setData, getView reuses rows through a
 * ViewHolder tag, and images load through the shared ImageLoader with options from
 * getOriginalBitmapDisplayImageOptions.
 */
package cn.com.melraren.dta_trainee.dta.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.model.CoachCommentModel;
import cn.com.melraren.dta_trainee.dta.util.Util;
import cn.com.melraren.dta_trainee.dta.widget.RoundImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class CommentCoachAdapter extends BaseAdapter {

	/**
	 * Empty until data is given, so the list starts with no rows; otherwise it is the caller's
	 * list object itself.
	 */
	private List<CoachCommentModel> list = new ArrayList<CoachCommentModel>();

	private Context context;

	protected ImageLoader mImageLoader;

	/**
	 * Each constructor calls init on the one ImageLoader singleton shared by every adapter.
	 */
	public CommentCoachAdapter(Context context) {
		this.context = context;
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	public CommentCoachAdapter(Context context, List<CoachCommentModel> list) {
		this.list = list;
		this.context = context;
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	/**
	 * Replaces the list by reference and redraws; edits made to it afterwards need another redraw
	 * to show.
	 */
	public void setData(List<CoachCommentModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Clears the held list in place without asking the view to redraw.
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
		// The position doubles as the id, so ids are not stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CoachCommentModel coach = (CoachCommentModel) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.view_coach_comment_item, null);
			holder = new ViewHolder();
			holder.iv_head_trainfee = (RoundImageView) convertView
					.findViewById(R.id.iv_head_trainfee);
			holder.tv_coach_name = (TextView) convertView
					.findViewById(R.id.tv_coach_name);
			holder.rb_comment_grade = (RatingBar) convertView
					.findViewById(R.id.rb_comment_grade);
			holder.tv_coach_mark = (TextView) convertView
					.findViewById(R.id.tv_coach_mark);

			holder.tv_comment_time = (TextView) convertView
					.findViewById(R.id.tv_comment_time);
			holder.tv_comment_content = (TextView) convertView
					.findViewById(R.id.tv_comment_content);
			convertView.setTag(holder); // 将Holder存储到convertView中
		} else {
			holder = (ViewHolder) convertView.getTag(); // 重新获取ViewHolder
		}

		// Without a student image URL the row shows the default head and drops its earlier load.
		if (coach.StudentImage != null && !coach.StudentImage.isEmpty()) {
			mImageLoader.displayImage(coach.StudentImage,
					holder.iv_head_trainfee, getOriginalBitmapDisplayImageOptions());
		} else {
			mImageLoader.displayImage(null,
					holder.iv_head_trainfee, getOriginalBitmapDisplayImageOptions());
		}
		holder.tv_coach_name.setText(Util.getPhone(coach.StudentMobile));
		// The rating bar gets the fractional score while the mark text truncates it: 4.5 fills the
		// bar to 4.5 but reads "4分".
		holder.rb_comment_grade.setRating(coach.EvaluationScore);
		holder.tv_coach_mark.setText((int) coach.EvaluationScore + "分");
		// Needs a non-null time string of at least ten characters; a shorter one makes substring
		// throw StringIndexOutOfBoundsException.
		holder.tv_comment_time.setText(coach.EvaluationTimeString.substring(0, 10));
		holder.tv_comment_content.setText(coach.EvaluationContent);
		return convertView;
	}

	/**
	 * Holds the row's child views so each inflated row looks them up once.
	 */
	class ViewHolder {
		RoundImageView iv_head_trainfee;
		TextView tv_coach_name, tv_coach_mark, tv_comment_time,
				tv_comment_content;
		RatingBar rb_comment_grade;
	}
	
	/**
	 * Builds a new options object on each call. It shows the small default head while loading, for
	 * an empty URI and on failure, caches in memory and on disk, decodes as RGB_565 (two bytes a
	 * pixel, no alpha) and does no downscaling.
	 */
	public DisplayImageOptions getOriginalBitmapDisplayImageOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_defalut_headpic_small)
				.showImageForEmptyUri(R.drawable.ic_defalut_headpic_small)
				.showImageOnFail(R.drawable.ic_defalut_headpic_small)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.NONE)
				.build();
		return options;
	}

}
