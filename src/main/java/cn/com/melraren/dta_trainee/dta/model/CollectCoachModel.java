/*
 * Mutable record of one favorited coach with location, score, distance and experience fields.
 */
package cn.com.melraren.dta_trainee.dta.model;

public class CollectCoachModel {
    public String favoriteID;//收藏 ID
    public String cid;
    public String cname;
    public String tfID;
    public String tfName;
    public String dsName;
    public double lng;//经度
    public double lat;//纬度
    public String type;
    public int model;
    public double score;
    public float total;
    public double distance;//距离
    public String distanceText;//距离描述
    public String imgUrl;
    /**
     * teacherAge is text while teaAge is a long; nothing here converts between them.
     */
    public String teacherAge;
    public long teaAge;
}
