/*
 * System message record; unlike StudentModel, messageSendType and isRead are both Strings here,
 * and msgReceiveType is added.
 */
package cn.com.melraren.dta_trainee.dta.model;

public class SytemMessageModel {
    public String msgID;
    public String msgSendID;
    public String msgReceiveID;
    public String msgReceiveType;
    public String msgReceiveTime;
    public String content;
    public String messageSendType;
    public String isRead;
    public String msgSendUrl;
}
