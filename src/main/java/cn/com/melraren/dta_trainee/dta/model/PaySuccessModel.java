/*
 * Payment result holding the trainee account and an int enrollment state.
 */
package cn.com.melraren.dta_trainee.dta.model;

public class PaySuccessModel implements IModelRestful,IModelLocal{
    public String TraineeAccount;
    public int EnrollmentState; // 等于 1 则报名成功
}
