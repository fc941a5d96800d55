package cn.com.melraren.dta_trainee.dta.model;

import java.util.List;

/**
 * 培训场地信息Model
 */
public class TrainFieldInfoResModel {
    public int trainingFieldId;//培训场地ID
    public String trainingFieldName;//培训场地名称
    public String FieldImgUrl;//封面图片
    public String trainingFieldAddress;//培训场地地址
    public float grades;//总评分
    public float prices;//最低价格
    /**
     * A value other than 1 or 0 fits neither documented state, and a new instance holds 0.
     */
    public int hasScheduledBus;//是否为班车培训场地(1-是 0-否)
    public int evaluationCount;//评价数
    public String schoolInfo;//驾校介绍
    public String trafficInfo;//交通信息
    public String schoolName;//驾校名称
    /**
     * This list is null on a new instance, so check it before iterating.
     */
    public List<EnvironmentImageModel> envirmentList;//驾校环境图片组
}
