/*
 * Holds an account, a password and an int identityType in public fields, with no behavior.
 */
package cn.com.melraren.dta_trainee.dta.model;

/**
 * 账户模型，作用：存储到 sp 文件中
 */
public class AccountSpModel implements IModelLocal {
    public String account;
    public String password;
    public int identityType;
}
