/*
 * Application singleton that holds the logged-in user and the values screens hand to each other.
 * onCreate stores the instance, so getInstance() returns null until the framework has created the
 * application. login sets userId in memory and writes the account to shared preferences, and
 * GetLatestAccount reads it back. No code in this class clears userId once it is set.
 */
package cn.com.melraren.dta_trainee.dta;

import android.app.Application;
import android.content.SharedPreferences;

import com.baidu.mapapi.model.LatLng;

import cn.com.melraren.dta_trainee.dta.model.AccountSpModel;
import cn.com.melraren.dta_trainee.dta.model.TrainPriceListModel;
import cn.com.melraren.dta_trainee.dta.util.Constant;

/**
 * Holds the session and the shared state of the screens. Only the last account is kept on disk
 * (shared preferences file "account"); everything else lasts for the process.
 */
public class MainApplication extends Application {

	/**
	 * login and GetLatestAccount must both open this name with MODE_PRIVATE to see the same data.
	 */
	private static final String SP_NAME = "account";

	/**
	 * Set in onCreate; it is static so code without a Context can reach the session.
	 */
	private static MainApplication instance;

	private String userId;
	/**
	 * login does not set this; it is filled only through setToken.
	 */
	private String token;
	private int enrollmentState = -1; // -1 未报名
	private String coachId;
	private String trainingFieldId;
	private String headImage;
	private String hotlinePhone;
	private LatLng userLocation = new LatLng(0, 0); // 首次定位前的默认值
	private String citycode;
	private String city;
	/**
	 * SelectActivity sets this to 1 after a city is chosen. Nothing in this class resets it.
	 */
	private int flag;
	private TrainPriceListModel trainPriceListModel;
	private String coachName;

	// Written by the screens; nothing reads them back yet.
	private boolean netFlag;
	private boolean isFirst;
	private int courseflag;
	private int commentflag;
	private String drivingSchoolId;
	private String userCityName;
	private String userAddr;
	private int userCityId;

	public static MainApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// super.onCreate() comes first as Application requires. The instance is published after
		// it, so getInstance() is valid from then on.
		instance = this;
	}

	/**
	 * Starts the session and saves the account, so that GetLatestAccount() returns it after a
	 * restart. The password is kept as typed; callers apply MD5 when they send it.
	 */
	public void login(String userId, int userType, String mobileNo, String password) {
		// userId lives only in memory. After a process restart isLogin() is false until login runs
		// again, even though the account is still on disk.
		this.userId = userId;
		// The three keys go in one edit so they are stored together. commit() writes
		// synchronously, so the caller waits for the file write.
		getSharedPreferences(SP_NAME, MODE_PRIVATE).edit()
				.putString(Constant.SpKey.ACCOUNT, mobileNo)
				.putString(Constant.SpKey.PASSWORD, password)
				.putInt(Constant.SpKey.IDENTITY_TYPE, userType)
				.commit();
	}

	/**
	 * The last saved account, or null when none is stored.
	 */
	public AccountSpModel GetLatestAccount() {
		SharedPreferences sp = getSharedPreferences(SP_NAME, MODE_PRIVATE);
		// Only the account key decides the result. If the password or type is missing, those
		// fields fall back to null and 0.
		if (!sp.contains(Constant.SpKey.ACCOUNT)) {
			return null;
		}
		AccountSpModel model = new AccountSpModel();
		model.account = sp.getString(Constant.SpKey.ACCOUNT, null);
		model.password = sp.getString(Constant.SpKey.PASSWORD, null);
		model.identityType = sp.getInt(Constant.SpKey.IDENTITY_TYPE, 0);
		return model;
	}

	public boolean isLogin() {
		// True once login has run in this process; the token and other fields are not checked.
		return userId != null;
	}

	/**
	 * Returns a String. Its name matches Context's hidden int getUserId(), which is why the build
	 * step strips that method from Context when compiling.
	 */
	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getEnrollmentState() {
		return enrollmentState;
	}

	public void setEnrollmentState(int enrollmentState) {
		this.enrollmentState = enrollmentState;
	}

	public String getCoachId() {
		return coachId;
	}

	public void setCoachId(String coachId) {
		this.coachId = coachId;
	}

	public String getTrainingFieldId() {
		return trainingFieldId;
	}

	public void setTrainingFieldId(String trainingFieldId) {
		this.trainingFieldId = trainingFieldId;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getHotlinePhone() {
		return hotlinePhone;
	}

	public void setHotlinePhone(String hotlinePhone) {
		this.hotlinePhone = hotlinePhone;
	}

	public LatLng getUserLocation() {
		return userLocation;
	}

	public void setUserLocation(LatLng userLocation) {
		// null is accepted and replaces the default, so readers may then get null.
		this.userLocation = userLocation;
	}

	public String getCitycode() {
		return citycode;
	}

	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public TrainPriceListModel getTrainPriceListModel() {
		return trainPriceListModel;
	}

	public void setTrainPriceListModel(TrainPriceListModel trainPriceListModel) {
		this.trainPriceListModel = trainPriceListModel;
	}

	public void setNetFlag(boolean netFlag) {
		this.netFlag = netFlag;
	}

	public void setIsFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}

	public void setCourseflag(int courseflag) {
		this.courseflag = courseflag;
	}

	public void setCommentflag(int commentflag) {
		this.commentflag = commentflag;
	}

	public void setDrivingSchoolId(String drivingSchoolId) {
		this.drivingSchoolId = drivingSchoolId;
	}

	public String getCoachName() {
		return coachName;
	}

	public void setCoachName(String coachName) {
		this.coachName = coachName;
	}

	public void setUserCityName(String userCityName) {
		this.userCityName = userCityName;
	}

	public void setUserAddr(String userAddr) {
		this.userAddr = userAddr;
	}

	public void setUserCityId(int userCityId) {
		this.userCityId = userCityId;
	}
}
