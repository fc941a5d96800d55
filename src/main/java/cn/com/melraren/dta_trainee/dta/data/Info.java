/*
 * Holds process-wide state as public static fields that screens read and write directly: the
 * logged-in user, fixed car and training labels, lesson picks, chat and system message lists, the
 * chosen coach and school, prices and image paths. Nothing here synchronises or resets these
 * fields. A value lasts until other code overwrites it, and every field without an initializer
 * starts at its Java default of null or 0.
 */
package cn.com.melraren.dta_trainee.dta.data;

import java.util.ArrayList;
import java.util.List;

public class Info {
    //登录用户姓名
    public static String user_name;
    //注册用户名
    public static String user;
    //登录密码
    public static String password;
    //用户证件类型
    public static int identy_flag;
    //用户ID
    public static String userID;
    //车型
    public static final String[] CAR_TYPE = {"C1", "C2"};

    //训练项目
    public static final String[] DRIVING_TYPE = {"传统、智慧驾培", "传统驾培", "智慧驾培"};

    //课表	选课传的ID
    public static int choose_driving_type;
    public static String choose_lesson_id;
    public static String choose_lesson;
    public static String choose_start_time;
    /**
     * The list fields from here down stay null until other code assigns a list, so calling add on
     * one before that throws NullPointerException.
     */
    public static ArrayList<String> choose_driving_time;
    public static ArrayList<String> choose_driving_time_id;
    public static List<String> choose_driving_people;
    public static List<String> choose_driving_people_id;
    public static ArrayList<String> is_choose_driving_people;
    public static ArrayList<String> is_choose_driving_people_id;
    public static String img_head_path;//头像
    public static String sys_detail_content;//系统消息具体内容
    public static String sys_detail_url;//系统消息链接
    public static String sys_detail_msgID;//系统消息具体msgID;



    //消息
    public static ArrayList<String> message_head;
    public static ArrayList<String> message_type;
    public static ArrayList<String> get_message_time;
    public static ArrayList<String> message_arr_content;
    public static ArrayList<String> message_arr_url;
    public static ArrayList<String> message_arr_bianhao;
    public static ArrayList<String> message_arr_send_name;
    public static ArrayList<String> message_arr_send_id;
    public static ArrayList<String> message_arr_send_time;
    public static ArrayList<String> message_arr_total;

    public static ArrayList<String> sys_message_content;
    public static ArrayList<String> sys_message_isread;
    public static ArrayList<String> sys_message_msgID;
    public static ArrayList<String> sys_message_time;
    public static ArrayList<String> sys_message_url;
    public static int isChoose=0;

    public static ArrayList<String> choose_message_chat_people_id;
    public static String choose_message_arr_bianhao;//消息编号
    public static String choose_message_arr_send_id;//发送id
    public static String choose_message_arr_send_head_url;//头像
    public static String choose_message_arr_send_name;//名字
    public static String message_type_choose;//消息类型

    public static String choose_coach_num;//选择的当前训练教练驾照号
    public static String choose_coach_name;//选择的当前训练教练姓名
    public static String choose_trainfile_id;//选择的当前训练档案
    public static String choose_traineefile_name;//选择的当前训练档案姓名
    public static String choose_idcard;//选择的当前训练档案身份证
    public static String choose_teaching_type;//选择的教学类型
    public static String choose_drivingschool_name;//选择的驾校名称
    public static String choose_drivingschool_id;//选择的驾校ID
    public static ArrayList<Integer> coach_choose_time_is_choose;
    public static String coach_num;
    /**
     * Declares two fields in one statement. Only coach_declaration gets a starting value, a prompt
     * text; coach_choose_time starts as null.
     */
    public static String coach_choose_time,coach_declaration="请填写";

    public static int choose_sex_id;//	选择的性别
    public static int enroll_price;//	注册报名费用
    public static int train_price;//	整个训练费用
    /**
     * This sum is taken once, when the class initialises, while both prices still hold their
     * default 0. So train_total starts at 0, and later assignments to train_price or enroll_price
     * do not change it.
     */
    public static int train_total =train_price+enroll_price;//	总费用

    public static String path_front;//正面图片存储地址
    public static String path_back;//背面图片存储地址
    public static String path_coach;//教练图片存储地址
    public static List<String> urlList1;
    public static List<String> urlList2;
    public static List<String> urlList3;
    public static String[] severce_name;
    public static String[] severce_id;
    public static String send_people,send_people_id;
    public static String user_num,leave_lesson,leave_data;
}
