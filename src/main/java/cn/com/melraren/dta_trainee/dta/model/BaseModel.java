/*
 * Generic response envelope: an int retcode, MsgModel text, a raw Gson JsonElement in data and a
 * typed T in model.
 */
package cn.com.melraren.dta_trainee.dta.model;

import com.google.gson.JsonElement;

public class BaseModel<T> {
    public int retcode;
    public MsgModel msg;
    public JsonElement data;
    public T model;
}
