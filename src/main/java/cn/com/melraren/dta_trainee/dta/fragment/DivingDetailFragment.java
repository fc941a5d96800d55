/*
 * Shows the detail page of one training field and its driving school. newInstance stores the
 * model, ids, names and coordinates in plain fields. When the view is created, init binds the
 * views, fills the texts, the two image pagers and the comment preview from that model, and then
 * requests the field's prices. Prices are first drawn from the application-wide cached list, then
 * redrawn when the GET_TRAININGFIELDPRICEINFO reply reaches onSuccess. The image arrays urlArr and
 * urlArrs are written by the fill methods and read by the click handlers, which open photo, list,
 * map, comment, introduction and sign-up screens or a call dialog.
 */
package cn.com.melraren.dta_trainee.dta.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.MainApplication;
import cn.com.melraren.dta_trainee.dta.activity.CoachPresenceImageListActivity;
import cn.com.melraren.dta_trainee.dta.activity.DivingFieldListActivity;
import cn.com.melraren.dta_trainee.dta.activity.GetMapActivity;
import cn.com.melraren.dta_trainee.dta.activity.IntroduceActivity;
import cn.com.melraren.dta_trainee.dta.activity.PhotoViewActivity;
import cn.com.melraren.dta_trainee.dta.activity.SignUpDivingActivity;
import cn.com.melraren.dta_trainee.dta.activity.TrainfeeCommentListActivity;
import cn.com.melraren.dta_trainee.dta.adapter.FieldAdapter;
import cn.com.melraren.dta_trainee.dta.adapter.ShowPagerAdapter;
import cn.com.melraren.dta_trainee.dta.base.BaseFragment;
import cn.com.melraren.dta_trainee.dta.model.BaseModel;
import cn.com.melraren.dta_trainee.dta.model.DivingFieldModel;
import cn.com.melraren.dta_trainee.dta.model.TrainPriceListModel;
import cn.com.melraren.dta_trainee.dta.model.TrainPriceModel;
import cn.com.melraren.dta_trainee.dta.network.MainClient;
import cn.com.melraren.dta_trainee.dta.network.RequestCallBack;
import cn.com.melraren.dta_trainee.dta.util.IntentUtility;
import cn.com.melraren.dta_trainee.dta.util.Util;
import cn.com.melraren.dta_trainee.dta.widget.CustomDialog;
import cn.com.melraren.dta_trainee.dta.widget.CustomViewPager;
import cn.com.melraren.dta_trainee.dta.widget.RoundImageView;

import com.baidu.mapapi.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Handles clicks on its own views through onClick and overrides onSuccess from BaseFragment; each
 * request method hands this fragment to RequestCallBack together with the api code that onSuccess
 * branches on.
 */
public class DivingDetailFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private TextView tv_enroll, tv_train_comment, tv_comment_time;
    private TextView tv_traficc_info_site, tv_traficc_info_distance;
    private TextView tv_trfee_name, tv_trafee_mark, tv_comment_content;
    private TextView tv_diving_introduce, tv_diving_field_introduce, tv_diving_field_name;
    private TextView tv_ask_phone;
    private TextView tv_comment_empty;

    private RatingBar rb_trafee_comment_grade;
    private ListView listView;
    /**
     * Price rows last drawn: initView appends the cached rows to it, and the price reply clears it
     * and refills it.
     */
    private ArrayList<TrainPriceModel> list = new ArrayList<>();


    private FieldAdapter fieldAdapter;
    private CustomViewPager vp_image_diving, vp_image_honor;
    private ShowPagerAdapter showPagerAdapter, showhonerPagerAdapter;

    private RoundImageView iv_head_trainfee;
    private LinearLayout ll_contain_two, ll_contain_three, ll_contain_four, ll_contain_five;
    private LinearLayout ll_contain_comment;
    private RelativeLayout rl_contain_field;

    private TextView tv_diving_more, tv_honor_more, tv_diving_honor_more, tv_diving_style_more, tv_field_more;
    private TextView tv_fee_two, tv_fee_three, tv_fee_four, tv_fee_five;
    private View v_two, v_three, v_four, v_five;

    /**
     * Both are replaced by whichever request method ran last, so they describe only the most
     * recent request.
     */
    RequestCallBack callback;
    HashMap<String, Object> requestArgs;
    DivingFieldModel divingFieldModel;
    protected ImageLoader mImageLoader;
    /**
     * Coordinates from newInstance, forwarded unchanged to the map screen; the model's own
     * location is not used for it.
     */
    private float lat,lng;
    private String tfName,dsName;

    /**
     * tfid selects the field for the price request, the comment list and sign-up; dsId is used
     * only to open the school's field list.
     */
    private String tfid, dsId;

    /**
     * Every argument goes into a field rather than an arguments Bundle, so the values live only on
     * this instance; init, initView and onClick read them once the view exists.
     */
    public static DivingDetailFragment newInstance(DivingFieldModel divingFieldModels, String id, String dsname, String tfname, String dsid, float lat, float lng) {
        DivingDetailFragment fragment = new DivingDetailFragment();
        fragment.divingFieldModel = divingFieldModels;
        fragment.tfid = id;
        fragment.dsName = dsname;
        fragment.tfName = tfname;
        fragment.dsId = dsid;
        fragment.lat = lat;
        fragment.lng = lng;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be assigned before init runs, because every view lookup in init goes
        // through it.
        rootView = inflater.inflate(R.layout.fragment_diving_detail, container, false);
        init();
        return rootView;
    }

    private void init() {
        // The loader is set up here because getComment uses it to draw the commenter's avatar from
        // a URL.
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));

        tv_enroll = (TextView) rootView.findViewById(R.id.tv_enroll);
        tv_ask_phone = (TextView) rootView.findViewById(R.id.tv_ask_phone);
        tv_train_comment = (TextView) rootView.findViewById(R.id.tv_train_comment);
        iv_head_trainfee = (RoundImageView) rootView.findViewById(R.id.iv_head_trainfee);
        tv_trfee_name = (TextView) rootView.findViewById(R.id.tv_trfee_name);
        tv_comment_time = (TextView) rootView.findViewById(R.id.tv_comment_time);
        rb_trafee_comment_grade = (RatingBar) rootView.findViewById(R.id.rb_trafee_comment_grade);
        tv_trafee_mark = (TextView) rootView.findViewById(R.id.tv_trafee_mark);
        tv_comment_content = (TextView) rootView.findViewById(R.id.tv_comment_content);

        tv_traficc_info_site = (TextView) rootView.findViewById(R.id.tv_traficc_info_site);
        tv_traficc_info_distance = (TextView) rootView.findViewById(R.id.tv_traficc_info_distance);

        tv_diving_introduce = (TextView) rootView.findViewById(R.id.tv_diving_introduce);
        tv_diving_field_introduce = (TextView) rootView.findViewById(R.id.tv_diving_field_introduce);
        tv_diving_field_name = (TextView) rootView.findViewById(R.id.tv_diving_field_name);
        tv_field_more = (TextView) rootView.findViewById(R.id.tv_field_more);

        tv_comment_empty = (TextView) rootView.findViewById(R.id.tv_comment_empty);

        tv_diving_honor_more = (TextView) rootView.findViewById(R.id.tv_diving_honor_more);
        tv_diving_style_more = (TextView) rootView.findViewById(R.id.tv_diving_style_more);

        vp_image_diving = (CustomViewPager) rootView.findViewById(R.id.vp_image_diving);
        vp_image_honor = (CustomViewPager) rootView.findViewById(R.id.vp_image_honor);
        ll_contain_comment = (LinearLayout) rootView.findViewById(R.id.ll_contain_comment);
        rl_contain_field = (RelativeLayout) rootView.findViewById(R.id.rl_contain_field);

        tv_diving_more = (TextView) rootView.findViewById(R.id.tv_diving_more);
        tv_honor_more = (TextView) rootView.findViewById(R.id.tv_honor_more);

        tv_fee_two = (TextView) rootView.findViewById(R.id.tv_fee_two);
        tv_fee_three = (TextView) rootView.findViewById(R.id.tv_fee_three);
        tv_fee_four = (TextView) rootView.findViewById(R.id.tv_fee_four);
        tv_fee_five = (TextView) rootView.findViewById(R.id.tv_fee_five);
        ll_contain_two = (LinearLayout) rootView.findViewById(R.id.ll_contain_two);
        ll_contain_three = (LinearLayout) rootView.findViewById(R.id.ll_contain_three);
        ll_contain_four = (LinearLayout) rootView.findViewById(R.id.ll_contain_four);
        ll_contain_five = (LinearLayout) rootView.findViewById(R.id.ll_contain_five);

        v_two = rootView.findViewById(R.id.v_two);
        v_three = rootView.findViewById(R.id.v_three);
        v_four = rootView.findViewById(R.id.v_four);
        v_five = rootView.findViewById(R.id.v_five);

        listView = (ListView) rootView.findViewById(R.id.lv_field);
        fieldAdapter = new FieldAdapter(getActivity());
        listView.setAdapter(fieldAdapter);

        // Two separate adapters: showPagerAdapter feeds vp_image_diving with the school honor
        // images from setImage, and showhonerPagerAdapter feeds vp_image_honor with the field
        // images from setFieldImage.
        showPagerAdapter = new ShowPagerAdapter(getActivity());
        showhonerPagerAdapter = new ShowPagerAdapter(getActivity());

        vp_image_diving.setAdapter(showPagerAdapter);
        vp_image_honor.setAdapter(showhonerPagerAdapter);

        // initView must come after all views and adapters above are assigned, since it writes text
        // into them and adds URLs to both pager adapters.
        initView();
        // The activity's price reply may come after initView read the cache, so ask for them too.
        SetPriceData();

        // Listeners are attached after filling, but each one reads the model and the image arrays
        // only when clicked, so it sees values set later by onSuccess.
        tv_enroll.setOnClickListener(this);
        tv_diving_honor_more.setOnClickListener(this);
        tv_diving_style_more.setOnClickListener(this);
        rl_contain_field.setOnClickListener(this);

        tv_train_comment.setOnClickListener(this);
        tv_diving_more.setOnClickListener(this);
        tv_honor_more.setOnClickListener(this);
        tv_traficc_info_distance.setOnClickListener(this);

        tv_ask_phone.setOnClickListener(this);
        showPagerAdapter.setOnAdapterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag that the adapter set on the clicked page is read as its index and sent
                // as position with urlArrs; while urlArrs is still null the click opens nothing.
                int pos = (int) v.getTag();
                if (urlArrs != null) {
                    Intent intent = new Intent(getActivity(), PhotoViewActivity.class);
                    intent.putExtra("pics", urlArrs);
                    intent.putExtra("position", pos);
                    startActivity(intent);
                }

            }
        });

        showhonerPagerAdapter.setOnAdapterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the other pager listener, but sends the field image array urlArr.
                int pos = (int) v.getTag();
                if (urlArr != null) {
                    Intent intent = new Intent(getActivity(), PhotoViewActivity.class);
                    intent.putExtra("pics", urlArr);
                    intent.putExtra("position", pos);
                    startActivity(intent);
                }

            }
        });

    }

    private void initView() {
        // Without a model, none of the views above the price block are filled and they keep their
        // layout defaults.
        if (divingFieldModel != null) {
            // A count of zero or below shows 0 in full-width parentheses; any other count is shown
            // as is, e.g. teCount 12 gives 学员评价(12).
            if (divingFieldModel.teCount <= 0) {
                tv_train_comment.setText("学员评价（0）");
            } else {
                tv_train_comment.setText("学员评价(" + divingFieldModel.teCount + ")");
            }
            getComment(divingFieldModel);

            tv_traficc_info_site.setText(divingFieldModel.tfAddress);
            // distanceText is optional; when it is null the distance view keeps its layout text.
            if (divingFieldModel.distanceText != null) {
                tv_traficc_info_distance.setText(divingFieldModel.distanceText);
            }
            // A null and an empty introduction both fall back to the same placeholder.
            if (divingFieldModel.dsIntroduction != null && !divingFieldModel.dsIntroduction.isEmpty()) {
                tv_diving_introduce.setText(divingFieldModel.dsIntroduction);
            } else {
                tv_diving_introduce.setText("  暂无简介");
            }

            if (divingFieldModel.tfIntroduction != null && !divingFieldModel.tfIntroduction.isEmpty()) {
                tv_diving_field_introduce.setText(divingFieldModel.tfIntroduction);
            } else {
                tv_diving_field_introduce.setText("  暂无简介");
            }

            setImage(divingFieldModel);
            setFieldImage(divingFieldModel);
            // Without a field name, the distance link is hidden and a placeholder name is shown;
            // the rl_contain_field click checks the same condition, so it then opens nothing.
            if (divingFieldModel.tfName != null && !divingFieldModel.tfName.isEmpty()){
                tv_field_more.setVisibility(View.VISIBLE);
                tv_diving_field_name.setText(divingFieldModel.tfName);
                if (divingFieldModel.distanceText != null) {
                    tv_field_more.setText(divingFieldModel.distanceText);
                }
            }else {
                tv_diving_field_name.setText("   暂无训练场地数据");
                tv_field_more.setVisibility(View.GONE);
            }

        }

        // The cached list is appended to list without clearing it first.
        if (MainApplication.getInstance().getTrainPriceListModel() != null) {
            TrainPriceListModel trainPriceListModel = MainApplication.getInstance().getTrainPriceListModel();
            for (TrainPriceModel trainPriceModel : trainPriceListModel) {
                list.add(trainPriceModel);
            }
            int size = list.size();
            // Each row is matched on its jpms and jzlx pair to one of four fixed slots. Rows with
            // any other pair are skipped, and a later row with the same pair overwrites the
            // earlier price. A fractional total is cut off by the int cast, e.g. 3980.5 shows
            // 3980元.
            for (int i = 0; i < size; i++) {
                if (list.get(i).jpms.equals("传统") && list.get(i).jzlx.equals("C1")) {
                    ll_contain_two.setVisibility(View.VISIBLE);
                    tv_fee_two.setText((int) list.get(i).total + "元");
                    v_two.setVisibility(View.VISIBLE);
                } else if (list.get(i).jpms.equals("智慧") && list.get(i).jzlx.equals("C1")) {
                    ll_contain_three.setVisibility(View.VISIBLE);
                    tv_fee_three.setText((int) list.get(i).total + "元");
                    v_three.setVisibility(View.VISIBLE);
                } else if (list.get(i).jpms.equals("传统") && list.get(i).jzlx.equals("C2")) {
                    ll_contain_four.setVisibility(View.VISIBLE);
                    tv_fee_four.setText((int) list.get(i).total + "元");
                    v_four.setVisibility(View.VISIBLE);
                } else if (list.get(i).jpms.equals("智慧") && list.get(i).jzlx.equals("C2")) {
                    ll_contain_five.setVisibility(View.VISIBLE);
                    tv_fee_five.setText((int) list.get(i).total + "元");
                    v_five.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void SetPriceData() {
        // isDefault is sent as 0 and tfID picks the field; the reply is parsed as
        // TrainPriceListModel and handled in onSuccess under GET_TRAININGFIELDPRICEINFO.
        callback = new RequestCallBack<>(this, "GET_TRAININGFIELDPRICEINFO", TrainPriceListModel.class);
        requestArgs = new HashMap<>();
        requestArgs.put("isDefault", 0);
        requestArgs.put("tfID", tfid);

        MainClient.postData(getActivity(), requestArgs, callback, 2);
    }

    private void SetData() {
        callback = new RequestCallBack<>(this, "GET_DRIVINGSCHOOLINFO", DivingFieldModel.class);
        requestArgs = new HashMap<>();
        LatLng ll = MainApplication.getInstance().getUserLocation();
        requestArgs.put("userLat", ll.latitude);
        requestArgs.put("userLng", ll.longitude);
        requestArgs.put("tfID", tfid);

//        	userLat		float	起点纬度
//        	userLng		float	起点经度
//        	tfID		string	训练场id

        MainClient.postData(getActivity(), requestArgs, callback, 2);
    }

    @Override
    public void onSuccess(BaseModel<Object> response, String apicode) {
        super.onSuccess(response, apicode);
        if (apicode == "GET_DRIVINGSCHOOLINFO") {
            // The reply's model replaces the one given to newInstance. A null model leaves the
            // views unchanged but also clears the field, so the click cases that read it then do
            // nothing or report no introduction.
            divingFieldModel = (DivingFieldModel) response.model;
            if (divingFieldModel != null) {
                if (divingFieldModel.teCount <= 0) {
                    tv_train_comment.setText("学员评价（0）");
                } else {
                    tv_train_comment.setText("学员评价(" + divingFieldModel.teCount + ")");
                }
                getComment(divingFieldModel);

                tv_traficc_info_site.setText(divingFieldModel.tfAddress);
                // Unlike initView, the distance is built from the numeric distance through
                // Util.getDistance with km appended, and the placeholders name the school and the
                // field separately.
                tv_traficc_info_distance.setText(Util.getDistance((float) divingFieldModel.distance) + "km");
                if (divingFieldModel.dsIntroduction != null && !divingFieldModel.dsIntroduction.isEmpty()) {
                    tv_diving_introduce.setText(divingFieldModel.dsIntroduction);
                } else {
                    tv_diving_introduce.setText("  驾校暂时无简介");
                }

                if (divingFieldModel.tfIntroduction != null && !divingFieldModel.tfIntroduction.isEmpty()) {
                    tv_diving_field_introduce.setText(divingFieldModel.tfIntroduction);
                } else {
                    tv_diving_field_introduce.setText("  训练场暂时无简介");
                }

                setImage(divingFieldModel);
                setFieldImage(divingFieldModel);
                // tfName is written even when null or empty, and tv_field_more keeps whatever
                // visibility initView gave it.
                tv_diving_field_name.setText(divingFieldModel.tfName);
                tv_field_more.setText(Util.getDistance((float) divingFieldModel.distance) + "km");
            }
        } else if (apicode == "GET_TRAININGFIELDPRICEINFO") {
            TrainPriceListModel trainPriceListModel = (TrainPriceListModel) response.model;
            // This field's own answer replaces the rows filled from the cache, which may still
            // hold the field opened before.
            list.clear();
            // Hiding all eight views first means a slot missing from this reply stays hidden, even
            // if the cached list had shown it.
            for (View row : new View[]{ll_contain_two, v_two, ll_contain_three, v_three, ll_contain_four, v_four, ll_contain_five, v_five}) {
                row.setVisibility(View.GONE);
            }
            // A null reply leaves every price row hidden and list empty.
            if (trainPriceListModel != null) {
                list.addAll(trainPriceListModel);
                int size = list.size();
                // Uses the same slot matching and int cutting as initView.
                for (int i = 0; i < size; i++) {
                    if (list.get(i).jpms.equals("传统") && list.get(i).jzlx.equals("C1")) {
                        ll_contain_two.setVisibility(View.VISIBLE);
                        tv_fee_two.setText((int) list.get(i).total + "元");
                        v_two.setVisibility(View.VISIBLE);
                    } else if (list.get(i).jpms.equals("智慧") && list.get(i).jzlx.equals("C1")) {
                        ll_contain_three.setVisibility(View.VISIBLE);
                        tv_fee_three.setText((int) list.get(i).total + "元");
                        v_three.setVisibility(View.VISIBLE);
                    } else if (list.get(i).jpms.equals("传统") && list.get(i).jzlx.equals("C2")) {
                        ll_contain_four.setVisibility(View.VISIBLE);
                        tv_fee_four.setText((int) list.get(i).total + "元");
                        v_four.setVisibility(View.VISIBLE);
                    } else if (list.get(i).jpms.equals("智慧") && list.get(i).jzlx.equals("C2")) {
                        ll_contain_five.setVisibility(View.VISIBLE);
                        tv_fee_five.setText((int) list.get(i).total + "元");
                        v_five.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

    }

    /**
     * 训练场风采
     */
    String[] urlArr;

    /**
     * Copies the field image URLs into urlArr, which both the vp_image_honor click and
     * tv_diving_style_more read. With three or fewer images scrolling is switched off, so 3 images
     * stay fixed and 4 can scroll. With no images the pager is hidden and urlArr keeps its
     * previous value, null on a fresh fragment, so the list button then shows 暂无图片.
     */
    private void setFieldImage(DivingFieldModel divingFieldModel) {
        if (divingFieldModel.imgTFMienUrls != null && divingFieldModel.imgTFMienUrls.size() > 0) {
            int size = divingFieldModel.imgTFMienUrls.size();
            urlArr = new String[size];
            for (int i = 0; i < size; i++) {
                urlArr[i] = divingFieldModel.imgTFMienUrls.get(i);
            }

            if (size <= 3) {
                vp_image_honor.setCanScroll(false);
            }
            showhonerPagerAdapter.addAll(Arrays.asList(urlArr));
        } else {
            vp_image_honor.setVisibility(View.GONE);
        }
    }

    /**
     * 驾校荣誉照片
     */
    String[] urlArrs;

    /**
     * Mirrors setFieldImage for the school honor URLs: it fills urlArrs for the vp_image_diving
     * click and tv_diving_honor_more, turns scrolling off at three or fewer images, and hides the
     * pager when there are none.
     */
    private void setImage(DivingFieldModel divingFieldModel) {
        if (divingFieldModel.imgDSHonorUrls != null && divingFieldModel.imgDSHonorUrls.size() > 0) {
            int sizes = divingFieldModel.imgDSHonorUrls.size();
            urlArrs = new String[sizes];
            for (int i = 0; i < sizes; i++) {
                urlArrs[i] = divingFieldModel.imgDSHonorUrls.get(i);
            }
            if (sizes <= 3) {
                vp_image_diving.setCanScroll(false);
            }
            showPagerAdapter.addAll(Arrays.asList(urlArrs));
        } else {
            vp_image_diving.setVisibility(View.GONE);
        }
    }

    /**
     * 显示驾校评论
     */
    private void getComment(DivingFieldModel divingFieldModel) {
        // With no comments, the whole preview block is swapped for the empty-state text; otherwise
        // it shows the commenter's avatar, phone label, date, score and text.
        if (divingFieldModel.teCount <= 0) {
            ll_contain_comment.setVisibility(View.GONE);
            tv_comment_empty.setVisibility(View.VISIBLE);
        } else {
            ll_contain_comment.setVisibility(View.VISIBLE);
            tv_comment_empty.setVisibility(View.GONE);
            // The avatar is loaded only for a non-empty URL, so otherwise iv_head_trainfee keeps
            // the image it already has.
            if (divingFieldModel.commentImageUrl != null && !divingFieldModel.commentImageUrl.isEmpty()) {
                mImageLoader.displayImage(divingFieldModel.commentImageUrl, iv_head_trainfee);
            }
            if (divingFieldModel.tePhone != null) {
                // The name label shows whatever Util.getPhone returns for tePhone; a null tePhone
                // leaves the label unchanged.
                tv_trfee_name.setText(Util.getPhone(divingFieldModel.tePhone));
            }
            if (divingFieldModel.teDate != null) {
                // Keeps the first ten characters, e.g. the date part of a date-time string; a
                // value shorter than ten characters throws StringIndexOutOfBoundsException.
                tv_comment_time.setText(divingFieldModel.teDate.substring(0, 10));
            }
            // When score is fractional the text is cut off, e.g. 4.5 shows 4分, while the rating
            // bar gets the uncut value.
            tv_trafee_mark.setText((int) divingFieldModel.score + "分");
            rb_trafee_comment_grade.setRating(divingFieldModel.score);
            tv_comment_content.setText(divingFieldModel.teComment);
        }
    }

    @Override
    public void onClick(View v) {
        // divingFieldModel is a plain field, so it is null in a fragment the system has recreated;
        // the cases that read it then open nothing, or say there is no introduction.
        int id = v.getId();
        switch (id) {
            // Opens the comment list only when the model reports comments, passing flag 2 and tfid
            // as evaluationObjectId; otherwise it shows a toast.
            case R.id.tv_train_comment:
                if (divingFieldModel == null) {
                    break;
                }
                if (divingFieldModel.teCount <= 0) {
                    showToast("暂无评价", 500);
                } else {
                    Intent intent = new Intent(getActivity(), TrainfeeCommentListActivity.class);
                    intent.putExtra("flag", 2);
                    intent.putExtra("evaluationObjectId", tfid);
                    startActivity(intent);
                }

                break;
            case R.id.tv_traficc_info_distance:
                // The map click needs no model; it uses the coordinates and names given to
                // newInstance.
                Intent intent = new Intent(getActivity(), GetMapActivity.class);
                intent.putExtra("lat",lat);
                intent.putExtra("lng",lng);
                intent.putExtra("dsName",dsName);
                intent.putExtra("tfName",tfName);
                startActivity(intent);
                break;
            case R.id.tv_honor_more:
                // Opens the field introduction, tfIntroduction, in IntroduceActivity; with no
                // model or an empty text it shows a toast instead.
                if (divingFieldModel != null && divingFieldModel.tfIntroduction != null && !divingFieldModel.tfIntroduction.isEmpty()) {
                    Intent intent1 = new Intent(getActivity(), IntroduceActivity.class);
                    intent1.putExtra("content", divingFieldModel.tfIntroduction);
                    startActivity(intent1);
                } else {
                    showToast("暂无简介", 500);
                }

                break;
            case R.id.tv_ask_phone:
                showDialog();
                break;
            case R.id.tv_enroll:
                // Sign-up opens only when the user is logged in and the enrollment state is -1;
                // any other state means already enrolled. Sign-up reads the model.
                if (divingFieldModel == null) {
                    break;
                }
                if (MainApplication.getInstance().isLogin()) {
                    if (MainApplication.getInstance().getEnrollmentState() == -1) {
                        // The model itself is passed to sign-up as divingDetail, along with the
                        // school name and tfid.
                        Intent intent1 = new Intent(getActivity(), SignUpDivingActivity.class);
                        intent1.putExtra("divingDetail", divingFieldModel);
                        intent1.putExtra("dsname", dsName);
                        intent1.putExtra("tfid", tfid);
                        startActivity(intent1);
                    } else {
                        showToast("您已经报过名");
                    }
                } else {
                    showToast("亲，你还没有登录，请先登录");
                }

                break;
            case R.id.tv_diving_more:
                // Opens the school introduction, dsIntroduction, under the same null and empty
                // checks as the field introduction.
                if (divingFieldModel != null && divingFieldModel.dsIntroduction != null && !divingFieldModel.dsIntroduction.isEmpty()) {
                    Intent intent1 = new Intent(getActivity(), IntroduceActivity.class);
                    intent1.putExtra("content", divingFieldModel.dsIntroduction);
                    startActivity(intent1);
                } else {
                    showToast("暂无简介", 500);
                }

                break;
            case R.id.tv_diving_honor_more:
                // Lists the school honor images that setImage stored; urlArrs is null until a
                // model with honor images has been shown.
                if (urlArrs != null) {
                    Intent intent1 = new Intent(getActivity(), CoachPresenceImageListActivity.class);
                    intent1.putExtra("activityTitle", "驾校荣誉");
                    intent1.putExtra("pics", urlArrs);
                    startActivity(intent1);
                } else {
                    showToast("暂无图片", 500);
                }

                break;
            case R.id.tv_diving_style_more:
                // Lists the field images that setFieldImage stored, under the same null rule.
                if (urlArr != null) {
                    Intent intent1 = new Intent(getActivity(), CoachPresenceImageListActivity.class);
                    intent1.putExtra("activityTitle", "训练场风采");
                    intent1.putExtra("pics", urlArr);
                    startActivity(intent1);
                }else {
                    showToast("暂无图片", 500);
                }
                break;
            case R.id.rl_contain_field:
                // Opens the field list for school dsId only when the model has a field name, the
                // same condition under which initView shows the field link.
                if (divingFieldModel != null && divingFieldModel.tfName != null && !divingFieldModel.tfName.isEmpty()) {
                    Intent intent1 = new Intent(getActivity(), DivingFieldListActivity.class);
                    intent1.putExtra("schoolId", dsId);
                    startActivity(intent1);
                }break;
            default:
                break;
        }
    }

    /**
     * 电话对话框
     */
    private void showDialog() {
        // The hotline number is read once when the dialog is built, and the confirm listener dials
        // that same value.
        final String phone =   MainApplication.getInstance().getHotlinePhone();
        // 自定义样式对话框
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setTitle("拨打电话");
        builder.setMessage("您确定拨打: " + phone);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dials the number, then closes the dialog; the cancel button only closes
                        // it.
                        IntentUtility.callMobile(getActivity(), phone);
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
}
