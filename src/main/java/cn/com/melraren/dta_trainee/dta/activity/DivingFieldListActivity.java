/*
 * Lists the training fields of one school, given by the schoolId extra, in a pull-to-refresh list
 * that loads pages of pageSize rows. processLogic posts the current page together with the user's
 * location. onSuccess then either replaces or extends divingList, depending on the queryType set
 * by the pull direction. pageNo advances only past a non-empty page, and a success on this api
 * code, a failure or an error each end the refresh animation. Tapping a row opens
 * DivingDetailActivity with that row's field data.
 */
package cn.com.melraren.dta_trainee.dta.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.MainApplication;
import cn.com.melraren.dta_trainee.dta.adapter.DivingAdapter;
import cn.com.melraren.dta_trainee.dta.base.BaseActivity;
import cn.com.melraren.dta_trainee.dta.model.BaseModel;
import cn.com.melraren.dta_trainee.dta.model.DivingSchoolListModel;
import cn.com.melraren.dta_trainee.dta.model.DrivingSchoolModel;
import cn.com.melraren.dta_trainee.dta.network.MainClient;
import cn.com.melraren.dta_trainee.dta.network.RequestCallBack;
import cn.com.melraren.dta_trainee.dta.widget.TitleView;

import com.baidu.mapapi.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.RetrofitError;

// 训练场列表
public class DivingFieldListActivity extends BaseActivity {
    RequestCallBack callback;
    HashMap<String, Object> requestArgs;
    private TitleView comment_title;
    private ListView lv;
    private PullToRefreshListView listView;
    private int pageNo = 1;
    private int pageSize = 10;
    private DivingAdapter divingAdapter;
    private int queryType; // 0 正常、1下拉刷新、2加载更多
    /**
     * Backs the adapter. It is cleared on the initial load and on pull-down, appended to on load
     * more, and row clicks index into it.
     */
    ArrayList<DrivingSchoolModel> divingList = new ArrayList<>();
    private String dsid;


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_diving_field_list);
    }

    @Override
    public void initView() {
        comment_title = (TitleView) findViewById(R.id.comment_title);
        comment_title.setTitle("训练场列表");
        comment_title.showBack(this);
        dsid = getIntent().getStringExtra("schoolId");
        listView = (PullToRefreshListView) findViewById(R.id.pull_listview);
        // Mode BOTH enables both pull-down refresh and pull-up load-more.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        divingAdapter = new DivingAdapter(this);
        listView.setAdapter(divingAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down resets to page 1 and marks a replace. Pull-up keeps pageNo, which
                // already points past the last non-empty page.
                queryType = 1;
                pageNo = 1;
                processLogic();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                queryType = 2;
                processLogic();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DivingFieldListActivity.this, DivingDetailActivity.class);
                // List positions run one ahead of divingList indices, so position 1 opens
                // divingList.get(0).
                intent.putExtra("tfid", divingList.get(position - 1).tfID);
                intent.putExtra("dsname", divingList.get(position - 1).dsName);
                intent.putExtra("dsId", divingList.get(position - 1).dsID);
                intent.putExtra("tfname", divingList.get(position - 1).tfName);
                intent.putExtra("url", divingList.get(position - 1).imgUrl);
                intent.putExtra("lat", divingList.get(position - 1).lat);
                intent.putExtra("lng", divingList.get(position - 1).lng);
                startActivity(intent);
            }
        });
    }

    @Override
    public void setListener() {

    }

    @Override
    protected void processLogic() {
        // Each call asks for page pageNo with pageSize rows, for example 10 rows of page 1 on the
        // first load.
        callback = new RequestCallBack<DivingSchoolListModel>(DivingFieldListActivity.this,
                "SEARCH_TRAINFIELD_BY_SCHOOL", DivingSchoolListModel.class);
        requestArgs = new HashMap<String, Object>();
        LatLng ll = MainApplication.getInstance().getUserLocation();
        requestArgs.put("userLatitude", ll.latitude);
        requestArgs.put("userLongitude", ll.longitude);
        requestArgs.put("schoolId",dsid);
        requestArgs.put("pageCount", pageSize);
        requestArgs.put("pageIndex", pageNo);
        MainClient.postData(this, requestArgs, callback, 2);
    }

    @Override
    public void onSuccess(BaseModel<Object> response, String apicode) {
        super.onSuccess(response, apicode);
        // queryType 0 or 1 clears the old rows before adding, while 2 appends to them.
        if (apicode.equals("SEARCH_TRAINFIELD_BY_SCHOOL")) {
            DivingSchoolListModel divingListModel = (DivingSchoolListModel) response.model;
            if (queryType == 0 || queryType == 1) {
                divingAdapter.clear();
                divingList.clear();
            }
            if (divingListModel != null && divingListModel.size() > 0) {
                // pageNo advances only past a page that had rows. For example, the first load
                // fetches page 1 and sets pageNo to 2; an empty page 2 leaves it at 2.
                pageNo++;
                divingList.addAll(divingListModel);
                divingAdapter.setData(divingList);
            } else if (queryType == 0 || queryType == 1) {
                listView.setEmptyView(getEmptyView(R.string.str_empty));
            } else if (queryType == 2) {
                showToast("没有更多内容");
            }
            // The refresh completes here only for this api code; other codes leave the list
            // untouched.
            divingAdapter.notifyDataSetChanged();
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onFailure(BaseModel<Object> response, String apicode) {
        super.onFailure(response, apicode);
        // Ends the pull animation so the list can be pulled again, leaving pageNo and the rows
        // unchanged.
        listView.onRefreshComplete();
    }

    @Override
    public void onError(RetrofitError error) {
        super.onError(error);
        listView.onRefreshComplete();
    }
}
