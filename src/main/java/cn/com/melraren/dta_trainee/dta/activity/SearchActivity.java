/*
 * Collects a keyword and a search type, then starts SearchResultActivity with both as extras. Only
 * the search button is handled. An empty keyword shows a toast and starts nothing.
 */
package cn.com.melraren.dta_trainee.dta.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.base.BaseActivity;
import cn.com.melraren.dta_trainee.dta.util.Constant;
import cn.com.melraren.dta_trainee.dta.widget.TitleView;

/**
 * 搜索：输入关键字并选择教练或驾校，结果由 SearchResultActivity 显示。
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private TitleView comment_title;
    private EditText et_search;
    private RadioGroup rg_search_type;
    private Button btn_search;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_search);
    }

    @Override
    public void initView() {
        comment_title = (TitleView) findViewById(R.id.comment_title);
        comment_title.showBack(this);
        comment_title.setTitle("搜索");

        et_search = (EditText) findViewById(R.id.et_search);
        rg_search_type = (RadioGroup) findViewById(R.id.rg_search_type);
        btn_search = (Button) findViewById(R.id.btn_search);
    }

    @Override
    public void setListener() {
        // Only btn_search gets this activity as its listener, which is why onClick checks only
        // that id.
        btn_search.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_search) {
            // Trimmed first, so "  " is rejected and " abc " is sent as "abc".
            String keyWord = et_search.getText().toString().trim();
            if (keyWord.isEmpty()) {
                showToast("请输入搜索内容");
                return;
            }
            // SearchResultActivity 只认 "教练" 和 "驾校" 两个值
            String typeName = rg_search_type.getCheckedRadioButtonId() == R.id.rb_search_diving ? "驾校" : "教练";
            // typeName above is 驾校 only when rb_search_diving is checked. Any other checked id, or
            // -1 when nothing is checked, gives 教练.
            Intent intent = new Intent(this, SearchResultActivity.class);
            intent.putExtra(Constant.ArgParam.SEARCH_KEY_WORD, keyWord);
            intent.putExtra(Constant.ArgParam.SEARCH_TYPE_NAME, typeName);
            startActivity(intent);
        }
    }
}
