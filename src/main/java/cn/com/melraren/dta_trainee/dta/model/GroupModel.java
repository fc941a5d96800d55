/*
 * Mutable group record with a float money amount; tfIDs is one String rather than a collection.
 */
package cn.com.melraren.dta_trainee.dta.model;

/**
 * 集团数据模型
 */

public class GroupModel implements IModelRestful,IModelLocal {
    public String name;
    public String type;
    public String dsID;
    public String tfIDs;
    public String url;
    public float money;
}
