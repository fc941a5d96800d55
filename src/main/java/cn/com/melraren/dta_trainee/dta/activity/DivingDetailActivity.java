/*
 * Shows one training field. The launching Intent supplies its id, names, banner URL and a total.
 * The screen posts requests for the field's info, its price list and, for a logged-in user,
 * whether the field is already collected. Each request gets a RequestCallBack tagged with an api
 * code, and onSuccess branches on that code. The info response creates the detail and coach-list
 * fragments, shows the first one, and only then attaches the tab listener, so tab switching waits
 * on it. Clicks drive enrollment, favorite toggling, a hotline call dialog and Umeng sharing,
 * while callback and requestArgs are replaced on every request.
 */
package cn.com.melraren.dta_trainee.dta.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.MainApplication;
import cn.com.melraren.dta_trainee.dta.base.BaseActivity;
import cn.com.melraren.dta_trainee.dta.base.BaseFragment;
import cn.com.melraren.dta_trainee.dta.fragment.DivingCoachListFragment;
import cn.com.melraren.dta_trainee.dta.fragment.DivingDetailFragment;
import cn.com.melraren.dta_trainee.dta.model.BaseModel;
import cn.com.melraren.dta_trainee.dta.model.DivingFieldModel;
import cn.com.melraren.dta_trainee.dta.model.TrainPriceListModel;
import cn.com.melraren.dta_trainee.dta.network.MainClient;
import cn.com.melraren.dta_trainee.dta.network.RequestCallBack;
import cn.com.melraren.dta_trainee.dta.util.IntentUtility;
import cn.com.melraren.dta_trainee.dta.widget.CustomDialog;
import cn.com.melraren.dta_trainee.dta.widget.MyTabGroupView;
import cn.com.melraren.dta_trainee.dta.widget.MyTabListener;

import com.baidu.mapapi.model.LatLng;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 驾校详情
public class DivingDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Replaced by each request method. Responses are routed in onSuccess by the api code each
     * callback was built with, not through this field.
     */
    RequestCallBack callback;
    HashMap<String, Object> requestArgs;

    private ImageView iv_back, iv_collect, iv_share, iv;
    private TextView title, tv_enroll, tv_ask_phone;
    // fragment切换的容器
    private FragmentManager manager;
    List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
    MyTabGroupView tab_driving_school_search;
    private static String[] TAB_TEXT = {"详情页面", "教练列表"};

    private LinearLayout ll, mdotContain;
    private String tfid, dsname, tfname, url, dsid;
    DivingFieldModel divingFieldModel;
    private int flag, total;
    private ImageView imageDot;
    private ImageView[] imageDots;
    private ViewPager mViewPager;
    private Integer[] vpImage = {R.drawable.xianjian01, R.drawable.xianjian02};
    private List<String> list = new ArrayList<String>();
    private boolean isContinue = true;
    /**
     * Index of the fragment currently shown. toFragment hides it before showing the new one, so it
     * is updated only after toFragment returns.
     */
    private int positions, laseIndex;
    private int width, height;
    /**
     * Mirrors the server's collected state. It is set by the check response and flipped after each
     * successful favorite call, and it picks both the icon and the cancelFlag sent next.
     */
    private boolean isCollected;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_diving_detail);
    }

    @Override
    public void initView() {
        // The share listener and onActivityResult both use mShareAPI and image, so they are
        // assigned here at view setup.
        mShareAPI = UMShareAPI.get(this);
        image = new UMImage(this, R.drawable.ic_share_pic);
        width= getResources().getDisplayMetrics().widthPixels;
        // The banner height is 40% of the screen width. For example, a 1080 px wide screen gives a
        // 432 px tall image, which FIT_XY then stretches to fill.
        height= (int) (width*0.4);
        title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv = (ImageView) findViewById(R.id.iv_background);
        ll = (LinearLayout) findViewById(R.id.ll);
        tv_enroll = (TextView) findViewById(R.id.tv_enroll);
        tv_ask_phone = (TextView) findViewById(R.id.tv_ask_phone);
        iv_back.setOnClickListener(this);
        iv_collect.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        tfid = getIntent().getStringExtra("tfid");
        dsname = getIntent().getStringExtra("dsname");
        dsid = getIntent().getStringExtra("dsId");
        tfname = getIntent().getStringExtra("tfname");
        url = getIntent().getStringExtra("url");
        // The float extra is truncated to int and defaults to 0 when absent. The value 99999 marks
        // a field that cannot be enrolled in: it grays the enroll button here and makes the enroll
        // click do nothing.
        total = (int) getIntent().getFloatExtra("total", 0.00f);
        title.setText("驾校详情");
        if (total == 99999) {
            tv_enroll.setBackgroundColor(getResources().getColor(R.color.gray_light));
        }
        // Only labels the tabs. The tab listener is attached later in setTabIndicator, once the
        // fragments exist.
        setTab();
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(width,height);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.comment_title );
        iv.setLayoutParams(layoutParams);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        // The image loader is skipped when the Intent passed no URL or an empty one.
        if (url != null && !url.isEmpty()) {
            mImageLoader.displayImage(url, iv);
        }
        // The collected check needs a user id and a field id, so it is sent only when logged in
        // with tfid present. Otherwise isCollected stays false and the icon is left as the layout
        // sets it.
        if (MainApplication.getInstance().isLogin() && tfid != null) {
            SetData();
        }
    }

    /**
     * Asks whether the current user has collected this field. The Boolean answer arrives in
     * onSuccess under CHECK_COLLECTED_OR_NOT.
     */
    private void SetData() {
        callback = new RequestCallBack<Object>(DivingDetailActivity.this,
                "CHECK_COLLECTED_OR_NOT", Object.class);
        requestArgs = new HashMap<String, Object>();
        requestArgs.put("CollectedObjectId", tfid);
        requestArgs.put("CollectorId", MainApplication.getInstance().getUserId());
        MainClient.postData(this, requestArgs, callback);
    }

    /**
     * Adds one 20x20 dot with 13 px side margins to mdotContain for each entry in list, marking
     * index 0 as selected. With an empty list the loop adds nothing.
     */
    public void initDot() {
        imageDots = new ImageView[list.size()];
        for (int i = 0; i < list.size(); i++) {
            imageDot = new ImageView(this);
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
    public void setListener() {
        tv_enroll.setOnClickListener(this);
        tv_ask_phone.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // Both requests carry tfid, and their responses are handled in separate branches of
        // onSuccess, whichever arrives first.
        SetDetailData();
        SetPriceData();
    }

    //获得基本信息
    private void SetDetailData() {
        callback = new RequestCallBack<DivingFieldModel>(DivingDetailActivity.this,
                "GET_DRIVINGSCHOOLINFO", DivingFieldModel.class);
        requestArgs = new HashMap<String, Object>();
        // Sends the user's location stored on the application instance along with the field id.
        LatLng ll = MainApplication.getInstance().getUserLocation();
        requestArgs.put("userLat", ll.latitude);
        requestArgs.put("userLng", ll.longitude);
        requestArgs.put("tfID", tfid);
        MainClient.postData(this, requestArgs, callback, 2);
    }

    //获得费用信息
    private void SetPriceData() {
        callback = new RequestCallBack<TrainPriceListModel>(DivingDetailActivity.this,
                "GET_TRAININGFIELDPRICEINFO", TrainPriceListModel.class);
        requestArgs = new HashMap<String, Object>();
        // Asks with isDefault 0. The result is stored on the application instance in onSuccess
        // rather than kept on this screen.
        requestArgs.put("isDefault", 0);
        requestArgs.put("tfID", tfid);
        MainClient.postData(this, requestArgs, callback, 2);
    }

    @Override
    public void onSuccess(BaseModel<Object> response, String apicode) {
        super.onSuccess(response, apicode);
        // isCollected still holds the state from before the call. False means the field was just
        // collected, so the collected icon and a success toast are shown; the flag is flipped
        // afterwards.
        if (apicode == "ADD_MYFAVORITE") {
            if (isCollected == false) {
                iv_collect.setImageResource(R.drawable.ic_collect_normal);
                showToast("收藏成功", 500);
            } else {
                iv_collect.setImageResource(R.drawable.ic_collect);
                showToast("取消收藏", 500);
            }
            isCollected = !isCollected;

        } else if (apicode == "CHECK_COLLECTED_OR_NOT") {
            // The model is cast straight to Boolean. True shows ic_collect_normal, the same icon
            // that is set after a successful collect.
            isCollected = (Boolean) response.model;
            if (isCollected) {
                iv_collect.setImageResource(R.drawable.ic_collect_normal);
            } else {
                iv_collect.setImageResource(R.drawable.ic_collect);
            }
        } else if (apicode == "GET_DRIVINGSCHOOLINFO") {
            // Fragments are built only from a non-null model. With null, no fragment is added and
            // no tab listener is attached, so the tabs do nothing.
            divingFieldModel = (DivingFieldModel) response.model;
            if (divingFieldModel != null) {
                // The detail fragment gets the map position from the Intent's float extras, which
                // default to 0 when absent.
                fragmentList.add(DivingDetailFragment.newInstance(divingFieldModel, tfid, dsname, tfname,dsid,
                        getIntent().getFloatExtra("lat", 0.00f), getIntent().getFloatExtra("lng", 0.00f)));
                fragmentList.add(DivingCoachListFragment.newInstance(tfid, dsname, tfname, 2));
                manager = getSupportFragmentManager();
                // Fragment 0 is added directly. laseIndex starts at 0, which matches it for the
                // first toFragment call.
                manager.beginTransaction().add(R.id.frame_container, fragmentList.get(0)).commit();
                // The listener is attached only now, after manager and both fragments exist,
                // because toFragment uses both.
                setTabIndicator();
            }

        } else if (apicode == "GET_TRAININGFIELDPRICEINFO") {
            TrainPriceListModel trainPriceListModel = (TrainPriceListModel) response.model;
            // Stored on the application singleton. This screen keeps no reference of its own.
            MainApplication.getInstance().setTrainPriceListModel(trainPriceListModel);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_ask_phone:
                showDialog();
                break;
            case R.id.tv_enroll:    //去报名
                // Clicks do nothing when total is 99999. Otherwise login is checked first, then
                // the application's enrollment state: -1 or 7 opens sign-up, 6 shows a toast
                // saying a refund is pending, and any other value shows a toast saying the user is
                // already enrolled.
                if (total != 99999) {
                    if (MainApplication.getInstance().isLogin()) {
                        if (MainApplication.getInstance().getEnrollmentState() == -1 || MainApplication.getInstance().getEnrollmentState() == 7) {
                            Intent intent = new Intent(DivingDetailActivity.this, SignUpDivingActivity.class);
                            // divingFieldModel is still null if the info response has not arrived
                            // yet.
                            intent.putExtra("divingDetail", divingFieldModel);
                            intent.putExtra("dsname", dsname);
                            intent.putExtra("tfid", tfid);
                            startActivity(intent);
                        } else if (MainApplication.getInstance().getEnrollmentState() == 6) {
                            showToast("正在申请退款中，请稍候再报名");
                        } else {
                            showToast("您已报名");
                        }
                    } else {
                        showToast("亲，你还没有登录，请先登录");
                    }
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_collect:
                if (MainApplication.getInstance().isLogin()) {
                    // cancelFlag 0 is sent when the field is not collected and 1 when it is. The
                    // icon changes only once the ADD_MYFAVORITE response succeeds.
                    if (isCollected == false) {
                        queryCollect(0);
                    } else {
                        queryCollect(1);
                    }

                } else {
                    showToast("亲，你还没有登录，请先登录");
                }
                break;
            case R.id.iv_share:
                if (MainApplication.getInstance().isLogin()) {
                    // Sharing is offered only to logged-in users, on four platforms, with fixed
                    // text, a fixed URL and the image built in initView.
                    new ShareAction(this).setDisplayList( SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withTargetUrl("http://test01.share.example/v/406925_0.html?from=timeline&isappinstalled=0")
                            .withText("学车要快乐，就上学车乐")
                            .withMedia(image)
                            .setListenerList(umShareListener, umShareListener)
                            .open();
                } else {
                    showToast("亲，你还没有登录，请先登录");
                }
                break;
            default:
                break;
        }
    }

    // 拨打电话弹出框
    private void showDialog() {
        // phone is final so the positive button's listener can capture it. The call starts only
        // after the user confirms.
        final String phone = MainApplication.getInstance().getHotlinePhone();
        CustomDialog.Builder builder = new CustomDialog.Builder(DivingDetailActivity.this);
        builder.setTitle("拨打电话");
        builder.setMessage("您确定拨打: " + phone);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        IntentUtility.callMobile(DivingDetailActivity.this, phone);
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    //友盟分享
    private UMShareAPI mShareAPI = null;
    private UMImage image;

    /**
     * On every outcome (success, failure or cancel) the listener revokes that platform's
     * authorization through deleteOauth. Success and failure also show a toast naming the
     * platform.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(DivingDetailActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            mShareAPI.deleteOauth(DivingDetailActivity.this, platform, umdelAuthListener);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(DivingDetailActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            mShareAPI.deleteOauth(DivingDetailActivity.this, platform, umdelAuthListener);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            mShareAPI.deleteOauth(DivingDetailActivity.this, platform, umdelAuthListener);
        }
    };

    /**
     * Receives the deleteOauth results. All three callbacks are empty, so the outcome of revoking
     * is ignored.
     */
    private UMAuthListener umdelAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to the share API after the base class has handled it.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    //收藏驾校
    private void queryCollect(final int flag) {
        callback = new RequestCallBack<Object>(DivingDetailActivity.this,
                "ADD_MYFAVORITE", Object.class);
        requestArgs = new HashMap<String, Object>();
        requestArgs.put("type", 2);
        requestArgs.put("myFavoriteID", tfid);
        requestArgs.put("tid", MainApplication.getInstance().getUserId());
        requestArgs.put("cancelFlag", flag);
        MainClient.postData(this, requestArgs, callback);
    }

    //顶部tab
    private void setTab() {
        tab_driving_school_search = (MyTabGroupView) findViewById(R.id.tab_driving_school_search);
        tab_driving_school_search.setTabRadioButton(TAB_TEXT);
    }

    private void setTabIndicator() {
        tab_driving_school_search.setTabListener(new MyTabListener() {
            @Override
            public void MyTabCheckListener(int checkedIndex) {
                // Tab 0 shows the detail fragment along with the ll block. Tab 1 hides ll and
                // shows the coach list.
                switch (checkedIndex) {
                    case 0:
                        ll.setVisibility(View.VISIBLE);
                        toFragment(0);
                        laseIndex = 0;
                        break;
                    case 1:
                        ll.setVisibility(View.GONE);
                        toFragment(1);
                        laseIndex = 1;
                        break;
                }
            }
        });
    }

    //tab的fragment切换
    private void toFragment(int whichFragment) {
        // Hides the fragment at laseIndex, then shows the target if it is already added, or adds
        // it on first use. For example, the first tap on tab 1 hides fragment 0 and adds fragment
        // 1, and a later tap on tab 0 hides 1 and shows 0.
        BaseFragment fragment = fragmentList.get(whichFragment);
        FragmentTransaction ft = manager.beginTransaction();
        if (fragment.isAdded()) {
            ft.hide(fragmentList.get(laseIndex)).show(fragment).commit();
        } else {
            ft.hide(fragmentList.get(laseIndex)).
                    add(R.id.frame_container, fragment).commit();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isContinue tracks whether the screen is in the foreground: false on pause, true on
        // resume.
        isContinue = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isContinue = true;
    }
}
