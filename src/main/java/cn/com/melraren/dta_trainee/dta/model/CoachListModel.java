/*
 * Coach list wrapper that pairs coachList with a separately stored totalCount; both interfaces it
 * implements are memberless markers.
 */
package cn.com.melraren.dta_trainee.dta.model;

import java.util.ArrayList;

public class CoachListModel implements IModelRestful,IModelLocal{
    public ArrayList<CoachModel> coachList;
    public int totalCount;
}
