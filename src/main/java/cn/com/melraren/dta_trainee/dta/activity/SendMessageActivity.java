/*
 * Runs a one-to-one chat screen. On creation it fetches the conversation with the contact held in
 * Info and marks the chosen message as read. It then repeats the same fetch every 2 seconds
 * through a Handler until onDestroy removes the callback. Each successful GET_CHATINFO response
 * replaces chatList completely and rebuilds MyChatAdapter, which inflates a "me" or "other" row
 * for each entry based on its "person" value. Sending a message appends the typed text to chatList
 * at once and posts it with SEND_CHAT_MESSAGE; the next poll then clears the list and refills it
 * from the server.
 */
package cn.com.melraren.dta_trainee.dta.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.MainApplication;
import cn.com.melraren.dta_trainee.dta.base.BaseActivity;
import cn.com.melraren.dta_trainee.dta.data.Info;
import cn.com.melraren.dta_trainee.dta.model.BaseModel;
import cn.com.melraren.dta_trainee.dta.model.StudentListModel;
import cn.com.melraren.dta_trainee.dta.model.StudentModel;
import cn.com.melraren.dta_trainee.dta.network.MainClient;
import cn.com.melraren.dta_trainee.dta.network.RequestCallBack;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

public class SendMessageActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * ME and OTHER are stored under the "person" key and also used as the adapter's index. 0 picks
	 * layout[0] and to[0..1]; 1 picks layout[1] and to[2..3].
	 */
	public static final int ME = 0;
	public static final int OTHER = 1;
	
	//聊天列表适配器
	private MyChatAdapter adapter;
	
	//header
	private RelativeLayout  relative_back;
	private LinearLayout ln_chat;
	//聊天发送按钮
	private Button chatSendButton;
	//聊天列表
	private ListView chatListView;



	/**
	 * Each request method builds a fresh callback and argument map into these fields before
	 * posting, so each field only holds the latest request of its kind.
	 */
	private RequestCallBack callBack_update;
	private TextView chat_title_people;
	HashMap<String,Object> map_update;
	private RequestCallBack callBack_change;
	HashMap<String,Object> map_change;
	private HashMap<String, Object> map_getMessage;
	private RequestCallBack callBack_getMessage;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, which is why this
		// call comes before the layout is set.
		requestWindowFeature( Window.FEATURE_NO_TITLE);  
		//设置主页面布局
		setContentView(R.layout.chating_witheacother); 
		//获取聊天消息
		getStudentMessage();
		//修改已读状态
		changeMessageState();

		//每2秒轮询一次聊天消息
		handler.removeCallbacks(runnable);
		// Removing first keeps at most one poll queued from here. The first poll runs 2 seconds
		// after creation; later ones are rescheduled by the runnable itself.
		handler.postDelayed(runnable, 2000);

		chatList = new ArrayList<HashMap<String, Object>>();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		//聊天页面整个布局
		ln_chat =(LinearLayout) findViewById(R.id.ln_chat);

		relative_back = (RelativeLayout) findViewById(R.id.relative_back_17);

		//1、发送按钮
		chatSendButton = (Button) findViewById(R.id.btn_send_message);
		//2、聊天list信息编辑框
		editText = (EditText) findViewById(R.id.dt_send_message_01);
		//3、聊天列表ListView
		chatListView = (ListView) findViewById(R.id.lv_chating_eacher);
		//聊天记录返回前发送的消息也要显示
		adapter = new MyChatAdapter(this,chatList,layout,from,to,other_url_time);
		// The adapter holds the same chatList instance, so rows added by addTextToList appear once
		// notifyDataSetChanged is called.
		chatListView.setAdapter(adapter);


		//聊天对象
		chat_title_people= (TextView) findViewById(R.id.chat_title_people);
		chat_title_people.setText(Info.choose_message_arr_send_name);
		
		//发送按钮监听
		chatSendButton.setOnClickListener( new View.OnClickListener() {
			
			// Concatenating with an empty string turns the Editable into a String; an empty field
			// gives length 0, and the click does nothing.
			@Override
			public void onClick(View v) {
				//获取聊天内容
				myWord = ""+editText.getText();
				//内容判空，如果有内容，则添加到列表中

				if (myWord.length()!=0) {
					//清空输入框
					editText.setText("");
					//添加内容到列表数据
					addTextToList(myWord,ME,"11:30");
					//发送消息
					sendMessage();
					// myWord is cleared only after sendMessage, because sendMessage reads this
					// field for MessageContent. The locally added row carries a fixed time string
					// and disappears when the next poll clears chatList.
					myWord=null;
					//刷新聊天列表
					adapter.notifyDataSetChanged();
					//将列表转至最后一条内容
					chatListView.setSelection(chatList.size()-1);
				}
			}


		});

		relative_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//回退
				onBackPressed();
			}
		});
	}

	/**
	 * Posts UPDATE_MESSAGESTATE with Info.choose_message_arr_bianhao as msgID; onSuccess does not
	 * handle this code, so only the base handler sees the reply.
	 */
	private void changeMessageState() {
		callBack_change=new RequestCallBack<Object>(this, "UPDATE_MESSAGESTATE", Object.class);
		map_change=new HashMap<String, Object>();
		map_change.put("msgID", Info.choose_message_arr_bianhao);
		MainClient.postData(this,map_change, callBack_change);
	}

	/**
	 * Posts SEND_CHAT_MESSAGE from the current user to Info.choose_message_arr_send_id with fixed
	 * type values 1, 2 and 1. The content comes from myWord, so myWord must be set before this
	 * call.
	 */
	private void sendMessage() {
		callBack_update=new RequestCallBack<Object>(this, "SEND_CHAT_MESSAGE", Object.class);
		map_update=new HashMap<String, Object>();
		map_update.put("MessageReceiveType", 1);
		map_update.put("MessageSendType", 2);
		map_update.put("MessageType", 1);
		map_update.put("MessageContent", myWord);
		map_update.put("MessageReceiveId", Info.choose_message_arr_send_id);
		map_update.put("MessageSendId",MainApplication.getInstance().getUserId());
		MainClient.postData(this,map_update, callBack_update,false);
	}

	/**
	 * Requests the conversation between the chosen sender and the current user with time 0. Every
	 * poll sends the same arguments, and onSuccess treats each reply as the full history.
	 */
	private void getStudentMessage() {

		callBack_getMessage=new RequestCallBack<StudentListModel>(this, "GET_CHATINFO", StudentListModel.class);
		map_getMessage=new HashMap<String, Object>();
		map_getMessage.put("msgSendID", Info.choose_message_arr_send_id);
		map_getMessage.put("msgReceiveID", MainApplication.getInstance().getUserId());
		map_getMessage.put("type", 1);
		map_getMessage.put("time", 0);
		MainClient.postData(this, map_getMessage, callBack_getMessage,false);
	}


	/**
	 * Left empty: this activity sets up its layout, views and listeners in onCreate.
	 */
	@Override
	protected void loadViewLayout() {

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

	@Override
	public void onClick(View v) {

	}
	//聊天内容编辑栏
	private EditText editText;
	//聊天消息列表
	ArrayList<HashMap<String, Object>> chatList=null;
	//Adapter的数据源名称
	String[] from = new String[] { "image", "text" }; 
	//Adapter的View的名称
	int[] to = new int[] { R.id.chatlist_image_me, R.id.chatlist_text_me,R.id.chatlist_image_other, R.id.chatlist_text_other };
	//Adapter的View的布局资源文件
	int[] layout = new int[] { R.layout.chat_listitem_me, R.layout.chat_listitem_other };
	//接收内容
	ArrayList<String> other_content=new ArrayList<String>();
	ArrayList<String> other_url_head=new ArrayList<String>();
	ArrayList<String> other_url_time=new ArrayList<String>();
	ArrayList<Integer> message_flag=new ArrayList<Integer>();
	HashMap<String,Object> map;

	String myWord=null;

	/**
	 * Builds one row map with the keys person, image, text and time and appends it to chatList.
	 * Both sides get Info.img_head_path as the image, and the caller must refresh the adapter.
	 */
	protected void addTextToList(String text, int who, String time) { 
		map  = new HashMap<String, Object>(); 
		map.put("person", who);
		map.put("image", who == ME ? Info.img_head_path: Info.img_head_path);
		map.put("text", text);
		map.put("time", time);
		chatList.add(map);} 

	private class MyChatAdapter extends BaseAdapter { 
		Context context = null; 

		ArrayList<HashMap<String, Object>> chatList = null; 
		int[] layout; 
		String[] from; 
		int[] to;
		ArrayList<String> mTime=null;

		public MyChatAdapter(Context context,
				ArrayList<HashMap<String, Object>> chatList, int[] layout,
				String[] from, int[] to,ArrayList<String> time) { 
			this.context = context;  

			this.chatList = chatList; 
			this.layout = layout; 
			this.from = from; 
			this.to = to; 
			this.mTime=time;
		} 
		@Override 
		public int getCount() { 
			return chatList.size(); 
		} 
		@Override 
		public Object getItem(int position) { 
			return null;} 
		@Override 
		public long getItemId(int position) { 
			return position;} 

		@Override 
		public View getView(final int position, View convertView, 
				ViewGroup parent) {
			// who is 0 for ME or 1 for OTHER, so who * 2 selects the view id pair. For OTHER,
			// to[2] and to[3] give the other-side image and text views.
			int who = ((Integer) chatList.get(position).get("person")).intValue(); 
			// A new row view is inflated on every call, and the passed convertView is replaced
			// rather than reused.
			convertView = LayoutInflater.from(context).inflate(layout[who == ME ? 0 : 1], null); 
			ViewHolder holder = new ViewHolder(); 
			holder.imageView = (ImageView) convertView.findViewById(to[who * 2 + 0]); 
			holder.textView = (TextView) convertView.findViewById(to[who * 2 + 1]); 
			System.out.println(holder.imageView);
			if (who * 2 + 0==0) {
				holder.textView.setText(chatList.get(position).get(from[1]).toString());
			} else {
				holder.textView.setText(chatList.get(position).get(from[1]).toString());
			}
			Log.i("wwww",""+chatList.get(position).get(from[1]).toString());
			return convertView; 
		} 
		class ViewHolder { 
			public ImageView imageView = null; 
			public TextView textView = null; 
		} 
	}
	//图片加载器
	ImageLoader imageLoader;
	@Override
	public void onSuccess(BaseModel<Object> response, String apicode) {
		super.onSuccess(response, apicode);
		// Only GET_CHATINFO responses change the list; other codes reach only the base handler.
		if(apicode=="GET_CHATINFO"){
			ArrayList<StudentModel> stu_list=(ArrayList<StudentModel>) response.model;
			if (stu_list!=null) {
				//每次返回的是全部聊天记录，先清空再添加
				chatList.clear();
				other_content.clear();
				other_url_head.clear();
				message_flag.clear();
				other_url_time.clear();
				for (int i = 0; i < stu_list.size(); i++) {
					other_content.add(stu_list.get(i).content);
					other_url_head.add(stu_list.get(i).msgSendUrl);
					message_flag.add(stu_list.get(i).messageSendType);
					other_url_time.add(stu_list.get(i).msgReceiveTime);
					// messageSendType 1 makes the row ME and any other value makes it OTHER. For
					// example, types [1, 2] give a "me" row followed by an "other" row.
					if(stu_list.get(i).messageSendType==1){
						addTextToList(stu_list.get(i).content.toString(), ME, other_url_time.get(i));
					}else{
						addTextToList(stu_list.get(i).content.toString(), OTHER, other_url_time.get(i));
					}
				}

				//设置适配器
				adapter = new MyChatAdapter(this,chatList,layout,from,to,other_url_time);
				chatListView.setAdapter(adapter);
				//刷新适配器
				adapter.notifyDataSetChanged();
			}
		}
	}

	private Handler handler = new Handler();
	private Runnable runnable = new Runnable(){   
		@Override   
		public void run() {     
			//定时拉取聊天消息
			getStudentMessage();
			// Rescheduling itself keeps the poll running every 2 seconds until onDestroy removes
			// it.
			handler.postDelayed(this, 2000);
		}   
	};

	@Override
	protected void onDestroy() {
		//停止轮询
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
}
