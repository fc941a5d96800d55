/*
 * Shows a paged, pull-to-refresh list of driving schools near the user, sorted by distance or by
 * price through two tabs. initView builds the title, list and tabs and fires the first query.
 * Every query goes through SetData, which posts the user's location, city, sort type and current
 * page to the SEARCH_INDEX_SCHOOL API; onSuccess then merges the returned page into divingList and
 * the adapter. The fields queryType, pageNo and types are shared between the refresh listener, the
 * tab listener and onSuccess: queryType tells onSuccess whether to replace the rows (0 for the
 * initial load or a tab change, 1 for pull-down) or append them (2 for pull-up). Tapping a row
 * opens DivingDetailActivity with that school's fields.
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
import cn.com.melraren.dta_trainee.dta.widget.MyTabGroupView;
import cn.com.melraren.dta_trainee.dta.widget.MyTabListener;
import cn.com.melraren.dta_trainee.dta.widget.TitleView;

import com.baidu.mapapi.model.LatLng;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.RetrofitError;

public class DivingSchollListActivity extends BaseActivity {
	/**
	 * Tab labels in index order; in setTabIndicator, index 0 maps to sort type 2 and index 1 maps
	 * to sort type 1.
	 */
	private static String[] LEFT_TAB_TEXTS = { "离我最近", "价格最低" };
	private PullToRefreshListView listView;
	TitleView comment_title;
	MyTabGroupView tab_diving_search;
	RequestCallBack callback;
	HashMap<String, Object> requestArgs;
	ArrayList<DrivingSchoolModel> divingList;
	private DivingAdapter divingAdapter;
	// 请求条数和页码
	private int queryType = 0;
	/**
	 * One-based page. It is reset to 1 on pull-down and on a tab change, and incremented in
	 * onSuccess after each non-empty page, so a pull-up always asks for the next unseen page.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	// 默认是距离最小的
	private int types = 2;

	private Boolean isFirst = true;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_diving_school_list);
	}

	@Override
	public void initView() {
		comment_title = (TitleView) findViewById(R.id.comment_title);
		comment_title.setTitle("驾校列表");
		comment_title.showBack(this);
		divingList = new ArrayList<DrivingSchoolModel>();
		listView = (PullToRefreshListView) findViewById(R.id.pull_listview);
		// BOTH enables pull-down refresh and pull-up loading, which drive the two callbacks
		// registered below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		initText();
		divingAdapter = new DivingAdapter(this);
		listView.setAdapter(divingAdapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// queryType 1 makes onSuccess drop the old rows before adding the fresh page 1.
				queryType = 1;
				pageNo = 1;
				SetData(types);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// pageNo is left alone here because onSuccess already advanced it to the next
				// page.
				queryType = 2;
				SetData(types);
			}

		});
		// 设置Tab
		setDivingTabs();
		setTabIndicator();
		// 初始化0就初始化
		SetData(types);

	}

	private void initText() {
		// The arguments (false, true) select only the footer loading layout, so these labels
		// change the pull-up text and leave the header on its defaults.
		ILoadingLayout footerLayout = listView.getLoadingLayoutProxy(false, true);
		footerLayout.setPullLabel("上拉加载...");
		footerLayout.setRefreshingLabel("正在载入...");
		footerLayout.setReleaseLabel("放开刷新...");
	}

	private void setDivingTabs() {
		tab_diving_search = (MyTabGroupView) findViewById(R.id.tab_diving_search);
		tab_diving_search.setTabRadioButton(LEFT_TAB_TEXTS);
	}

	/**
	 * Tab排序切换
	 */
	private void setTabIndicator() {
		tab_diving_search.setTabListener(new MyTabListener() {
			@Override
			public void MyTabCheckListener(int checkedIndex) {
				// The list and adapter are emptied and paging is reset, so the new sort order
				// starts again from page 1.
				divingList = new ArrayList<DrivingSchoolModel>();
				divingAdapter.clear();
				isFirst = true;
				if (isFirst) {
					queryType = 0;
					pageNo = 1;
					pageSize = 10;
				}
				switch (checkedIndex) {
				// 距离最小
				case 0:
					DivingSchollListActivity.this.types = 2;
					SetData(DivingSchollListActivity.this.types);
					break;
				// 价格最低
				case 1:
					DivingSchollListActivity.this.types = 1;
					SetData(DivingSchollListActivity.this.types);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * types 排序
	 */
	void SetData(int searchType) {

		// The API code given here is the string onSuccess checks, and DivingSchoolListModel is the
		// type the response model is cast to there.
		callback = new RequestCallBack<DivingSchoolListModel>(this, "SEARCH_INDEX_SCHOOL",
				DivingSchoolListModel.class);
		requestArgs = new HashMap<String, Object>();
		// The location is dereferenced directly, so a user location must be available before any
		// query is sent.
		LatLng ll = MainApplication.getInstance().getUserLocation();
		requestArgs.put("userLatitude", ll.latitude);
		requestArgs.put("userLongitude", ll.longitude);
		requestArgs.put("city", MainApplication.getInstance().getCitycode());
		requestArgs.put("type", searchType);
		requestArgs.put("trainingMode", 0);
		requestArgs.put("pageCount", pageSize);
		requestArgs.put("pageIndex", pageNo);
		MainClient.postData(this, requestArgs, callback, 2);
	}

	@Override
	public void onSuccess(BaseModel<Object> response, String apicode) {
		super.onSuccess(response, apicode);
		if (apicode.equals("SEARCH_INDEX_SCHOOL")) {
			DivingSchoolListModel divingListModel = (DivingSchoolListModel) response.model;
			// Modes 0 and 1 replace the current rows; mode 2 keeps them and appends.
			if (queryType == 0 || queryType == 1) {
				divingAdapter.clear();
				divingList.clear();
			}
			// Example: after two full pages of 10, a pull-up sends pageIndex 3. If it returns 10
			// schools, pageNo becomes 4 and the list grows to 30 rows. If it returns none, pageNo
			// stays 3 and the "no more schools" toast appears.
			if (divingListModel != null && divingListModel.size() > 0) {
				pageNo++;
				divingList.addAll(divingListModel);
				divingAdapter.setData(divingList);
			} else {
				if (queryType == 0 || queryType == 1) {
					listView.setEmptyView(getEmptyView(R.string.str_empty));
				} else if (queryType == 2) {
					showToast("没有更多驾校");
				}
			}
			divingAdapter.notifyDataSetChanged();
			// This stops the pull indicator; onFailure and onError do the same, so the spinner
			// ends whatever the outcome.
			listView.onRefreshComplete();
		}

	}

	@Override
	public void onFailure(BaseModel<Object> response, String apicode) {
		super.onFailure(response, apicode);
		listView.onRefreshComplete();
	}

	@Override
	public void onError(RetrofitError error) {
		super.onError(error);
		listView.onRefreshComplete();
	}

	@Override
	public void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(DivingSchollListActivity.this, DivingDetailActivity.class);
				// The position count includes the pull-to-refresh header row at position 0, so
				// position - 1 indexes divingList; the first school, at position 1, is index 0.
				String tfid = divingList.get(position - 1).tfID;
				intent.putExtra("tfid", tfid);
				intent.putExtra("dsname", divingList.get(position - 1).dsName);
				intent.putExtra("dsId", divingList.get(position - 1).dsID);
				intent.putExtra("tfname", divingList.get(position - 1).tfName);
				intent.putExtra("url", divingList.get(position - 1).imgUrl);
				intent.putExtra("lat", divingList.get(position - 1).lat);
				intent.putExtra("lng", divingList.get(position - 1).lng);
				intent.putExtra("total", divingList.get(position - 1).total);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void processLogic() {

	}

}
