/*
 * Received message record in which every field is a String, including unreadCount, msgTime and
 * msgType. Any counting or sorting must parse the text first.
 */
package cn.com.melraren.dta_trainee.dta.model;

public class RecieverMessagemodel {
    public String msgChatToId;
    public String msgChatToName;
    public String msgReceiveUrl;
    public String msgTime;
    public String msgSendName;
    public String content;
    public String msgSendUrl;
    public String msgID;
    public String msgType;
    public String unreadCount;
    public String msgSendID;
    public String msgSendType;
}
