package cn.com.melraren.dta_trainee.dta.network;

import cn.com.melraren.dta_trainee.dta.model.BaseModel;

import retrofit.RetrofitError;

public interface RequestListener {
	/**
	 * called when onSuccess
	 */
	void onSuccess(BaseModel<Object> data, String apicode);
	/**
	 * called when onFailure
	 */
	void onFailure(BaseModel<Object> data, String apicode);
	/**
	 * called when onError
	 */
	void onError(RetrofitError error);
}
