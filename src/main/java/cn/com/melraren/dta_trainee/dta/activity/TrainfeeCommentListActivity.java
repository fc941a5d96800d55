/*
 * Shows a paged list of evaluations for a coach or a driving school, chosen by the intent extras
 * flag and evaluationObjectId. initView maps flag to the server's object type and hooks the
 * pull-down and pull-up gestures. Each gesture sets queryType and calls processLogic, which posts
 * one page request. onSuccess, matched by the api code, either replaces or appends the rows and
 * advances pageNo, while onFailure and onError only end the refresh animation. queryType and
 * pageNo are the shared state that ties each request to how its reply is merged.
 */
package cn.com.melraren.dta_trainee.dta.activity;

import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.adapter.CommentCoachAdapter;
import cn.com.melraren.dta_trainee.dta.base.BaseActivity;
import cn.com.melraren.dta_trainee.dta.model.BaseModel;
import cn.com.melraren.dta_trainee.dta.model.CoachCommentListModel;
import cn.com.melraren.dta_trainee.dta.model.CoachCommentModel;
import cn.com.melraren.dta_trainee.dta.network.MainClient;
import cn.com.melraren.dta_trainee.dta.network.RequestCallBack;
import cn.com.melraren.dta_trainee.dta.widget.TitleView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.RetrofitError;

/** 评论列表界面 **/

public class TrainfeeCommentListActivity extends BaseActivity {
	private TitleView comment_title;
	private PullToRefreshListView listView;
	private CommentCoachAdapter commentCoachAdapter;
	private int queryType;// 查询类型：0是默认加载 1是刷新 2是加载更多
	RequestCallBack callback;
	HashMap<String, Object> requestArgs;
	private List<CoachCommentModel> commentList = new ArrayList<CoachCommentModel>();
	/**
	 * Next page to request: it starts at 1, grows by one after each non-empty reply and is reset
	 * to 1 by pull-down.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	private int flag; //flag为1是教练  为2是学校
	/**
	 * Sent as evaluationObjectType and set once in initView from flag.
	 */
	private int type;
	private String evaluationObjectId;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_trainfee_comment_list);
	}

	@Override
	public void initView() {
		//标题栏
		comment_title = (TitleView) findViewById(R.id.comment_title);
		comment_title.setTitle("评论列表");
		comment_title.showBack(this);
		
		// flag falls back to 0 when the extra is absent, and then neither branch below runs, so
		// type stays 0.
		flag = getIntent().getIntExtra("flag", 0);
		evaluationObjectId=getIntent().getStringExtra("evaluationObjectId");
		
		if (flag == 1) {
			// 教练评论  (对象类型 2:教练)
			type = 2;
		} else if (flag == 2) {
			// 学校评论  (对象类型 3:驾校)
			type = 3;
		}
		
		listView = (PullToRefreshListView) findViewById(R.id.pull_listview);
		// BOTH enables pull-down refresh and pull-up load-more, which match the two listener
		// callbacks below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		initText();
		
		commentCoachAdapter = new CommentCoachAdapter(this);
		listView.setAdapter(commentCoachAdapter);
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				queryType = 1;
				// Going back to page 1 with queryType 1 makes onSuccess drop the current rows
				// before it adds the reply.
				pageNo = 1;
				processLogic();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// pageNo is left alone here because onSuccess already advanced it; after page 1
				// loads, pageNo is 2, so this call fetches page 2.
				queryType = 2;
				processLogic();
			}
		});
	}

	@Override
	public void setListener() {
		
	}
	/** 加载更多文字 **/
	private void initText() {
		// The arguments (false, true) select only the pull-up end's labels, so the pull-down
		// header keeps the library defaults.
		ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示
	}
	/** 逻辑处理 **/
	@Override
	protected void processLogic() {
		// A new callback and argument map are built for each request, and the api code given here
		// is the string that onSuccess compares against.
		callback = new RequestCallBack<CoachCommentListModel>(this,
				"GET_INDEX_TRAINEEEVALUATION", CoachCommentListModel.class);
		requestArgs = new HashMap<String, Object>();
		requestArgs.put("evaluationObjectId", evaluationObjectId);
		requestArgs.put("evaluationObjectType", type);
		requestArgs.put("pageSize", pageSize);
		requestArgs.put("pageNo", pageNo);
		MainClient.postData(this, requestArgs, callback, 2);
	}
	
	@Override
	public void onSuccess(BaseModel<Object> response, String apicode) {
		super.onSuccess(response, apicode);
		if (apicode.equals("GET_INDEX_TRAINEEEVALUATION")) {
			Log.e("retcode", "response.retcode=" + response.retcode);
			Log.e("retcode", "response.msg.error=" + response.msg.error);
			Log.e("retcode", "response.msg.prompt=" + response.msg.prompt);
			CoachCommentListModel commentListModel = (CoachCommentListModel) response.model;
			// The initial load (0) and pull-down (1) replace the rows, while load-more (2) keeps
			// them and appends.
			if (queryType == 0 || queryType == 1) {
				commentCoachAdapter.clear();
				commentList.clear();
			}
			// A null model means no data, so pageNo stays put and the next pull-up asks for the
			// same page again; the toast says which kind of request came back empty.
			if (commentListModel != null) {
				// 有内容时页码加一
				pageNo++;
				commentList.addAll(commentListModel);
				commentCoachAdapter.setData(commentList);
			} else {
				if (queryType == 0 || queryType == 1) {
					Toast.makeText(this, "无搜索结果", Toast.LENGTH_LONG).show();
				} else if (queryType == 2) {
					Toast.makeText(this, "没有更多内容", Toast.LENGTH_LONG).show();
				}
			}
			commentCoachAdapter.notifyDataSetChanged();
			// Ends the pull animation whether or not the reply carried data.
			listView.onRefreshComplete();

			for (CoachCommentModel cm : commentList) {
				Log.e("ssrealName", "realName=" + cm.StudentImage);
				Log.e("sscoachId", "coachId=" + cm.StudentMobile);
			}
			
		}
	}

	@Override
	public void onFailure(BaseModel<Object> response, String apicode) {
		super.onFailure(response, apicode);
		// Stops the spinner, and since pageNo is unchanged the user can retry the same page.
		listView.onRefreshComplete();
	}

	@Override
	public void onError(RetrofitError error) {
		super.onError(error);
		listView.onRefreshComplete();
	}

}
