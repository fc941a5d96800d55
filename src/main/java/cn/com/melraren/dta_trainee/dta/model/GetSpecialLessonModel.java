/*
 * One lesson subject entry with its display data and a list of trainees.
 */
package cn.com.melraren.dta_trainee.dta.model;

import java.util.ArrayList;

public class GetSpecialLessonModel {
    public String SubjectTypeId;//科目ID
    /**
     * These boxed Integer fields can be null when a value is absent, which an int field cannot be.
     */
    public Integer DisplayOrder;
    public Integer HasAlreadyAskForLeaveFlag;//是否请假 1-请假 0-未请假
    public String SubjectTypeName;//科目名称
    public String DurationText;
    /**
     * Built at construction, so a fresh instance has an empty list rather than null.
     */
    public ArrayList<GetSpecialStudentModel> TraineeList = new ArrayList<>();
}
