/*
 * Shows one system message chosen in SystemActivity and posts an update of its message state. All
 * work happens in loadViewLayout: init reads the message fields that SystemActivity left in Info's
 * statics, and changeState posts UPDATE_MESSAGESTATE for Info.sys_detail_msgID. The back row
 * starts SystemActivity again and finishes this screen.
 */
package cn.com.melraren.dta_trainee.dta.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.base.BaseActivity;
import cn.com.melraren.dta_trainee.dta.data.Info;
import cn.com.melraren.dta_trainee.dta.network.MainClient;
import cn.com.melraren.dta_trainee.dta.network.RequestCallBack;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;

/**
 * @ClassName SysMessageDetailAtivity
 * @Description 系统消息详情
 */

public class SysMessageDetailAtivity extends BaseActivity {
    private ImageView sys_detail_head;
    private TextView tx_detail;
    private RelativeLayout relative_back;
    private RequestCallBack callBack;
    private HashMap<String, Object> map;
    /**
     * The shared ImageLoader instance is initialised in init with a default configuration before
     * it is used.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.sys_message_detail);
        init();
        changeState();
    }

    @Override
    public void initView() {

    }

    @Override
    public void setListener() {

    }

    @Override
    protected void processLogic() {

    }

    private void init() {
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        sys_detail_head = (ImageView) findViewById(R.id.sys_detail_head);
        tx_detail = (TextView) findViewById(R.id.tx_detail);
        relative_back = (RelativeLayout) findViewById(R.id.relative_back_26);
        relative_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SystemActivity finished itself when it opened this screen, so back starts a
                // fresh instance, which clears and refetches its list.
                Intent intent = new Intent(SysMessageDetailAtivity.this, SystemActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // The null check is on Info.sys_detail_url, while the image loaded into the header comes
        // from Info.choose_message_arr_send_head_url.
        if (Info.sys_detail_url != null) {
            imageLoader.displayImage(Info.choose_message_arr_send_head_url, sys_detail_head);
        }
        tx_detail.setText(Info.sys_detail_content);
    }

    private void changeState() {
        callBack = new RequestCallBack<>(this, "UPDATE_MESSAGESTATE", Object.class);//修改消息状态
        map = new HashMap<String, Object>();
        // The message id was copied into Info by the tap in SystemActivity.
        map.put("msgID", Info.sys_detail_msgID);
        MainClient.postData(this, map, callBack);
    }
}
