/*
 * Home message with a type, content, a long time and an int second.
 */
package cn.com.melraren.dta_trainee.dta.model;

/**
 * 首页消息模型
 */
public class HomeMessageModel implements IModelLocal,IModelRestful{
    public String type;
    public String content;
    public long time;
    public int second;
}
