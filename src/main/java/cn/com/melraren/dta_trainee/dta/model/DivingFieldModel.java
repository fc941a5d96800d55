/*
 * Serializable field and school detail record; its two image url lists start as empty lists rather
 * than null.
 */
package cn.com.melraren.dta_trainee.dta.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DivingFieldModel implements IModelRestful,IModelLocal,Serializable{

    public float score;
    public String teDate;
    public double distance;//距离
    public String distanceText;//距离描述
    public int teCount;//评论次数
    public String tfIntroduction;//场地介绍
    public String teComment;//评论
    public String tfAddress;
    public String tfName;
    public String dsID;
    public String tePhone;
    public String dsIntroduction;//驾校介绍
    public String commentImageUrl;
    /**
     * Both lists are built at construction, so a fresh instance can be iterated without a null
     * check.
     */
    public ArrayList<String>imgDSHonorUrls = new ArrayList<>();//驾校荣誉
    public ArrayList<String>imgTFMienUrls = new ArrayList<>();//训练场地风采

}
