package cn.com.melraren.dta_trainee.dta.model;

/**
 * 需要解析自后端的实体标记接口
 */
public interface IModelRestful {
}
