package cn.com.melraren.dta_trainee.dta.model;

/**
 * 需要本地存储或缓存的实体标记接口
 */
public interface IModelLocal {
}
