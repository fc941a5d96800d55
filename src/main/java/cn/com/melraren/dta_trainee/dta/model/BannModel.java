/*
 * Mutable banner record with public fields and no logic; second and order are plain ints with no
 * range checks here.
 */
package cn.com.melraren.dta_trainee.dta.model;

/**
 * 广告数据模型
 */

public class BannModel {
    public String dsID;
    public String tfID;
    public String tfName;
    public String dsName;

    public String name;
    public String url;
    public int second;
    public int order;
    public String type;

    public String path;
}
