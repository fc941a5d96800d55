/*
 * Shows a paged, pull-to-refresh list of driving schools for the search text given to newInstance,
 * sorted by price or distance. A sort-tab change from the parent screen resets paging and calls
 * SetData, which posts the search with the user's location and city. The reply comes back in
 * onSuccess under the code SEARCH_INDEX_SCHOOL, which replaces or appends rows depending on
 * queryType. Pulling down reloads page 1, pulling up asks for the next page, and tapping a row
 * opens the detail screen with that school's fields. OnTabChange must run before the first reply
 * or click, since it is the only place divingList is created.
 */
package cn.com.melraren.dta_trainee.dta.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.MainApplication;
import cn.com.melraren.dta_trainee.dta.activity.DivingDetailActivity;
import cn.com.melraren.dta_trainee.dta.activity.SearchResultActivity;
import cn.com.melraren.dta_trainee.dta.adapter.DivingAdapter;
import cn.com.melraren.dta_trainee.dta.base.BaseFragment;
import cn.com.melraren.dta_trainee.dta.model.BaseModel;
import cn.com.melraren.dta_trainee.dta.model.DivingSchoolListModel;
import cn.com.melraren.dta_trainee.dta.model.DrivingSchoolModel;
import cn.com.melraren.dta_trainee.dta.network.MainClient;
import cn.com.melraren.dta_trainee.dta.network.RequestCallBack;
import cn.com.melraren.dta_trainee.dta.util.Constant;

import com.baidu.mapapi.model.LatLng;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class DivingListFragment extends BaseFragment implements DivingFragment.OnTabChangeListener,DivingFragment.OnExpandTabChangeListener,DivingFragment.OnExpandTableChangeModuleListener,SearchResultActivity.OnTabChangeListener,SearchResultActivity.OnExpandTabChangeListener,SearchResultActivity.OnExpandTableChangeModuleListener{


    /**
     *列表
     */
    private ListView lv;
    /** 本界面view */
    private View rootView;
    /**
     * Kept so that onSuccess can build the empty view long after onCreateView has returned.
     */
    private LayoutInflater inflater;

    private PullToRefreshListView listView;

    RequestCallBack callback;
    HashMap<String, Object> requestArgs;
    /** 附近驾校集合*/
    ArrayList<DrivingSchoolModel> divingList;
    /** 驾校适配器*/
    private DivingAdapter divingAdapter;

    /**
     * The search text, sent as dsName by every SetData call.
     */
    private String content;

    Context context;

    int moduleType;

    /**
     * 方式 按价格
     */
    int searchType=1;

    /**
     * The text is stored straight on the new instance and is read later by SetData.
     */
    public static DivingListFragment newInstance(String content) {
        DivingListFragment newFragment = new DivingListFragment();
        newFragment.content= content;
        return newFragment;
    }

    @Override
    public void OnExpandTabChange(String item) {

    }

    @Override
    public void onExpandTabChangeModule(String item) {

    }


    /**
     * Starts a fresh search for the chosen sort: a new empty list, queryType 0 and page 1 of 10,
     * so that onSuccess clears before it fills. Price maps to search type 1 and distance to 2. The
     * value is passed straight to SetData and then stored, so later pull gestures reuse it. Any
     * other sort type sends no request.
     */
    @Override
    public void OnTabChange(Constant.SORT_TYPE type) {
        divingList = new ArrayList<>();
        // The old rows go from the screen too, so a row still shown is one the click can read.
        if (divingAdapter != null) divingAdapter.clear();
        // isFirst is set to true just before it is tested, so the reset below runs on every tab
        // change.
        isFirst = true;
        if (isFirst) {
            queryType = 0;
            pageNo = 1;
            pageSize = 10;
        }
        if(type.equals(Constant.SORT_TYPE.SORT_BY_PRICE)){
            SetData(1);
            searchType = 1;
        }
        else if(type.equals(Constant.SORT_TYPE.SORT_BY_DISTANCE)){
            SetData(2);
            searchType = 2;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        // The root view is inflated once and reused when the fragment's view is created again, so
        // init and its listeners are wired only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_diving_list, container, false);

            init();
        }
        // 缓存的rootView需要判断是否已经被加过parent
        // 如果有则需要从parent中删除
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A view can have only one parent, so a cached root still attached to an old container is
        // detached before it is returned.
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * 0 is the first load, 1 is a pull-down refresh and 2 is a pull-up load; onSuccess reads it to
     * choose between replacing and appending.
     */
    private int queryType = 0;
    /**
     * The page asked for next; onSuccess increments it after each reply.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private Boolean isFirst = true;

    private void init(){
        listView = (PullToRefreshListView) rootView.findViewById(R.id.pull_listview);

        // BOTH turns on the pull-down gesture and the pull-up gesture.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        initText();
        divingAdapter = new DivingAdapter(getActivity());
        listView.setAdapter(divingAdapter);



        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pull-down asks for page 1 and marks a replace, so the reply clears the old rows.
                queryType = 1;
                pageNo = 1;
                SetData(searchType); // 拉下刷新

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载更多
                queryType = 2;
                // Pull-up keeps pageNo as the previous reply advanced it; after the first page
                // arrives pageNo is 2, so this asks for page 2.
                isFirst = false;
               SetData(searchType);
            }

        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // position包含下拉刷新头部，需减1
                Intent intent = new Intent(getActivity(),
                        DivingDetailActivity.class);
                // The pull-to-refresh list puts a header row at position 0, so position 1 maps to
                // divingList index 0.
                String tfid = divingList.get(position-1).tfID;
                intent.putExtra("tfid", tfid);
                intent.putExtra("dsname",divingList.get(position-1).dsName);
                intent.putExtra("dsId",divingList.get(position-1).dsID);
                intent.putExtra("tfname",divingList.get(position-1).tfName);
                intent.putExtra("url",divingList.get(position-1).imgUrl);
                intent.putExtra("lat",divingList.get(position-1).lat);
                intent.putExtra("lng",divingList.get(position-1).lng);
                intent.putExtra("total",divingList.get(position-1).total);
                startActivity(intent);
            }
        });
    }

    private void initText(){
        // The arguments (false, true) select only the end labels, which are the ones shown while
        // pulling up.
        ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载...");
        endLabels.setRefreshingLabel("正在载入...");
        endLabels.setReleaseLabel("放开刷新...");
    }

    void SetData(int searchType){
        // The tag SEARCH_INDEX_SCHOOL is the apicode that onSuccess matches on.
        callback = new RequestCallBack<>(this, "SEARCH_INDEX_SCHOOL", DivingSchoolListModel.class); //创建回调函数
        requestArgs = new HashMap<String, Object>(); //参数列表
        LatLng ll = MainApplication.getInstance().getUserLocation();
        requestArgs.put("dsName", content);
        requestArgs.put("userLatitude", ll.latitude);
        requestArgs.put("userLongitude", ll.longitude);
        requestArgs.put("city", MainApplication.getInstance().getCitycode());
        // The sort type comes in as an argument, while the page size and page index come from the
        // fields that OnTabChange and the pull listeners set.
        requestArgs.put("type", searchType);
        requestArgs.put("trainingMode", 0);
        requestArgs.put("pageCount", pageSize);
        requestArgs.put("pageIndex", pageNo);
        MainClient.postData(getActivity(), requestArgs, callback, 2); //网络请求
    }
    /** 驾校列表数据返回*/

    @Override
    public void onSuccess(BaseModel<Object> response, String apicode) {
        super.onSuccess(response, apicode);

        // Replies for other api codes get only the base class handling.
        if (apicode.equals("SEARCH_INDEX_SCHOOL")) {

            DivingSchoolListModel divingListModel = (DivingSchoolListModel) response.model;

            // A first load or a refresh drops both the adapter rows and the backing list before
            // the new page is added.
            if (queryType == 0 || queryType == 1) {

                divingAdapter.clear();
                divingList.clear();
            }

            // The page number advances on every reply, including an empty one.
            pageNo++;

            // A non-empty page is appended. An empty reply shows the empty view on a first load or
            // refresh, and a toast on a load-more.
            if (divingListModel != null && divingListModel.size() > 0 ) {

                divingList.addAll(divingListModel);
                divingAdapter.setData(divingList);
            } else if (queryType == 0 || queryType == 1) {
                listView.setEmptyView(getEmptyView(inflater,
                        R.string.str_empty));
            } else if (queryType == 2) {
                showToast("没有更多内容");
            }

            divingAdapter.notifyDataSetChanged();

            // Ends the pull indicator whichever branch ran above.
            listView.onRefreshComplete(); //在onSucess()中调用，表示刷新完成

        }
    }


}
