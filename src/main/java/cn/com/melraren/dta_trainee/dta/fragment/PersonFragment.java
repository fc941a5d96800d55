/*
 * Builds the trainee's personal-center screen. The layout is inflated and initialised once, then
 * the cached view is reused on later calls. When the user is logged in, init loads the trainee
 * details from the server, shows the stored head image and phone, and reads or creates this user's
 * local evaluation-time record in KJDB; otherwise it opens the login screen. Each row opens its
 * own screen or dialog. The two evaluation rows first set flag and request the user's latest
 * evaluation, and onSuccess reads flag to decide whether to open the coach or training-field
 * comment screen or refuse with a dialog.
 */
package cn.com.melraren.dta_trainee.dta.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.common.DTLog;
import cn.com.melraren.dta_trainee.common.Utils;
import cn.com.melraren.dta_trainee.dta.MainApplication;
import cn.com.melraren.dta_trainee.dta.activity.AboutActivity;
import cn.com.melraren.dta_trainee.dta.activity.CoachCommentActivity;
import cn.com.melraren.dta_trainee.dta.activity.DivingCommentActivity;
import cn.com.melraren.dta_trainee.dta.activity.LoginActivity;
import cn.com.melraren.dta_trainee.dta.activity.MessageActivity;
import cn.com.melraren.dta_trainee.dta.activity.MyCollectActivity;
import cn.com.melraren.dta_trainee.dta.activity.MyOrderActivity;
import cn.com.melraren.dta_trainee.dta.activity.MyRedActivity;
import cn.com.melraren.dta_trainee.dta.activity.TrainfeeActivity;
import cn.com.melraren.dta_trainee.dta.base.BaseFragment;
import cn.com.melraren.dta_trainee.dta.data.CommentDate;
import cn.com.melraren.dta_trainee.dta.model.AccountSpModel;
import cn.com.melraren.dta_trainee.dta.model.BaseModel;
import cn.com.melraren.dta_trainee.dta.model.CoachCommentModel;
import cn.com.melraren.dta_trainee.dta.model.PersonDetailModel;
import cn.com.melraren.dta_trainee.dta.model.UserModel;
import cn.com.melraren.dta_trainee.dta.network.MainClient;
import cn.com.melraren.dta_trainee.dta.network.RequestCallBack;
import cn.com.melraren.dta_trainee.dta.util.IntentUtility;
import cn.com.melraren.dta_trainee.dta.util.TimeUnit;
import cn.com.melraren.dta_trainee.dta.util.Util;
import cn.com.melraren.dta_trainee.dta.widget.CustomDialog;
import cn.com.melraren.dta_trainee.dta.widget.RoundImageView;
import cn.com.melraren.dta_trainee.dta.widget.TitleView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.KJDB;

public class PersonFragment extends BaseFragment implements
		View.OnClickListener, TitleView.RightListener {

	private RelativeLayout rl_my_collection;
	private RelativeLayout rl_my_order;
	private RelativeLayout rl_my_redpager;
	private RelativeLayout rl_evaluate_coach;
	private RelativeLayout rl_evaluate_diving;
	private RelativeLayout rl_about;
	private RelativeLayout rl_customer_service;
	private TitleView comment_title;
	private TextView tv_to_login;
	private TextView tv_call;
	private View rootView;
	private RoundImageView img_user_center_headpic;

	private PersonDetailModel personDetailModel;
	private String phone;

	/**
	 * Both are replaced on every request by SetData or GetTimeData, so they only describe the most
	 * recent call.
	 */
	RequestCallBack callback;
	HashMap<String, Object> requestArgs;
	private String cocahId;
	private String trainfielfId;
	/**
	 * Filled by showTime, either from this user's stored row or as a new row with both times set
	 * to zero.
	 */
	private CommentDate cd;
	private Long ctime;
	private Long dtime;

	private LayoutInflater layoutInflater;
	private CoachCommentModel coachCommentModel;
	private int dayNumber;
	private int dayDivingNumber;
	/**
	 * Set to 2 (coach) or 3 (training field) just before GetTimeData; onSuccess uses it to pick
	 * the comment screen, and any other value makes the evaluation response open nothing.
	 */
	private int flag;
	private KJDB db;
	private String mobile;

	protected ImageLoader mImageLoader;
	private UserModel userModel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layoutInflater = inflater;
		// init runs only on the first call; later calls reuse the same view and its listeners.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_person, container,
					false);
			init();
		}
		// A reused view may still be attached to the previous container, and Android refuses to
		// add a view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		MainApplication.getInstance().setFlag(2);
		return rootView;
	}

	private void init() {
		// Must exist before login(), because login calls showTime, which queries this database.
		db = KJDB.create(getActivity());

		mImageLoader = ImageLoader.getInstance();
		// The loader is set up before any displayImage call here or in onSuccess.
		mImageLoader.init(ImageLoaderConfiguration
				.createDefault(getActivity()));
		// Runs before the views are looked up; it sets phone, which the display step below reads.
		login();

		comment_title = (TitleView) rootView.findViewById(R.id.comment_title);
		comment_title.setRightButton(R.drawable.ic_online_contact, this);

		rl_my_collection = (RelativeLayout) rootView
				.findViewById(R.id.rl_my_collection);
		rl_my_order = (RelativeLayout) rootView.findViewById(R.id.rl_my_order);
		rl_my_redpager = (RelativeLayout) rootView
				.findViewById(R.id.rl_my_redpager);

		rl_evaluate_coach = (RelativeLayout) rootView
				.findViewById(R.id.rl_evaluate_coach);// 评价教练
		rl_evaluate_diving = (RelativeLayout) rootView
				.findViewById(R.id.rl_evaluate_diving);// 评价场馆
		rl_about = (RelativeLayout) rootView.findViewById(R.id.rl_about);
		rl_customer_service = (RelativeLayout) rootView
				.findViewById(R.id.rl_customer_service);

		tv_to_login = (TextView) rootView.findViewById(R.id.tv_to_login);
		tv_call = (TextView) rootView.findViewById(R.id.tv_call);
		img_user_center_headpic = (RoundImageView) rootView.findViewById(R.id.img_user_center_headpic);

		// 获取头像
		String imgurl = MainApplication.getInstance().getHeadImage();
		// With no stored URL, the head view keeps its layout image until the trainee-info response
		// supplies one.
		if (imgurl != null&&!imgurl.isEmpty()) {
			mImageLoader.displayImage(imgurl, img_user_center_headpic,
					getOriginalBitmapDisplayImageOptions());
		}

		// 显示手机号
		if (phone != null&&!phone.isEmpty()) {
			tv_to_login.setText(Util.getPhone(phone));
		}
		
		mobile=MainApplication.getInstance().getHotlinePhone();
		tv_call.setText(mobile);
		

		img_user_center_headpic.setOnClickListener(this);
		rl_my_collection.setOnClickListener(this);
		rl_my_order.setOnClickListener(this);
		rl_my_redpager.setOnClickListener(this);
		rl_evaluate_coach.setOnClickListener(this);
		rl_evaluate_diving.setOnClickListener(this);
		rl_customer_service.setOnClickListener(this);
		rl_about.setOnClickListener(this);

	}

	/**
	 * Posts the trainee-info request keyed by the current user id as "tid"; the reply is handled
	 * in onSuccess under the same api code.
	 */
	private void SetData() {
		callback = new RequestCallBack(PersonFragment.this,
				"GET_XCLTRAINEEINFO", PersonDetailModel.class);
		requestArgs = new HashMap<String, Object>();
		requestArgs.put("tid", MainApplication.getInstance().getUserId());
		MainClient.postData(getActivity(), requestArgs, callback);
	}

	/**
	 * Page 1 with a page size of 1 asks only for the single latest evaluation this user made of
	 * the given object; callers pass type 2 for a coach and 3 for a training field.
	 */
	private void GetTimeData(String id, int type) {
		callback = new RequestCallBack(PersonFragment.this,
				"GET_LATEST_EVALUATION_BY_STUDENT",
				CoachCommentModel.class);
		requestArgs = new HashMap<String, Object>();
		requestArgs.put("evaluationObjectId", id);
		requestArgs.put("evaluationObjectType", type);
		requestArgs.put("evaluationBy", MainApplication.getInstance()
				.getUserId());
		requestArgs.put("pageSize", 1);
		requestArgs.put("pageNo", 1);
		MainClient.postData(getActivity(), requestArgs, callback, false);
	}

	@Override
	public void onSuccess(BaseModel<Object> response, String apicode) {
		super.onSuccess(response, apicode);

		if (apicode == "GET_XCLTRAINEEINFO") {
			personDetailModel = (PersonDetailModel) response.model;
			// The URL is also stored on the application, so the next init can show the image
			// before this request returns.
			if (personDetailModel.imgUrl != null&&!personDetailModel.imgUrl.isEmpty()) {
				mImageLoader.displayImage(personDetailModel.imgUrl,
						img_user_center_headpic,
						getOriginalBitmapDisplayImageOptions());
				MainApplication.getInstance().setHeadImage(personDetailModel.imgUrl);
			}

		} else if (apicode == "GET_LATEST_EVALUATION_BY_STUDENT") {
			CoachCommentModel coachCommentModel = (CoachCommentModel) response.model;
			// A null model skips the branch below entirely, so neither a screen nor a dialog
			// appears.
			long timeNow = Long.valueOf(TimeUnit.getNowTime());
			if (coachCommentModel != null) {
				long time = coachCommentModel.EvaluationTimeStamp;
				dayNumber = TimeUnit.CompareNowTimeStamp(time, timeNow);
				if (flag == 2) {
					// A timestamp of 0 means no earlier evaluation, so it always opens the comment
					// screen; a nonzero timestamp with dayNumber of 0 or less shows the "already
					// evaluated today" dialog instead.
					if (dayNumber > 0 || time == 0) {
						Intent intent = new Intent(getActivity(),
								CoachCommentActivity.class);
						startActivity(intent);
					} else {
						showSimpleDialog(getActivity(), "抱歉！您今天已经评价过教练了，明天再来吧！");

					}

				} else if (flag == 3) {
					if (dayNumber > 0 || time == 0) {
						Intent intent = new Intent(getActivity(),
								DivingCommentActivity.class);
						startActivity(intent);

					} else {
						showSimpleDialog(getActivity(), "抱歉！您今天已经评价过训练场了，明天再来吧！");
					}
				}
			}
		}
	}

	/**
	 * When logged out, only the login screen starts, so phone stays null and no details are
	 * requested. When logged in, the details load only if a latest account exists, but the
	 * evaluation record is read or created either way.
	 */
	private void login() {
		if (!MainApplication.getInstance().isLogin()) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		} else {
			AccountSpModel accountSpModel = MainApplication.getInstance()
					.GetLatestAccount();
			if (accountSpModel != null) {
				phone = accountSpModel.account;
				SetData();
			}
			showTime(); // 读取或创建此用户的评价时间记录
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.img_user_center_headpic:// 跳转到头像个人信息
			Intent intent2 = new Intent(getActivity(), TrainfeeActivity.class);
			// Passes whatever the trainee-info response last stored; it is still null if that
			// response has not arrived.
			intent2.putExtra("person", personDetailModel);
			// Request code 2 is the one onActivityResult checks to take the new head image.
			startActivityForResult(intent2, 2);
			break;
		case R.id.rl_my_collection:// 我的收藏
			Intent intent3 = new Intent(getActivity(), MyCollectActivity.class);
			startActivity(intent3);
			break;
		case R.id.rl_my_order:
			// An enrollment state of -1 is treated as not enrolled; it also blocks both evaluation
			// rows and the message screen.
			if (MainApplication.getInstance().getEnrollmentState() == -1) {
				DTLog.showMessageShort(getActivity(), "还未报名");
			} else {
				Intent intent4 = new Intent(getActivity(),
						MyOrderActivity.class);
				startActivity(intent4);
			}
			break;
		case R.id.rl_my_redpager:// 优惠卷
			// The coupon row uses the inflated-layout dialog in showDialogs, not the CustomDialog
			// variant.
			showDialogs();
			break;
		case R.id.rl_evaluate_coach:// 评价教练
			showComment();

			break;
		case R.id.rl_evaluate_diving:// 评价场馆
			showCommentDiving();
			break;
		case R.id.rl_about:// 关于我们
			Intent intent5 = new Intent(getActivity(), AboutActivity.class);
			startActivity(intent5);
			break;
		case R.id.rl_customer_service:// 联系客服
			CallCustomerService();
			break;

		// The title bar's right button: it opens messages only when the user is both logged in and
		// enrolled, and otherwise shows the matching toast.
		case R.id.iv_right:
			if (MainApplication.getInstance().isLogin()) {
				int es = MainApplication.getInstance().getEnrollmentState();
				if (es == -1) {
					showToast("亲，你还没有报名,请先报名！");
				}else {
					Intent intent = new Intent(getActivity(),
							MessageActivity.class);
					startActivity(intent);
				}
			} else {
				showToast("亲，你还没有登录，请先登录！");
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getActivity();

		// Any result other than RESULT_CANCELED for request code 2 is handled. The imgUrl
		// extra is decoded as base64 image data, not loaded as a URL.
		if (resultCode != Activity.RESULT_CANCELED && requestCode == 2) {
			String imgUrl = data.getStringExtra("imgUrl");
			if (imgUrl != null) {
				Bitmap bitmap = Utils.base64ToBitmap(imgUrl);
				img_user_center_headpic.setImageBitmap(bitmap);
				img_user_center_headpic.setTag(1000);
			}
		}

	}

	/**
	 * Scans every CommentDate row for the current user id; i counts the rows passed before a
	 * match. For example, three rows with the match at index 1 stop with i = 1 and create nothing,
	 * while an empty table or no match leaves i equal to the size, so a new row with zero times is
	 * saved.
	 */
	private void showTime() {
		List<CommentDate> commentDates = db.findAll(CommentDate.class);
		int i = 0;
		for (CommentDate comd : commentDates) {

			if (MainApplication.getInstance().getUserId().equals(comd.getUid())) {
				cd = comd;
				ctime = comd.getCoachtime();
				dtime = comd.getDivingtime();
				break;
			}
			++i;
		}

		if (i == commentDates.size()) {// 此用户从来没有评价过
			cd = new CommentDate();
			cd.setUid(MainApplication.getInstance().getUserId());
			ctime = 0L;
			dtime = 0L;
			cd.setCoachtime(ctime);
			cd.setDivingtime(dtime);
			db.save(cd);
		}
	}

	/**
	 * The coach id must be non-null and non-empty; flag is set before the request so onSuccess
	 * knows which screen to open.
	 */
	private void showComment() {
		if (MainApplication.getInstance().getEnrollmentState() == -1) {
			DTLog.showMessageShort(getActivity(), "还未报名，不可评价");
		} else if (MainApplication.getInstance().getCoachId() != null&&!MainApplication.getInstance().getCoachId().isEmpty()) {

			flag = 2;
			GetTimeData(MainApplication.getInstance().getCoachId(), 2);
		} else {
			showToast("未报名教练");
		}
	}

	private void showCommentDiving() {
		if (MainApplication.getInstance().getEnrollmentState() == -1) {
			DTLog.showMessageShort(getActivity(), "还未报名，不可评价");
		} else if (MainApplication.getInstance().getTrainingFieldId() != null) {
			flag = 3;
			GetTimeData(MainApplication.getInstance().getTrainingFieldId(), 3);
		} else {
			showToast("未报名驾校");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * The single confirm button has no listener, so pressing it only closes the dialog.
	 */
	private void showSimpleDialog(Context context, String msg) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(msg)
				.setNegativeButton("确认", null).show();
	}

	/**
	 * Uses the inflater saved in onCreateView; the typed coupon code, even if empty, is passed to
	 * MyRedActivity as the "redcode" extra.
	 */
	private void showDialogs() {
		View textEntryView = layoutInflater.inflate(
				R.layout.layout_my_edittext, null);
		final EditText editText = (EditText) textEntryView
				.findViewById(R.id.et_get_message);

		new AlertDialog.Builder(getActivity()).setTitle("优惠券").setView(textEntryView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String content = editText.getText().toString();
						Intent intent = new Intent(getActivity(),
								MyRedActivity.class);
						intent.putExtra("redcode", content);
						startActivity(intent);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * Builds the coupon prompt with CustomDialog and a plain EditText; both buttons only dismiss
	 * the dialog.
	 */
	private void showDialog() {
		final EditText editText = new EditText(getActivity());
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setTitle("优惠券");
		builder.setContentView(editText);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				editText.getText().toString();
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
	 * Dials the hotline number that init read from the application and showed in tv_call.
	 */
	private void CallCustomerService() {
		IntentUtility.callPhone(getActivity(), mobile);
	}

	/**
	 * The same placeholder shows while loading, for an empty URI and on failure. Images are cached
	 * in memory and on disk, RGB_565 stores two bytes per pixel instead of four, and
	 * ImageScaleType.NONE decodes without downscaling.
	 */
	public DisplayImageOptions getOriginalBitmapDisplayImageOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_person_head) // 加载中的图片
				.showImageForEmptyUri(R.drawable.ic_person_head) // 地址为空时的图片
				.showImageOnFail(R.drawable.ic_person_head)// 连接出错的图片
				.cacheInMemory(true)// 缓存在内存
				.cacheOnDisk(true) // 缓存在硬盘
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.NONE).build();
		return options;
	}
	
}
