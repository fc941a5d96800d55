/*
 * Message record in which messageSendType is a boxed Integer that can be null, while isRead is a
 * String.
 */
package cn.com.melraren.dta_trainee.dta.model;

public class StudentModel {
    public String msgID;
    public String msgSendID;
    public String msgReceiveID;
    public String msgReceiveTime;
    public String content;
    public Integer messageSendType;
    public String isRead;
    public String msgSendUrl;
}
