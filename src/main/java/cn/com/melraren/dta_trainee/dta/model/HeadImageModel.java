/*
 * Image path tied to a business id and an int businessType, with no logic.
 */
package cn.com.melraren.dta_trainee.dta.model;

public class HeadImageModel {
    public String imagePath;
    public String businessId;
    public int businessType;
}
