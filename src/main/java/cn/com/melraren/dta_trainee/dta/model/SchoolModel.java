/*
 * School list entry that can be passed through Android Parcels. writeToParcel flattens eleven
 * fields, and CREATOR.createFromParcel reads them back in the same sequence into a new instance.
 * The Parcel holds no names, so the write and read sequences must stay aligned. Only these scalar
 * and string fields travel, so a rebuilt instance has trainingFieldList left null.
 */
package cn.com.melraren.dta_trainee.dta.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 驾校列表模型
 */
public class SchoolModel implements IModelRestful,Parcelable{
    public int schoolId;
    public int trainingFieldId;
    public String fieldImgUrl;
    public String schoolName;
    public String trainingFieldName;
    public float prices;
    public int hasScheduledBus;
    public float lat;
    public float lng;
    public float grades;
    public float distance;
    public List<TrainFieldInfoResModel> trainingFieldList;//可空
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order starts with two ints and then three strings. Reading an int where a string was
        // written would misread the following bytes, so a change of type in one method needs the
        // same change in the other.
        dest.writeInt(schoolId);
        dest.writeInt(trainingFieldId);
        dest.writeString(fieldImgUrl);
        dest.writeString(schoolName);
        dest.writeString(trainingFieldName);
        dest.writeFloat(prices);
        dest.writeInt(hasScheduledBus);
        dest.writeFloat(distance);
        dest.writeFloat(lng);
        dest.writeFloat(lat);
        dest.writeFloat(grades);

    }

    public static final Creator<SchoolModel> CREATOR = new Creator() {
        @Override
        public SchoolModel createFromParcel(Parcel source) {
            SchoolModel p = new SchoolModel();
            p.schoolId = source.readInt();
            p.trainingFieldId = source.readInt();
            p.fieldImgUrl = source.readString();
            p.schoolName = source.readString();
            p.trainingFieldName = source.readString();
            p.prices = source.readFloat();
            p.hasScheduledBus = source.readInt();
            p.distance = source.readFloat();
            // 与写入顺序一致：先经度后纬度
            p.lng = source.readFloat();
            p.lat =source.readFloat();
            // grades is the last value, so any new field must be written and read at the same
            // final position in both methods.
            p.grades = source.readFloat();

            return p;
        }

        @Override
        public SchoolModel[] newArray(int size) {
            return new SchoolModel[size];
        }
    };
}
