/*
 * Shows keyword search results for either coaches or driving schools in one fragment container,
 * picking the mode from the "searchTypeName" extra and passing the "searchKeyWord" extra to the
 * fragment it creates. That fragment is stored in three listener fields, and the sort tabs (price
 * or distance) reach it through OnTabChange. In coach mode an extra filter tab opens a
 * CoachingTypePopHelper popup. Its choice is sent through OnExpandTabChange and then the current
 * sort is sent again. Both modes send price sorting as the first sort right after committing the
 * fragment, then install the sort-tab listener.
 */
package cn.com.melraren.dta_trainee.dta.activity;

import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.base.BaseActivity;
import cn.com.melraren.dta_trainee.dta.fragment.CoachListFragment;
import cn.com.melraren.dta_trainee.dta.fragment.DivingListFragment;
import cn.com.melraren.dta_trainee.dta.util.CoachingTypePopHelper;
import cn.com.melraren.dta_trainee.dta.util.Constant;
import cn.com.melraren.dta_trainee.dta.widget.MyTabGroupView;
import cn.com.melraren.dta_trainee.dta.widget.MyTabListener;
import cn.com.melraren.dta_trainee.dta.widget.TitleView;

public class SearchResultActivity extends BaseActivity {
    /**
     * Sort tab labels; position 0 is price and position 1 is distance, matching the indices
     * handled in setTabIndicator.
     */
    private static String[] LEFT_TAB_TEXTS = new String[]{"价格最低", "离我最近"};
    /**
     * Starting label of the single coach-mode filter tab; the popup's choice replaces it.
     */
    private static String[] RIGHT_TAB_TEXTS = new String[]{"全部"};
    private static String[] RIGHT_TAB_TEXTS_DIVING = new String[]{"传统驾培"};
    private TitleView comment_title;
    private String type;
    public String content;
    /**
     * Arrow direction of the filter tab: true shows the up arrow, and each tap on the tab flips
     * it.
     */
    private Boolean isSelect = false;
    MyTabGroupView tab_coach_search;
    MyTabGroupView tab_driver_filter;
    CoachListFragment coachListFragment; //教练列表界面
    DivingListFragment divingListFragment; //驾校列表界面

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.fragment_coach);

    }

    @Override
    public void initView() {
        comment_title = (TitleView) findViewById(R.id.comment_title);
        comment_title.setVisibility(View.VISIBLE);
        comment_title.showBack(this);
        comment_title.setTitle("查找教练 驾校");

        content = getIntent().getStringExtra("searchKeyWord");
        type = getIntent().getStringExtra("searchTypeName");
        // Only these two values build a screen; any other type leaves the container empty and the
        // listener fields null.
        if (type.equals("教练")) {
            initCoach();
        } else if (type.equals("驾校")) {
            initDiving();
            Log.e("ooooooo", "oo111111");
        }

    }

    @Override
    public void setListener() {

    }

    @Override
    protected void processLogic() {

    }

    private void initDiving() {
        setDivingTabs();

        // The search keyword is the only argument handed to the school list.
        divingListFragment = DivingListFragment.newInstance(content);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frameLayout_activity_coach_search, divingListFragment);
        fragmentTransaction.commit();

        try {
            // The fragment is assigned to all three listener fields so that tab events reach it.
            mListener = divingListFragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(divingListFragment.toString() + " must implement OnTabChangeListener");
        }

        try {
            chooseLicenseTypeListener = divingListFragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(divingListFragment.toString() + " must implement OnExpandTabChangeListener");
        }
        try {
            chooseModuleTypeListener = divingListFragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(divingListFragment.toString() + " must implement OnExpandTableChangeModuleListener");
        }
        // Starts with price sorting, the same sort the first sort tab stands for.
        mListener.OnTabChange(Constant.SORT_TYPE.SORT_BY_PRICE);
        Log.e("ooooooo", "oo222222");
        setTabIndicator();
    }

    private void setDivingTabs() {
        tab_coach_search = (MyTabGroupView) findViewById(R.id.tab_coach_search);
        tab_coach_search.setTabRadioButton(LEFT_TAB_TEXTS);
        tab_driver_filter = (MyTabGroupView) findViewById(R.id.tab_driver_filter);

        // School mode has no filter tab, so only the sort tabs are visible.
        tab_driver_filter.setVisibility(View.GONE);
    }

    private void initCoach() {
        setTabs();

        coachListFragment = CoachListFragment.newInstance(content, 2);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frameLayout_activity_coach_search, coachListFragment);
        fragmentTransaction.commit();

        try {
            // As in school mode, the coach list fragment receives every tab event through these
            // fields.
            mListener = coachListFragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(coachListFragment.toString() + " must implement OnTabChangeListener");
        }

        try {
            chooseLicenseTypeListener = coachListFragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(coachListFragment.toString() + " must implement OnExpandTabChangeListener");
        }
        try {
            chooseModuleTypeListener = coachListFragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(coachListFragment.toString() + " must implement OnExpandTableChangeModuleListener");
        }
        mListener.OnTabChange(Constant.SORT_TYPE.SORT_BY_PRICE);
        setTabIndicator();
    }

    private void setTabs() {
        tab_coach_search = (MyTabGroupView) findViewById(R.id.tab_coach_search);
        tab_coach_search.setTabRadioButton(LEFT_TAB_TEXTS);

        tab_driver_filter = (MyTabGroupView) findViewById(R.id.tab_driver_filter);
        tab_driver_filter.setTabType(1);
        tab_driver_filter.setTabRadioButton(RIGHT_TAB_TEXTS);

        // Draws the down arrow before any tap, since isSelect starts false.
        SetRightRadioButtonArrow(isSelect);
        // Child 0 is the only button because RIGHT_TAB_TEXTS holds a single label.
        RadioButton rightRadioButton = (RadioButton) tab_driver_filter.mRadioGroup.getChildAt(0);
        rightRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final RadioButton radioButton = (RadioButton) v;
                isSelect = !isSelect;
                SetRightRadioButtonArrow(isSelect);
                // The popup is given the button's current label, which after the first choice is
                // the last selected type.
                CoachingTypePopHelper coachingTypePopHelper = new CoachingTypePopHelper(SearchResultActivity.this, getLayoutInflater(), tab_driver_filter, radioButton.getText().toString());

                coachingTypePopHelper.setItemClickListener(new CoachingTypePopHelper.CoachTypeItemClickListener() {
                    @Override
                    public void onItemClick(int position, String type) {

                        // The label shows the chosen type; the filter goes to the fragment first
                        // and the current sort is sent again afterwards so the list reloads with
                        // both applied.
                        radioButton.setText(type);
                        chooseLicenseTypeListener.OnExpandTabChange(type);

                        // Here the checked id is matched as 1 for price and 2 for distance; any
                        // other id sends no sort, so only the filter change is delivered.
                        switch (tab_coach_search.GetCurrentCheckedId()) {
                            case 1://"价格"
                                mListener.OnTabChange(Constant.SORT_TYPE.SORT_BY_PRICE);
                                break;
                            case 2://"距离"
                                mListener.OnTabChange(Constant.SORT_TYPE.SORT_BY_DISTANCE);
                                break;
                        }


                    }
                });
            }
        });
    }

    /**
     * Both branches differ only in the arrow drawable. setBounds is needed because
     * setCompoundDrawables draws with the bounds it is given.
     */
    private void SetRightRadioButtonArrow(boolean isSelected) {
        if (isSelected == true) {
            RadioButton rightRadioButton = (RadioButton) tab_driver_filter.mRadioGroup.getChildAt(0);
            Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_up_gray);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            rightRadioButton.setCompoundDrawables(null, null, drawable, null);
            rightRadioButton.setPadding(0, 0, 15, 0);
        } else {
            RadioButton rightRadioButton = (RadioButton) tab_driver_filter.mRadioGroup.getChildAt(0);
            Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_down_gray);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            rightRadioButton.setCompoundDrawables(null, null, drawable, null);
            rightRadioButton.setPadding(0, 0, 15, 0);
        }
    }

    /**
     * Index 0 sends price sorting and index 1 distance sorting; any other index sends nothing.
     */
    private void setTabIndicator() {
        tab_coach_search.setTabListener(new MyTabListener() {
            @Override
            public void MyTabCheckListener(int checkedIndex) {
                switch (checkedIndex) {
                    case 0://"价格"
                        mListener.OnTabChange(Constant.SORT_TYPE.SORT_BY_PRICE);
                        Log.e("ooooooo", "oo666666");
                        break;
                    case 1://"距离"
                        mListener.OnTabChange(Constant.SORT_TYPE.SORT_BY_DISTANCE);
                        Log.e("ooooooo", "oo777777");
                        break;
                }
                Log.e("ooooooo", "oo333333");
            }
        });
    }

    /**
     * Returns the keyword read from the intent in initView, or null when the extra was absent.
     */
    public String getContent() {
        return content;
    }

    /**
     * Null until initCoach or initDiving assigns the result fragment; the tab and popup callbacks
     * call through them.
     */
    OnTabChangeListener mListener;
    OnExpandTabChangeListener chooseLicenseTypeListener;
    OnExpandTableChangeModuleListener chooseModuleTypeListener;

    /**
     * Implemented by the result fragments to receive the sort chosen on the left tabs.
     */
    public interface OnTabChangeListener {
        void OnTabChange(Constant.SORT_TYPE sort_type);
    }

    /**
     * Receives the type text picked in the coach-mode popup.
     */
    public interface OnExpandTabChangeListener {
        void OnExpandTabChange(String licenseType);
    }

    public interface OnExpandTableChangeModuleListener {
        void onExpandTabChangeModule(String moduleType);
    }
}
