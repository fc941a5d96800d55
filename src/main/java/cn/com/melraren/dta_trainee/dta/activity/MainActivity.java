/*
 * Sets up the app's four-tab main screen, and while a user is logged in it polls for incoming
 * messages every five seconds into the shared Info lists that other screens read. If no user id is
 * stored, it logs in again with the most recently saved account. A successful USER_LOGIN reply
 * fills MainApplication with the user's data and restarts the poll timer. Each GET_MESSAGEINFO
 * reply clears the nine parallel Info lists and refills them, one index per message. A second back
 * press within two seconds ends the process.
 */
package cn.com.melraren.dta_trainee.dta.activity;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.common.Utils;
import cn.com.melraren.dta_trainee.dta.MainApplication;
import cn.com.melraren.dta_trainee.dta.base.BaseActivity;
import cn.com.melraren.dta_trainee.dta.data.Info;
import cn.com.melraren.dta_trainee.dta.fragment.CourseFragment;
import cn.com.melraren.dta_trainee.dta.fragment.NewHomeFragment;
import cn.com.melraren.dta_trainee.dta.fragment.PersonFragment;
import cn.com.melraren.dta_trainee.dta.fragment.SubjectFragment;
import cn.com.melraren.dta_trainee.dta.model.AccountSpModel;
import cn.com.melraren.dta_trainee.dta.model.BaseModel;
import cn.com.melraren.dta_trainee.dta.model.RecieverMessageListmodel;
import cn.com.melraren.dta_trainee.dta.model.RecieverMessagemodel;
import cn.com.melraren.dta_trainee.dta.model.UserModel;
import cn.com.melraren.dta_trainee.dta.network.MainClient;
import cn.com.melraren.dta_trainee.dta.network.RequestCallBack;
import cn.com.melraren.dta_trainee.dta.util.ActivityManage;
import cn.com.melraren.dta_trainee.dta.util.ChangeDate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

// 主页面
public class MainActivity extends BaseActivity {
    private LayoutInflater inflater;
    private FragmentTabHost mTabHost;

    // 定义数组来存放Fragment界面
    private Class fragmentArray[] = {NewHomeFragment.class, SubjectFragment.class, CourseFragment.class, PersonFragment.class};

    // 定义数组来存放按钮图片
    private int mImageViewArray[] = {R.drawable.tab_home_btn, R.drawable.tab_message_btn, R.drawable.tab_selfinfo_btn, R.drawable.tab_more_btn};

    // Tab选项卡的文字
    private String mTextViewArray[] = {"报名学车", "模拟考试", "课程安排", "个人中心"};

    private RequestCallBack callBack;
    private HashMap<String, Object> map;

    /**
     * Holds the plain password of the last saved account between defaultLogin and the USER_LOGIN
     * reply, because MainApplication.login is given this value and not the hashed one that was
     * sent.
     */
    private String passwords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records network availability in MainApplication once, at creation; later polls call
        // isNetworkConnected again rather than relying on this flag.
        if (!isNetworkConnected()) {
            Toast.makeText(this,"网络暂不可用，请检查你的网络设置",Toast.LENGTH_SHORT).show();
            MainApplication.getInstance().setNetFlag(false);
        } else {

            MainApplication.getInstance().setNetFlag(true);
        }
        MainApplication.getInstance().setIsFirst(true);
        MainApplication.getInstance().setCourseflag(1);
        MainApplication.getInstance().setCommentflag(2);
    }

    private Handler handler = new Handler();

    /**
     * Each run polls once and then reposts itself five seconds later, so once posted it repeats
     * until handler.removeCallbacks is called in onDestroy or before the post that follows a
     * login.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // handler自带方法实现定时器
            getMessage();
            handler.postDelayed(this, 5*1000);
        }
    };

    private void getMessage() {
        // 判断网络，已登录才拉取
        if (isNetworkConnected() && MainApplication.getInstance().isLogin()) {
            callBack = new RequestCallBack<>(this, "GET_MESSAGEINFO", RecieverMessageListmodel.class);
            map = new HashMap<>();
            map.put("msgReceiveId", MainApplication.getInstance().getUserId());
            map.put("msgReceiveType", 2);

            MainClient.postData(this, map, callBack, false);
        }
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.main_tab_layout);
    }

    @Override
    public void initView() {
        showProgressDialog();
        Log.e("useId", "useId=" + MainApplication.getInstance().getUserId());
        defaultLogin();
        // 新建消息List 判断消息是否为新消息
        Info.message_arr_content = new ArrayList<>();
        Info.message_arr_url = new ArrayList<>();
        Info.message_arr_send_id = new ArrayList<>();
        Info.message_arr_send_name = new ArrayList<>();
        Info.message_arr_send_time = new ArrayList<>();
        Info.message_arr_bianhao = new ArrayList<>();
        Info.message_head = new ArrayList<>();
        Info.message_type = new ArrayList<>();
        Info.message_arr_total = new ArrayList<>();

        inflater = LayoutInflater.from(this);
        // 实例化TabHost对像，得到TabHost
        mTabHost = findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        mTabHost.getTabWidget().setDividerDrawable(null);

        // 得到fragment的个数
        int count = fragmentArray.length;
        for (int i = 0; i < count; i++) {
            // 为每一个Tab按钮设置图标、文字和内容
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextViewArray[i]).setIndicator(getTabItemView(i));
            // 将Tab按钮添加进Tab选项卡中
            mTabHost.addTab(tabSpec, fragmentArray[i], null);
        }
    }

    // 默认登陆
    private void defaultLogin() {
        // Sends a request only when no user id is stored and a saved account exists. Otherwise
        // nothing is sent and no USER_LOGIN reply arrives.
        if (MainApplication.getInstance().getUserId() == null) {
            AccountSpModel mAccountSpModel = MainApplication.getInstance().GetLatestAccount();
            if (mAccountSpModel != null) {
                RequestCallBack callback = new RequestCallBack<>(this, "USER_LOGIN", UserModel.class);
                HashMap<String, Object> requestArgs = new HashMap<>();

                requestArgs.put("account", mAccountSpModel.account);
                passwords = mAccountSpModel.password;
                // The password goes out only after passing through Utils.MD5, under the key
                // passwordMd5, together with the saved account name and identity type.
                requestArgs.put("passwordMd5", Utils.MD5(passwords));
                requestArgs.put("identityType", mAccountSpModel.identityType);

                MainClient.postData(this, requestArgs, callback, 2);
            }
        }
    }

    @Override
    public void onSuccess(BaseModel<Object> response, String apicode) {
        super.onSuccess(response, apicode);

        // 自动登录
        if (apicode.equals("USER_LOGIN")) {
            UserModel loginResModel = (UserModel) response.model;
            // A null model leaves MainApplication unchanged and does not touch the poll timer.
            if (loginResModel != null) {
                MainApplication.getInstance().login(loginResModel.userId, loginResModel.userType, loginResModel.mobileNo, passwords);
                MainApplication.getInstance().setToken(loginResModel.userToken);
                // 报名状态的设置
                MainApplication.getInstance().setEnrollmentState(loginResModel.enrollmentState);
                MainApplication.getInstance().setCoachId(loginResModel.coachId);
                MainApplication.getInstance().setDrivingSchoolId(loginResModel.schoolId);
                MainApplication.getInstance().setTrainingFieldId(loginResModel.trainingfieldId);
                MainApplication.getInstance().setHeadImage(loginResModel.portraitImageUrl);
                // 开启循环定时器
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 5 * 1000);
            }
            // 获取客服热线电话
        } else if (apicode.equals("GET_CONTACT_TELEPHONE")) {
            // The callback was created with Object.class, but this branch treats the model as a
            // String.
            String phone = (String) response.model;
            MainApplication.getInstance().setHotlinePhone(phone);
            // 保存到主程序
        } else if (apicode.equals("GET_MESSAGEINFO")) {
            ArrayList<RecieverMessagemodel> recieverMessagemodels = (ArrayList<RecieverMessagemodel>) response.model;
            // A null list leaves the previous messages in place, because clearData is only reached
            // on a non-null reply.
            if (recieverMessagemodels != null) {
                // 收到回复时才清空，登录后叠起的两个主页面同时轮询也不会重复
                clearData();
                // Each message adds exactly one entry to every list. For example, a reply of 3
                // messages leaves all nine lists with size 3, and index 2 in each list belongs to
                // the third message. MessageActivity relies on this alignment when it looks up a
                // tapped position.
                for (int i = 0; i < recieverMessagemodels.size(); i++) {
                    Info.message_arr_content.add(recieverMessagemodels.get(i).content);
                    Info.message_arr_send_id.add(recieverMessagemodels.get(i).msgChatToId);
                    Info.message_arr_url.add(recieverMessagemodels.get(i).msgReceiveUrl);
                    // The raw msgTime is stored after ChangeDate.getStrTime converts it, not as
                    // received.
                    Info.message_arr_send_time.add(ChangeDate.getStrTime(recieverMessagemodels.get(i).msgTime));
                    Info.message_arr_send_name.add(recieverMessagemodels.get(i).msgChatToName);
                    Info.message_arr_bianhao.add(recieverMessagemodels.get(i).msgID);
                    Info.message_head.add(recieverMessagemodels.get(i).msgSendUrl);
                    Info.message_type.add(recieverMessagemodels.get(i).msgType);
                    Info.message_arr_total.add(recieverMessagemodels.get(i).unreadCount);
                }
                Log.i("adxc", "=" + Info.message_arr_total);
            }
        }
    }

    @Override
    public void setListener() {

    }

    @Override
    protected void processLogic() {
        // defaultLogin also runs from initView. Its null-user-id check decides whether this call
        // sends a request.
        defaultLogin();
        getServicePhone();
        // 开启循环定时器，无论以何种方式登录都能收到消息
        handler.postDelayed(runnable, 5 * 1000);
    }

    private void getServicePhone() {
        // The request has no arguments; only the api code selects the hotline query.
        RequestCallBack callback = new RequestCallBack<>(this, "GET_CONTACT_TELEPHONE", Object.class);
        HashMap<String, Object> requestArgs = new HashMap<>();

        MainClient.postData(this, requestArgs, callback, 2);
    }

    /**
     * 给Tab按钮设置图标和文字
     */
    private View getTabItemView(int index) {
        // The tab view is inflated without a parent, and FragmentTabHost attaches it as the
        // indicator.
        View view = inflater.inflate(R.layout.tab_item_view, null);
        ImageView imageView = view.findViewById(R.id.imageview);
        imageView.setImageResource(mImageViewArray[index]);
        TextView textview = view.findViewById(R.id.textview);
        textview.setText(mTextViewArray[index]);
        return view;
    }

    /*
    判断网络是否可用
    */
    @Override
    protected boolean isNetworkConnected()
    {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();
        // Returns false when there is no active network, and true both while connecting and once
        // connected.
        return ni != null && ni.isConnectedOrConnecting();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled. Every key, back included, returns false without calling
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitByTwoClick();
        }
        return false;
    }

    /**
     * 双击退出Activity
     */
    private static Boolean isExit = false;

    private void exitByTwoClick() {
        // For example, a press at 0 ms sets the flag and shows the toast, and the timer clears the
        // flag at 2000 ms. A second press at 1500 ms exits, while a press at 2500 ms shows the
        // toast again.
        if (!isExit) {
            isExit = true;
            Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                    tExit.cancel();
                }
            }, 2000);
        } else {
            // Clears the activities tracked by ActivityManage before ending the whole process with
            // exit code 0.
            ActivityManage.clear();
            System.exit(0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    @Override
    protected void onDestroy() {
        // 停止消息轮询
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * 清空聊天数据
     */
    private void clearData() {
        // All nine lists are cleared together so they stay the same length before the refill.
        Info.message_type.clear();
        Info.message_arr_content.clear();
        Info.message_arr_send_id.clear();
        Info.message_arr_url.clear();
        Info.message_arr_send_time.clear();
        Info.message_arr_send_name.clear();
        Info.message_arr_bianhao.clear();
        Info.message_arr_total.clear();
        Info.message_head.clear();
    }

}
