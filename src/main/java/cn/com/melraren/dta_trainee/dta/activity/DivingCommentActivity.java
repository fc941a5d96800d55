/*
 * Lets the trainee rate and comment on the training field whose id is stored in MainApplication,
 * and lists earlier comments on it in a pull-to-refresh list. processLogic fetches one page of
 * comments. Pulling down resets to the first page and pulling up asks for the next one, and
 * onSuccess either replaces or appends the results depending on queryType. Tapping the title's 提交
 * text validates the input, then SetData posts the evaluation; a true reply closes the screen.
 */
package cn.com.melraren.dta_trainee.dta.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.common.DTLog;
import cn.com.melraren.dta_trainee.dta.MainApplication;
import cn.com.melraren.dta_trainee.dta.adapter.CommentDivingAdapter;
import cn.com.melraren.dta_trainee.dta.base.BaseActivity;
import cn.com.melraren.dta_trainee.dta.data.CommentDate;
import cn.com.melraren.dta_trainee.dta.model.BaseModel;
import cn.com.melraren.dta_trainee.dta.model.CoachCommentListModel;
import cn.com.melraren.dta_trainee.dta.model.CoachCommentModel;
import cn.com.melraren.dta_trainee.dta.network.MainClient;
import cn.com.melraren.dta_trainee.dta.network.RequestCallBack;
import cn.com.melraren.dta_trainee.dta.util.TimeUnit;
import cn.com.melraren.dta_trainee.dta.widget.TitleView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.KJDB;

import retrofit.RetrofitError;

/**
 * 驾校评价
 *
 */
public class DivingCommentActivity extends BaseActivity implements TitleView.RightListener{
	private TitleView comment_title;
	private PullToRefreshListView listView;
	private CommentDivingAdapter commentDivingAdapter;
	/**
	 * 0 until the first pull, 1 after a pull-down and 2 after a pull-up. Values 0 and 1 make
	 * onSuccess clear the list before adding the new page.
	 */
	private int queryType;
	private CommentDate cd;
	private List<CoachCommentModel> commentList = new ArrayList<>();
	private KJDB db;
	private TextView tv_grade;
	RatingBar rbCommentGrade;
	EditText etCommentContent;
	private long timeNow;
	/**
	 * Next page to request. It is reset to 1 on pull-down and advanced by one after each page that
	 * returns a non-null model.
	 */
	private int pageNo =1;
	private int pageSize =10;//一页显示个数
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_coach_comment);
	}

	@Override
	public void initView() {
		comment_title=(TitleView) findViewById(R.id.comment_title);
		comment_title.setTitle(R.string.info_comment_for_ds);
		comment_title.showBack(this);
		comment_title.setRightText("提交",this);


		listView = (PullToRefreshListView) findViewById(R.id.pull_listview);
		tv_grade = (TextView) findViewById(R.id.tv_grade);
		rbCommentGrade=(RatingBar) findViewById(R.id.rb_comment_grade_for_coach);
		etCommentContent = (EditText) findViewById(R.id.et_comment_for_coach);
		// Mode BOTH enables both pull-down refresh and pull-up load-more.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		initText();


		commentDivingAdapter = new CommentDivingAdapter(this);
		listView.setAdapter(commentDivingAdapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 1: 下拉刷新
				queryType = 1;
				pageNo = 1;
				processLogic();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 2: 上拉加载更多
				queryType = 2;
				processLogic();
			}
		});

		rbCommentGrade.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				tv_grade.setVisibility(View.VISIBLE);
				// The label truncates the rating, e.g. 3.5 stars shows 3分.
				tv_grade.setText((int)rating + "分");
			}
		});
	}

	private void initText(){
		// Only the end (pull-up) loading layout gets custom labels.
		ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载...");
		endLabels.setRefreshingLabel("正在载入...");
		endLabels.setReleaseLabel("放开刷新...");
	}

	@Override
	public void setListener() {

	}


	RequestCallBack callback;
	HashMap<String, Object> requestArgs;

	/**
	 * Sends the rating as a float along with the comment text and the given timestamp. The boolean
	 * reply is handled in onSuccess under SET_TRAINEEEVALUATION.
	 */
	private void SetData(long timeNow){// 驾校评价

		callback = new RequestCallBack<Object>(this, "SET_TRAINEEEVALUATION", Object.class);
		requestArgs = new HashMap<String, Object>();
		requestArgs.put("evaluationObjectId", MainApplication.getInstance().getTrainingFieldId());
		requestArgs.put("evaluationScore", rbCommentGrade.getRating());
		requestArgs.put("traineeId", MainApplication.getInstance().getUserId());
		requestArgs.put("evaluationObjectType", 3);
		requestArgs.put("evaluationContent",etCommentContent.getText().toString() );
		requestArgs.put("evaluateTimeStamp", timeNow);
		MainClient.postData(this, requestArgs, callback);

	}

	@Override
	protected void processLogic() {//驾校评价列表

		// Without a training field id no request is made, but the refresh is still completed so
		// the indicator stops.
		if(MainApplication.getInstance().getTrainingFieldId()!=null){
			callback = new RequestCallBack<>(this, "GET_INDEX_TRAINEEEVALUATION", CoachCommentListModel.class);
			requestArgs = new HashMap<String, Object>();
			requestArgs.put("evaluationObjectId", MainApplication.getInstance().getTrainingFieldId());
			requestArgs.put("evaluationObjectType", 3);
			requestArgs.put("pageSize", pageSize);
			requestArgs.put("pageNo", pageNo);
			MainClient.postData(this, requestArgs, callback, 2);
		}else{
			listView.onRefreshComplete();
		}

	}

	@Override
	public void onSuccess(BaseModel<Object> response, String apicode) {
		super.onSuccess(response, apicode);
		if(apicode.equals("GET_INDEX_TRAINEEEVALUATION")){
			CoachCommentListModel commentListModel= (CoachCommentListModel) response.model;
			if(queryType == 0 || queryType == 1){
				commentDivingAdapter.clear();
				commentList.clear();
			}
			// Example: with pageNo 1, a returned page bumps it to 2, so the next pull-up fetches
			// page 2. A null model leaves pageNo unchanged and shows a toast chosen by queryType.
			if (commentListModel != null){
				pageNo = pageNo+1;
				commentList.addAll(commentListModel);
				commentDivingAdapter.setData(commentList);

			}else{
				if (queryType == 0 || queryType == 1){
					showToast("无搜索结果");
				}else if(queryType == 2){
					showToast("没有更多内容");
				}
			}
			commentDivingAdapter.notifyDataSetChanged();
			listView.onRefreshComplete();
		}else if(apicode.equals("SET_TRAINEEEVALUATION")){
			// A false reply neither toasts nor closes the screen, so the trainee stays on the
			// form.
			boolean  submitted = (boolean) response.model;
			if(submitted){
				showToast("评价成功");
				finish();
			}

		}
	}

	@Override
	public void onFailure(BaseModel<Object> response, String apicode) {
		// Both failure paths end the refresh so the list leaves its loading state.
		super.onFailure(response, apicode);
		DTLog.showMessage(this, response.msg.error);
		listView.onRefreshComplete();
	}

	@Override
	public void onError(RetrofitError error) {
		super.onError(error);
		listView.onRefreshComplete();
	}
	@Override
	public void onClick(View view) {//提交评价
		// Content is checked before the rating, so an empty comment is reported first even when no
		// rating is chosen. A rating of 0 counts as no score chosen.
		if (etCommentContent.getText().toString().equals("")){
			showToast("评论内容不能为空");
		}else if (rbCommentGrade.getRating()==0){
			showToast("请选择评分！");
		}else{
			timeNow = TimeUnit.getNowShortDateInstance().getTime();
			SetData(timeNow);

		}
	}
}
