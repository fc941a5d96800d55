/*
 * Lists system messages for the current user and opens one in SysMessageDetailAtivity. init resets
 * five parallel static lists in Info and wires the item click. getData posts GET_NOTICE for page 1
 * of 10 messages of type Info.message_type_choose. onSuccess appends each message's url, formatted
 * time, read flag, content and id to those lists at the same index, then builds the adapter from
 * them. A tap copies the entries at that index into Info's sys_detail fields, starts the detail
 * screen and finishes this one.
 */
package cn.com.melraren.dta_trainee.dta.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.MainApplication;
import cn.com.melraren.dta_trainee.dta.adapter.SystemMessageAdapter;
import cn.com.melraren.dta_trainee.dta.base.BaseActivity;
import cn.com.melraren.dta_trainee.dta.data.Info;
import cn.com.melraren.dta_trainee.dta.model.BaseModel;
import cn.com.melraren.dta_trainee.dta.model.SytemMessageListModel;
import cn.com.melraren.dta_trainee.dta.model.SytemMessageModel;
import cn.com.melraren.dta_trainee.dta.network.MainClient;
import cn.com.melraren.dta_trainee.dta.network.RequestCallBack;
import cn.com.melraren.dta_trainee.dta.util.ChangeDate;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @ClassName SystemActivity
 * @Description 系统消息
 */

public class SystemActivity extends BaseActivity implements View.OnClickListener {

    private TextView chat_title_system;
    private RelativeLayout relative_back;
    private ListView lv_system;
    private SystemMessageAdapter adapter;
    private RequestCallBack callBack;
    private HashMap<String, Object> map;


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.system);
        init();
        getData();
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
        // The lists are recreated each time this screen is built, so a revisit does not append
        // onto earlier entries. They must stay parallel, because one position reads all five.
        Info.sys_message_url = new ArrayList<>();
        Info.sys_message_time = new ArrayList<>();
        Info.sys_message_isread = new ArrayList<>();
        Info.sys_message_content = new ArrayList<>();
        Info.sys_message_msgID = new ArrayList<>();
        chat_title_system = (TextView) findViewById(R.id.chat_title_system);
        relative_back = (RelativeLayout) findViewById(R.id.relative_back_24);
        lv_system = (ListView) findViewById(R.id.lv_system);
        relative_back.setOnClickListener(this);
        // The title comes from Info.choose_message_arr_send_name, which must be set before this
        // screen opens.
        chat_title_system.setText(Info.choose_message_arr_send_name);
        lv_system.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes every parallel list, and the detail screen reads these
                // statics rather than intent extras.
                Info.sys_detail_url = Info.sys_message_url.get(i);
                Info.sys_detail_content = Info.sys_message_content.get(i);
                Info.sys_detail_msgID = Info.sys_message_msgID.get(i);
                Intent intent = new Intent(SystemActivity.this, SysMessageDetailAtivity.class);
                startActivity(intent);
                // Finishing here pairs with the detail screen's back row, which starts a new
                // SystemActivity.
                finish();
            }
        });
    }

    private void getData() {
        callBack = new RequestCallBack<>(this, "GET_NOTICE", SytemMessageListModel.class);//获取系统消息列表
        map = new HashMap<String, Object>();
        // Only the first page of 10 messages is requested.
        map.put("msgReceiveID", MainApplication.getInstance().getUserId());
        map.put("type", Info.message_type_choose);
        map.put("pageNo", 1);
        map.put("pageSize", 10);
        MainClient.postData(this, map, callBack);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.relative_back_24:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onSuccess(BaseModel<Object> response, String apicode) {
        super.onSuccess(response, apicode);
        if (apicode == "GET_NOTICE") {
            ArrayList<SytemMessageModel> sytemMessageModels = (ArrayList<SytemMessageModel>) response.model;
            // A null model leaves the lists empty, but the adapter is still set, so the list shows
            // as empty.
            if (sytemMessageModels != null) {
                int size = sytemMessageModels.size();
                for (int i = 0; i < size; i++) {
                    Info.sys_message_url.add(sytemMessageModels.get(i).msgSendUrl);
                    // Receive times are stored already formatted by ChangeDate.getStrTime.
                    Info.sys_message_time.add(ChangeDate.getStrTime(sytemMessageModels.get(i).msgReceiveTime));
                    Info.sys_message_isread.add(sytemMessageModels.get(i).isRead);
                    Info.sys_message_content.add(sytemMessageModels.get(i).content);
                    Info.sys_message_msgID.add(sytemMessageModels.get(i).msgID);
                }
            }
            // The adapter gets the url, content, time and read lists. Ids stay in Info for the
            // click handler.
            adapter = new SystemMessageAdapter(this, Info.sys_message_url, Info.sys_message_content, Info.sys_message_time, Info.sys_message_isread);
            lv_system.setAdapter(adapter);
        }
    }
}
