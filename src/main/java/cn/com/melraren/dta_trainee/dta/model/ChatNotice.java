/*
 * Mutable chat message record with sender and receiver ids, the text, a long date and both
 * avatars.
 */
package cn.com.melraren.dta_trainee.dta.model;

public class ChatNotice {
    /**
     * Compare against TYPE_RECEIVED (1) or TYPE_SEND (2); this class names no other values.
     */
    public int chatNoticeType;
    public int sendId;
    public int receiveId;
    public String chatContent;
    public long chatDate;
    public String userAvatar;
    public String chatUserAvatar;
    public int msgId;
    //Type
    public final static int TYPE_RECEIVED = 1;
    public final static int TYPE_SEND = 2;
}
