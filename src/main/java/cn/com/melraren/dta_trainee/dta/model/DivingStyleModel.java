/*
 * Mutable school and field reference with names, ids and one url, and no logic.
 */
package cn.com.melraren.dta_trainee.dta.model;

public class DivingStyleModel implements IModelLocal,IModelRestful{

    public String dsName;
    public String dsID;
    public String url;
    public String tfId;
    public String tfName;
}
