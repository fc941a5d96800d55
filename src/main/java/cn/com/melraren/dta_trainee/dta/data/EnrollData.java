package cn.com.melraren.dta_trainee.dta.data;

/**
 * Registration choices are kept in static fields, so every screen reads and writes one shared
 * copy. Nothing here resets them between registrations.
 */
public class EnrollData {//注册
    public static String name;
    public static String cardNum;
    public static int sex; //  0:表示男生  1:表示女
    public static int idcardType;//证件类型:0-身份证 1-护照, 2-港澳, 3-台胞证
    public static int TrainingMode;//注册选择的培训模式
    public static float AdvancePayment;//意向金
    public static String DrivingSchoolId;//注册选择的驾校ID
    public static String TrainingFieldId;//注册选择的训练场ID
    public static String CoachId;//注册选择的教练ID
    public static String LicenseType;//教练训练驾照种类(C1:普C1证  C2:普C2证)
    public static String CoachName;//教练姓名
}
