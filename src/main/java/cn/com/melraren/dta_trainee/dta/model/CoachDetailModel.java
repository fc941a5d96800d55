/*
 * Serializable coach detail record that combines profile, training field location, fees and nested
 * lists of reviews, images and service features.
 */
package cn.com.melraren.dta_trainee.dta.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 教练详情数据模型
 */
public class CoachDetailModel implements IModelRestful,IModelLocal,Serializable {
    public String dsID;

    public String coachId;
    public String coachName;
    public float Score;
    /**
     * Java serialization of this object needs every element type to be Serializable, and
     * CoachCommentModel, ImageListModel and ServiceFeatureModel all are.
     */
    public ArrayList<CoachCommentModel> evaluationList;
    /**
     * evaluationCount is stored separately and is not derived from the size of evaluationList.
     */
    public int evaluationCount;
    public String coachDeclaration;
    public String TrainingFieldId;
    public String TrainingFieldName;

    public String TrainingFieldAddress;
    /**
     * distanceText and Distance are independent; nothing here formats one from the other.
     */
    public String distanceText;
    public float Distance;

    public String SchoolName;
    public String LicenseType;

    public String TrafficInfo;
    public ArrayList<ImageListModel> ImageUrlList;

    public int TrainingMode;
    public String CoachingDeclaration;
    public float TotalFee;
    public float AdvancePayment;
    public float TrainingFee;
    public float Latitude;
    public float Longitude;
    public long TeachingStartTimeStamp;
    public ArrayList<ServiceFeatureModel> ServiceFeatureList;

}
