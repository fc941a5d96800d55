/*
 * Lets a trainee read paged comments on their coach and submit a new one with a star grade. The
 * pull-to-refresh list and the submit button both go through MainClient.postData. Answers come
 * back to onSuccess, onFailure or onError tagged by API code, and the code picks the branch. The
 * shared fields pageNo and queryType carry paging state from the refresh listeners into
 * processLogic and then into onSuccess, so they must be set before processLogic runs. Submitting
 * succeeds only when the server returns true, after which the screen closes.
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
import cn.com.melraren.dta_trainee.dta.adapter.CommentCoachAdapter;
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

public class CoachCommentActivity extends BaseActivity implements TitleView.RightListener {

    private TitleView comment_title;
    private PullToRefreshListView listView;
    EditText etCommentContent;
    RatingBar rbCommentGrade;
    /**
     * The request arguments and callback are rebuilt for every request, so each call overwrites
     * the previous ones.
     */
    HashMap<String, Object> requestArgs;
    RequestCallBack callback;
    private CommentCoachAdapter commentCoachAdapter;
    private CommentDate cd;
    /**
     * Next page to request: starts at 1, reset by pull-down, advanced after a page with comments.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private long timeNow;
    private KJDB db;
    private List<CoachCommentModel> commentList = new ArrayList<CoachCommentModel>();
    /**
     * This is 0 until the first pull, 1 after a pull-down and 2 after a pull-up. With 0 or 1 a
     * response replaces the list; with 2 it appends.
     */
    private int queryType;
    private TextView tv_grade;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_coach_comment);
    }

    @Override
    public void initView() {
        comment_title = (TitleView) findViewById(R.id.comment_title);
        comment_title.setTitle(R.string.info_comment_for_coach);
        comment_title.showBack(this);
        comment_title.setRightText("提交", this);
        listView = (PullToRefreshListView) findViewById(R.id.pull_listview);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
        rbCommentGrade = (RatingBar) findViewById(R.id.rb_comment_grade_for_coach);
        etCommentContent = (EditText) findViewById(R.id.et_comment_for_coach);
        // BOTH turns on pull-down to reload page 1 and pull-up to fetch the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        initText();
        commentCoachAdapter = new CommentCoachAdapter(this);
        listView.setAdapter(commentCoachAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Resetting pageNo to 1 before the request makes the reply replace the list, since
                // queryType 1 clears it in onSuccess.
                queryType = 1;
                pageNo = 1;
                processLogic();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageNo stays as the last success advanced it. For example, after pages 1 and 2
                // have loaded it is 3, so pull-up asks for page 3.
                queryType = 2;
                processLogic();
            }
        });
        rbCommentGrade.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                tv_grade.setVisibility(View.VISIBLE);
                // The cast truncates the rating: 3.5 stars shows as "3分".
                tv_grade.setText((int)rating+"分");

            }
        });

    }

    @Override
    public void setListener() {

    }

    private void initText() {
        // Only the pull-up footer (start false, end true) gets these labels; the pull-down header
        // keeps its own.
        ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示
    }


    /**
     * Posts the new comment with the coach as object of type 2, the float rating, the trainee ID,
     * the text and the time string from onClick. The reply arrives in onSuccess under
     * SET_TRAINEEEVALUATION.
     */
    private void SetData(String time) {
        callback = new RequestCallBack<>(this, "SET_TRAINEEEVALUATION", Object.class);
        requestArgs = new HashMap<>();
        requestArgs.put("evaluationObjectId", MainApplication.getInstance().getCoachId());
        requestArgs.put("evaluationScore", rbCommentGrade.getRating());
        requestArgs.put("traineeId", MainApplication.getInstance().getUserId());
        requestArgs.put("evaluationObjectType", 2);
        requestArgs.put("evaluationContent", etCommentContent.getText().toString());
        requestArgs.put("evaluateTimeStamp", time);
        MainClient.postData(this, requestArgs, callback);

    }

    @Override
    protected void processLogic() {
        // Without a coach ID, no request is sent and a pull ends at once.
        if (MainApplication.getInstance().getCoachId() != null) {
            callback = new RequestCallBack<>(this,
                    "GET_INDEX_TRAINEEEVALUATION",
                    CoachCommentListModel.class);
            requestArgs = new HashMap<>();
            requestArgs.put("evaluationObjectId", MainApplication.getInstance().getCoachId());
            requestArgs.put("evaluationObjectType", 2);
            requestArgs.put("pageSize", pageSize);
            requestArgs.put("pageNo", pageNo);
            MainClient.postData(this, requestArgs, callback, 2);
        } else {
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onSuccess(
            BaseModel<Object> response, String apicode) {
        super.onSuccess(response, apicode);
        if (apicode.equals("GET_INDEX_TRAINEEEVALUATION")) {
            CoachCommentListModel commentListModel = (CoachCommentListModel) response.model;
            // A first load or pull-down drops the old rows before adding the new page, so reloads
            // never duplicate comments.
            if (queryType == 0 || queryType == 1) {
                commentCoachAdapter.clear();
                commentList.clear();
            }
            if (commentListModel != null) {
                // pageNo advances only past a page that had comments, so a later pull-up asks
                // for the page that came back empty again.
                pageNo++;
                // commentList keeps every loaded page and is passed whole to the adapter after
                // each append.
                commentList.addAll(commentListModel);
                commentCoachAdapter.setData(commentList);
            } else {
                // A null model means no page came back. On a first load or pull-down it reports no
                // results; on a pull-up it reports no more content.
                if (queryType == 0 || queryType == 1) {
                    showToast("无搜索结果");
                } else {
                    if (queryType == 2) {
                        showToast("没有更多内容");
                    }
                }
            }
            commentCoachAdapter.notifyDataSetChanged();
            // Ending the refresh here, and in onFailure and onError, stops the pull spinner
            // whatever the outcome.
            listView.onRefreshComplete();
        } else if (apicode.equals("SET_TRAINEEEVALUATION")){
            // Only a true model counts as success, and then the screen closes; otherwise nothing
            // more happens.
            if ((Boolean) response.model) {
                showToast("评价成功");
                    finish();
            }
        }
    }

    @Override
    public void onFailure(
            BaseModel<Object> response, String apicode) {
        super.onFailure(response, apicode);
        // Shows the server's error text for both list and submit failures, and ends a pull.
        DTLog.showMessage(this, response.msg.error);
        listView.onRefreshComplete();
    }

    @Override
    public void onError(RetrofitError error) {
        super.onError(error);
        listView.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        hideInput();
        // The checks run in order: empty text first, then a zero rating. Only when both pass is
        // the time taken and the comment sent.
        if (etCommentContent.getText().toString().equals("")) {
            showToast("评论内容不能为空");
        } else if (rbCommentGrade.getRating() == 0) {
            showToast("请选择评分！");
        } else {
            String time = TimeUnit.getNowTime();
            SetData(time);

        }
    }


}
