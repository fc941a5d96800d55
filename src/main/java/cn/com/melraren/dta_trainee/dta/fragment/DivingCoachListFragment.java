/*
 * Shows a paged, pull-to-refresh list of coaches from one of two server queries, picked by flag.
 * When flag is 2 it searches coaches at the training field whose id is given to newInstance;
 * otherwise it loads the user's favourite coaches. SetData builds and posts the request for the
 * current pageNo. onSuccess is called back with the request's api code, replaces or extends the
 * rows depending on queryType, then advances pageNo. Pull-down, pull-up and later resumes set
 * queryType and pageNo before calling SetData, and a tap opens the detail screen for the tapped
 * row.
 */
package cn.com.melraren.dta_trainee.dta.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.MainApplication;
import cn.com.melraren.dta_trainee.dta.activity.CoachDetailActivity;
import cn.com.melraren.dta_trainee.dta.adapter.CoachAdapter;
import cn.com.melraren.dta_trainee.dta.adapter.CollectCoachAdapter;
import cn.com.melraren.dta_trainee.dta.base.BaseFragment;
import cn.com.melraren.dta_trainee.dta.model.BaseModel;
import cn.com.melraren.dta_trainee.dta.model.CoachListModel;
import cn.com.melraren.dta_trainee.dta.model.CoachModel;
import cn.com.melraren.dta_trainee.dta.model.CollectCoachListModel;
import cn.com.melraren.dta_trainee.dta.model.CollectCoachModel;
import cn.com.melraren.dta_trainee.dta.network.MainClient;
import cn.com.melraren.dta_trainee.dta.network.RequestCallBack;

import com.baidu.mapapi.model.LatLng;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class DivingCoachListFragment extends BaseFragment
{
    private PullToRefreshListView listView;
    private CollectCoachAdapter coachAdapter;
    private CoachAdapter adapter;
    private LayoutInflater inflater;
    private View rootView;
    private String dsname;
    private String tfname;
    private String tfid;
    private String dsid;
    /**
     * Kind of load the next answer belongs to: 0 until the user first pulls (the load started by
     * init), 1 for pull-down or resume, 2 for pull-up. In onSuccess, 0 and 1 replace the rows and
     * 2 appends.
     */
    private int queryType;
    /**
     * Page the next request asks for, starting at 1. onSuccess adds one after every answer, so
     * once page 1 has arrived a pull-up asks for page 2.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * 2 selects the training-field coach search with adapter and list; any other value selects
     * favourites with coachAdapter and coachList.
     */
    private int flag = 0;
    /**
     * False until the first onResume, which comes right after init has asked for page 1.
     */
    private boolean resumedBefore;
    RequestCallBack callback;
    HashMap<String, Object> requestArgs;
    /**
     * Rows shown by coachAdapter in favourites mode, kept here so item clicks can read them by
     * position.
     */
    ArrayList<CollectCoachModel> coachList = new ArrayList<>();
    /**
     * Rows shown by adapter in training-field mode, read by item clicks when flag is 2.
     */
    ArrayList<CoachModel> list = new ArrayList<>();

    /**
     * Sets fields directly instead of through a Bundle, so the values live only on this instance;
     * tfid is what the training-field search sends.
     */
    public static DivingCoachListFragment newInstance(String id,String dsname,String tfname,int flag)
    {
        DivingCoachListFragment fragment = new DivingCoachListFragment();
        fragment.tfid = id;
        fragment.dsname =dsname;
        fragment.tfname =tfname;
        fragment.flag=flag;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.inflater = inflater;
        // The inflated view is kept and reused when the fragment's view is recreated, so init and
        // its first request run once per instance.
        if(rootView==null)
        {
            rootView = inflater.inflate(R.layout.fragment_coach_list, container, false);
            init();
        }
        ViewGroup parent = (ViewGroup)rootView.getParent();
        // A view can have only one parent, so it is detached from its old container before the
        // framework attaches it again; otherwise adding it would throw IllegalStateException.
        if(parent!=null) parent.removeView(rootView);
        return rootView;
    }

    private void init()
    {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.pull_listview);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which fetches the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        initText();
        coachAdapter = new CollectCoachAdapter(getActivity());
        // Both adapters are built, but only the one matching flag is attached to the list and fed
        // by onSuccess.
        adapter=new CoachAdapter(getActivity());
        if(flag==2){
            listView.setAdapter(adapter);
        }else{
            listView.setAdapter(coachAdapter);
        }

        // First load: queryType is still 0 here, so onSuccess treats the answer as a fresh list.
        SetData();
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                queryType = 1;
                pageNo = 1;
                SetData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                queryType = 2;
                // pageNo is left as onSuccess last advanced it, so this asks for the page after
                // the last one received.
                SetData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Log.e("ssswwwposition","position="+position);
                // position is offset by one for the pull-to-refresh header row
                if(flag==2){
                    Intent intent = new Intent(getActivity(), CoachDetailActivity.class);
                    intent.putExtra("coachId", list.get(position-1).coachId);
                    intent.putExtra("lat", list.get(position-1).lat);
                    intent.putExtra("lng", list.get(position-1).lng);
                    intent.putExtra("dsName", list.get(position-1).schoolName);
                    intent.putExtra("tfName", list.get(position-1).trainingFieldName);
                    intent.putExtra("totalFee", list.get(position-1).totalFee);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(getActivity(), CoachDetailActivity.class);
                    intent.putExtra("coachId", coachList.get(position-1).cid);
                    intent.putExtra("lat", coachList.get(position-1).lat);
                    intent.putExtra("lng", coachList.get(position-1).lng);
                    intent.putExtra("dsName", coachList.get(position-1).dsName);
                    intent.putExtra("tfName", coachList.get(position-1).tfName);
                    intent.putExtra("totalFee", (int)coachList.get(position-1).total);
                    startActivity(intent);
                }


            }
        });
    }

    private void initText()
    {
        // The arguments (false, true) select only the bottom loading layout, so these labels apply
        // to pull-up; the pull-down header keeps the library's own labels.
        ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载...");
        endLabels.setRefreshingLabel("正在载入...");
        endLabels.setReleaseLabel("放开刷新...");
    }

    private void SetData()
    {
        if(flag==2){
            // The api code given here comes back to onSuccess and picks the branch that reads the
            // answer as CoachListModel.
            callback = new RequestCallBack<>(this, "SEARCH_COACH_BY_TRAININGFIELD", CoachListModel.class);
            requestArgs = new HashMap<>();
            LatLng ll = MainApplication.getInstance().getUserLocation();
            requestArgs.put("userLatitude", ll.latitude);
            requestArgs.put("userLongitude", ll.longitude);
            requestArgs.put("searchType", 2);
            requestArgs.put("trainingFieldId", tfid);
            requestArgs.put("pageSize", pageSize);
            requestArgs.put("pageNo", pageNo);
            MainClient.postData(getActivity(), requestArgs, callback,2);

        }else{
            callback = new RequestCallBack<>(this, "GET_MYFAVORITEINFO", CollectCoachListModel.class);
            requestArgs = new HashMap<>();
            LatLng ll = MainApplication.getInstance().getUserLocation();
            requestArgs.put("userLatitude", ll.latitude);
            requestArgs.put("userLongitude", ll.longitude);
            // Favourites are fetched for the signed-in user's id with type 1; the field list sends
            // type 2 to the same api code. Paging goes under pageCount and pageIndex here, rather
            // than pageSize and pageNo.
            requestArgs.put("tid", MainApplication.getInstance().getUserId());
            requestArgs.put("type", 1);
            requestArgs.put("pageCount", pageSize);
            requestArgs.put("pageIndex", pageNo);
            MainClient.postData(getActivity(), requestArgs, callback);
        }


    }

    @Override
    public void onSuccess(BaseModel<Object> response, String apicode)
    {
        super.onSuccess(response, apicode);
        // Dispatches on the api code of the finished request; a code matched by neither branch
        // leaves the list unchanged.
        if(apicode.equals("GET_MYFAVORITEINFO")){
            CollectCoachListModel coachListModel = (CollectCoachListModel) response.model;

            // A first load or pull-down clears the old rows so the new page replaces them rather
            // than being appended.
            if(queryType==0||queryType==1){
                coachAdapter.clear();
                coachList.clear();
            }
            // Advanced whether or not the page had rows.
            pageNo++;
            if (coachListModel != null && coachListModel.size() > 0)
            {
                coachList.addAll(coachListModel);
                coachAdapter.setData(coachList);
            } else
            {
                // An empty first page or refresh shows the empty view; an empty pull-up page only
                // shows a toast and keeps the rows already loaded.
                if(queryType==0||queryType==1){
                    listView.setEmptyView(getEmptyView(inflater,R.string.str_empty));
                }else if(queryType==2){
                    showToast("没有更多收藏教练");
                }
            }
            coachAdapter.notifyDataSetChanged();
            // Ends the refresh indicator in every case, including an empty answer.
            listView.onRefreshComplete();
        }else if(apicode.equals("SEARCH_COACH_BY_TRAININGFIELD")){
            CoachListModel coachListModel = (CoachListModel) response.model;
            if(queryType==0||queryType==1){
                adapter.clear();
                list.clear();
            }
            pageNo++;
            // The nested coachList is read for its size, so it must be non-null whenever the model
            // itself is.
            if (coachListModel != null&&coachListModel.coachList.size()>0)
            {
                list.addAll(coachListModel.coachList);
                adapter.setData(list);
            } else
            {
                if(queryType==0||queryType==1){
                    listView.setEmptyView(getEmptyView(inflater,R.string.str_coach_empty));
                }else if(queryType==2){
                    showToast("没有更多内容");
                }
            }
            adapter.notifyDataSetChanged();
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloads from page 1 each time the fragment comes back. On its first show init has just
        // asked for page 1; a second answer for it would move pageNo past page 2.
        if(resumedBefore)
        {
            queryType = 1;
            pageNo = 1;
            SetData();
        }
        resumedBefore = true;
    }
}
