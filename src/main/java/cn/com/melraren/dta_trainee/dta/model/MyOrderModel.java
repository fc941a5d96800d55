/*
 * Mutable order summary with names, a type and a double pay amount; nothing here validates them.
 */
package cn.com.melraren.dta_trainee.dta.model;

/**
 * 订单
 */
public class MyOrderModel implements IModelRestful,IModelLocal {
    public String tid;//订单 ID
    public String model;
    public String tfName;
    public String cname;
    public String dsName;
    public String type;
    public double pay;
}
