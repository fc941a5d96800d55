/*
 * Shows one coach's detail page. It reads the coach id, map coordinates, names and fee from the
 * launching Intent, requests the coach details and, for logged-in users, whether the coach is
 * already collected, then fills the views as replies arrive. Every server reply comes back through
 * onSuccess, which branches on the api code given to each RequestCallBack. Images from the reply
 * feed the header, two pagers and the url arrays that pager taps and the more links hand to other
 * screens. Clicks open reviews, the map, image lists, messaging or sign-up, toggle collection, or
 * start sharing through the share SDK, whose results are forwarded from onActivityResult.
 */
package cn.com.melraren.dta_trainee.dta.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.MainApplication;
import cn.com.melraren.dta_trainee.dta.adapter.ShowPagerAdapter;
import cn.com.melraren.dta_trainee.dta.base.BaseActivity;
import cn.com.melraren.dta_trainee.dta.data.Info;
import cn.com.melraren.dta_trainee.dta.model.BaseModel;
import cn.com.melraren.dta_trainee.dta.model.CoachCommentModel;
import cn.com.melraren.dta_trainee.dta.model.CoachDetailModel;
import cn.com.melraren.dta_trainee.dta.model.ImageListModel;
import cn.com.melraren.dta_trainee.dta.model.ServiceFeatureModel;
import cn.com.melraren.dta_trainee.dta.network.MainClient;
import cn.com.melraren.dta_trainee.dta.network.RequestCallBack;
import cn.com.melraren.dta_trainee.dta.util.TimeUnit;
import cn.com.melraren.dta_trainee.dta.util.Util;
import cn.com.melraren.dta_trainee.dta.widget.CustomViewPager;
import cn.com.melraren.dta_trainee.dta.widget.RoundImageView;
import cn.com.melraren.dta_trainee.dta.widget.TitleView;

import com.baidu.mapapi.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 教练详情
 */
public class CoachDetailActivity extends BaseActivity implements View.OnClickListener, TitleView.CollectListener,TitleView.ShareListener {
    private TitleView comment_title;
    private RoundImageView iv_head_coach, iv_head_trainfee;
    private TextView tv_coach_name, tv_coach_time, tv_coach_mark, tv_first_pay, tv_total_price;
    private TextView tv_diving_type, tv_diving_name, tv_diving_field;
    private TextView tv_traficc_info_site, tv_traficc_info_distance;
    private TextView tv_coach_introduce, tv_service, tv_teach_more, tv_honor_more;
    private RatingBar rb_comment_grade, rb_trafee_comment_grade;
    private CustomViewPager vp_image_teach, vp_image_honor;
    private TextView tv_train_comment, tv_comment_empty;
    private LinearLayout ll_contain_comment;
    private ShowPagerAdapter showPagerAdapter, showhonerPagerAdapter;
    private ImageView iv_collect;
    private TextView tv_trfee_name, tv_trafee_mark, tv_comment_content, tv_comment_time,tv_ask_phone,tv_enroll;
    private TextView tv_total,tv_first,tv_train_pay;
    /**
     * Replaced by the reply's ImageUrlList in onSuccess; the initial empty list is only a
     * placeholder.
     */
    ArrayList<ImageListModel> imageListModels = new ArrayList<ImageListModel>();
    private CoachDetailModel coachDetailModel;
    ArrayList<ServiceFeatureModel> serviceFeatureModels = new ArrayList<ServiceFeatureModel>();
    ArrayList<String> teacherMore = new ArrayList<String>();
    ArrayList<String> horeMore = new ArrayList<String>();
    private String coachId;
    /**
     * Narrowed to float when read and forwarded to GetMapActivity as float extras, so a receiver
     * must read them with getFloatExtra.
     */
    private float lat, lng;
    /**
     * Read from the totalFee extra, defaulting to 0; the value 99999 greys the enroll button here
     * and blocks enrolling in onClick.
     */
    private int total;
    private String dsName, tfName;

    /**
     * Hold only the most recent request: SetData, processLogic and queryCollect each overwrite
     * both fields. Replies are still told apart by the api code passed to each callback.
     */
    RequestCallBack callback;
    HashMap<String, Object> requestArgs;
    /**
     * Both arrays stay null until setImage meets key "10" or "11" with a non-empty list. The null
     * checks in the pager taps and the more links depend on that.
     */
    private String[] urlArr,urlArrs;
    /**
     * False until the CHECK_COLLECTED_OR_NOT reply sets it, and flipped after each ADD_MYFAVORITE
     * reply. Guests never send the check, so it stays false for them.
     */
    private boolean isCollected;
    protected ImageLoader mImageLoader;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_coach_detail);
    }

    @Override
    public void initView() {
        // Created before anything else in initView because shareAct and the share board in onClick
        // both use mShareAPI and image.
        mShareAPI = UMShareAPI.get(this);
        image = new UMImage(this, R.drawable.ic_share_pic);
        mImageLoader = ImageLoader.getInstance();
        // The loader is initialised here with default settings, before getComment and setImage
        // call displayImage.
        mImageLoader.init(ImageLoaderConfiguration.createDefault(this));
        comment_title = (TitleView) findViewById(R.id.comment_title);
        comment_title.setTitle(R.string.activity_coach_detail);
        comment_title.showBack(this);
        comment_title.setCollect(this);
        comment_title.setShare(this);
        iv_head_coach = (RoundImageView) findViewById(R.id.iv_head_coach);
        iv_head_trainfee = (RoundImageView) findViewById(R.id.iv_head_trainfee);
        tv_coach_name = (TextView) findViewById(R.id.tv_coach_name);
        tv_trfee_name = (TextView) findViewById(R.id.tv_trfee_name);
        tv_trafee_mark = (TextView) findViewById(R.id.tv_trafee_mark);
        tv_comment_content = (TextView) findViewById(R.id.tv_comment_content);
        tv_comment_time = (TextView) findViewById(R.id.tv_comment_time);
        tv_coach_time = (TextView) findViewById(R.id.tv_coach_time);
        tv_coach_mark = (TextView) findViewById(R.id.tv_coach_mark);
        tv_first_pay = (TextView) findViewById(R.id.tv_first_pay);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        tv_diving_type = (TextView) findViewById(R.id.tv_diving_type);
        tv_diving_name = (TextView) findViewById(R.id.tv_diving_name);
        tv_diving_field = (TextView) findViewById(R.id.tv_diving_field);
        tv_traficc_info_site = (TextView) findViewById(R.id.tv_traficc_info_site);
        tv_traficc_info_distance = (TextView) findViewById(R.id.tv_traficc_info_distance);
        tv_coach_introduce = (TextView) findViewById(R.id.tv_coach_introduce);
        tv_service = (TextView) findViewById(R.id.tv_service);
        rb_comment_grade = (RatingBar) findViewById(R.id.rb_comment_grade);
        rb_trafee_comment_grade = (RatingBar) findViewById(R.id.rb_trafee_comment_grade);
        vp_image_teach = (CustomViewPager) findViewById(R.id.vp_image_teach);
        vp_image_honor = (CustomViewPager) findViewById(R.id.vp_image_honor);
        tv_teach_more = (TextView) findViewById(R.id.tv_teach_more);
        tv_honor_more = (TextView) findViewById(R.id.tv_honor_more);
        tv_train_comment = (TextView) findViewById(R.id.tv_train_comment);
        tv_comment_empty = (TextView) findViewById(R.id.tv_comment_empty);
        ll_contain_comment = (LinearLayout) findViewById(R.id.ll_contain_comment);
        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        tv_ask_phone = (TextView) findViewById(R.id.tv_ask_phone);
        tv_enroll = (TextView) findViewById(R.id.tv_enroll);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_first = (TextView) findViewById(R.id.tv_first);
        tv_train_pay = (TextView) findViewById(R.id.tv_train_pay);
        coachId = getIntent().getStringExtra("coachId");
        // The list rows put lat/lng as double.
        lat = (float) getIntent().getDoubleExtra("lat", 0);
        lng = (float) getIntent().getDoubleExtra("lng", 0);
        dsName=getIntent().getStringExtra("dsName");
        tfName=getIntent().getStringExtra("tfName");
        total=getIntent().getIntExtra("totalFee", 0);
        // The same 99999 test guards the tv_enroll case in onClick. A missing extra yields 0,
        // which does not block enrolling.
        if(total==99999){
            tv_enroll.setBackgroundColor(getResources().getColor(R.color.gray_light));
        }
        // The collected state is asked for only when logged in; otherwise the icon keeps its
        // layout default and isCollected stays false.
        if (MainApplication.getInstance().isLogin()) {
            SetData();
        }
        showPagerAdapter = new ShowPagerAdapter(this);
        showhonerPagerAdapter = new ShowPagerAdapter(this);
        vp_image_teach.setAdapter(showPagerAdapter);
        vp_image_honor.setAdapter(showhonerPagerAdapter);
        // The adapter is expected to tag each page view with its Integer position, and the cast
        // unboxes it. Taps before the reply fills urlArr do nothing.
        showPagerAdapter.setOnAdapterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                if (urlArr != null) {
                    Intent intent = new Intent(CoachDetailActivity.this, PhotoViewActivity.class);
                    intent.putExtra("pics", urlArr);
                    intent.putExtra("position", pos);
                    startActivity(intent);
                }
            }
        });
        // Same as the teaching pager, but it sends urlArrs, which setImage fills from key "11".
        showhonerPagerAdapter.setOnAdapterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                if (urlArrs != null) {
                    Intent intent = new Intent(CoachDetailActivity.this, PhotoViewActivity.class);
                    intent.putExtra("pics", urlArrs);
                    intent.putExtra("position", pos);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Sends CHECK_COLLECTED_OR_NOT with the coach id and current user id. The reply lands in the
     * matching onSuccess branch, which sets isCollected and the icon.
     */
    private void SetData() {
        callback = new RequestCallBack<Object>(CoachDetailActivity.this, "CHECK_COLLECTED_OR_NOT", Object.class);
        requestArgs = new HashMap<String, Object>();
        requestArgs.put("CollectedObjectId", coachId);
        requestArgs.put("CollectorId", MainApplication.getInstance().getUserId());
        MainClient.postData(CoachDetailActivity.this, requestArgs, callback);

    }

    @Override
    public void setListener() {
        tv_ask_phone.setOnClickListener(this);
        tv_enroll.setOnClickListener(this);
        tv_teach_more.setOnClickListener(this);
        tv_honor_more.setOnClickListener(this);
        tv_train_comment.setOnClickListener(this);
        tv_traficc_info_distance.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        callback = new RequestCallBack<>(CoachDetailActivity.this, "GET_COACHDETAILS", CoachDetailModel.class);
        requestArgs = new HashMap<String, Object>();
        LatLng ll = MainApplication.getInstance().getUserLocation();
        requestArgs.put("userLat", ll.latitude);
        requestArgs.put("userLng", ll.longitude);
        requestArgs.put("coachId", coachId);
        MainClient.postData(this,requestArgs, callback, 2);
    }

    @Override
    public void onSuccess(BaseModel<Object> response, String apicode) {
        super.onSuccess(response, apicode);
        CoachDetailActivity.this.showProgressDialog();
        if(apicode.equals("GET_COACHDETAILS")) {
            if (response.model != null) {
                coachDetailModel = (CoachDetailModel) response.model;
                if (coachDetailModel != null) {
                    // Overwrites the dsName intent extra with the server's SchoolName, so the map
                    // screen opened later receives the server value.
                    dsName=coachDetailModel.SchoolName;
                    imageListModels = coachDetailModel.ImageUrlList;
                    setImage(imageListModels);
                    tv_coach_name.setText(coachDetailModel.coachName);
                    Info.choose_message_arr_send_name=coachDetailModel.coachName;
                    // The teaching start timestamp is converted to whole years and suffixed, e.g.
                    // a result of 6 shows "6年教龄".
                    tv_coach_time.setText(TimeUnit.convertTimeStampToYears(coachDetailModel.TeachingStartTimeStamp) + "年教龄");
                    // A score of exactly 0 is shown as 5 stars and "5分". Any other score is
                    // truncated for the text but not for the stars: 4.7 shows "4分" with 4.7 stars.
                    if (coachDetailModel.Score != 0) {
                        tv_coach_mark.setText(((int) coachDetailModel.Score + "分"));
                        rb_comment_grade.setRating(coachDetailModel.Score);
                    } else {
                        tv_coach_mark.setText("5分");
                        rb_comment_grade.setRating(5);
                    }

                    // The int casts drop fractions, so an AdvancePayment of 1999.9 shows "首付1999"
                    // and "1999元".
                    tv_first_pay.setText("首付" + (int) coachDetailModel.AdvancePayment);
                    tv_total_price.setText("总价" + (int) coachDetailModel.TotalFee);
                    tv_first.setText((int) coachDetailModel.AdvancePayment + "元");
                    tv_total.setText((int) coachDetailModel.TotalFee + "元");
                    tv_train_pay.setText((int) coachDetailModel.TrainingFee + "元");
                    // The suffix depends on TrainingMode: with LicenseType "C1", mode 1 gives
                    // "C1传统", mode 2 gives "C1智慧" and any other mode gives plain "C1".
                    if (coachDetailModel.TrainingMode == 1) {
                        tv_diving_type.setText(coachDetailModel.LicenseType + "传统");
                    } else if (coachDetailModel.TrainingMode == 2) {
                        tv_diving_type.setText(coachDetailModel.LicenseType + "智慧");
                    } else {
                        tv_diving_type.setText(coachDetailModel.LicenseType);
                    }
                    tv_diving_name.setText(coachDetailModel.SchoolName+"  "+coachDetailModel.TrainingFieldName);

                    tv_traficc_info_site.setText(coachDetailModel.TrainingFieldAddress);
                    // A null distanceText leaves whatever text the view already had.
                    if (coachDetailModel.distanceText!=null) {
                        tv_traficc_info_distance.setText(coachDetailModel.distanceText);
                    }

                    tv_coach_introduce.setText(coachDetailModel.CoachingDeclaration);
                    serviceFeatureModels = coachDetailModel.ServiceFeatureList;
                    setService(serviceFeatureModels);
                    getComment(coachDetailModel.evaluationList);
                    // Zero or negative counts both show zero; a positive count such as 12 gives
                    // "学员评价(12)".
                    if (coachDetailModel.evaluationCount<=0) {
                        tv_train_comment.setText("学员评价（0）");
                    } else {
                        tv_train_comment.setText("学员评价(" + coachDetailModel.evaluationCount + ")");
                    }

                }
            }
        }else if(apicode=="ADD_MYFAVORITE"){
            if(isCollected==false) {
                iv_collect.setImageResource(R.drawable.ic_collect_normal);
                showToast("收藏成功",500);
            }else {
                iv_collect.setImageResource(R.drawable.ic_collect);
                showToast("取消收藏",500);
            }
            isCollected=!isCollected;
        }else if(apicode=="CHECK_COLLECTED_OR_NOT"){
            // The reply's model must be a Boolean: the cast unboxes it, so a null or other type
            // throws here.
            isCollected=(boolean)response.model;
            if(isCollected){
                iv_collect.setImageResource(R.drawable.ic_collect_normal);
            }else{
                iv_collect.setImageResource(R.drawable.ic_collect);
            }
        }
        CoachDetailActivity.this.hideProgressDialog();
    }

    /**
     * Shows only the first review of the list. A null or empty list hides the review block and
     * shows the empty-state text instead.
     */
    private void getComment(ArrayList<CoachCommentModel> evaluationList) {
        if (evaluationList!=null&&evaluationList.size() > 0) {
            ll_contain_comment.setVisibility(View.VISIBLE);
            tv_comment_empty.setVisibility(View.GONE);
            CoachCommentModel coachCommentModel = evaluationList.get(0);
            // The avatar loads only when a non-empty url is given; otherwise the view keeps its
            // previous image.
            if (coachCommentModel.StudentImage != null&&!coachCommentModel.StudentImage.isEmpty()) {
                mImageLoader.displayImage(coachCommentModel.StudentImage, iv_head_trainfee, getOriginalBitmapDisplayImageOptions());
            }

            tv_trfee_name.setText(Util.getPhone(coachCommentModel.StudentMobile));
            // Keeps the first ten characters of the time string, so the string must have at least
            // ten characters or substring throws.
            tv_comment_time.setText(coachCommentModel.EvaluationTimeString.substring(0,10));
            tv_trafee_mark.setText(((int) coachCommentModel.EvaluationScore) + "分");
            rb_trafee_comment_grade.setRating(coachCommentModel.EvaluationScore);
            tv_comment_content.setText(coachCommentModel.EvaluationContent);
        } else {
            ll_contain_comment.setVisibility(View.GONE);
            tv_comment_empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Joins every FeatureName with a trailing ";", e.g. "A" and "B" give "A;B;". An empty list
     * leaves tv_service unchanged, and the list must not be null because size() is called first.
     */
    private void setService(ArrayList<ServiceFeatureModel> serviceFeatureModels) {
        int size = serviceFeatureModels.size();
        StringBuffer sb = new StringBuffer();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                sb.append(serviceFeatureModels.get(i).FeatureName + ";");
            }
            tv_service.setText(sb);
        }
    }

    /**
     * Each entry's Key chooses its target: "3" sets the coach head, "10" fills the teaching pager
     * and urlArr, "11" fills the honor pager and urlArrs. Other keys are ignored, and a later
     * entry with the same key overwrites an earlier one.
     */
    private void setImage(ArrayList<ImageListModel> imageListModels) {
        int size = imageListModels.size();
        if(size>0){
            for (int i = 0; i < size; i++) {
                switch (imageListModels.get(i).Key) {
                    case "3":
                        if (imageListModels.get(i).Value.size() > 0) {
                            // The first url is also stored in Info for SendMessageActivity's flow,
                            // next to the coach name stored in onSuccess.
                            Info.choose_message_arr_send_head_url=imageListModels.get(i).Value.get(0);
                            mImageLoader.displayImage(imageListModels.get(i).Value.get(0), iv_head_coach);
                        }
                        break;
                    case "10":
                        if (imageListModels.get(i).Value != null && imageListModels.get(i).Value.size() > 0) {
                            teacherMore = imageListModels.get(i).Value;
                            int sizes=teacherMore.size();
                            // The list is copied into a String array because the pager taps and
                            // the more link pass it as a String[] extra. Arrays.asList then gives
                            // the adapter a fixed-size view of that same array.
                            urlArr = new String[sizes];
                            for(int j=0;j<sizes;j++){
                                urlArr[j]=teacherMore.get(j);
                            }
                            List<String> list=Arrays.asList(urlArr);
                            // Three images or fewer turn off paging scroll; with four or more the
                            // pager keeps its default scroll setting.
                            if(sizes<=3) {
                                vp_image_teach.setCanScroll(false);
                            }
                            showPagerAdapter.addAll(list);
                        }else{
                            // A missing or empty list hides the pager and leaves urlArr null, so
                            // the more link shows "暂无图片".
                            vp_image_teach.setVisibility(View.GONE);
                        }
                        break;
                    case "11":
                        if (imageListModels.get(i).Value != null && imageListModels.get(i).Value.size() > 0) {
                            horeMore = imageListModels.get(i).Value;
                            int sizes=horeMore.size();
                            urlArrs = new String[sizes];
                            for(int j=0;j<sizes;j++){
                                urlArrs[j]=horeMore.get(j);
                            }
                            List<String> list=Arrays.asList(urlArrs);
                            if(sizes<=3) {
                                vp_image_honor.setCanScroll(false);
                            }
                            showhonerPagerAdapter.addAll(list);
                        }else{
                            vp_image_honor.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_train_comment:
                // Before the GET_COACHDETAILS reply (or after it failed) the count is unknown, so
                // the review list opens and asks for itself.
                if (coachDetailModel != null && coachDetailModel.evaluationCount<=0){
                    showToast("暂无评价");
                }else{
                    intent = new Intent(CoachDetailActivity.this, TrainfeeCommentListActivity.class);
                    intent.putExtra("flag", 1);
                    intent.putExtra("evaluationObjectId", coachId);
                    startActivity(intent);
                }
                break;
            // Sends the float coordinates from the launching Intent; dsName may already have been
            // replaced by the reply's SchoolName.
            case R.id.tv_traficc_info_distance:
                 intent=new Intent(CoachDetailActivity.this,GetMapActivity.class);
                intent.putExtra("lat", lat);
                intent.putExtra("lng", lng);
                intent.putExtra("dsName",dsName);
                intent.putExtra("tfName", tfName);
                startActivity(intent);
                break;
            case R.id.tv_teach_more:
               if (urlArr != null) {
                    intent = new Intent(CoachDetailActivity.this, CoachPresenceImageListActivity.class);
                    intent.putExtra("activityTitle", "我的执教风采");
                    intent.putExtra("pics", urlArr);
                    startActivity(intent);
               }else{
                   showToast("暂无图片");
               }
                break;
            case R.id.tv_honor_more:
                if (urlArrs != null) {
                    intent = new Intent(CoachDetailActivity.this, CoachPresenceImageListActivity.class);
                    intent.putExtra("activityTitle", "我的个人荣誉");
                    intent.putExtra("pics", urlArrs);
                    startActivity(intent);
                }else{
                    showToast("暂无图片");
                }
                break;
            // Info's target id is set before SendMessageActivity starts, along with the coachId
            // extra.
            case R.id.tv_ask_phone:
                if (MainApplication.getInstance().isLogin()) {
                    intent=new Intent(CoachDetailActivity.this,SendMessageActivity.class);
                    Info.choose_message_arr_send_id=coachId;
                    intent.putExtra("coachId",coachId);
                    startActivity(intent);
                } else {
                    showToast("亲，你还没有登录，请先登录");
                }
                break;
            case R.id.tv_enroll:
                // Checks run in order: fee value, then login, then enrollment state. Only states
                // -1 and 7 reach SignUpActivity; state 6 and every other value show different
                // toasts.
                if (total != 99999) {
                    if (MainApplication.getInstance().isLogin()) {
                        if(MainApplication.getInstance().getEnrollmentState()==-1||MainApplication.getInstance
                                ().getEnrollmentState()==7) {
                            intent = new Intent(CoachDetailActivity.this, SignUpActivity.class);
                            // The model is null until GET_COACHDETAILS succeeds. It is passed
                            // whole, which compiles only because CoachDetailModel is Serializable
                            // or Parcelable.
                            if (coachDetailModel != null) {
                                intent.putExtra("coachDetail", coachDetailModel);
                                startActivity(intent);
                            } else {
                                showToast("获取教练详情信息失败");
                            }
                        }else if(MainApplication.getInstance().getEnrollmentState()==6){
                            showToast("正在申请退款中，请稍候再报名");
                        }else{
                            showToast("您已报名");
                        }
                    } else {
                        showToast("亲，你还没有登录，请先登录");
                    }
                }else{
                    showToast("暂无报价");
                }
                break;
            // Flag 0 asks to add and 1 asks to cancel. The icon and isCollected change only when
            // the ADD_MYFAVORITE reply arrives, not on the tap.
            case R.id.iv_collect:
                if(MainApplication.getInstance().isLogin()) {
                    if(!isCollected) {
                        queryCollect(0);
                    }else{
                        queryCollect(1);
                    }
                }else{
                    showToast("亲，你还没有登录，请先登录");
                }
                break;
            // Opens the share board for four platforms. umShareListener is given for both listener
            // slots, so it handles each outcome.
            case R.id.iv_share:
                if(MainApplication.getInstance().isLogin()) {
                    new ShareAction(this).setDisplayList(SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withTargetUrl("http://share.example/v/406925_0.html?from=timeline&isappinstalled=0")
                            .withText("学车要快乐，就上学车乐").withMedia(image)
                            .setListenerList(umShareListener, umShareListener)
                            .open();
                }else{
                    showToast("亲，你还没有登录，请先登录");
                }
                break;
            default:
                break;
        }
    }



    /**
     * The same api code serves adding and cancelling; cancelFlag picks the action. The reply is
     * handled in the ADD_MYFAVORITE branch of onSuccess.
     */
    private void queryCollect(int flag) {
        callback = new RequestCallBack<Object>(CoachDetailActivity.this, "ADD_MYFAVORITE", Object.class);
        requestArgs = new HashMap<String, Object>();
        requestArgs.put("type",1);
        requestArgs.put("myFavoriteID", coachId);
        requestArgs.put("tid", MainApplication.getInstance().getUserId());
        requestArgs.put("cancelFlag",flag);
        MainClient.postData(CoachDetailActivity.this, requestArgs, callback);
    }

    /**
     * Both are assigned in initView before any share can start.
     */
    private UMShareAPI mShareAPI = null;
    private UMImage image;

    // 自定义面板的监听器
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            if(share_media == SHARE_MEDIA.SINA){
                mShareAPI.doOauthVerify(CoachDetailActivity.this, SHARE_MEDIA.SINA, umAuthListener);
            }else if(share_media == SHARE_MEDIA.QQ){
                shareAct(SHARE_MEDIA.QQ);
            }else if(share_media == SHARE_MEDIA.QZONE){
                shareAct(SHARE_MEDIA.QZONE);
            }else if(share_media == SHARE_MEDIA.WEIXIN){
                shareAct(SHARE_MEDIA.WEIXIN);
            }else if(share_media == SHARE_MEDIA.WEIXIN_CIRCLE){
                shareAct(SHARE_MEDIA.WEIXIN_CIRCLE);
            }
            }
    };
    /**
     * 授权成功后分享
     */

    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Toast.makeText(getApplicationContext(), "Authorize succeed", Toast.LENGTH_SHORT).show();
            shareAct(platform);
                  }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
              }
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
           }
    };

    /**
     * Success, error and cancel all end by revoking the platform's authorization, so the next
     * share must authorize again where the platform requires it.
     */
    private UMShareListener umShareListener = new UMShareListener(){
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(CoachDetailActivity.this,platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            mShareAPI.deleteOauth(CoachDetailActivity.this, platform, umdelAuthListener);
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(CoachDetailActivity.this,platform + " 分享失败啦", Toast.LENGTH_SHORT).show();

            mShareAPI.deleteOauth(CoachDetailActivity.this, platform, umdelAuthListener);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            mShareAPI.deleteOauth(CoachDetailActivity.this, platform, umdelAuthListener);
        }
    };

    /**
     * 取消授权
     * */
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
    /**
     * 分享操作
     */
    private void shareAct(SHARE_MEDIA platform) {
       new ShareAction(this).setPlatform(platform).setCallback(umShareListener).
                withTargetUrl("http://share.example/v/406925_0.html?from=timeline&isappinstalled=0")
                .withText("学车要快乐，就上学车乐").withMedia(image).share();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("sssssstt","444444");

        mShareAPI.onActivityResult(requestCode, resultCode, data);
        Log.e("sssssstt","555555");
    }


}
