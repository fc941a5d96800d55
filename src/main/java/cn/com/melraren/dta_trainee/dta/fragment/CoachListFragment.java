/*
 * Loads and shows a paged list of coaches from the SEARCH_INDEX_COACH API, driven by a host
 * through its listener methods. A licence and mode label sets the filter fields. A sort change
 * resets paging and posts page 1. Pull-down or pull-up on the list reposts with the last sort
 * type. SetData builds each request from that state plus the user's location and city. onSuccess
 * uses queryType to replace or append rows and advances pageNo, and tapping a row opens
 * CoachDetailActivity with that coach's fields.
 */
package cn.com.melraren.dta_trainee.dta.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.MainApplication;
import cn.com.melraren.dta_trainee.dta.activity.CoachDetailActivity;
import cn.com.melraren.dta_trainee.dta.activity.SearchResultActivity;
import cn.com.melraren.dta_trainee.dta.adapter.CoachAdapter;
import cn.com.melraren.dta_trainee.dta.base.BaseFragment;
import cn.com.melraren.dta_trainee.dta.model.BaseModel;
import cn.com.melraren.dta_trainee.dta.model.CoachListModel;
import cn.com.melraren.dta_trainee.dta.model.CoachModel;
import cn.com.melraren.dta_trainee.dta.network.MainClient;
import cn.com.melraren.dta_trainee.dta.network.RequestCallBack;
import cn.com.melraren.dta_trainee.dta.util.Constant;

import com.baidu.mapapi.model.LatLng;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class CoachListFragment extends BaseFragment implements CoachFragment.OnTabChangeListener, CoachFragment.OnExpandTabChangeListener, CoachFragment.OnExpandTableChangeModuleListener,SearchResultActivity.OnTabChangeListener, SearchResultActivity.OnExpandTabChangeListener,SearchResultActivity.OnExpandTableChangeModuleListener {
    Context context;
    private LatLng ll;
    /**
     * 0 means a sort change, 1 a pull-down and 2 a pull-up. onSuccess clears the list for 0 and 1
     * and appends for 2.
     */
    private int queryType;
    private View rootView;
    private LayoutInflater inflater;
    private String str = "", content;
    private CoachAdapter coachAdapter;
    ArrayList<CoachModel> coachList;
    HashMap<String, Object> requestArgs;
    RequestCallBack callback;
    /**
     * The next page to request. onSuccess increments it after every response, even when the model
     * is null.
     */
    private int pageNo;
    private int pageSize;
    private int fir;
    private PullToRefreshListView listView;
    private ListView lv;
    /**
     * moduleType and divingType are sent as trainingMode and licenseType. Until OnExpandTabChange
     * runs, they are 0 and null.
     */
    int moduleType;
    int licenceType = 0;
    private String divingType;
    /**
     * The last searchType sent (2 is price, 1 is distance), kept so the pull listeners can repeat
     * it. It starts at 2.
     */
    private int types = 2;
    private Boolean isFirst = true;
    private int flag=1;


    /**
     * When fir is 2, SetData also sends content as dsName; content is always sent as
     * searchContent.
     */
    public static CoachListFragment newInstance(String content, int fir) {
        CoachListFragment coachListFragment = new CoachListFragment();
        coachListFragment.content = content;
        coachListFragment.fir = fir;
        return coachListFragment;
    }



    @Override
    public void OnExpandTabChange(String type) {
        // Example: "C2 智慧" gives divingType C2 and moduleType 2, while any label not listed sets
        // both to "" and 0. Only the fields change; no request goes out until a search method
        // runs.
        if (type.equals("C1 传统")) {
            divingType = "C1";
            moduleType=1;
        } else if(type.equals("C2 传统")){
            divingType = "C2";
            moduleType=1;
        }
        else if(type.equals("C1 智慧")){
            divingType = "C1";
            moduleType=2;
        }
        else if(type.equals("C2 智慧")){
            divingType = "C2";
            moduleType=2;
        }
        else{
            divingType = "";
            moduleType=0;
        }
    }


    @Override
    public void onSuccess(BaseModel<Object> response, String apicode) {
        super.onSuccess(response, apicode);
        // Responses with any other apicode reach only the base class.
        if (apicode.equals("SEARCH_INDEX_COACH")) {
            CoachListModel coachListModel = (CoachListModel) response.model;
            // Fresh queries replace the rows, while a pull-up (2) keeps them and appends.
            if (queryType == 0 || queryType == 1) {
                coachAdapter.clear();
                coachList.clear();
            }
            // Example: after a sort change pageNo is 1. The first response raises it to 2, so the
            // next pull-up asks for page 2.
            pageNo++;
            if (coachListModel != null) {
                coachList.addAll(coachListModel.coachList);
                coachAdapter.setData(coachList);
            } else {
                if (queryType == 0 || queryType == 1) {
                    listView.setEmptyView(getEmptyView(inflater, R.string.str_empty));
                } else if (queryType == 2) {
                    showToast("没有更多教练");
                }
            }
            coachAdapter.notifyDataSetChanged();
            // Ends the refresh spinner for pull-down, pull-up and the initial load alike.
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onExpandTabChangeModule(String type) {

    }


    @Override
    public void OnTabChange(Constant.SORT_TYPE type) {
        // A new list replaces the old reference, and the adapter shows it at once, so a row still
        // on screen is one the click can read. The view is not made yet on the host's first call.
        coachList = new ArrayList<>();
        if (coachAdapter != null) coachAdapter.setData(coachList);
        // isFirst is set just before the test, so the reset always runs: every sort change
        // restarts at page 1 with 6 rows per page.
        isFirst = true;
        if (isFirst) {
            queryType = 0;
            pageNo = 1;
            pageSize = 6;
        }
        // Price maps to searchType 2 and distance to 1. SetData gets the value directly, then
        // types stores it for later pulls.
        if (type.equals(Constant.SORT_TYPE.SORT_BY_PRICE)) {
            SetData(2);
            types=2;
        } else if (type.equals(Constant.SORT_TYPE.SORT_BY_DISTANCE)) {
            SetData(1);
            types=1;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for onSuccess, which inflates the empty view with it.
        this.inflater = inflater;
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_coach_list, container, false);
            init();
        }
        //缓存的rootView需要判断是否已经被加过parent，
        //如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void init() {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.pull_listview);
        lv = listView.getRefreshableView();
        // BOTH turns on pull-down refresh and pull-up loading.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        initText();
        coachAdapter = new CoachAdapter(getActivity());
        listView.setAdapter(coachAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads page 1 with the pageSize set by the last sort change.
                queryType = 1;
                pageNo=1;
                SetData(types);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                queryType = 2;
                // Pull-up requests the current pageNo, which onSuccess has already advanced.
                isFirst = false;
                SetData(types);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one ahead of coachList, so row position 1 reads coachList
                // index 0.
                String coachId = coachList.get(position - 1).coachId;
                Intent intent = new Intent(getActivity(), CoachDetailActivity.class);
                intent.putExtra("coachId", coachId);
                intent.putExtra("lat", coachList.get(position - 1).lat);
                intent.putExtra("lng", coachList.get(position - 1).lng);
                intent.putExtra("dsName", coachList.get(position - 1).schoolName);
                intent.putExtra("tfName", coachList.get(position - 1).trainingFieldName);
                intent.putExtra("totalFee", coachList.get(position - 1).totalFee);
                startActivity(intent);
            }
        });
    }

    private void initText() {
        // The arguments (false, true) select only the pull-up end labels; the pull-down labels
        // keep the library defaults.
        ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载...");
        endLabels.setRefreshingLabel("正在载入...");
        endLabels.setReleaseLabel("放开刷新...");
    }

    void SetData(int searchType) {
        // A new callback and argument map are made on each call. The callback is built with this
        // fragment and the SEARCH_INDEX_COACH code that onSuccess checks.
        callback = new RequestCallBack<CoachListModel>(this, "SEARCH_INDEX_COACH", CoachListModel.class);
        requestArgs = new HashMap<String, Object>();
        // The latitude and longitude are read directly, so getUserLocation must return a non-null
        // LatLng.
        ll = MainApplication.getInstance().getUserLocation();
        if (fir==2){
            requestArgs.put("dsName", content);
        }
        requestArgs.put("searchContent", content);
        requestArgs.put("userLatitude", ll.latitude);
        requestArgs.put("userLongitude", ll.longitude);
        requestArgs.put("searchType", searchType);
        requestArgs.put("trainingMode", moduleType);
        requestArgs.put("licenseType",divingType);
        requestArgs.put("pageSize", pageSize);
        requestArgs.put("pageNo", pageNo);
        requestArgs.put("city", MainApplication.getInstance().getCitycode());
        MainClient.postData(getActivity(), requestArgs, callback, 2);
    }

    /**
     * Sets the list's height so every row fits. Example: 3 rows of 100 px with a 2 px divider give
     * 300 + 2 * 2 = 304.
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Each row view is built fresh and measured with specs of 0, which is MeasureSpec
            // UNSPECIFIED, so each row reports its natural height.
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
}
