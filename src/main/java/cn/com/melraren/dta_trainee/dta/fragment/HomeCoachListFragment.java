/*
 * Shows a paged list of coaches for the search text given to newInstance, filtered by licence type
 * and training module and sorted by price or distance. Tab and expand-tab callbacks from
 * CoachFragment set the sort, licence and module state. OnTabChange also resets paging and calls
 * SetData, which posts SEARCH_INDEX_COACH with the user's location. onSuccess replaces or appends
 * rows according to queryType, records the row count and resizes the plain ListView so it fits
 * every row. More pages are requested by the RefreshLayout load callback after a delay, and
 * tapping a row opens the coach detail screen.
 */
package cn.com.melraren.dta_trainee.dta.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.MainApplication;
import cn.com.melraren.dta_trainee.dta.activity.CoachDetailActivity;
import cn.com.melraren.dta_trainee.dta.adapter.CoachAdapter;
import cn.com.melraren.dta_trainee.dta.base.BaseFragment;
import cn.com.melraren.dta_trainee.dta.model.BaseModel;
import cn.com.melraren.dta_trainee.dta.model.CoachListModel;
import cn.com.melraren.dta_trainee.dta.model.CoachModel;
import cn.com.melraren.dta_trainee.dta.network.MainClient;
import cn.com.melraren.dta_trainee.dta.network.RequestCallBack;
import cn.com.melraren.dta_trainee.dta.util.Constant;
import cn.com.melraren.dta_trainee.dta.widget.RefreshLayout;

import com.baidu.mapapi.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeCoachListFragment extends BaseFragment implements CoachFragment.OnTabChangeListener,CoachFragment.OnExpandTabChangeListener,CoachFragment.OnExpandTableChangeModuleListener,AbsListView.OnScrollListener{

    /**下拉刷新 PullToRefreshListView*/

    private PullToRefreshListView listView;
    /**上拉加载RefreshLayout*/

    RefreshLayout myRefreshListView;
    RequestCallBack callback;
    HashMap<String, Object> requestArgs;
    /** coachList*/
    ArrayList<CoachModel> coachList;
    /** 教练适配器*/
    private CoachAdapter coachAdapter;
    /** 搜索关键字*/
    private String keyword = "";
    /**驾照类型*/
    int licenceType = 0;
    /** 模块类型1：传统模块2：智慧模块 */
    int moduleType = 1;
    /**搜索方式，默认按价格*/
    private int types = 2;
    /**页号*/
    private int pageNo;
    /** 每页数量*/
    private int pageSize;
    private View rootView;

    private String content;
    /**
     * 加载等待框
     */
    private ProgressBar progressBar;
    LinearLayout loadingLayout;
    /**
     * Wrap-content and match-parent parameters used to lay out the spinner and the text of the
     * loading row in initLoadView.
     */
    private LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    Context context;
    /** 网络查询类型：0 首次加载，1 下拉刷新，2 上拉加载更多 */
    private int queryType;
    private ListView lv;
    private int flag = 1;

    /**
     * The text is stored on the instance and later sent as searchContent by SetData.
     */
    public static HomeCoachListFragment newInstance(String content) {
        HomeCoachListFragment newFragment = new HomeCoachListFragment();
        newFragment.content= content;
        return newFragment;
    }

    /**
     * Maps the four expand-tab labels to a licence, C1 or C2, and a module, 1 or 2 as the
     * moduleType field describes, for use by the next SetData; no request is sent here. Any other
     * label sets licenceType to 0 and leaves divingType and moduleType unchanged.
     */
    @Override
    public void OnExpandTabChange(String type) {
        if (type.equals("C1 传统")) {
            divingType = "C1";
            moduleType = 1;
        } else if (type.equals("C2 传统")) {
            divingType = "C2";
            moduleType = 1;
        } else if (type.equals("C1 智慧")) {
            divingType = "C1";
            moduleType = 2;
        } else if (type.equals("C2 智慧")) {
            divingType = "C2";
            moduleType = 2;
        } else {
            licenceType = 0;
        }
    }

    @Override
    public void onSuccess(BaseModel<Object> response, String apicode) {
        super.onSuccess(response, apicode);

        if (apicode.equals("SEARCH_INDEX_COACH")) {
            // Logs the reply's status code and messages for every reply with this code.
            Log.e("retcode", "response.retcode=" + response.retcode);
            Log.e("retcode", "response.msg.error=" + response.msg.error);
            Log.e("retcode", "response.msg.prompt=" + response.msg.prompt);
            CoachListModel coachListModel = (CoachListModel) response.model;



            // A first load or a refresh replaces the rows, while a load-more appends to them.
            if (queryType == 0 || queryType == 1) {

                coachAdapter.clear();
                coachList.clear();
            }
            // Advances on every reply, so after the first load, which asked for page 1, the next
            // load-more asks for page 2.
            pageNo++;

            // A null model adds nothing, but the adapter is still notified and the list is still
            // resized.
            if (coachListModel != null){
                coachList.addAll(coachListModel.coachList);

                // The coach count is kept for onScroll, which compares it with the list's total
                // item count.
                msize = coachList.size();

                coachAdapter.setData(coachList);
            }

            coachAdapter.notifyDataSetChanged();
            // Re-measures now that the rows have changed, so the ListView is tall enough to show
            // all of them.
            setListViewHeightBasedOnChildren(lv);

        }
    }
    /**
     * 驾照类型
     */
    private String divingType = "C1";

    @Override
    public void onExpandTabChangeModule(String type) {
    }

    private Boolean isFirst = true;

    /**
     * Begins a fresh search: a new list, queryType 0 and page 1 of 10. Price maps to search type 2
     * and distance to 1, the reverse of the mapping in DivingListFragment. The value goes to
     * SetData and is then kept in types for later load-more calls.
     */
    @Override
    public void OnTabChange(Constant.SORT_TYPE type) {
        coachList = new ArrayList<>();
        // The adapter shows the new list at once, so a row still on screen is one the click can
        // read. The view is not made yet on CoachFragment's first call.
        if (coachAdapter != null) coachAdapter.setData(coachList);
        // isFirst is set to true right before the test, so the reset always runs.
        isFirst = true;
        if (isFirst) {
            queryType = 0;
            pageNo = 1;
            pageSize = 10;
        }
        if (type.equals(Constant.SORT_TYPE.SORT_BY_PRICE)) {
            SetData(2);
            types = 2;
        } else if (type.equals(Constant.SORT_TYPE.SORT_BY_DISTANCE)) {
            SetData(1);
            types = 1;
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is inflated once and reused, so initView wires its listeners only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_coach_list, container, false);

            initView();
        }
        // 缓存的rootView需要判断是否已经被加过parent
        // 如果有则需要从parent中删除
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A view can have only one parent, so the cached root is detached from any old container
        // first.
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Builds a centred row with a spinner and loading text, held in loadingLayout; onScroll
     * removes it as a footer and onScrollStateChanged makes it visible.
     */
    private void initLoadView() {
        LinearLayout loadLayout = new LinearLayout(getActivity());
        loadLayout.setOrientation(LinearLayout.HORIZONTAL);

        progressBar = new ProgressBar(getActivity());
        progressBar.setPadding(0, 0, 15, 0);
        loadLayout.addView(progressBar, mLayoutParams);

        TextView loadText = new TextView(getActivity());
        loadText.setText("加载中...");
        loadText.setGravity(Gravity.CENTER_VERTICAL);
        loadLayout.addView(loadText, FFlayoutParams);

        loadLayout.setGravity(Gravity.CENTER);
        loadingLayout = new LinearLayout(getActivity());
        loadingLayout.addView(loadLayout, mLayoutParams);
        loadingLayout.setGravity(Gravity.CENTER);
    }

    /**
     * Wires the plain ListView with CoachAdapter, the RefreshLayout load callback and row taps.
     */
    private void initView() {
        lv = (ListView) rootView.findViewById(R.id.lv_four);
        coachAdapter = new CoachAdapter(getActivity());

        lv.setAdapter(coachAdapter);
        // Heights are measured from the adapter's contents at this moment, before any data is
        // loaded, and again in onSuccess once rows have come.
        setListViewHeightBasedOnChildren(lv);

        myRefreshListView = (RefreshLayout) rootView.findViewById(R.id.refe);

        myRefreshListView.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {

                //在这里执行上拉加载动作.
                myRefreshListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        queryType = 2;
                        isFirst = false;
                        SetData(types);
                        myRefreshListView.setLoading(false);

                    }
                }, 1500);
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Log.e("ssssssscoach", "position" + position);
                // This list has no header row, so position is the coachList index itself.
                String coachid = coachList.get(position).coachId;
                Intent intent = new Intent(getActivity(),
                        CoachDetailActivity.class);
                intent.putExtra("coachId", coachid);
                intent.putExtra("lat", coachList.get(position).lat);
                intent.putExtra("lng", coachList.get(position).lng);
                intent.putExtra(  "dsName", coachList.get(position).schoolName);
                intent.putExtra("tfName", coachList.get(position).trainingFieldName);
                startActivity(intent);
            }
        });


    }

    /**
     * Sets up a pull-to-refresh list on the same adapter. Pull-down reloads page 1, pull-up
     * appends the next page, and a tap opens the detail screen with only the coach id.
     */
    private void init(){

        listView = (PullToRefreshListView) rootView.findViewById(R.id.pull_listview);

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setAdapter(coachAdapter);



        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                queryType = 1;
                pageNo = 1;
                SetData(types); // 拉下刷新
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载更多
                queryType = 2;
                isFirst = false;
                SetData(types);
            }

        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                String coachid = coachList.get(position).coachId;
                Log.e("wwwewecoachId", "wwwewecoachId="+coachid);
                Intent intent = new Intent(getActivity(),
                        CoachDetailActivity.class);
                intent.putExtra("coachId", coachid);
                startActivity(intent);
            }
        });

    }


    /**
     * Posts SEARCH_INDEX_COACH with the search text, location, sort type, module, licence and
     * paging. The reply reaches onSuccess through the callback's tag.
     */
    void SetData(int searchType) {
        callback = new RequestCallBack<>(this, "SEARCH_INDEX_COACH", CoachListModel.class); //创建回调函数
        requestArgs = new HashMap<String, Object>(); //参数列表
        LatLng ll = MainApplication.getInstance().getUserLocation();
        requestArgs.put("searchContent", content);
        requestArgs.put("userLat", ll.latitude);
        requestArgs.put("userLng", ll.longitude);
        requestArgs.put("searchType", searchType);
        requestArgs.put("trainingMode", moduleType);
        requestArgs.put("licenseType", divingType);
        requestArgs.put("pageSize", pageSize);
        requestArgs.put("pageNo", pageNo);
        MainClient.postData(getActivity(), requestArgs, callback, 2,false); //网络请求
    }

    /**
     * 给Listview的item填充内容并输出，使它完全显示
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {

        //获取此ListView对应的Adapter

        ListAdapter listAdapter = listView.getAdapter();

        // With no adapter there is nothing to measure, so the height is left as it is.
        if (listAdapter == null) {

            return;

        }

        int totalHeight = 0;

        // Each row is built fresh, with no view to reuse. measure(0, 0) passes UNSPECIFIED specs,
        // so each row reports its natural height.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {

            //listAdapter.getCount()返回数据项的数目

            //listAdapter.getView用来获取每一个列表项的View

            View listItem = listAdapter.getView(i, null, listView);

            //获取item的高度和

            listItem.measure(0, 0);

            //统计所有子项的总高度

            totalHeight += listItem.getMeasuredHeight();

        }

        //参数值赋给ViewGroup.LayoutParams

        ViewGroup.LayoutParams params = listView.getLayoutParams();

        //listView.getDividerHeight()获取子项间分隔符占用的高度

        //params.height最后得到整个ListView完整显示需要的高度

        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));

        // The height is the sum of the rows plus one divider between each pair of rows; for
        // example, 3 rows of 100 px with 2 px dividers give 300 + 2 × 2 = 304 px.
        listView.setLayoutParams(params);

    }

    /**
     * The index of the last item on screen, set in onScroll.
     */
    private int lastVisibleIndex;
    /**
     * The coach count after the last reply, used by onScroll.
     */
    private int msize;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads more when scrolling stops and the last visible index equals the adapter count.
        // Because indices start at 0 and cover every list item, this holds only when one item sits
        // past the adapter rows, such as a footer; for example, 10 rows plus a footer put the last
        // item at index 10.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == coachAdapter.getCount() ) {
            loadingLayout.setVisibility(View.VISIBLE);
            queryType = 2;
            isFirst = false;
            SetData(types);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, a first visible item of 5 with 6 items on screen gives a last index of 10.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
        // A total one greater than the coach count means the list holds a single extra item, so
        // the loading footer is taken off.
        if (totalItemCount == (msize + 1) ) {
            lv.removeFooterView(loadingLayout);
        }
    }
}
