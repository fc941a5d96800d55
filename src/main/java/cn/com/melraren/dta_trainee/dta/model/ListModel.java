package cn.com.melraren.dta_trainee.dta.model;

/**
 * list 模型的基础封装
 */
public class ListModel<T> {

}
