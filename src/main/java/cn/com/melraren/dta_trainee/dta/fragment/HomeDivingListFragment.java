/*
 * Shows a paged list of driving schools fetched from the server and opens a detail screen for a
 * tapped row. A sort-tab change from the hosting screen resets paging and calls SetData, which
 * posts the user's location, sort type and page to MainClient; the reply comes back through
 * onSuccess tagged "SEARCH_INDEX_SCHOOL". queryType, pageNo and searchType are shared between
 * these steps: onSuccess uses queryType to replace or append rows and advances pageNo, and load
 * more reuses searchType. divingList is created only in OnTabChange, so a tab change must come
 * before a reply or a row click reaches the list.
 */
package cn.com.melraren.dta_trainee.dta.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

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
import cn.com.melraren.dta_trainee.dta.widget.RefreshLayout;

import com.baidu.mapapi.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeDivingListFragment extends BaseFragment implements DivingFragment.OnTabChangeListener,DivingFragment.OnExpandTabChangeListener, DivingFragment.OnExpandTableChangeModuleListener,SearchResultActivity.OnTabChangeListener,SearchResultActivity.OnExpandTabChangeListener, SearchResultActivity.OnExpandTableChangeModuleListener {
        RequestCallBack callback ;
        /**
         * Rows in the order the adapter shows them, so a click position indexes straight into it;
         * onSuccess clears or appends to it and hands it to the adapter.
         */
        ArrayList<DrivingSchoolModel> divingList ;
        HashMap<String, Object> requestArgs;
        Context context;
        private String content;
        private PullToRefreshListView listView;
        private DivingAdapter divingAdapter;
        private ListView lv;
        private View rootView;
        RefreshLayout myRefreshListView;
        /**
         * Sort code sent as the request's "type": 1 for price, 2 for distance, as set by
         * OnTabChange; later page loads reuse it.
         */
        int searchType=1;
        int moduleType=2;
        private Boolean isFirst = true;

        public static HomeDivingListFragment newInstance(String content) {
            HomeDivingListFragment fragment = new HomeDivingListFragment();
            fragment.content=content;
            return fragment;
        }


    @Override
    public void OnExpandTabChange(String type) {
        Log.e("type","type="+type);
    }

    /**
     * Purpose of the pending request: 0 a fresh sort, 1 a pull-down refresh, 2 the next page;
     * onSuccess clears old rows for 0 and 1 and appends for 2.
     */
    private int queryType = 0;
    /**
     * Page index for the next request, starting at 1; onSuccess adds one after each reply, so once
     * page 1 arrives a load more asks for page 2.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    @Override
    public void OnTabChange(Constant.SORT_TYPE type) {
        divingList = new ArrayList<DrivingSchoolModel>();
        // The old rows go from the screen too, so a row still shown is one the click can read.
        if (divingAdapter != null) divingAdapter.clear();
        isFirst = true;
        if (isFirst){
            // Back to page 1 with queryType 0, so the reply replaces the rows rather than
            // appending to them.
            queryType = 0;
            pageNo = 1;
            pageSize = 10;
        }

        // Only the price and distance sorts send a request; for any other type the list is emptied
        // and nothing is fetched. SetData takes the parameter, and the field is stored afterwards
        // for later page loads.
        if (type.equals(Constant.SORT_TYPE.SORT_BY_PRICE)){
            SetData(1);
            searchType=1;
        }else if (type.equals(Constant.SORT_TYPE.SORT_BY_DISTANCE)){
            SetData(2);
            searchType=2;
        }
    }

    @Override
    public void onExpandTabChangeModule(String type) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
             // The inflated view is kept for the fragment's lifetime, so initView and its
             // listeners are set up once per instance.
             if (rootView == null) {
                 rootView = inflater.inflate(R.layout.fragment_home_diving_list, container, false);
                initView();
            }
        // A cached view may still sit in the previous container, and a view can have only one
        // parent, so it is detached before being returned for reattachment.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }
    private void initView(){
        lv = (ListView) rootView.findViewById(R.id.lv_four);
        divingAdapter = new DivingAdapter(getActivity());
        lv.setAdapter(divingAdapter);
        setListViewHeightBasedOnChildren(lv);

        myRefreshListView = (RefreshLayout) rootView.findViewById(R.id.refe);
        myRefreshListView.setOnLoadListener(new RefreshLayout.OnLoadListener() {

            // 上拉加载下一页
            @Override
            public void onLoad() {
                // The request goes out 1500 ms after the load trigger, and setLoading(false) hides
                // the indicator as soon as it is sent, not when the reply arrives.
                myRefreshListView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // queryType 2 makes onSuccess append; pageNo was already advanced by the
                        // previous reply, so this fetches the following page.
                        queryType = 2;
                        isFirst = false;
                        SetData(searchType);
                        myRefreshListView.setLoading(false);
                    }
                }, 1500);
            }


        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("ssssssposition", "position=" + position);
                Intent intent = new Intent(getActivity(),DivingDetailActivity.class);
                // position indexes divingList directly, which matches the screen because the
                // adapter was given this same list in onSuccess and no header view is added to lv
                // here.
                String tfid=divingList.get(position).tfID;
                Log.e("yyyyyy","ssss444="+tfid);
                Log.e("ssss444","ssss444="+divingList.get(position).dsName);
                Log.e("ssss444","ssss444="+divingList.get(position).tfName);
                // The detail screen receives the chosen school's ids, names, image url and
                // coordinates as extras under these keys.
                intent.putExtra("tfid",tfid);
                intent.putExtra("dsname",divingList.get(position).dsName);
                intent.putExtra("dsId", divingList.get(position).dsID);
                intent.putExtra("tfname", divingList.get(position).tfName);
                intent.putExtra("url",divingList.get(position).imgUrl);
                intent.putExtra("lat",divingList.get(position).lat);
                intent.putExtra("lng",divingList.get(position).lng);
                startActivity(intent);
            }
        });
    }

    //listview嵌套listview 时的 高度自适应
    private void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter the list keeps its current height.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // Each row is built and measured once; measure(0, 0) passes UNSPECIFIED specs, so every
        // row reports its natural height.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // For example, three rows of 100 px with 2 px dividers give 300 + 2 × 2 = 304 px, enough
        // for the list to show every row inside a scrolling parent.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    private void init() {
        // Sets up a pull-to-refresh list instead; it replaces divingAdapter with one bound to this
        // list.
        listView =(PullToRefreshListView)rootView.findViewById(R.id.pull_listview);

        // BOTH enables pull-down to refresh and pull-up to load the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        divingAdapter = new DivingAdapter(getActivity());
        listView.setAdapter(divingAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1 with queryType 1, so the reply replaces the rows
                // while keeping the current sort.
                queryType = 1;
                pageNo = 1;
                SetData(searchType);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up appends the next page, the same way onLoad does.
                queryType = 2;
                isFirst = false;
                SetData(searchType);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("ssssssposition", "position=" + position);
                Intent intent = new Intent(getActivity(),DivingDetailActivity.class);
                // Same extras as the other click handler, without the image url.
                String tfid=divingList.get(position).tfID;
                Log.e("ssss444","ssss444="+tfid);
                Log.e("ssss444","ssss444="+divingList.get(position).dsName);
                Log.e("ssss444","ssss444="+divingList.get(position).tfName);
                intent.putExtra("tfid",tfid);
                intent.putExtra("dsname",divingList.get(position).dsName);
                intent.putExtra("dsId", divingList.get(position).dsID);
                intent.putExtra("tfname", divingList.get(position).tfName);
                intent.putExtra("lat",divingList.get(position).lat);
                intent.putExtra("lng",divingList.get(position).lng);
                startActivity(intent);
            }
        });
    }


    void SetData(int searchType){
        // The callback carries the api code that onSuccess checks, so replies to other requests
        // leave the list alone.
        callback = new RequestCallBack<DivingSchoolListModel>(this,"SEARCH_INDEX_SCHOOL",DivingSchoolListModel.class);

        requestArgs = new HashMap<String, Object>();
        LatLng ll = MainApplication.getInstance().getUserLocation();
        requestArgs.put("userLat", ll.latitude);
        requestArgs.put("userLng", ll.longitude);
        requestArgs.put("city", "");
        requestArgs.put("type", searchType);
        requestArgs.put("trainingMode", 0);
        // Page size and index come from the shared fields, so callers set pageNo and queryType
        // before calling.
        requestArgs.put("pageCount", pageSize);
        requestArgs.put("pageIndex", pageNo);
        MainClient.postData(getActivity(), requestArgs, callback, 2, false);
    }





    @Override
    public void onSuccess(BaseModel<Object> response, String apicode) {
        // The base class handles the reply first; the list work below runs only for this request's
        // api code.
        super.onSuccess(response, apicode);
        if(apicode.equals("SEARCH_INDEX_SCHOOL")){
            Log.e("retcodes","response.retcode="+response.retcode);
            Log.e("retcodes","response.msg.error="+response.msg.error);
            Log.e("retcodes","response.msg.prompt="+response.msg.prompt);
            Log.e("retcodes","response.model="+response.model);
            // The model is a collection of DrivingSchoolModel, since addAll takes it directly.
            DivingSchoolListModel divingListModel = (DivingSchoolListModel)response.model;

            if (queryType == 0 || queryType == 1){
                // Clearing both the adapter and divingList keeps click positions aligned with what
                // is shown.
                divingAdapter.clear();
                divingList.clear();
            }
            // pageNo advances on every reply, with or without rows.
            pageNo = pageNo + 1;

            // A null model means no rows: a fresh sort or refresh shows "no search results", a
            // load more shows "no more content".
            if(divingListModel != null){
                divingList.addAll(divingListModel);
                divingAdapter.setData(divingList);
            }else{
                if (queryType == 0 || queryType == 1){
                    Toast.makeText(getActivity(),"无搜索结果",Toast.LENGTH_LONG).show();
                }else {
                    if (queryType == 2){

                        Toast.makeText(getActivity(),"没有更多内容",Toast.LENGTH_LONG).show();
                    }
                }

            }
            divingAdapter.notifyDataSetChanged(); // 刷新列表数据
            setListViewHeightBasedOnChildren(lv); // 按载入的行重算高度

    }

}
}
