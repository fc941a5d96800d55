/*
 * Mutable coach summary that mixes double coordinates and distance with int fees and a float
 * grade.
 */
package cn.com.melraren.dta_trainee.dta.model;

public class CoachModel {
    public String coachId;
    public String realName;
    /**
     * trainingDate text and trainingDateTimeStamp are separate fields, and neither is derived from
     * the other here.
     */
    public String trainingDate;
    public long trainingDateTimeStamp;
    public String distanceText;
    public int totalFee;
    public double distance;
    public int gender;
    public String trainingFieldId;
    public String schoolId;
    public String schoolName;
    public String licenseType;
    public String trainingFieldName;
    public String coachImgUrl;
    public float grades;
    public int trainingMode;
    public int registrationFee;
    public int trainingFee;
    /**
     * Coordinates are doubles here, unlike the float lng and lat in DrivingSchoolModel and
     * SchoolModel.
     */
    public double lng;
    public double lat;
}
