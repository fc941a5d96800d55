/*
 * Builds and drives the app's home screen: a banner carousel with page dots, two image tiles sized
 * from the screen width, a scrolling message view, and a two-tab pager of child fragments linked
 * to a radio group. On first creation it sends four requests, whose replies return through
 * onSuccess and are routed by api code, and it starts the location client. The first location fix
 * sets the title city, stores the location in MainApplication, gives the tab pager its adapter and
 * starts the auto-advance thread. That thread, the touch listener, onPause and onResume share
 * isContinue and positions, and they post to viewHandler, which moves the carousel.
 */
package cn.com.melraren.dta_trainee.dta.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.common.Utils;
import cn.com.melraren.dta_trainee.dta.MainApplication;
import cn.com.melraren.dta_trainee.dta.activity.DivingDetailActivity;
import cn.com.melraren.dta_trainee.dta.activity.GroupPayActivity;
import cn.com.melraren.dta_trainee.dta.activity.LinkImageActivity;
import cn.com.melraren.dta_trainee.dta.activity.MapSearchActivity;
import cn.com.melraren.dta_trainee.dta.activity.SearchActivity;
import cn.com.melraren.dta_trainee.dta.activity.ShowImageActivity;
import cn.com.melraren.dta_trainee.dta.adapter.MyPagerAdapter;
import cn.com.melraren.dta_trainee.dta.adapter.SeekAdapter;
import cn.com.melraren.dta_trainee.dta.base.BaseFragment;
import cn.com.melraren.dta_trainee.dta.model.BannListModel;
import cn.com.melraren.dta_trainee.dta.model.BannModel;
import cn.com.melraren.dta_trainee.dta.model.BaseModel;
import cn.com.melraren.dta_trainee.dta.model.DivingStyleModel;
import cn.com.melraren.dta_trainee.dta.model.GroupModel;
import cn.com.melraren.dta_trainee.dta.model.HomeMessageListModel;
import cn.com.melraren.dta_trainee.dta.model.HomeMessageModel;
import cn.com.melraren.dta_trainee.dta.network.MainClient;
import cn.com.melraren.dta_trainee.dta.network.RequestCallBack;
import cn.com.melraren.dta_trainee.dta.util.IntentUtility;
import cn.com.melraren.dta_trainee.dta.widget.CustomDialog;
import cn.com.melraren.dta_trainee.dta.widget.OnAdapterClickListener;
import cn.com.melraren.dta_trainee.dta.widget.ScrollTopView;
import cn.com.melraren.dta_trainee.dta.widget.TitleView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for every tile and link in the layout, so onClick routes by view id,
 * and as the title bar's listener.
 */
public class HomeFragment extends BaseFragment implements TitleView.RightListener, TitleView.LeftListener, TitleView.TitleListener, View.OnClickListener {
    protected ImageLoader mImageLoader;
    private View rootView;
    private TitleView comment_title;
    private ViewPager mViewPager;
    private LinearLayout mdotContain;
    private ImageView imageDot;
    private LayoutInflater layoutInflater;
    private ImageView[] imageDots;
    /**
     * Gates only whether the change thread posts; it starts true so the carousel advances once the
     * thread runs.
     */
    private boolean isContinue = true;
    private Thread change;
    /**
     * Carousel page index, advanced by message 2 in viewHandler and overwritten by each page
     * selection, so a manual swipe sets where auto-advance resumes.
     */
    private int positions;
    /**
     * Banner data, indexed by the pager's click tags and by the dots; it is refilled only from the
     * carousel response.
     */
    private ArrayList<BannModel> bannlist = new ArrayList<>();
    private MyPagerAdapter pageradapter;
    private ImageView iv_group, iv_school_style;
    private TextView tv_diving_know, tv_diving_train, tv_teacher_style, tv_map_search;
    private ScrollTopView scrollTopView;
    private RadioGroup coachContainer;
    private ViewPager viewPager;
    private TextView tv_call;
    List<BaseFragment> fragmentList = new ArrayList<>();
    private RadioButton rb_coach, rb_diving;
    private String groupId;
    /**
     * Derived in init from screen width, then used to size the group and style tiles and the
     * message view.
     */
    private int width, height_group, height_horno, height;
    private DivingStyleModel divingStyleModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        layoutInflater = inflater;
        // The inflated view is cached, so init, and with it the requests, the location client and
        // the thread setup, runs only the first time the view is created.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, container,
                    false);
            init();
        }
        // A cached view can still be attached to the container from an earlier creation, so it is
        // detached before being returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void init() {
        // Half of the screen width after 30 is taken off. For example, if widthPixels is 1080 and
        // dip2px returns 90, width is 495, height_group is (int)591.129 = 591, height_horno is
        // (int)358.677 = 358, and height is (int)207.9 = 207.
        width = (getActivity().getResources().getDisplayMetrics().widthPixels - Utils.dip2px(getActivity(), 30)) / 2;
        height_group = (int) (width * 1.1942);
        height_horno = (int) (width * 0.7246);
        height = (int) (width * 0.42);
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        // 位置客户端
        isFirstLoc = true;
        mLocationClient = new LocationClient(getActivity().getApplicationContext());
        // The listener is registered and the options are applied before start, so the first fix
        // already uses these settings.
        mLocationClient.registerLocationListener(myListener);
        initLocation();
        mLocationClient.start();
        mLocationClient.requestLocation();

        comment_title = (TitleView) rootView.findViewById(R.id.comment_title);
        comment_title.setRightButton(R.drawable.ic_online_contact, this);
        comment_title.setLeftText("苏州");
        comment_title.setTitleListener(this);
        iv_group = (ImageView) rootView.findViewById(R.id.iv_group);
        iv_school_style = (ImageView) rootView.findViewById(R.id.iv_school_style);
        mViewPager = (ViewPager) rootView.findViewById(R.id.vp_image);
        mdotContain = (LinearLayout) rootView.findViewById(R.id.dotContainer);
        tv_teacher_style = (TextView) rootView.findViewById(R.id.tv_teacher_style);
        tv_diving_know = (TextView) rootView.findViewById(R.id.tv_diving_know);
        tv_diving_train = (TextView) rootView.findViewById(R.id.tv_diving_train);
        scrollTopView = (ScrollTopView) rootView.findViewById(R.id.myMessage);
        tv_diving_know.setOnClickListener(this);
        tv_diving_train.setOnClickListener(this);
        iv_group.setOnClickListener(this);
        iv_school_style.setOnClickListener(this);
        // Each of these four calls reuses the shared callback and requestArgs fields, but posts
        // them right away, so each request carries its own pair.
        SetBannData();
        SetGroupBannData();
        SetDivingData();
        SetMessageData();
        pageradapter = new MyPagerAdapter(getActivity());
        mViewPager.setAdapter(pageradapter);
        coachContainer = (RadioGroup) rootView.findViewById(R.id.coachContainer);
        rb_coach = (RadioButton) rootView.findViewById(R.id.rb_coach);
        rb_diving = (RadioButton) rootView.findViewById(R.id.rb_diving);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        tv_call = (TextView) rootView.findViewById(R.id.tv_call);
        tv_map_search = (TextView) rootView.findViewById(R.id.tv_map_search);

        //实现底部栏的联动
        coachContainer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button's id to its child index and shows that tab page. This
                // works only while every child of the group is a RadioButton, because of the cast.
                for (int i = 0; i < coachContainer.getChildCount(); i++) {
                    RadioButton rb = (RadioButton) coachContainer.getChildAt(i);
                    Log.e("dddddrb", "dddddrb=" + rb.getId());
                    if (checkedId == rb.getId()) {
                        viewPager.setCurrentItem(i);
                    }
                }

            }
        });

        //实现点击事件的切换
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the radio group in step with swipes: only the button at the selected index
                // is checked and coloured white, and the others get the title colour.
                for (int i = 0; i < coachContainer.getChildCount(); i++) {
                    Log.e("wwwwwssssrb", "wwwwwrb=" + position);
                    RadioButton rb = (RadioButton) coachContainer.getChildAt(i);
                    if (i == position) {

                        Log.e("wwwwwrb", "wwwwwrb=" + position);
                        rb.setChecked(true);
                        rb.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        rb.setChecked(false);
                        rb.setTextColor(getResources().getColor(R.color.title_color));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tv_call.setOnClickListener(this);
        tv_map_search.setOnClickListener(this);
        tv_teacher_style.setOnClickListener(this);


        // Every 5 s this asks viewHandler to advance positions and show that page, until onDestroy
        // interrupts it. It is started only from the first location fix, and a Thread can be
        // started only once.
        change = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        return;
                    }
                    // While isContinue is false no message is sent, but the loop keeps sleeping.
                    if (isContinue) {
                        viewHandler.sendEmptyMessage(2);
                    }
                }
            }
        });
        mViewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A press or drag stops auto-advance and drops any queued handler message, so the
                // carousel does not jump under the finger. On release, message 1 re-shows the
                // current positions after 500 ms without advancing.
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
                        viewHandler.sendEmptyMessageDelayed(1, 500);
                        break;

                }
                // Returning false leaves the event to the ViewPager, so swiping still works.
                return false;
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                positions = position;
                // The modulo maps the page position onto a banner index. For example, with 3
                // banners, page 7 lights dot 1.
                int pos = position % bannlist.size();
                for (int i = 0; i < bannlist.size(); i++) {
                    imageDots[pos].setImageResource(R.drawable.shape_dot_selected);
                    if (pos != i)
                        imageDots[i].setImageResource(R.drawable.shape_dot_normal);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pageradapter.setOnAdapterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag on the clicked page holds its banner index. A link page opens only when
                // that banner's path is neither null nor empty.
                int pos = (Integer) v.getTag();
                if (bannlist.get(pos).path != null && !bannlist.get(pos).path.isEmpty()) {
                    Intent intent = new Intent(getActivity(), LinkImageActivity.class);
                    intent.putExtra("path", bannlist.get(pos).path);
                    startActivity(intent);
                }
            }
        });
    }

    private void SetMessageData() {
        callback = new RequestCallBack<HomeMessageListModel>(this, "GET_CAROUSElMESSAGEINFO", HomeMessageListModel.class);
        // The message request sends no arguments, while the other three send city "1".
        requestArgs = new HashMap<String, Object>();
        MainClient.postData(getActivity(), requestArgs, callback, 2);

    }

    private void SetDivingData() {
        callback = new RequestCallBack<DivingStyleModel>(this, "GET_DRIVINGSCHOOLSTYLEINFO", DivingStyleModel.class);
        requestArgs = new HashMap<String, Object>();
        requestArgs.put("city", "1");
        requestArgs.put("dsName", "");
        MainClient.postData(getActivity(), requestArgs, callback, 2);
    }

    private void SetGroupBannData() {
        callback = new RequestCallBack<GroupModel>(this, "GET_GROUPPURCHASEINFO", GroupModel.class);
        requestArgs = new HashMap<String, Object>();
        requestArgs.put("city", "1");
        MainClient.postData(getActivity(), requestArgs, callback, 2);

    }

    private void SetBannData() {
        callback = new RequestCallBack<BannListModel>(this, "GET_CAROUSELIMAGEINFO", BannListModel.class);
        requestArgs = new HashMap<String, Object>();
        requestArgs.put("city", "1");
        MainClient.postData(getActivity(), requestArgs, callback, 2);

    }

    @Override
    public void onSuccess(BaseModel<Object> response, String apicode) {
        super.onSuccess(response, apicode);
        // Clears both the list and the adapter before refilling them, so a repeated reply replaces
        // the banners rather than adding to them. The dots are then rebuilt to match the new
        // count.
        if (apicode == "GET_CAROUSELIMAGEINFO") {
            BannListModel bannListModel = (BannListModel) response.model;
            bannlist.clear();
            pageradapter.clear();
            bannlist.addAll(bannListModel);
            pageradapter.addAll(bannlist);
            initDot();
        } else if (apicode.equals("GET_GROUPPURCHASEINFO")) {
            GroupModel groupModel = (GroupModel) response.model;
            // The group tile gets width × height_group with a 10 and 5 margin on its outer and
            // inner sides. Its dsID is kept for the iv_group click.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height_group);
            layoutParams.setMargins(Utils.dip2px(getActivity(), 10), 0, Utils.dip2px(getActivity(), 5), 0);
            iv_group.setLayoutParams(layoutParams);
            groupId = groupModel.dsID;
            mImageLoader.displayImage(groupModel.url, iv_group);

        } else if (apicode.equals("GET_DRIVINGSCHOOLSTYLEINFO")) {
            divingStyleModel = (DivingStyleModel) response.model;
            // The style tile uses the shorter height_horno with mirrored margins. The whole model
            // is kept so a click can pass its fields on.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height_horno);
            layoutParams.setMargins(Utils.dip2px(getActivity(), 5), 0, Utils.dip2px(getActivity(), 10), 0);
            iv_school_style.setLayoutParams(layoutParams);
            Log.e("sssshome","homeurl="+ divingStyleModel.url);
            mImageLoader.displayImage(divingStyleModel.url, iv_school_style);
        } else if (apicode.equals("GET_CAROUSElMESSAGEINFO")) {
            HomeMessageListModel homeMessageListModel = (HomeMessageListModel) response.model;
            // Copies the reply into a fresh list. When the model is null, the message view is left
            // untouched.
            List<HomeMessageModel> homelist = new ArrayList<>();
            if (homeMessageListModel != null) {
                homelist.addAll(homeMessageListModel);
                // The message view gets the same tile width and the 0.42-scaled height computed in
                // init.
                scrollTopView.setData(getActivity(), homelist, width, height);
                scrollTopView.setClickListener(new OnAdapterClickListener<HomeMessageModel>() {
                    @Override
                    public void onAdapterClick(View v, HomeMessageModel homeMessageModel) {


                    }
                });
            }

        }
    }


    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        int span = 5000;
        // The client keeps reporting every 5000 ms until onDestroy stops it, but isFirstLoc lets
        // only the first report do any work.
        option.setScanSpan(span);//设置发起定位请求的间隔
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);//使用gps
        option.setLocationNotify(true);//当gps有效时输出GPS结果
        option.setIsNeedLocationDescribe(true);//需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(true);//需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
    }

    /**
     * Set up in init and stopped in onDestroy.
     */
    LocationClient mLocationClient;
    /**
     * Created with the fragment, so it already exists when init registers it.
     */
    private MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Scratch fields shared by the four Set*Data methods. Each method overwrites them just before
     * it posts.
     */
    HashMap<String, Object> requestArgs;
    RequestCallBack callback;

    /**
     * 初始化圆点
     */
    public void initDot() {
        // Sized from bannlist, so it must run after bannlist is refilled. Dot 0 starts selected to
        // match the first page.
        imageDots = new ImageView[bannlist.size()];

        for (int i = 0; i < bannlist.size(); i++) {
            imageDot = new ImageView(getActivity());
            // The size and margins are raw pixels here, not values passed through dip2px.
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
        // Stops posting and drops queued moves while the fragment is not visible. The thread
        // itself keeps sleeping.
        isContinue = false;
        viewHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        isContinue = true;
        // Message 0 re-shows positions after 5 s without advancing, and posting resumes.
        viewHandler.sendEmptyMessageDelayed(0, 5000);
    }

    /**
     * Created when the fragment is constructed, so messages from the change thread are handled on
     * that thread's looper, where the views may be touched. Message 2, from the change thread,
     * first advances positions, so positions is only read and written there.
     */
    private Handler viewHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages 0 and 1 fall through to re-select the page at positions unchanged. For
            // example, with positions at 4, page 4 stays shown.
            if (msg.what == 2) {
                positions++;
            }
            mViewPager.setCurrentItem(positions);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (change != null) {
            // The interrupt ends the thread's sleep with InterruptedException, so run returns. If
            // the interrupt lands between sleeps, the next sleep throws at once.
            change.interrupt();
        }
        // 停止定位
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    /**
     * 定位SDK监听函数
     */
    private class MyLocationListenner implements BDLocationListener {
        @Override

        public void onReceiveLocation(BDLocation location) {
            // Fixes keep arriving every 5 s, and clearing isFirstLoc here makes all later ones do
            // nothing.
            if (location != null && isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());//百度坐标系坐标
                MainApplication.getInstance().setUserLocation(ll);
                String city = location.getCity();
                Log.e("ss4ss", "getCode=" + MainApplication.getInstance().getUserLocation().latitude);
                String add = location.getAddrStr();
                Log.e("add", "add=" + add);
                if (city != null) {
                    // Only a city name ending in 市 is shown and stored, with that last character
                    // removed; for example, "X市" becomes "X". A name with any other ending leaves
                    // the default title and stores nothing.
                    if (city.substring(city.length() - 1, city.length()).equals("市")) {
                        city = city.substring(0, city.length() - 1);
                        comment_title.setLeftText(city, HomeFragment.this);
                        MainApplication.getInstance().setUserCityName(city);
                        MainApplication.getInstance().setUserAddr(add);
                    }
                } else {
                    // When no city comes back, the default city text is restored and the stored
                    // city id is set to 0.
                    Toast.makeText(getActivity(), "定位失败", Toast.LENGTH_SHORT).show();
                    comment_title.setLeftText("苏州", HomeFragment.this);
                    MainApplication.getInstance().setUserCityId(0);
                }
                // The tab pager has no adapter until this first fix, so before then the radio
                // group switches pages on an empty pager.
                fragmentList.add(new CoachFragment());
                fragmentList.add(new DivingFragment());
                viewPager.setAdapter(new SeekAdapter(getChildFragmentManager(), fragmentList));
                // Reached once, on the first fix whether or not a city came back, which meets the
                // thread's single-start rule.
                change.start();


            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    boolean isFirstLoc;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.tv_diving_know:
                Intent intent = new Intent(getActivity(), ShowImageActivity.class);
                // Both ShowImageActivity links pass the same number as type and flag: 1 for one
                // link and 2 for the other.
                intent.putExtra("type", 1);
                intent.putExtra("flag", 1);
                startActivity(intent);
                break;
            case R.id.tv_diving_train:
                Intent intent1 = new Intent(getActivity(), ShowImageActivity.class);
                intent1.putExtra("type", 2);
                intent1.putExtra("flag", 2);
                startActivity(intent1);
                break;
            case R.id.tv_call:
                showDialog();

                break;
            case R.id.tv_map_search:
                Intent intent2 = new Intent(getActivity(), MapSearchActivity.class);
                intent2.putExtra("flag", 1);
                startActivity(intent2);
                break;
            case R.id.iv_group:
                Intent groupIntent = new Intent(getActivity(), GroupPayActivity.class);
                // groupId is null until the group reply has arrived.
                groupIntent.putExtra("groupId", groupId);
                startActivity(groupIntent);
                break;
            case R.id.iv_school_style:
                Intent schoolStyleIntent = new Intent(getActivity(), DivingDetailActivity.class);
                // divingStyleModel is assigned only by the GET_DRIVINGSCHOOLSTYLEINFO response, so
                // until that reply has arrived the tile opens nothing.
                if (divingStyleModel == null) {
                    break;
                }
                schoolStyleIntent.putExtra("tfid", divingStyleModel.tfId);
                schoolStyleIntent.putExtra("dsname", divingStyleModel.dsName);
                schoolStyleIntent.putExtra("dsId", divingStyleModel.dsID);
                schoolStyleIntent.putExtra("tfname", divingStyleModel.tfName);
                schoolStyleIntent.putExtra("url", divingStyleModel.url);

                startActivity(schoolStyleIntent);
                break;
            case R.id.tv_search_title:
                Intent search = new Intent(getActivity(), SearchActivity.class);
                startActivity(search);
                break;
            default:
                break;
        }

    }

    private void showDialog() {
        // The hotline number is read once when the dialog is built and captured for the confirm
        // button. Confirm calls it, and both buttons dismiss the dialog.
        final String phone = MainApplication.getInstance().getHotlinePhone();
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setTitle("拨打电话");
        builder.setMessage("您确定拨打: " + phone);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IntentUtility.callPhone(getActivity(), phone);
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }


}
