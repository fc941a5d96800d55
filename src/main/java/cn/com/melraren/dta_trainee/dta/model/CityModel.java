/*
 * Mutable city location record with region names, a parent reference and separate baiducityCode
 * and gaodecityCode strings.
 */
package cn.com.melraren.dta_trainee.dta.model;

/**
 * 城市位置模型
 */
public class CityModel {
    public String id;
    public String code;
    public String parent;
    public String province;
    public String city;
    public String district;
    /**
     * IsOpenFlag is a bare int, and no values are defined in this class.
     */
    public int IsOpenFlag;
    public String baiducityCode;
    public String gaodecityCode;
}
