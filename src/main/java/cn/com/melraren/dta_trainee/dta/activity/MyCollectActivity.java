/*
 * Shows two list fragments, DivingCoachListFragment and then DivingFieldListFragment, as pages of
 * a ViewPager fed through SeekAdapter. The RadioGroup tabs and the pager keep each other in step.
 * Checking a tab moves the pager to the page with the same child index. Selecting a page checks
 * the matching button, colours it title_color and turns the others white. This mapping requires
 * the RadioGroup's children to be RadioButtons in the same order as fragmentList.
 */
package cn.com.melraren.dta_trainee.dta.activity;

import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.adapter.SeekAdapter;
import cn.com.melraren.dta_trainee.dta.base.BaseActivity;
import cn.com.melraren.dta_trainee.dta.base.BaseFragment;
import cn.com.melraren.dta_trainee.dta.fragment.DivingCoachListFragment;
import cn.com.melraren.dta_trainee.dta.fragment.DivingFieldListFragment;
import cn.com.melraren.dta_trainee.dta.model.BaseModel;
import cn.com.melraren.dta_trainee.dta.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
public class MyCollectActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    private TitleView comment_title;

    private RadioGroup coachContainer;
    private RadioButton rb_coach;
    private RadioButton rb_diving;
    private ViewPager viewPager;
    /**
     * The order in this list is the order the tabs map to: index 0 is the coach list and index 1
     * the field list.
     */
    List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_my_collect);
    }

    @Override
    public void initView() {
        comment_title = (TitleView) findViewById(R.id.comment_title);
        comment_title.setTitle("我的收藏");
        comment_title.showBack(this);


        coachContainer = (RadioGroup) findViewById(R.id.coachContainer);
        rb_coach = (RadioButton) findViewById(R.id.rb_coach);
        rb_diving = (RadioButton) findViewById(R.id.rb_diving);
        viewPager = (ViewPager) findViewById(R.id.viewPager);


        fragmentList.add(new DivingCoachListFragment());
        fragmentList.add(new DivingFieldListFragment());

        viewPager.setAdapter(new SeekAdapter(getSupportFragmentManager(), fragmentList));


        // The two listeners drive each other: a tab click calls setCurrentItem, which fires
        // onPageSelected, which re-checks that same button.
        coachContainer.setOnCheckedChangeListener(this);
        viewPager.addOnPageChangeListener(this);


    }

    @Override
    public void setListener() {

    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onSuccess(BaseModel<Object> response, String apicode) {
        super.onSuccess(response, apicode);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Casts every child to RadioButton and matches by view id, so the matching child's index
        // becomes the page index.
        for (int i = 0; i < coachContainer.getChildCount(); i++) {
            RadioButton rb = (RadioButton) coachContainer.getChildAt(i);
            if(checkedId==rb.getId()) {
                viewPager.setCurrentItem(i);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < coachContainer.getChildCount(); i++) {
            RadioButton rb = (RadioButton) coachContainer.getChildAt(i);
            // Sets the checked state and text colour on every button, so a swipe updates the tab
            // look as well as a tab tap does.
            if(i==position) {
                rb.setChecked(true);
                rb.setTextColor(getResources().getColor(R.color.title_color));
            } else {
                rb.setChecked(false);
                rb.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
