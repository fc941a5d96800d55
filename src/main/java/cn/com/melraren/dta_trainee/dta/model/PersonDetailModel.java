/*
 * Serializable personal and enrollment detail. Every field is a String, so sex and regTime are
 * text here.
 */
package cn.com.melraren.dta_trainee.dta.model;

import java.io.Serializable;

public class PersonDetailModel implements Serializable {
    public String tid;
    public String tfName;
    public String cName;
    public String dsName;
    public String regTime;
    public String idCard;
    public String sex;
    public String model;
    public String type;
    public String name;
    public String imgUrl;

}
