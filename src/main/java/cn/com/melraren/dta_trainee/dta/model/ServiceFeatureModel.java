/*
 * Serializable service feature with a name, an id and an int hasFlag selection marker.
 */
package cn.com.melraren.dta_trainee.dta.model;

import java.io.Serializable;

public class ServiceFeatureModel implements  Serializable{
    public String FeatureName;
    public String FeatureId;
    public int hasFlag;//0-未选  1-已选

}
