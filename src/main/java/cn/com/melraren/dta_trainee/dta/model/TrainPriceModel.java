/*
 * Price row with the String codes jpms and jzlx and three floats; total is not computed here.
 */
package cn.com.melraren.dta_trainee.dta.model;

/**
 * 获取价格参考数据模型
 */
public class TrainPriceModel {
    public String jpms;
    public String jzlx;
    public float trainingFee;
    public float regFee;
    public float total;
}
