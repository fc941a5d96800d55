/*
 * Memberless ArrayList of StudentModel; the subclass fixes the element type for Gson.
 */
package cn.com.melraren.dta_trainee.dta.model;

import java.util.ArrayList;

public class StudentListModel extends ArrayList<StudentModel>{
}
