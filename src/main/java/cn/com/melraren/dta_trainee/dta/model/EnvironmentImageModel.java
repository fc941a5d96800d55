/*
 * Plain int id and url pair, collected in TrainFieldInfoResModel's envirmentList.
 */
package cn.com.melraren.dta_trainee.dta.model;

/**
 * 驾校环境图片模型
 */
public class EnvironmentImageModel {
    public int environmentImgId;    //环境图片ID
    public String environmentImgUrl;   //环境图片URL地址
}
