/*
 * One student review of a coach. It is Serializable because CoachDetailModel's evaluationList
 * holds it.
 */
package cn.com.melraren.dta_trainee.dta.model;

import java.io.Serializable;

public class CoachCommentModel implements IModelRestful,IModelLocal,Serializable {
    public String StudentImage;
    public String StudentNickName;
    public String StudentMobile;
    public String StudentAccount;
    /**
     * The review time is held three ways: EvaluationTime and EvaluationTimeString as text, and
     * EvaluationTimeStamp as a long; nothing here keeps them in step.
     */
    public String EvaluationTime;
    public float EvaluationScore;
    public String EvaluationContent;
    public long EvaluationTimeStamp;
    public String EvaluationTimeString;
    public int DisplayOrder;
}
