/*
 * Shows the user's favourite training fields as a paged, pull-to-refresh list, using the same load
 * cycle as the coach list. SetData posts the favourites request for pageNo. onSuccess replaces the
 * rows for queryType 0 or 1, appends them for 2, and then advances pageNo. Pull gestures and later
 * resumes set those two fields before calling SetData, and tapping a row opens the field detail
 * screen.
 */
package cn.com.melraren.dta_trainee.dta.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.MainApplication;
import cn.com.melraren.dta_trainee.dta.activity.DivingDetailActivity;
import cn.com.melraren.dta_trainee.dta.adapter.CollectFieldAdapter;
import cn.com.melraren.dta_trainee.dta.base.BaseFragment;
import cn.com.melraren.dta_trainee.dta.model.BaseModel;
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

public class DivingFieldListFragment extends BaseFragment
{
    private PullToRefreshListView listView;
    private CollectFieldAdapter fieldAdapter;
    private LayoutInflater inflater;
    private View rootView;
    /**
     * 0 for the load started by init, 1 for pull-down or resume, 2 for pull-up; onSuccess uses it
     * to decide whether rows are replaced or appended.
     */
    private int queryType;
    /**
     * Next page to request; onSuccess raises it by one after each answer, whether empty or not.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * False until the first onResume, which comes right after init has asked for page 1.
     */
    private boolean resumedBefore;
    RequestCallBack callback;
    HashMap<String, Object> requestArgs;
    /**
     * Rows use CollectCoachModel, the same model as favourite coaches, and are read here for their
     * field data.
     */
    ArrayList<CollectCoachModel> fieldList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.inflater = inflater;
        // Inflated once and reused, so init and the first request run once per instance. The view
        // is detached from any previous parent before being returned, because a view can have only
        // one parent.
        if(rootView==null)
        {
            rootView = inflater.inflate(R.layout.fragment_coach_list, container, false);
            init();
        }
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if(parent!=null) parent.removeView(rootView);
        return rootView;
    }

    private void init()
    {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.pull_listview);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        initText();
        fieldAdapter = new CollectFieldAdapter(getActivity());
        listView.setAdapter(fieldAdapter);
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
                // Requests the page after the last one received, since onSuccess has already
                // advanced pageNo.
                SetData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // position counts the pull-to-refresh header row, so row 0 of fieldList is at
                // position 1.
                Intent intent = new Intent(getActivity(), DivingDetailActivity.class);
                intent.putExtra("tfid", fieldList.get(position-1).tfID);
                intent.putExtra("dsname", fieldList.get(position-1).dsName);
                intent.putExtra("dsId", fieldList.get(position-1).cid);
                intent.putExtra("tfname", fieldList.get(position-1).tfName);
                intent.putExtra("url", fieldList.get(position-1).imgUrl);
                startActivity(intent);
            }
        });
    }
    private void initText()
    {
        // Only the bottom loading layout gets these labels, so they show on pull-up.
        ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载...");
        endLabels.setRefreshingLabel("正在载入...");
        endLabels.setReleaseLabel("放开刷新...");
    }

    private void SetData()
    {
        callback = new RequestCallBack<>(this, "GET_MYFAVORITEINFO", CollectCoachListModel.class);
        requestArgs = new HashMap<>();
        LatLng ll = MainApplication.getInstance().getUserLocation();
        requestArgs.put("userLatitude", ll.latitude);
        requestArgs.put("userLongitude", ll.longitude);
        requestArgs.put("tid", MainApplication.getInstance().getUserId());
        // Sends type 2, where the favourite-coach list sends 1 to the same api code.
        requestArgs.put("type", 2);
        requestArgs.put("pageCount", pageSize);
        requestArgs.put("pageIndex", pageNo);
        MainClient.postData(getActivity(), requestArgs, callback);
    }

    @Override
    public void onSuccess(BaseModel<Object> response, String apicode)
    {
        super.onSuccess(response, apicode);
        if(apicode.equals("GET_MYFAVORITEINFO")){
            CollectCoachListModel coachListModel = (CollectCoachListModel) response.model;

            // A first load or pull-down clears the old rows before the new page is added.
            if(queryType==0||queryType==1){
                fieldAdapter.clear();
                fieldList.clear();
            }
            pageNo++;
            if (coachListModel != null && coachListModel.size() > 0)
            {
                fieldList.addAll(coachListModel);
                fieldAdapter.setData(fieldList);
            } else
            {
                // An empty first page shows the empty view; an empty pull-up page only shows a
                // toast and keeps the loaded rows.
                if(queryType==0||queryType==1){
                    listView.setEmptyView(getEmptyView(inflater,R.string.str_empty));
                }else if(queryType==2){
                    showToast("没有更多内容");
                }
            }
            fieldAdapter.notifyDataSetChanged();
            // Stops the refresh indicator whether or not rows arrived.
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloads page 1 each time the fragment comes back. On its first show init has just asked
        // for page 1; a second answer for it would move pageNo past page 2.
        if(resumedBefore)
        {
            queryType = 1;
            pageNo = 1;
            SetData();
        }
        resumedBefore = true;
    }
}
