/*
 * Minimal trainee id and name pair, listed in GetSpecialLessonModel's TraineeList.
 */
package cn.com.melraren.dta_trainee.dta.model;

public class GetSpecialStudentModel {
    public String traineeId;
    public String traineeName;
}
