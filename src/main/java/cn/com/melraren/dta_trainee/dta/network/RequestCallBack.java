/*
 * Parses a response into a BaseModel, fills its model by parsing its data into the class given at
 * construction, and routes the result to the RequestListener. Transport and HTTP failures go to
 * onError. MainClient reads apicode from here to build the request body.
 */
package cn.com.melraren.dta_trainee.dta.network;

import cn.com.melraren.dta_trainee.common.DTLog;
import cn.com.melraren.dta_trainee.dta.model.BaseModel;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RequestCallBack<T> implements Callback<JsonElement> {
    protected RequestListener listener;
    protected String apicode;
    private Class<T> typeOfT;

    @Override
    public void failure(RetrofitError retrofitError) {

        DTLog.e("retrofit", retrofitError.getMessage());
        listener.onError(retrofitError);
    }

    @Override
    public void success(JsonElement jsonElement, Response response) {
        // Throws IllegalStateException when the body is not a JSON object, such as an array or
        // JSON null.
        JsonObject jsonObj = jsonElement.getAsJsonObject();
        BaseModel base = new com.google.gson.Gson().fromJson(jsonObj, BaseModel.class);

        base.model = new Gson().fromJson(base.data, typeOfT);
        // A retcode of 1 reports success; 0 or any negative value goes to onFailure.
        if (base.retcode > 0) {
            listener.onSuccess(base, apicode);

        } else {
            listener.onFailure(base, apicode);
        }

    }


    public RequestCallBack(RequestListener listener, String apicode, Class<T> dataModal) {
        this.listener = listener;
        this.apicode = apicode;
        this.typeOfT = dataModal;

    }
}
