/*
 * Memberless ArrayList of CityModel; the subclass fixes the element type for Gson.
 */
package cn.com.melraren.dta_trainee.dta.model;

import java.util.ArrayList;

public class CityListModel extends ArrayList<CityModel> {
}
