/*
 * Shows the logged-in trainee's lesson schedule in a list, or an empty-state prompt and a one-time
 * login screen when nobody is logged in. onResume chooses between the two. getSchedule posts the
 * request, and onSuccess refills lessonList, the same list object CourseAdapter reads, then
 * notifies the adapter. Tapping a row stores the coach's id and name in Info's static fields and
 * opens CourseInfoActivity.
 */
package cn.com.melraren.dta_trainee.dta.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.MainApplication;
import cn.com.melraren.dta_trainee.dta.activity.CourseInfoActivity;
import cn.com.melraren.dta_trainee.dta.activity.LoginActivity;
import cn.com.melraren.dta_trainee.dta.base.BaseFragment;
import cn.com.melraren.dta_trainee.dta.data.Info;
import cn.com.melraren.dta_trainee.dta.model.BaseModel;
import cn.com.melraren.dta_trainee.dta.model.GetCoachLessonListModel;
import cn.com.melraren.dta_trainee.dta.model.GetSpecialLessonModel;
import cn.com.melraren.dta_trainee.dta.network.MainClient;
import cn.com.melraren.dta_trainee.dta.network.RequestCallBack;
import cn.com.melraren.dta_trainee.dta.widget.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 课程安排：未登录时打开登录页（flag 2，登录后直接回到这里）；已登录时列出学员的课程。
 * FragmentTabHost 切换标签时会销毁本页的 View，所以每次显示都在 onResume 里重新加载。
 */
public class CourseFragment extends BaseFragment {
    private TitleView comment_title;
    private ListView lv_course;
    private TextView tv_course_empty;
    private CourseAdapter adapter;
    /**
     * Shared by reference with CourseAdapter; it is cleared and refilled in place, never replaced,
     * so notifyDataSetChanged is enough to redraw the rows.
     */
    private List<GetSpecialLessonModel> lessonList = new ArrayList<GetSpecialLessonModel>();
    /**
     * 本次显示中已经打开过登录页；标签被切走（onDestroyView）时复位，避免从登录页返回后再次打开。
     */
    private boolean loginShown;

    /**
     * Both are rebuilt on every getSchedule call; onSuccess acts only when apicode equals the same
     * GET_STUDENT_DAILYSCHEDULE string handed to RequestCallBack here.
     */
    RequestCallBack callback;
    HashMap<String, Object> requestArgs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_course, container, false);
        comment_title = (TitleView) rootView.findViewById(R.id.comment_title);
        comment_title.setTitle("课程安排");

        lv_course = (ListView) rootView.findViewById(R.id.lv_course);
        tv_course_empty = (TextView) rootView.findViewById(R.id.tv_course_empty);
        // With the empty view attached, the ListView shows tv_course_empty whenever the adapter
        // count is 0, and onResume sets that text to suit the login state.
        lv_course.setEmptyView(tv_course_empty);
        adapter = new CourseAdapter(getActivity(), lessonList);
        lv_course.setAdapter(adapter);
        lv_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 课程信息页的“发送短信”与学员的教练聊天
                Info.choose_message_arr_send_id = MainApplication.getInstance().getCoachId();
                Info.choose_message_arr_send_name = MainApplication.getInstance().getCoachName();
                // Every row opens the same CourseInfoActivity, with the student's own coach as
                // chat partner.
                startActivity(new Intent(getActivity(), CourseInfoActivity.class));
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the fragment comes back into view, so a login finished on another screen
        // shows its lessons on the next resume.
        if (MainApplication.getInstance().isLogin()) {
            tv_course_empty.setText("暂无课程安排");
            getSchedule();
        } else {
            // Clearing drops the lessons of a user who has logged out, so the empty view with the
            // login prompt takes their place.
            lessonList.clear();
            adapter.notifyDataSetChanged();
            tv_course_empty.setText("登录后查看课程安排");
            if (!loginShown) {
                loginShown = true;
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("flag", 2);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        loginShown = false;
    }

    private void getSchedule() {
        // Sends the traineeId from MainApplication; the reply comes back through onSuccess below.
        callback = new RequestCallBack<GetCoachLessonListModel>(this, "GET_STUDENT_DAILYSCHEDULE", GetCoachLessonListModel.class);
        requestArgs = new HashMap<String, Object>();
        requestArgs.put("traineeId", MainApplication.getInstance().getUserId());
        MainClient.postData(getActivity(), requestArgs, callback);
    }

    @Override
    public void onSuccess(BaseModel<Object> response, String apicode) {
        super.onSuccess(response, apicode);
        // super.onSuccess runs for every reply before this apicode check, and replies for other
        // apicodes change nothing here.
        if (apicode.equals("GET_STUDENT_DAILYSCHEDULE")) {
            GetCoachLessonListModel lessons = (GetCoachLessonListModel) response.model;
            // Clearing before adding makes a repeated onResume replace the rows instead of
            // appending duplicates; a null model leaves the list empty, so the empty view shows
            // 暂无课程安排.
            lessonList.clear();
            if (lessons != null) {
                lessonList.addAll(lessons);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Being a static nested class, it holds no implicit reference to the fragment and only reads
     * the list it was given.
     */
    private static class CourseAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<GetSpecialLessonModel> list;

        CourseAdapter(Context context, List<GetSpecialLessonModel> list) {
            this.inflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so a layout is inflated only when convertView is null, and all
            // three texts are set again below so nothing from an earlier lesson stays on screen.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.view_course_item, parent, false);
            }
            // Integer.valueOf(1).equals compares without unboxing, so a null
            // HasAlreadyAskForLeaveFlag gives an empty label instead of throwing.
            GetSpecialLessonModel lesson = list.get(position);
            ((TextView) convertView.findViewById(R.id.tv_course_subject)).setText(lesson.SubjectTypeName);
            ((TextView) convertView.findViewById(R.id.tv_course_duration)).setText(lesson.DurationText);
            // 1-请假 0-未请假，可能为 null
            ((TextView) convertView.findViewById(R.id.tv_course_leave_state))
                    .setText(Integer.valueOf(1).equals(lesson.HasAlreadyAskForLeaveFlag) ? "已请假" : "");
            return convertView;
        }
    }
}
