/*
 * Named group of image urls; urls is typed as the List interface, not ArrayList.
 */
package cn.com.melraren.dta_trainee.dta.model;

import java.util.List;

public class ImageShowModel {
    public List<String> urls;
    public String name;
}
