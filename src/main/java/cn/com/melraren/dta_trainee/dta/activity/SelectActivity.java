/*
 * Shows a server-fetched city list and closes once one is picked. processLogic posts
 * GET_NATION_LIST. onSuccess rebuilds cityList and a matching list of names in the same order, so
 * the clicked ListView position indexes cityList directly. The located city from the intent extra
 * "city" is only displayed and cannot be picked here.
 */
package cn.com.melraren.dta_trainee.dta.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.MainApplication;
import cn.com.melraren.dta_trainee.dta.base.BaseActivity;
import cn.com.melraren.dta_trainee.dta.model.BaseModel;
import cn.com.melraren.dta_trainee.dta.model.CityListModel;
import cn.com.melraren.dta_trainee.dta.model.CityModel;
import cn.com.melraren.dta_trainee.dta.network.MainClient;
import cn.com.melraren.dta_trainee.dta.network.RequestCallBack;
import cn.com.melraren.dta_trainee.dta.widget.TitleView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择城市：选中的城市存入 MainApplication，setFlag(1) 让首页在 onResume 时重新加载。
 */
public class SelectActivity extends BaseActivity {
    private TitleView comment_title;
    private TextView tv_current_city;
    private ListView lv_city;
    /**
     * Must stay in the same order as the adapter's names; it is cleared and refilled on each
     * successful load.
     */
    private ArrayList<CityModel> cityList = new ArrayList<CityModel>();

    RequestCallBack callback;
    HashMap<String, Object> requestArgs;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_select);
    }

    @Override
    public void initView() {
        comment_title = (TitleView) findViewById(R.id.comment_title);
        comment_title.showBack(this);
        comment_title.setTitle("选择城市");

        String city = getIntent().getStringExtra("city");
        tv_current_city = (TextView) findViewById(R.id.tv_current_city);
        // A missing extra shows the label with nothing after it, rather than "null".
        tv_current_city.setText("定位城市：" + (city == null ? "" : city));

        lv_city = (ListView) findViewById(R.id.lv_city);
    }

    @Override
    public void setListener() {
        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on cityList matching the adapter rows. cityList changes only in
                // onSuccess, right before the adapter is replaced.
                CityModel cityModel = cityList.get(position);
                String name = cityModel.city;
                // One trailing 市 is removed: "北京市" is stored as "北京", and a name without it is
                // stored unchanged.
                if (name != null && name.endsWith("市")) {
                    name = name.substring(0, name.length() - 1);
                }
                MainApplication.getInstance().setCity(name);
                MainApplication.getInstance().setCitycode(cityModel.code);
                MainApplication.getInstance().setFlag(1);
                finish();
            }
        });
    }

    @Override
    protected void processLogic() {
        // The api code string names the request and is matched again in onSuccess, so the two must
        // stay identical.
        callback = new RequestCallBack<CityListModel>(this, "GET_NATION_LIST", CityListModel.class);
        requestArgs = new HashMap<String, Object>();
        MainClient.postData(this, requestArgs, callback, 2);
    }

    @Override
    public void onSuccess(BaseModel<Object> response, String apicode) {
        super.onSuccess(response, apicode);
        // After the base class has handled them, responses for other api codes are ignored here.
        if (apicode.equals("GET_NATION_LIST")) {
            CityListModel cityListModel = (CityListModel) response.model;
            cityList.clear();
            ArrayList<String> names = new ArrayList<String>();
            // A null model gives an empty list and an empty adapter rather than keeping the
            // previous cities.
            if (cityListModel != null) {
                for (CityModel cityModel : cityListModel) {
                    cityList.add(cityModel);
                    names.add(cityModel.city);
                }
            }
            lv_city.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        }
    }
}
