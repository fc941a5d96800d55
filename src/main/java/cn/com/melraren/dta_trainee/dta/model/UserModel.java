/*
 * Login result record holding ids, names, contact details, a token and the enrollment state.
 */
package cn.com.melraren.dta_trainee.dta.model;

/**
 * 用户数据模型，用于存储 用户登陆后返回的相关信息组
 */
public class UserModel {
    public String coachNo;
    public String userId;
    public String schoolId;
    public String coachName;
    public String realName;
    /**
     * userType is a bare int, and this class defines no constants for its values.
     */
    public int userType;
    public String coachId;  //如果为学员默认为null，如果是教练则有相应的coachId
    public String trainingfieldId;
    public String mobileNo;
    public String userToken;
    public String portraitImageUrl;
    public int enrollmentState;//1-已完全报名 0-未完全报名
}
