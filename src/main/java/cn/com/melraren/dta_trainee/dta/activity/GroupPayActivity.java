/*
 * Shows the training fields of one school in a pull-to-refresh grid and pages through them with
 * the SEARCH_TRAINFIELD_BY_SCHOOL request. Pulling down or up sets queryType and pageNo and calls
 * processLogic, which posts schoolId, pageCount and pageIndex through MainClient. The reply comes
 * back to onSuccess, onFailure or onError. onSuccess either clears divingList or appends to it,
 * depending on queryType, then advances pageNo and feeds the list to the adapter. Tapping an item
 * reads divingList at that position and opens DivingDetailActivity with that entry's fields.
 */
package cn.com.melraren.dta_trainee.dta.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.adapter.GroupPayAdapter;
import cn.com.melraren.dta_trainee.dta.base.BaseActivity;
import cn.com.melraren.dta_trainee.dta.model.BaseModel;
import cn.com.melraren.dta_trainee.dta.model.DivingSchoolListModel;
import cn.com.melraren.dta_trainee.dta.model.DrivingSchoolModel;
import cn.com.melraren.dta_trainee.dta.network.MainClient;
import cn.com.melraren.dta_trainee.dta.network.RequestCallBack;
import cn.com.melraren.dta_trainee.dta.widget.TitleView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.RetrofitError;

/**
 * 报名团购
 */
public class GroupPayActivity extends BaseActivity {

    /**
     * Backing list shared by onSuccess and the item-click listener; its order must match the grid,
     * because clicks look entries up by position.
     */
    ArrayList<DrivingSchoolModel> divingList = new ArrayList<DrivingSchoolModel>();

    private GridView gv_diving_field;

    private TitleView comment_title;
    private PullToRefreshGridView gridView;
    private GroupPayAdapter groupPayAdapter;
    /**
     * School id taken from the launching intent's "groupId" extra and sent as schoolId in every
     * request.
     */
    private String groupId;

    /**
     * Next page index to request; it starts at 1, is reset to 1 on pull-down, and goes up by one
     * after each successful reply. Page size stays fixed at 10.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    // 0: 首次加载, 1: 下拉刷新, 2: 上拉加载更多
    private int queryType;


    RequestCallBack callback;
    HashMap<String, Object> requestArgs;


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_group_pay);
    }

    @Override
    public void initView() {
        comment_title = (TitleView) findViewById(R.id.comment_title);
        comment_title.showBack(this);
        comment_title.setTitle("报名团购");

        groupId = getIntent().getStringExtra("groupId");
        gridView = (PullToRefreshGridView) findViewById(R.id.pull_gridview);
        // BOTH enables pull-down, which refreshes from page 1, and pull-up, which loads the next
        // page; both are handled by the listener below.
        gridView.setMode(PullToRefreshBase.Mode.BOTH);
        groupPayAdapter = new GroupPayAdapter(this);


        gridView.setAdapter(groupPayAdapter);
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                queryType = 1;
                // Restarting at page 1 together with queryType 1 makes onSuccess replace the list
                // instead of appending to it.
                pageNo = 1;
                processLogic();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // pageNo is left unchanged because it already points to the page after the last
                // one loaded.
                queryType = 2;
                processLogic();

            }
        });

    }

    @Override
    public void setListener() {

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GroupPayActivity.this, DivingDetailActivity.class);
                intent.putExtra("tfid", divingList.get(position).tfID);
                intent.putExtra("dsname", divingList.get(position).dsName);
                intent.putExtra("dsId", divingList.get(position).dsID);
                intent.putExtra("tfname", divingList.get(position).tfName);
                intent.putExtra("url", divingList.get(position).imgUrl);
                intent.putExtra("lat", divingList.get(position).lat);
                intent.putExtra("lng", divingList.get(position).lng);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void processLogic() {
        // A new callback and argument map are built on each call, so every request carries the
        // current pageNo.
        callback = new RequestCallBack<DivingSchoolListModel>(this, "SEARCH_TRAINFIELD_BY_SCHOOL", DivingSchoolListModel.class);
        requestArgs = new HashMap<String, Object>();
        requestArgs.put("schoolId", groupId);
        requestArgs.put("pageCount", pageSize);
        requestArgs.put("pageIndex", pageNo);

        MainClient.postData(this, requestArgs, callback, 2);
    }

    @Override
    public void onSuccess(BaseModel<Object> response, String apicode) {
        super.onSuccess(response, apicode);
        DivingSchoolListModel divingListModel = (DivingSchoolListModel) response.model;

        // First load (0) and pull-down (1) replace the contents; pull-up (2) keeps them and
        // appends.
        if (queryType == 0
                || queryType == 1) {
            groupPayAdapter.clear();
            divingList.clear();
        }
        // Advanced even when the reply has no model. Example: the first load sends pageIndex 1,
        // then pageNo becomes 2, so the next pull-up asks for page 2.
        pageNo++;
        if (divingListModel != null) {
            divingList.addAll(divingListModel);
            groupPayAdapter.setData(divingList);
        } else {
            if (queryType == 0 || queryType == 1) {
                gridView.setEmptyView(getEmptyView(R.string.str_empty));
            } else {
                if (queryType == 2) {
                    Toast.makeText(this, "没有更多内容", Toast.LENGTH_LONG).show();
                }
            }
        }
        groupPayAdapter.notifyDataSetChanged();
        // Stops the pull indicator; onFailure and onError do the same, so it is stopped whichever
        // callback arrives.
        gridView.onRefreshComplete();

    }

    @Override
    public void onFailure(BaseModel<Object> response, String apicode) {
        super.onFailure(response, apicode);
        gridView.onRefreshComplete();
    }

    @Override
    public void onError(RetrofitError error) {
        super.onError(error);
        gridView.onRefreshComplete();
    }


}
