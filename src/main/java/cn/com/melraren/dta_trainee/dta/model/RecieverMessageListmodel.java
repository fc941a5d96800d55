/*
 * Memberless ArrayList of RecieverMessagemodel; the subclass fixes the element type for Gson.
 */
package cn.com.melraren.dta_trainee.dta.model;

import java.util.ArrayList;

public class RecieverMessageListmodel extends ArrayList<RecieverMessagemodel>{
}
