/*
 * Trainee profile record that links the trainee to a school, a field and a coach by String ids.
 */
package cn.com.melraren.dta_trainee.dta.model;

public class TraineeInfoModel implements IModelRestful,IModelLocal{
    public String account;
    public String realName;
    public String trainingFieldId;
    public String coachName;
    public String coachId;
    public String trainingFieldName;
    public String licenceType;
    public String schoolName;
    public String schoolId;
    public int trainingMode;
    /**
     * sex, trainingMode and SubjectTypeState are bare ints, and no allowed values are defined in
     * this class.
     */
    public int sex;
    public String cardNo;
    public String avatar;
    public int SubjectTypeState;
}
