/*
 * Message text pair of prompt and error, carried in BaseModel's msg field.
 */
package cn.com.melraren.dta_trainee.dta.model;

public class MsgModel implements IModelRestful {
    public String prompt;
    public String error;
}
