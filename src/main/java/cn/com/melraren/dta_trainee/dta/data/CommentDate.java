package cn.com.melraren.dta_trainee.dta.data;

/**
 * KJDB row: a user's last evaluation times (seconds) of the coach and of the driving school.
 */
public class CommentDate {
    private int id;
    private String uid;
    private Long coachtime;
    private Long divingtime;

    public CommentDate() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Long getCoachtime() {
        return coachtime;
    }

    public void setCoachtime(Long coachtime) {
        this.coachtime = coachtime;
    }

    public Long getDivingtime() {
        return divingtime;
    }

    public void setDivingtime(Long divingtime) {
        this.divingtime = divingtime;
    }
}
