/*
 * Holds one captchaCode string; the two interfaces it implements are empty markers that add no
 * members.
 */
package cn.com.melraren.dta_trainee.dta.model;

public class CodeModel implements IModelRestful,IModelLocal {
    public String captchaCode;
}
