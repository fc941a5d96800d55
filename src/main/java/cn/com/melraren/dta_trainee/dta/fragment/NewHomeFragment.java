/*
 * Builds the home screen: one list view whose two header views hold a banner carousel with the
 * info cards and an in-list tab bar, plus a floating copy of that bar in the root layout that
 * shows once the headers scroll away. The first location fix stores the user's position and asks
 * for the city code. The GET_CITY_CODE answer then asks for the banners, the group and style cards
 * and the first coach page. Every answer returns through `onSuccess`, which picks its branch by
 * the apicode string. The two bars mirror each other, and shared state (`flag`, the query types,
 * page numbers and sort codes) decides whether an answer replaces or extends the list.
 */
package cn.com.melraren.dta_trainee.dta.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.common.Utils;
import cn.com.melraren.dta_trainee.dta.MainApplication;
import cn.com.melraren.dta_trainee.dta.activity.CoachDetailActivity;
import cn.com.melraren.dta_trainee.dta.activity.DivingDetailActivity;
import cn.com.melraren.dta_trainee.dta.activity.GroupPayActivity;
import cn.com.melraren.dta_trainee.dta.activity.LinkImageActivity;
import cn.com.melraren.dta_trainee.dta.activity.MapSearchActivity;
import cn.com.melraren.dta_trainee.dta.activity.MessageActivity;
import cn.com.melraren.dta_trainee.dta.activity.SearchActivity;
import cn.com.melraren.dta_trainee.dta.activity.SelectActivity;
import cn.com.melraren.dta_trainee.dta.activity.ShowWebActivity;
import cn.com.melraren.dta_trainee.dta.adapter.MyPagerAdapter;
import cn.com.melraren.dta_trainee.dta.adapter.NewCoachAdapter;
import cn.com.melraren.dta_trainee.dta.base.BaseFragment;
import cn.com.melraren.dta_trainee.dta.model.BannListModel;
import cn.com.melraren.dta_trainee.dta.model.BannModel;
import cn.com.melraren.dta_trainee.dta.model.BaseModel;
import cn.com.melraren.dta_trainee.dta.model.CoachListModel;
import cn.com.melraren.dta_trainee.dta.model.CoachModel;
import cn.com.melraren.dta_trainee.dta.model.DivingSchoolListModel;
import cn.com.melraren.dta_trainee.dta.model.DivingStyleModel;
import cn.com.melraren.dta_trainee.dta.model.DrivingSchoolModel;
import cn.com.melraren.dta_trainee.dta.model.GroupModel;
import cn.com.melraren.dta_trainee.dta.model.HomeMessageListModel;
import cn.com.melraren.dta_trainee.dta.model.HomeMessageModel;
import cn.com.melraren.dta_trainee.dta.network.MainClient;
import cn.com.melraren.dta_trainee.dta.network.RequestCallBack;
import cn.com.melraren.dta_trainee.dta.util.CoachingTypePopHelper;
import cn.com.melraren.dta_trainee.dta.widget.CustomDialog;
import cn.com.melraren.dta_trainee.dta.widget.MyTabGroupView;
import cn.com.melraren.dta_trainee.dta.widget.MyTabListener;
import cn.com.melraren.dta_trainee.dta.widget.OnAdapterClickListener;
import cn.com.melraren.dta_trainee.dta.widget.ScrollTopView;
import cn.com.melraren.dta_trainee.dta.widget.TitleView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.RetrofitError;

/**
 * "首页"界面
 */

public class NewHomeFragment extends BaseFragment implements  TitleView.RightListener,TitleView.LeftListener,TitleView.TitleListener,View.OnClickListener {

    /**
     * Inflated once and kept, so later `onCreateView` calls reuse the same views and listeners
     * instead of running `init()` again.
     */
    private View rootView;
    private PullToRefreshListView listview;
    private ListView lv;
    /**
     * Placeholder shown in place of the carousel when the banner answer is empty and whenever any
     * request ends in `onError`.
     */
    private ImageView iv_ban, iv_group, iv_school_style;
    private TextView tv_diving_know, tv_diving_train, tv_map_search, tv_call;
    protected ImageLoader mImageLoader;
    /**
     * `width` is half the screen width after 30 dp of margins, and `height_group` is derived from
     * it; both size the group card.
     */
    private int width,height_group;
    /**
     * Height of the style card, also derived from `width` in `init()`.
     */
    private int height_horno;
    private ViewPager mViewPager;
    private MyPagerAdapter pageradapter;
    /**
     * Height handed to `scrollTopView` along with `width` when the messages arrive.
     */
    private int height;
    private LayoutInflater layoutInflater;
    private ScrollTopView scrollTopView;
    /**
     * Taken from the group purchase answer; tapping the group card opens nothing until this holds
     * a non-empty id.
     */
    private String groupId;
    /**
     * Read by the timer thread before each auto-advance and written on the main thread by
     * `onPause`, `onResume` and the carousel's touch listener.
     */
    private boolean isContinue = true;
    /**
     * Banner entries behind the carousel; the pager adapter, the dots and the banner click all
     * index into this list.
     */
    private ArrayList<BannModel> bannlist = new ArrayList<BannModel>();
    /**
     * Holds one dot per entry of `bannlist`, rebuilt by `initDot` each time the banner answer
     * arrives.
     */
    private ImageView[] imageDots; //图片数组
    /**
     * Last banner answer; a banner tap does nothing while it is null.
     */
    private BannListModel bannListModel;
    /**
     * Style card answer; its `dsID` must be non-null before a tap on the card opens the school
     * detail.
     */
    private DivingStyleModel divingStyleModel;
    private ImageView imageDot;
    private LinearLayout mdotContain;
    private RadioGroup coachHomeContainer;
    private RadioButton rb_home_coach;
    private RadioButton rb_home_diving;
    private RadioGroup coachContainer;
    private RadioButton rb_coach;
    private RadioButton rb_diving;
    /**
     * Floating tab bar in the root layout, made visible by `onScroll` once the headers have
     * scrolled off.
     */
    private LinearLayout linearLayout;

    private TitleView comment_title;
    private String citys;//定位城市
    /**
     * Passed to `SelectActivity` when the city title is tapped; set from the GET_CITY_CODE answer.
     */
    private String code;//城市编码
    private String licencecontent;
    /**
     * Receives fixes from `mLocationClient`; only the first one is acted on.
     */
    private MyLocationListenner myListener = new MyLocationListenner();
    LocationClient mLocationClient;
    /**
     * Set in `init()` and cleared by the listener on the first fix, so later fixes every 5000 ms
     * change nothing.
     */
    boolean isFirstLoc;
    List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
    /**
     * False while the coach list is being paged by scrolling; each sort or filter change sets it
     * back to true before resetting to page 1.
     */
    private Boolean isFirst = true;
    /**
     * Same as `isFirst`, but for the school list.
     */
    private Boolean isDivingFirst = true;
    private Boolean isHomeFirst = true;
    /**
     * These four flags are set by `onScroll`. Checking a button on one bar also checks its twin on
     * the other bar, so both group listeners call `setPager`. Only the call whose flag is true
     * sends a request, so one switch makes one request.
     */
    private Boolean isCoach = true;
    private Boolean isSchool = true;
    private Boolean isHomeCoach = false;
    private Boolean isHomeSchool = false;
    /**
     * Coach rows as shown; a row click reads from it at `position - 3`.
     */
    ArrayList<CoachModel> coachList = new ArrayList<CoachModel>();
    /**
     * School rows as shown; a row click reads from it at `position - 3`, and the sort listeners
     * replace it with a new list.
     */
    ArrayList<DrivingSchoolModel> divingList = new ArrayList<DrivingSchoolModel>();
    /**
     * Arrow state of the two licence filter buttons: it turns true when the popup opens and flips
     * back to false when a type is picked.
     */
    private Boolean isSelect = false;
    /**
     * Training mode sent with the coach query: 0 for "全部", and 1 or 2 as `setLicenseType` sets it.
     */
    int moduleType=0;
    /**
     * Coach `searchType`: sort tab index 0 maps to 2 and index 1 maps to 1.
     */
    private int types = 2;
    /**
     * School `type`: sort tab index 0 maps to 1 and index 1 maps to 2.
     */
    private int divingtypes = 1;
    /**
     * Licence type sent as `licenseType`; the empty string goes with "全部".
     */
    private String divingType = "";
    /**
     * How the next coach answer is applied: 0 or 1 clears the list first, 2 appends to it; 2 is
     * set only by the scroll listener.
     */
    private int queryType = 0;
    /**
     * The same replace-or-append rule as `queryType`, for school answers.
     */
    private int queryDivingType = 0;
    /**
     * Next coach page to ask for. Each coach answer increments it, even an empty one, so after
     * page 1 arrives the next scroll asks for page 2.
     */
    private int pageNo = 1;
    /**
     * Page size for both the coach and school queries; every reset puts it back to 6.
     */
    private int pageSize = 6;
    /**
     * Next school page, incremented on each school answer.
     */
    private int pageDivingNo = 1;
    /**
     * True while a next page asked for by `onScroll` has not been answered, so the repeated
     * `onScroll` calls of one scroll ask for it once.
     */
    private boolean isLoadingMore;
    /**
     * 1 means the coach list is shown and 2 means the school list. Paging depends on it; a row
     * click goes by the row itself, which may still be one of the other list's until its answer.
     */
    private int flag = 1;
    /**
     * Created during field initialisation on the main thread, so messages are handled there.
     * Message 2, from the timer thread, first advances `positions`; messages 0 and 1 just move the
     * pager to `positions`.
     */
    private Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                positions = positions + 1;
            }
            mViewPager.setCurrentItem(positions);
        }
    };
    private int position;
    /**
     * Index of the carousel page to show next, read and written on the main thread only. The timer
     * thread's message increments it and `onPageSelected` overwrites it with the page the user
     * lands on, so auto-advance continues from there.
     */
    private int positions;
    /** The carousel's timer thread, started by `init` and ended by `onDestroy`. */
    private Thread change;
    private int type;
    /**
     * Label of the chosen licence filter, copied back onto the floating bar's filter button in
     * `onResume`.
     */
    private String contenttype = "全部";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field, but the inflation below uses the parameter directly.
        layoutInflater = inflater;
        // `init()` runs only here, so the listeners, the timer thread and the location client are
        // set up once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_new_home, container, false);
            //初始化各项布局和参数
            init();

        }
        // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，
        // 要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;

    }


    /**
     * Two sort tabs shared by the coach and school bars; their order is what the index-to-code
     * mappings in the tab listeners assume.
     */
    private static String[] LEFT_TAB_TEXTS = { "价格最低" ,"离我最近"};
    /**
     * A single filter button whose text is replaced with the licence type picked from the popup.
     */
    private static String[] RIGHT_TAB_TEXTS = { "全部"};
    /**
     * Header views added in `init()`; they push every data row down, which is why row clicks
     * subtract an offset.
     */
    View head;
    View stick;
    private int scrollX, scrollY;


    private void init() {
        // Each `onSuccess` call hides the progress dialog at its end, so the dialog stays up until
        // the first answer arrives.
        showProgressDialog();
        linearLayout= (LinearLayout) rootView.findViewById(R.id.ll);
        listview = (PullToRefreshListView) rootView.findViewById(R.id.pull_listview);
        // Pull gestures are switched off, so new pages come only from the end-of-list check in
        // `onScroll`.
        listview.setMode(PullToRefreshBase.Mode.DISABLED);
        lv = listview.getRefreshableView();
        lv.setSelected(true);
        head = View.inflate(getActivity(), R.layout.view_head, null);// 头部布局
        // `head` is added before `stick`, so the in-list tab bar sits directly under the carousel
        // and cards.
        lv.addHeaderView(head);// 添加到listview头部
        stick = View.inflate(getActivity(), R.layout.view_stick, null);// 顶部固定按钮
        lv.addHeaderView(stick);
        // Worked example: on a 1080 px wide screen where 30 dp comes to 90 px, `width` = (1080 -
        // 90) / 2 = 495. Then `height_group` = (int) 591.1 = 591, `height_horno` = (int) 358.7 =
        // 358 and `height` = (int) 207.9 = 207.
        width = (getActivity().getResources().getDisplayMetrics().widthPixels - Utils.dip2px(getActivity(), 30)) / 2;
        height_group = (int) (width * 1.1942);
        height_horno = (int) (width * 0.7246);
        height = (int) (width * 0.42);
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));


        // 定位初始化
        isFirstLoc = true;
        // 声明LocationClient类
        mLocationClient = new LocationClient(getActivity().getApplicationContext());
        // 注册定位监听函数
        mLocationClient.registerLocationListener(myListener);
        // Options are set before `start()` so the first request already uses the 5000 ms interval
        // and asks for the address.
        initLocation();
        // The client keeps delivering fixes every 5000 ms until `onDestroy` stops it, but the
        // listener acts only on the first one, guarded by `isFirstLoc`.
        mLocationClient.start();
        mLocationClient.requestLocation();
        //初始化各控件
        comment_title= (TitleView) rootView.findViewById(R.id.comment_title);
        comment_title.setRightButton(R.drawable.ic_online_contact,this);
        // The city shown until the first fix replaces it or the fallback path sets it again.
        comment_title.setLeftText("苏州");
        // The two-argument `setLeftText` calls in the location listener also pass this fragment,
        // and `onClick` handles the title's left, search and right views.
        comment_title.setTitleListener(this);

        iv_ban = (ImageView) head.findViewById(R.id.iv_ban);

        iv_group = (ImageView) head.findViewById(R.id.iv_group);
        iv_school_style = (ImageView) head.findViewById(R.id.iv_school_style);
        mViewPager = (ViewPager) head.findViewById(R.id.vp_image);
        mdotContain = (LinearLayout) head.findViewById(R.id.dotContainer);
        tv_diving_know = (TextView) head.findViewById(R.id.tv_diving_know);
        tv_diving_train = (TextView) head.findViewById(R.id.tv_diving_train);
        scrollTopView = (ScrollTopView) head.findViewById(R.id.myMessage);

        // The `rb_home_*` group lives in the floating bar in `rootView`, while `coachContainer`
        // and its buttons live in the `stick` header.
        coachHomeContainer= (RadioGroup) rootView.findViewById(R.id.coachHomeContainer);
        rb_home_coach= (RadioButton) rootView.findViewById(R.id.rb_home_coach);
        rb_home_diving= (RadioButton) rootView.findViewById(R.id.rb_home_diving);
        coachContainer = (RadioGroup) stick.findViewById(R.id.coachContainer);
        rb_coach = (RadioButton) stick.findViewById(R.id.rb_coach);
        rb_diving = (RadioButton) stick.findViewById(R.id.rb_diving);
        tv_call = (TextView) head.findViewById(R.id.tv_call);
        tv_map_search= (TextView) head.findViewById(R.id.tv_map_search);
        // The floating bar is built before the in-list bar. Its listeners refer to the in-list
        // views only when they fire, by which time `setTabs` has run.
        setHomeTabs();
        setHomeDivingTabs();
        setHomeTabIndicator();
        //设置顶部固定按钮以及数据
        setTabs();
        setDivingTabs();
        // The school sort listeners are not installed here; `setPager` installs them each time the
        // school tab is chosen.
        setTabIndicator();
        tv_diving_know.setOnClickListener(this);
        tv_diving_train.setOnClickListener(this);
        iv_group.setOnClickListener(this);
        iv_school_style.setOnClickListener(this);
        // The message feed needs no city, so it is requested at once, while the banner and card
        // requests wait for the city code.
        SetMessageData();

        //设置适配器
        pageradapter = new MyPagerAdapter(getActivity());
        mViewPager.setAdapter(pageradapter);
        coachAdapter = new NewCoachAdapter(getActivity());
        // One adapter serves both lists: coaches go in through `setData(..., 1)` and schools
        // through `setDatas(..., 2)`.
        listview.setAdapter(coachAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row object's class, not `flag`, decides which detail screen opens, so a tap
                // shortly after a switch still matches the row it lands on.
                if (parent.getItemAtPosition(position) instanceof CoachModel) {
                    // Row positions count the header views ahead of the data rows. `head` and
                    // `stick` are added in `init()`, and the offset used here is 3, so the first
                    // coach is at position 3 and maps to `coachList` index 0. A tap on a header
                    // is no row and opens nothing.
                    String coachId = coachList.get(position - 3).coachId;
                    Intent intent = new Intent(getActivity(), CoachDetailActivity.class);
                    intent.putExtra("coachId", coachId);
                    intent.putExtra("lat", coachList.get(position - 3).lat);
                    intent.putExtra("lng", coachList.get(position - 3).lng);
                    intent.putExtra("dsName", coachList.get(position - 3).schoolName);
                    intent.putExtra("tfName", coachList.get(position - 3).trainingFieldName);
                    intent.putExtra("totalFee", coachList.get(position - 3).totalFee);
                    startActivity(intent);
                } else if (parent.getItemAtPosition(position) instanceof DrivingSchoolModel) {
                    Intent intent = new Intent(getActivity(), DivingDetailActivity.class);
                    String tfid = divingList.get(position - 3).tfID;
                    intent.putExtra("tfid", tfid);
                    intent.putExtra("dsname", divingList.get(position - 3).dsName);
                    intent.putExtra("dsId", divingList.get(position - 3).dsID);
                    intent.putExtra("tfname", divingList.get(position - 3).tfName);
                    intent.putExtra("url", divingList.get(position - 3).imgUrl);
                    intent.putExtra("lat", divingList.get(position - 3).lat);
                    intent.putExtra("lng", divingList.get(position - 3).lng);
                    intent.putExtra("total",divingList.get(position-3).total);
                    startActivity(intent);
                }
            }
        });

        //教练下标和驾校下标
        coachContainer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == rb_coach.getId()) {
                    flag = 1;

                    rb_coach.setTextColor(getResources().getColor(R.color.white));
                    rb_diving.setTextColor(getResources().getColor(R.color.title_color));
                    rb_home_coach.setChecked(true);
                    rb_home_coach.setTextColor(getResources().getColor(R.color.white));
                    rb_home_diving.setTextColor(getResources().getColor(R.color.title_color));
                    // 1 means the answer replaces the current rows instead of appending to them.
                    queryType = 1;
                    setPager(1,1);
                } else if (checkedId == rb_diving.getId()) {
                    flag = 2;

                    rb_diving.setTextColor(getResources().getColor(R.color.white));
                    rb_coach.setTextColor(getResources().getColor(R.color.title_color));
                    rb_home_diving.setChecked(true);
                    rb_home_diving.setTextColor(getResources().getColor(R.color.white));
                    rb_home_coach.setTextColor(getResources().getColor(R.color.title_color));
                    queryDivingType = 1;
                    setPager(2,1);
                }

            }
        });

        // Listener for the floating bar; it mirrors the in-list bar and calls `setPager` with
        // flags 2.
        coachHomeContainer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == rb_home_coach.getId()) {
                    queryType = 1;
                    flag = 1;
                    rb_home_coach.setTextColor(getResources().getColor(R.color.white));
                    rb_home_diving.setTextColor(getResources().getColor(R.color.title_color));
                    rb_coach.setChecked(true);
                    rb_coach.setTextColor(getResources().getColor(R.color.white));
                    rb_diving.setTextColor(getResources().getColor(R.color.title_color));
                    setPager(1,2);
                } else if (checkedId == rb_home_diving.getId()) {
                    queryDivingType = 1;
                    flag = 2;
                    rb_home_diving.setTextColor(getResources().getColor(R.color.white));
                    rb_home_coach.setTextColor(getResources().getColor(R.color.title_color));
                    rb_diving.setChecked(true);
                    rb_diving.setTextColor(getResources().getColor(R.color.white));
                    rb_coach.setTextColor(getResources().getColor(R.color.title_color));
                    setPager(2,2);
                }
            }
        });

        tv_call.setOnClickListener(this);
        tv_map_search.setOnClickListener(this);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: with `firstVisibleItem` 2, items 0 and 1 are off screen, so the
                // floating bar appears and only its switch may load.
                if (firstVisibleItem > 1) {
                    isCoach = false;
                    isSchool = false;
                    isHomeCoach = true;
                    isHomeSchool = true;
                    linearLayout.setVisibility(View.VISIBLE);
                } else {
                    isCoach = true;
                    isSchool = true;
                    isHomeCoach = false;
                    isHomeSchool = false;
                    linearLayout.setVisibility(View.GONE);
                }
                // This branch runs when the last row is on screen. With more than 5 items (headers
                // plus rows) it asks for the next page in append mode, unless it is still waiting
                // for the one it asked for. With 5 or fewer it treats the list as exhausted.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (totalItemCount > 5) {
                        if (isLoadingMore) {
                            return;
                        }
                        isLoadingMore = true;
                        // Both types are set to 2 so whichever answer comes back is appended to
                        // the rows already shown.
                        queryType = 2;
                        queryDivingType = 2;
                        if (flag == 1) {
                            // Marks the coach list as being paged, so a later sort or filter
                            // change knows to reset it.
                            isFirst = false;
                            SetData(types, pageNo);
                        } else if (flag == 2) {
                            isDivingFirst = false;
                            SetDivingData(divingtypes);
                        }
                    } else {
                        // With no network the toast is skipped, since an empty list then says
                        // nothing about the server having no more rows.
                        if (isNetworkConnected()) {
                                if (flag == 1) {
                                    showToast("没有更多教练");
                                } else if (flag == 2) {
                                    showToast("没有更多驾校");
                                }
                            }

                        }
                    }
                }

        });

        // 轮播图自动翻页
        change = new Thread(new Runnable() {
            @Override
            public void run() {
                // This thread loops until `onDestroy` interrupts it. It wakes every 5000 ms and
                // asks for the next page only while `isContinue` is true. The page change is
                // posted to `viewHandler` so `positions` and the `ViewPager` are only touched on
                // the main thread.
                while (true) {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        return;
                    }
                    if (isContinue) {
                        viewHandler.sendEmptyMessage(2);
                    }
                }
            }
        });
        change.start();
        // DOWN and MOVE stop auto-advance and drop pending page messages while the finger is on
        // the pager. Returning false leaves the swipe itself to the `ViewPager`.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isContinue = false;
                        viewHandler.removeCallbacksAndMessages(null);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isContinue = false;
                        viewHandler.removeCallbacksAndMessages(null);
                        break;
                    case MotionEvent.ACTION_UP:
                        isContinue = true;
                        viewHandler.removeCallbacksAndMessages(null);
                        // Message 1 only re-applies `positions`, which `onPageSelected` has
                        // already set to the page the swipe landed on, so auto-advance resumes
                        // from there.
                        viewHandler.sendEmptyMessageDelayed(1, 500);
                        break;
                }
                return false;
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                positions = position;
                // Maps the page index onto a dot; for example, page 7 with 3 banners lights dot 1.
                final int pos = position % bannlist.size();
                // Each pass re-marks the selected dot and resets every other dot, so exactly one
                // dot is marked after the loop.
                for (int i = 0; i < bannlist.size(); i++) {
                    imageDots[pos].setImageResource(R.drawable.shape_dot_selected);
                    if (pos != i) {
                        imageDots[i].setImageResource(R.drawable.shape_dot_normal);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //ViewPager点击事件

        pageradapter.setOnAdapterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page view's tag is cast to an int and used as the index into `bannlist`.
                int pos = (int) v.getTag();
                if (bannListModel != null && bannlist.size() > 0) {
                    // A banner with a non-empty `path` opens that link's image; otherwise the
                    // banner's school and training-field fields open the school detail.
                    if (bannlist.get(pos).path != null && !bannlist.get(pos).path.isEmpty()) {
                        Intent intent = new Intent(getActivity(), LinkImageActivity.class);
                        intent.putExtra("path", bannlist.get(pos).path);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), DivingDetailActivity.class);
                        intent.putExtra("tfid", bannlist.get(pos).tfID);
                        intent.putExtra("dsname", bannlist.get(pos).dsName);
                        intent.putExtra("dsId", bannlist.get(pos).dsID);
                        intent.putExtra("tfname", bannlist.get(pos).tfName);
                        intent.putExtra("url", bannlist.get(pos).url);
                        startActivity(intent);
                    }
                }
            }
        });

    }

    //切换教练/驾校列表，flags为1时是列表内的栏，为2时是顶部悬浮栏
    private void setPager(int type,int flags) {
        // `flags` picks which bar's filter views are toggled and which scroll flag may send the
        // request. Either branch resets the page number to 1 and sets query type 1, so the answer
        // replaces the list.
        if(flags == 1){
            if (type == 1) {
                pageNo = 1;
                queryType = 1;
                tab_coach_search.setVisibility(View.VISIBLE);
                tab_coach_filter.setVisibility(View.VISIBLE);
                tab_diving_search.setVisibility(View.GONE);
                if (isCoach) {
                    SetData(types, pageNo);
                }

            } else if (type == 2) {
                pageDivingNo = 1;
                queryDivingType = 1;
                tab_coach_search.setVisibility(View.GONE);
                tab_coach_filter.setVisibility(View.GONE);
                tab_diving_search.setVisibility(View.VISIBLE);

                if (isSchool) {
                    SetDivingData(divingtypes);
                }
                // Installs the in-list bar's school sort listener each time the school tab is
                // chosen there.
                setDivingTabIndicator();
            }
        }
        else if(flags == 2){
            if (type == 1) {
                pageNo = 1;
                queryType = 1;
                tab_home_coach_search.setVisibility(View.VISIBLE);
                tab_home_coach_filter.setVisibility(View.VISIBLE);
                tab_home_diving_search.setVisibility(View.GONE);

                if (isHomeCoach) {
                    SetData(types, pageNo);
                }
            } else if (type == 2) {
                pageDivingNo = 1;
                queryDivingType = 1;
                tab_home_coach_search.setVisibility(View.GONE);
                tab_home_coach_filter.setVisibility(View.GONE);
                tab_home_diving_search.setVisibility(View.VISIBLE);
                if(isHomeSchool){
                    SetDivingData(divingtypes);
                }
                // Installs the floating bar's school sort listener each time the school tab is
                // chosen there.
                setHomeDivingTabIndicator();
            }
        }
    }

    /**
     * Floating bar's school sort tabs; their listener is installed later by `setPager`.
     */
    private void setHomeDivingTabs() {
        tab_home_diving_search= (MyTabGroupView) rootView.findViewById(R.id.tab_home_diving_search);
        tab_home_diving_search.setTabRadioButton(LEFT_TAB_TEXTS);
    }

    /**
     * Builds the floating bar's coach sort tabs and its licence filter button, which opens the
     * type popup.
     */
    private void setHomeTabs() {
        tab_home_coach_search= (MyTabGroupView) rootView.findViewById(R.id.tab_home_coach_search);
        tab_home_coach_search.setTabRadioButton(LEFT_TAB_TEXTS);
        tab_home_coach_filter= (MyTabGroupView) rootView.findViewById(R.id.tab_home_coach_filter);
        tab_home_coach_filter.setTabType(1);
        tab_home_coach_filter.setTabRadioButton(RIGHT_TAB_TEXTS);
        SetHomeRightRadioButtonArrow(isSelect);
        // The filter group holds one button, from `RIGHT_TAB_TEXTS`, so child 0 is that button.
        final RadioButton rightRadioButton= (RadioButton) tab_home_coach_filter.mRadioGroup.getChildAt(0);
        rightRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final RadioButton radioButton= (RadioButton) v;
                // The arrow points up while the popup is open.
                isSelect=!isSelect;
                SetHomeRightRadioButtonArrow(isSelect);
                // The popup is anchored to the floating filter bar and told which type is
                // currently shown.
                CoachingTypePopHelper coachingTypePopHelper=new CoachingTypePopHelper(getActivity(),getActivity().getLayoutInflater(),
                        tab_home_coach_filter,radioButton.getText().toString());
                coachingTypePopHelper.setItemClickListener(new CoachingTypePopHelper.CoachTypeItemClickListener() {
                    @Override
                    public void onItemClick(int position, String type) {
                        radioButton.setText(type);
                        // Sets `divingType` and `moduleType`, which the next `SetData` sends.
                        setLicenseType(type);
                        // Copies the chosen type onto the in-list bar's filter button so both bars
                        // read the same.
                        RadioButton r = (RadioButton) tab_coach_filter.mRadioGroup.getChildAt(0);
                        r.setText(type);
                        // The popup has closed, so both arrows turn back down.
                        isSelect = !isSelect;
                        SetHomeRightRadioButtonArrow(isSelect);
                        SetRightRadioButtonArrow(isSelect);
                        contenttype= type;
                        // Resets to page 1 in replace mode, so the filtered answer replaces the
                        // current rows.
                        isFirst = true;
                        if (isFirst) {
                            queryType = 0;
                            pageNo = 1;
                            pageSize = 6;
                        }
                        // `GetCurrentCheckedId` is matched against 1 and 2, while the tab
                        // listeners receive 0 and 1. Any other value sends no request.
                        switch (tab_home_coach_search.GetCurrentCheckedId()) {
                            case 1:
                                types = 2;
                                SetData(types,pageNo);
                                break;
                            case 2:
                                types = 1;
                                SetData(types,pageNo);
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * Floating bar's coach sort: it resets paging and the sort code but sends no request itself;
     * it only moves the in-list bar's selection to the same index.
     */
    private void setHomeTabIndicator() {
        tab_home_coach_search.setTabListener(new MyTabListener() {
            @Override
            public void MyTabCheckListener(int checkedIndex) {
                isFirst = true;
                if (isFirst) {
                    queryType = 0;
                    pageNo = 1;
                    pageSize = 6;
                }
                switch (checkedIndex) {
                    case 0:
                        types = 2;
                        tab_coach_search.setCurrentButton(0);
                        break;
                    case 1:
                        types = 1;
                        tab_coach_search.setCurrentButton(1);
                        break;
                }
            }
        });
    }

    private void setHomeDivingTabIndicator(){
        tab_home_diving_search.setTabListener(new MyTabListener() {
            @Override
            public void MyTabCheckListener(int checkedIndex) {
                // A fresh list object is assigned here, and the adapter's old rows go with it, so
                // a row still shown is one the click can read; the in-list bar's listener mirrors
                // its choice here. `queryDivingType` 0 makes `onSuccess` clear the list again
                // before the new sort's results arrive.
                divingList = new ArrayList<DrivingSchoolModel>();
                coachAdapter.clears();
                isDivingFirst = true;
                if (isDivingFirst) {
                    queryDivingType = 0;
                    pageDivingNo = 1;
                    pageSize = 6;
                }
                switch (checkedIndex) {
                    case 0:
                        divingtypes = 1;
                        tab_diving_search.setCurrentButton(0);
                        break;
                    case 1:
                        divingtypes = 2;
                        tab_diving_search.setCurrentButton(1);
                        break;
                }
            }
        });
    }
    /**
     * Three tab groups per bar: sort tabs for coaches, sort tabs for schools and the coach licence
     * filter. The `tab_home_*` ones belong to the floating bar.
     */
    MyTabGroupView tab_coach_search;
    MyTabGroupView tab_diving_search;
    MyTabGroupView tab_coach_filter;
    MyTabGroupView tab_home_coach_search;
    MyTabGroupView tab_home_diving_search;
    MyTabGroupView tab_home_coach_filter;
    /**
     * Builds the in-list bar's coach sort tabs and its licence filter. It works like
     * `setHomeTabs`, but mirrors the chosen type onto the floating bar.
     */
    private void setTabs() {
        tab_coach_search= (MyTabGroupView) stick.findViewById(R.id.tab_coach_search);
        tab_coach_search.setTabRadioButton(LEFT_TAB_TEXTS);
        tab_coach_filter= (MyTabGroupView) stick.findViewById(R.id.tab_coach_filter);
        tab_coach_filter.setTabType(1);
        tab_coach_filter.setTabRadioButton(RIGHT_TAB_TEXTS);
        SetRightRadioButtonArrow(isSelect);
        final RadioButton rightRadioButton= (RadioButton) tab_coach_filter.mRadioGroup.getChildAt(0);
        rightRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final RadioButton radioButton= (RadioButton) v;
                isSelect=!isSelect;
                SetRightRadioButtonArrow(isSelect);
                CoachingTypePopHelper coachingTypePopHelper=new CoachingTypePopHelper(getActivity(),getActivity().getLayoutInflater(),
                        tab_coach_filter,radioButton.getText().toString());
                coachingTypePopHelper.setItemClickListener(new CoachingTypePopHelper.CoachTypeItemClickListener() {
                    @Override
                    public void onItemClick(int position, String type) {
                        radioButton.setText(type);
                        setLicenseType(type);
                        RadioButton rb = (RadioButton) tab_home_coach_filter.mRadioGroup.getChildAt(0);
                        rb.setText(type);
                        contenttype= type;
                        isSelect = !isSelect;
                        SetRightRadioButtonArrow(isSelect);
                        SetHomeRightRadioButtonArrow(isSelect);
                        isFirst = true;
                        if (isFirst) {
                            queryType = 0;
                            pageNo = 1;
                            pageSize = 6;
                        }
                        // The switch matches 1 and 2 here as well: 1 sends sort 2 and 2 sends sort
                        // 1.
                        switch (tab_coach_search.GetCurrentCheckedId()) {
                            case 1:
                                types = 2;
                                SetData(types,pageNo);

                                break;
                            case 2:
                                types = 1;
                                SetData(types,pageNo);
                                break;
                        }
                    }
                });
            }
        });
    }


    /**
     * In-list bar's school sort tabs; their listener is installed by `setPager`.
     */
    private void setDivingTabs() {
        tab_diving_search= (MyTabGroupView) stick.findViewById(R.id.tab_diving_search);
        tab_diving_search.setTabRadioButton(LEFT_TAB_TEXTS);
    }

    /**
     * In-list bar's coach sort: unlike the floating bar's listener, it sends the request itself
     * and then moves the floating bar to the same index.
     */
    private void setTabIndicator() {
        tab_coach_search.setTabListener(new MyTabListener() {
            @Override
            public void MyTabCheckListener(int checkedIndex) {
                isFirst = true;
                if (isFirst) {
                    queryType = 0;
                    pageNo = 1;
                    pageSize = 6;
                }
                switch (checkedIndex) {
                    case 0:
                        types = 2;
                        SetData(types,pageNo);
                        tab_home_coach_search.setCurrentButton(0);
                        break;
                    case 1:
                        types = 1;
                        SetData(types,pageNo);
                        tab_home_coach_search.setCurrentButton(1);
                        break;
                }
            }
        });
    }

    /**
     * In-list bar's school sort: it starts a fresh `divingList`, resets to page 1 in replace mode,
     * sends the query and mirrors the choice onto the floating bar.
     */
    private void setDivingTabIndicator(){
        tab_diving_search.setTabListener(new MyTabListener() {
            @Override
            public void MyTabCheckListener(int checkedIndex) {
                divingList = new ArrayList<DrivingSchoolModel>();
                isDivingFirst = true;
                if (isDivingFirst) {
                    queryDivingType = 0;
                    pageDivingNo = 1;
                    pageSize = 6;
                }
                switch (checkedIndex) {
                    case 0:
                        divingtypes = 1;
                        SetDivingData(divingtypes);
                        tab_home_diving_search.setCurrentButton(0);
                        break;
                    case 1:
                        divingtypes = 2;
                        SetDivingData(divingtypes);
                        tab_home_diving_search.setCurrentButton(1);
                        break;
                }
            }
        });
    }

    /**
     * Both fields are overwritten by every request builder, so they only ever describe the latest
     * request sent.
     */
    HashMap<String, Object> requestArgs;
    RequestCallBack callback;
    private NewCoachAdapter coachAdapter ;

    /**
     * 获取教练数据
     * @param searchType  排序类型
     *@param pageNos 页码
     */
    private void SetData(int searchType,int pageNos) {
        // The apicode given here is the string `onSuccess` matches to route the answer.
        callback = new RequestCallBack<CoachListModel>(this, "SEARCH_INDEX_COACH", CoachListModel.class);
        requestArgs = new HashMap<>();
        // Reads the position stored by the first location fix; the city code request that leads
        // here is sent after that position is stored.
        LatLng ll=MainApplication.getInstance().getUserLocation();
        requestArgs.put("userLatitude",ll.latitude);
        requestArgs.put("userLongitude",ll.longitude);
        requestArgs.put("searchType",searchType);
        // `moduleType` and `divingType` come from the last licence filter choice, and stay 0 and
        // empty until one is made.
        requestArgs.put("trainingMode",moduleType);
        requestArgs.put("licenseType",divingType);
        requestArgs.put("pageSize",pageSize);
        requestArgs.put("pageNo",pageNos);
        requestArgs.put("city",MainApplication.getInstance().getCitycode());
        MainClient.postData(getActivity(), requestArgs, callback, 2);
    }

    /**
     * 获取驾校数据
     *@param searchType
     */
    private void SetDivingData(int searchType) {
        // School search: the page goes out as `pageIndex` with `pageCount` holding `pageSize`, and
        // the training mode is always 0.
        callback = new RequestCallBack<DivingSchoolListModel>(this, "SEARCH_INDEX_SCHOOL",
                DivingSchoolListModel.class);
        requestArgs = new HashMap<>();
        LatLng ll=MainApplication.getInstance().getUserLocation();
        requestArgs.put("userLatitude",ll.latitude);
        requestArgs.put("userLongitude",ll.longitude);
        requestArgs.put("city", MainApplication.getInstance().getCitycode());
        requestArgs.put("type",searchType);
        requestArgs.put("trainingMode",0);
        requestArgs.put("pageCount",pageSize);
        requestArgs.put("pageIndex",pageDivingNo);
        MainClient.postData(getActivity(), requestArgs, callback, 2);
    }

    /**
     * 重新设置车型
     * @param type 教学类型
     */
    private void setLicenseType(String type){
        // Maps the popup label to a licence type and training mode; for example, "C2 智慧" gives
        // "C2" and 2. A label not listed keeps the previous values.
        if (type.equals("C1 传统")){
            divingType="C1";
            moduleType=1;
        }else if (type.equals("C2 传统")) {
            divingType="C2";
            moduleType=1;
        }else if (type.equals("C1 智慧")) {
            divingType="C1";
            moduleType=2;
        }else if (type.equals("C2 智慧")) {
            divingType="C2";
            moduleType=2;
        }else if(type.equals("全部")){
            divingType="";
            moduleType=0;
        }
    }
    private void SetMessageData() {
        // The message feed request carries no arguments.
        callback = new RequestCallBack<HomeMessageListModel>(this, "GET_CAROUSElMESSAGEINFO",
                HomeMessageListModel.class);
        requestArgs = new HashMap<>();
        MainClient.postData(getActivity(), requestArgs, callback, 2);
    }

    /**
     * This overload, with no sort argument, asks for the style card rather than a school page; it
     * sends the city and an empty `dsName`.
     */
    private void SetDivingData() {

        callback = new RequestCallBack<DivingStyleModel>(this, "GET_DRIVINGSCHOOLSTYLEINFO",
                DivingStyleModel.class);
        requestArgs = new HashMap<>();
        requestArgs.put("city", MainApplication.getInstance().getCitycode());
        requestArgs.put("dsName","");
        MainClient.postData(getActivity(), requestArgs, callback, 2);
    }

    private void SetGroupBannData() {

        // Asks for the group purchase card of the current city.
        callback = new RequestCallBack<GroupModel>(this, "GET_GROUPPURCHASEINFO",
                GroupModel.class);
        requestArgs = new HashMap<>();
        requestArgs.put("city", MainApplication.getInstance().getCitycode());

        MainClient.postData(getActivity(), requestArgs, callback, 2);
    }

    private void SetBannData() {

        // Asks for the carousel banners of the current city.
        callback = new RequestCallBack<BannListModel>(this, "GET_CAROUSELIMAGEINFO",
                BannListModel.class);
        requestArgs = new HashMap<>();
        requestArgs.put("city",MainApplication.getInstance().getCitycode());
        MainClient.postData(getActivity(), requestArgs, callback, 2);
    }
    @Override
    public void onSuccess(BaseModel<Object> response, String apicode) {

        // Answers can arrive after the fragment has left its activity, which the null check below
        // covers.
        super.onSuccess(response, apicode);
        // An answer that arrives after the home screen has gone is dropped.
        if (getActivity() == null) {
            return;
        }
        showProgressDialog();
        /**
         * 获取轮播图
         */
        if (apicode == "GET_CAROUSELIMAGEINFO") {
            bannListModel = (BannListModel) response.model;

            // The list and pager are emptied before refilling, and `initDot` runs on both paths,
            // so an empty answer leaves no dots.
            bannlist.clear();
            pageradapter.clear();
            if (bannListModel != null && bannListModel.size() > 0) {
                bannlist.addAll(bannListModel);
                pageradapter.addAll(bannlist);
                initDot();
                iv_ban.setVisibility(View.GONE);
            } else {
                initDot();
                iv_ban.setVisibility(View.VISIBLE);
            }

        } else if (apicode.equals("GET_GROUPPURCHASEINFO")) {
            GroupModel groupModel = (GroupModel) response.model;
            // The two cards sit side by side. The group card takes 10 dp left and 5 dp right, the
            // style card 5 dp and 10 dp, which adds up to the 30 dp `width` leaves out.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,height_group);
            layoutParams.setMargins(Utils.dip2px(getActivity(),10),0,Utils.dip2px(getActivity(),5),0);
            iv_group.setLayoutParams(layoutParams);
            // Kept for the click handler, which needs it to open the group purchase.
            groupId = groupModel.dsID;
            mImageLoader.displayImage(groupModel.url, iv_group, getOriginalBitmapDisplayImageOptions());

        } else if (apicode.equals("GET_DRIVINGSCHOOLSTYLEINFO")) {
            divingStyleModel = (DivingStyleModel) response.model;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,height_horno);
            layoutParams.setMargins(Utils.dip2px(getActivity(),5),0,Utils.dip2px(getActivity(),10),0);
            iv_school_style.setLayoutParams(layoutParams);
            mImageLoader.displayImage(divingStyleModel.url, iv_school_style, getOriginalBitmapDisplayDivingImageOptions());

        }else if(apicode.equals("GET_CAROUSElMESSAGEINFO")){
            // The feed is handed to `scrollTopView` only when the answer has a model.
            HomeMessageListModel homeMessageListModel= (HomeMessageListModel) response.model;
            final List<HomeMessageModel> homelist=new ArrayList<HomeMessageModel>();
            if (homeMessageListModel!=null){
                homelist.addAll(homeMessageListModel);
                scrollTopView.setData(getActivity(),homelist,width,height);
                scrollTopView.setClickListener(new OnAdapterClickListener<HomeMessageModel>() {
                    @Override
                    public void onAdapterClick(View v, HomeMessageModel homeMessageModel) {

                    }
                });
            }
        }else if (apicode.equals("SEARCH_INDEX_COACH")) {
            // Released before anything else, so the next scroll to the bottom may ask for another
            // page.
            isLoadingMore = false;
            CoachListModel coachListModel = (CoachListModel) response.model;
            if (queryType == 0 || queryType == 1) {
                coachAdapter.clear();
                coachAdapter.clears();
                coachList.clear();
            }
            // Incremented after every coach answer, including an empty one.
            pageNo++;
            if (coachListModel != null && coachListModel.coachList.size() > 0) {
                coachList.addAll(coachListModel.coachList);
                // The adapter receives the whole accumulated list, not just the new page.
                coachAdapter.setData(coachList,1);
            } else {
                // An empty answer after a reset means no results; an empty answer while paging
                // means no more coaches.
                if (queryType == 0|| queryType == 1) {
                    showToast("无搜索结果");
                } else if (queryType == 2) {
                    showToast("没有更多教练");
                }
            }
            coachAdapter.notifyDataSetChanged();
            listview.onRefreshComplete();
        } else if (apicode.equals("SEARCH_INDEX_SCHOOL")) {
            // The school branch follows the same steps as the coach branch.
            isLoadingMore = false;
            DivingSchoolListModel divingListModel = (DivingSchoolListModel) response.model;
            if (queryDivingType== 0 || queryDivingType == 1) {
                coachAdapter.clears();
                coachAdapter.clear();
                divingList.clear();
            }
            pageDivingNo++;
            if (divingListModel != null && divingListModel.size() > 0) {
                divingList.addAll(divingListModel);
                //设置驾校数据
                coachAdapter.setDatas(divingList,2);


            } else {
                if (queryDivingType == 0|| queryDivingType == 1) {
                    showToast("无搜索结果");
                } else if (queryDivingType == 2) {
                    showToast("没有更多驾校");
                }
            }
            coachAdapter.notifyDataSetChanged();
            listview.onRefreshComplete();
        }else if (apicode.equals("GET_CITY_CODE")) {
            // The model is cast to a String and stored globally for every later city-based
            // request.
            code= (String)response.model;
            MainApplication.getInstance().setCitycode(code);
            // Once the code is known, the banner, group card, style card and coach page 1 with
            // sort 2 are requested, regardless of the current `types`.
            SetBannData();
            SetGroupBannData();
            SetDivingData();
            SetData(2,1);
        }
        hideProgressDialog();

    }

    @Override
    public void onError(RetrofitError error) {
        super.onError(error);
        isLoadingMore = false;
        iv_ban.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure(BaseModel<Object> response, String apicode) {
        // Releases the paging guard so paging can be asked for again.
        super.onFailure(response, apicode);
        isLoadingMore = false;
    }

    /**
     * Configures the client before `start()`: high accuracy with GPS, bd09ll coordinates, a 5000
     * ms interval, and address, description and nearby-place results.
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系，如果配合百度地图使用，建议设置为bd09ll;
        int span = 5000;
        option.setScanSpan(span);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setLocationNotify(true);//可选，默认false，设置是否当gps有效时按照1S1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认杀死
        option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
        option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤GPS仿真结果，默认需要
        mLocationClient.setLocOption(option);
    }
    private class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            if (location == null) {
                return;
            }
            if (isFirstLoc) {
                isFirstLoc = false;
                // The position is stored before the city code request goes out, so the coach query
                // sent from its answer already has coordinates.
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                MainApplication.getInstance().setUserLocation(ll);
                String city = location.getCity(); // 获取城市
                String add = location.getAddrStr(); // 获取地址
                //根据城市名称查询城市code
                if (city != null) {
                    // The full city name, suffix included, is sent to look up the code.
                    setCityData(city);

                    // The title, global city name, address and `citys` are updated only when the
                    // name ends in "市". For example, "苏州市" becomes "苏州"; a name without that
                    // suffix still gets its code looked up, but the title keeps its previous text.
                    if(city.substring(city.length()-1,city.length()).equals("市")){

                        city = city.substring(0, city.length() - 1);
                        //定位成功
                        comment_title.setLeftText(city,NewHomeFragment.this);
                        MainApplication.getInstance().setUserCityName(city);
                        MainApplication.getInstance().setUserAddr(add);
                        citys= city;
                        MainApplication.getInstance().setCity(city);
                    }
                } else {
                    // With no city in the fix, the code for "苏州市" is requested and the city id is
                    // set to 0.
                    setCityData("苏州市");
                    Toast.makeText(getActivity(), "定位失败", Toast.LENGTH_SHORT).show();
                    //定位失败 默认苏州市
                    comment_title.setLeftText("苏州",NewHomeFragment.this);
                    MainApplication.getInstance().setUserCityId(0);
                    citys="苏州";
                    MainApplication.getInstance().setCity("苏州");
                }

            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    public void setCityData(String city) {
        // The answer returns to `onSuccess` as GET_CITY_CODE, whose model is cast to a String.
        callback = new RequestCallBack<Object>(this, "GET_CITY_CODE", Object.class);
        requestArgs = new HashMap<>();
        requestArgs.put("cityName", city);
        MainClient.postData(getActivity(), requestArgs, callback, 2);
    }


    /**
     * Adds one 20 by 20 pixel dot per banner, with the first one marked; sizes and margins are raw
     * pixels, not dp.
     */
    public void initDot() {
        mdotContain.removeAllViews();
        imageDots = new ImageView[bannlist.size()]; //需要滑动图片的数组
        for (int i = 0; i < bannlist.size(); i++) {
            imageDot = new ImageView(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
            layoutParams.setMargins(13, 2, 13, 2);
            imageDot.setLayoutParams(layoutParams);
            imageDots[i] = imageDot;
            if (i == 0) {
                imageDots[i].setImageResource(R.drawable.shape_dot_selected);
            } else {
                imageDots[i].setImageResource(R.drawable.shape_dot_normal);
            }
            mdotContain.addView(imageDots[i]);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        isContinue = false;
        viewHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        isContinue = true;
        viewHandler.sendEmptyMessageDelayed(0, 5000);
        if (contenttype!=null){
            // Restores the chosen licence label on the floating bar's filter button.
            RadioButton rb = (RadioButton)  tab_home_coach_filter.mRadioGroup.getChildAt(0);
            rb.setText(contenttype);
        }
       // Shows the city held by the application, which the city picker may have changed while this
       // screen was hidden.
       String city= MainApplication.getInstance().getCity();
        comment_title.setLeftText(city);
        // This local `flag` is read from the application and shadows the field that picks between
        // the coach and school lists. When it is 1, the banner, group and style cards and the
        // shown list (from page 1, as a sort change asks it) are reloaded, for example after a
        // city change.
        int flag=MainApplication.getInstance().getFlag();
        if (flag==1){
            SetBannData();
            SetGroupBannData();
            SetDivingData();
            if (this.flag == 1) {
                queryType = 0;
                pageNo = 1;
                SetData(types, pageNo);
            } else {
                queryDivingType = 0;
                pageDivingNo = 1;
                SetDivingData(divingtypes);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Interrupting the timer thread wakes it from `sleep`, and its catch block returns, ending
        // the thread.
        super.onDestroy();
        if (change != null) {
            change.interrupt();
        }
        // 停止定位
        if (mLocationClient != null) {
            // Stops the repeating location requests started in `init()`.
            mLocationClient.stop();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_diving_know:
                Intent intent= new Intent(getActivity(), ShowWebActivity.class);
                // `ShowWebActivity` is told which page to show by the `flag` extra: 2 here and 3
                // for the next shortcut.
                intent.putExtra("flag",2);
                startActivity(intent);
                break;
            case R.id.tv_diving_train:
                Intent intent1= new Intent(getActivity(), ShowWebActivity.class);
                intent1.putExtra("flag",3);
                startActivity(intent1);
                break;
            case R.id.tv_call:
                showDialog();
                break;
            case R.id.tv_map_search:
                Intent intent2=new Intent(getActivity(),MapSearchActivity.class);
                startActivity(intent2);
                break;
            //团购
            case R.id.iv_group:
                if (groupId!=null&&!groupId.isEmpty()){
                    Intent intent3=new Intent(getActivity(),GroupPayActivity.class);
                    intent3.putExtra("groupId",groupId);
                    startActivity(intent3);
                }
                break;



            //驾校风采
            case R.id.iv_school_style:
                if (divingStyleModel!=null && divingStyleModel.dsID != null){
                    Intent intentXin=new Intent(getActivity(),DivingDetailActivity.class);
                    intentXin.putExtra("tfid",divingStyleModel.tfId);
                    intentXin.putExtra("dsname",divingStyleModel.dsName);
                    intentXin.putExtra("dsId",divingStyleModel.dsID);
                    intentXin.putExtra("tfname",divingStyleModel.tfName);
                    intentXin.putExtra("url",divingStyleModel.url);
                    startActivity(intentXin);
                }
                break;
            case R.id.tv_left:
                Intent intent4 = new Intent(getActivity(), SelectActivity.class);
                intent4.putExtra("city", citys);
                intent4.putExtra("code",code);
                // Started from the activity, so the picker's result goes to the activity's
                // `onActivityResult` and not to this fragment.
                getActivity().startActivityForResult(intent4, 1);
                break;
            case R.id.tv_search_title:
                Intent intent5= new Intent(getActivity(),SearchActivity.class);
                startActivity(intent5);
                break;
            case R.id.iv_right:
                // The message screen needs a login and an enrollment state other than -1;
                // otherwise a toast explains what is missing.
                if (MainApplication.getInstance().isLogin()) {
                    if (MainApplication.getInstance().getEnrollmentState() == -1) {
                        Toast.makeText(getActivity(), "亲，你还没有报名,请先报名！", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent6 = new Intent(getActivity(), MessageActivity.class);
                        startActivity(intent6);
                    }
                } else {
                    Toast.makeText(getActivity(), "亲，你还没有登录，请先登录！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * `ACTION_CALL` dials at once without the system dialer's confirmation, so this dialog asks
     * first.
     */
    private void showDialog() {
        final String phone = MainApplication.getInstance().getHotlinePhone();
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setTitle("拨打电话");
        builder.setMessage("您确定拨打: " + phone);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Uri uri = Uri.parse("tel:" + phone);
                Intent call = new Intent(Intent.ACTION_CALL, uri);
                startActivity(call);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

        builder.create().show();
    }

    /**
     * Sets the up arrow while the floating bar's filter popup is open and the down arrow
     * otherwise. `setBounds` is needed because `setCompoundDrawables` draws with the drawable's
     * own bounds.
     */
    private  void SetHomeRightRadioButtonArrow(boolean isSelected){
        if (isSelected){
            RadioButton rightRadioButton= (RadioButton) tab_home_coach_filter.mRadioGroup.getChildAt(0);
            Drawable drawable=getResources().getDrawable(R.drawable.ic_arrow_up_gray);
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            rightRadioButton.setCompoundDrawables(null, null, drawable, null);
            rightRadioButton.setPadding(0, 0, 15, 0);
        }else{
            RadioButton rightRadioButton= (RadioButton) tab_home_coach_filter.mRadioGroup.getChildAt(0);
            Drawable drawable=getResources().getDrawable(R.drawable.ic_arrow_down_gray);
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            rightRadioButton.setCompoundDrawables(null, null, drawable, null);
            rightRadioButton.setPadding(0, 0, 15, 0);
        }
    }

    /**
     * Same arrow handling for the in-list bar's filter button.
     */
    private  void SetRightRadioButtonArrow(boolean isSelected){
        if (isSelected){
            RadioButton rightRadioButton= (RadioButton) tab_coach_filter.mRadioGroup.getChildAt(0);
            Drawable drawable=getResources().getDrawable(R.drawable.ic_arrow_up_gray);
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            rightRadioButton.setCompoundDrawables(null, null, drawable, null);
            rightRadioButton.setPadding(0, 0, 15, 0);
        }else{
            RadioButton rightRadioButton= (RadioButton) tab_coach_filter.mRadioGroup.getChildAt(0);
            Drawable drawable=getResources().getDrawable(R.drawable.ic_arrow_down_gray);
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            rightRadioButton.setCompoundDrawables(null, null, drawable, null);
            rightRadioButton.setPadding(0, 0, 15, 0);
        }
    }

    /**
     * 获取ImageLoader原生显示图片参数
     *
     * @return DisplayImageOptions
     */
    public DisplayImageOptions getOriginalBitmapDisplayImageOptions() {
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                // 设置图片在加载过程中显示的图片
                .showImageOnLoading(R.drawable.ic_empty_group)
                        // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.ic_empty_group)
                        // 设置图片加载/解码过程中错误时候显示的图片
                .showImageOnFail(R.drawable.ic_empty_group)
                        // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                        // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                        // 设置图片的缩放类型
                .imageScaleType(ImageScaleType.NONE)
                .build();
        return displayImageOptions;
    }

    /**
     * Same options as the group card, but with the style card's placeholder.
     */
    public DisplayImageOptions getOriginalBitmapDisplayDivingImageOptions() {
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                // 设置图片在加载过程中显示的图片
                .showImageOnLoading(R.drawable.ic_empty_diving)
                        // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.ic_empty_diving)
                        // 设置图片加载/解码过程中错误时候显示的图片
                .showImageOnFail(R.drawable.ic_empty_diving)
                        // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                        // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                        // 设置图片的缩放类型
                .imageScaleType(ImageScaleType.NONE)
                .build();
        return displayImageOptions;
    }
    // 判断是否有网络
    protected boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }
}
