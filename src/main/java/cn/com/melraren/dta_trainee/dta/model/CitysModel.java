/*
 * Minimal city name and code pair; the constructor takes city first, then code.
 */
package cn.com.melraren.dta_trainee.dta.model;

public class CitysModel {
    public String code;
    public String city;

    public CitysModel(String city, String code) {
        this.city = city;
        this.code = code;
    }
}
