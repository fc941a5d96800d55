/*
 * Driving school summary that can be passed through Android Parcels. writeToParcel flattens twelve
 * values into a Parcel, and CREATOR.createFromParcel rebuilds a new instance by reading them back
 * in exactly the same sequence. A Parcel stores no field names, so a mismatch in order or type
 * would quietly put values into the wrong fields. newArray lets the Parcelable framework build
 * typed arrays.
 */
package cn.com.melraren.dta_trainee.dta.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 驾校模型
 */
public class DrivingSchoolModel implements IModelRestful,IModelLocal,Parcelable{

    /**
     * 简要信息
     */
    public String dsID;//驾校ID
    public String tfID;//驾校场地ID
    public String dsName;//驾校名称
    public String imgUrl;//图片
    public String tfName;//场地名称
    public float total;
    public float lng;//经度
    public float lat;//纬度
    public int trainingMode;//培训模式
    public float distance;//距离
    public String distanceText;//距离描述
    public float score;

    /**
     * createFromParcel calls this no-argument constructor and then fills the fields one by one.
     */
    public DrivingSchoolModel(){}
    /**
     * Returns 0 because no special contents such as file descriptors are flattened.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order fixes the read order in CREATOR: five strings, then the floats total,
        // distance, score, lng and lat, then trainingMode and distanceText.
        dest.writeString(dsID);
        dest.writeString(tfID);
        dest.writeString(dsName);
        dest.writeString(imgUrl);
        dest.writeString(tfName);
        dest.writeFloat(this.total);
        dest.writeFloat(distance);
        dest.writeFloat(score);
        dest.writeFloat(lng);
        dest.writeFloat(lat);
        dest.writeInt(this.trainingMode);
        dest.writeString(distanceText);
    }

    public static final Creator<DrivingSchoolModel> CREATOR = new Creator() {
        @Override
        public DrivingSchoolModel createFromParcel(Parcel source) {
            DrivingSchoolModel p = new DrivingSchoolModel();
            // Null strings survive the round trip: Parcel.readString returns null where
            // writeString wrote null.
            p.dsID = source.readString();
            p.tfID = source.readString();
            p.dsName = source.readString();
            p.imgUrl = source.readString();
            p.tfName = source.readString();
            // 读取顺序与 writeToParcel 的写入顺序一致
            p.total = source.readFloat();
            p.distance = source.readFloat();
            p.score = source.readFloat();
            p.lng = source.readFloat();
            p.lat =source.readFloat();
            p.trainingMode = source.readInt();
            // distanceText comes last in both methods, so a new field must be appended at the same
            // point in each.
            p.distanceText = source.readString();
            return p;
        }

        @Override
        public DrivingSchoolModel[] newArray(int size) {
            return new DrivingSchoolModel[size];
        }
    };

}
