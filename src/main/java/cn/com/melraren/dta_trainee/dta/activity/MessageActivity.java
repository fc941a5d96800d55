/*
 * Shows the message list from the shared Info lists, which MainActivity's poll clears and refills
 * in place. A five-second runnable calls notifyDataSetChanged on the adapter so the list shows
 * those refills. Tapping a row copies that position's sender id, name, message number and avatar
 * URL into the Info.choose fields. It then opens SendMessageActivity for type "1" and
 * SystemActivity for any other type.
 */
package cn.com.melraren.dta_trainee.dta.activity;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.adapter.MessageAdapter;
import cn.com.melraren.dta_trainee.dta.base.BaseActivity;
import cn.com.melraren.dta_trainee.dta.data.Info;
import cn.com.melraren.dta_trainee.dta.widget.TitleView;

public class MessageActivity extends BaseActivity implements TitleView.RightListener {

    private TitleView comment_title;
    private ListView lv_message;
    private MessageAdapter adapter;
    private RelativeLayout img_add;
    private Handler handler=new Handler();
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.message);
    }

    @Override
    public void initView() {
        comment_title = (TitleView) findViewById(R.id.comment_title);
        comment_title.setTitle("消息中心");
        comment_title.showBack(this);
        lv_message = (ListView) findViewById(R.id.lv_message);
        Log.i("asssss", "" + Info.message_arr_content);
        // The adapter is given the Info list objects themselves, so later changes to those lists
        // can be shown by notifyDataSetChanged.
        adapter = new MessageAdapter(this, Info.message_head, Info.message_arr_send_name, Info.message_arr_content,Info.message_arr_send_time,Info.message_arr_total);
        lv_message.setAdapter(adapter);
        // Removing any pending run before posting again keeps a single refresh loop, even if
        // initView runs more than once.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 5*1000);
        lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes all the parallel Info lists. This is correct only while
                // MainActivity keeps them the same length and in the same order.
                Info.choose_message_arr_send_id=Info.message_arr_send_id.get(position);
                Info.choose_message_arr_send_name=Info.message_arr_send_name.get(position);
                Info.choose_message_arr_bianhao=Info.message_arr_bianhao.get(position);
                Info.choose_message_arr_send_head_url=Info.message_head.get(position);
                Info.choose_message_arr_send_head_url=Info.message_head.get(position);

                if(Info.message_type.get(position).equals("1")){
                    Log.i("id=",""+Info.choose_message_arr_send_id);
                    Intent intent1=new Intent(MessageActivity.this,SendMessageActivity.class);
                    startActivity(intent1);
                }else{
                    Intent intent2=new Intent(MessageActivity.this,SystemActivity.class);
                    startActivity(intent2);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

    }
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // handler自带方法实现定时器
            adapter.notifyDataSetChanged();
            handler.postDelayed(this, 5*1000);
        }
    };

    @Override
    public void setListener() {

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void onDestroy() {
        // 停止刷新
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }
}
