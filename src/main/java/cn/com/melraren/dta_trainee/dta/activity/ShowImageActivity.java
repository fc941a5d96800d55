/*
 * Shows a screen with a title bar and an ImageView. The title is chosen from the integer "type"
 * intent extra, and the title bar gets a back action for this activity.
 */
package cn.com.melraren.dta_trainee.dta.activity;

import android.widget.ImageView;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.base.BaseActivity;
import cn.com.melraren.dta_trainee.dta.model.BaseModel;
import cn.com.melraren.dta_trainee.dta.network.RequestCallBack;
import cn.com.melraren.dta_trainee.dta.widget.TitleView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShowImageActivity extends BaseActivity {

	protected ImageLoader mImageLoader;
	RequestCallBack callback;
	HashMap<String, Object> requestArgs;
	
	List<String> imagelist = new ArrayList<String>();
	private ImageView iv;
	private TitleView comment_title;
	private int type;
	private int flag;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_show_image);
	}

	@Override
	public void initView() {
		mImageLoader = ImageLoader.getInstance();
		// Initialises the shared ImageLoader instance with the library's default configuration.
		mImageLoader.init(ImageLoaderConfiguration.createDefault(this));
		
		// type 1 and type 2 each pick a title below; the default 0 or any other value leaves the
		// title as the layout sets it.
		type = getIntent().getIntExtra("type", 0);
		flag = getIntent().getIntExtra("flag", 0);
		comment_title = (TitleView) findViewById(R.id.comment_title);
		comment_title.showBack(ShowImageActivity.this);

		iv=(ImageView) findViewById(R.id.iv);
		if(type==1){
			comment_title.setTitle("报名须知");
		}else if(type==2){
			comment_title.setTitle("学车指南");
		}
		

	}

	@Override
	public void setListener() {

	}

	@Override
	protected void processLogic() {

	}
	
	 /**
	  * Passes every response straight to BaseActivity; this screen adds no handling of its own.
	  */
	 @Override  
	    public void onSuccess(BaseModel<Object> response, String apicode)  
	    {  
	        super.onSuccess(response, apicode);  
	         
	    }  

	
}
