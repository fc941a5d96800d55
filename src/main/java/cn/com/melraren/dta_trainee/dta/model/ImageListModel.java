/*
 * Serializable image group: one Key string together with its list of image path strings.
 */
package cn.com.melraren.dta_trainee.dta.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageListModel implements IModelRestful,IModelLocal,Serializable {
    public String Key;//图片名称
    public ArrayList<String> Value;//图片路径
}
