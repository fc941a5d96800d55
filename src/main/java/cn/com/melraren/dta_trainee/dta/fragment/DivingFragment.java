/*
 * Hosts a coach search screen: a row of sort tabs above a HomeDivingListFragment that is embedded
 * as a child fragment and does the listing. The child is held through three listener interfaces
 * declared here, and tab checks become sort changes sent to it, starting with price sort. A second
 * tab group gets a single radio button that opens a CoachingTypePopHelper popup. The popup's pick
 * goes to the child as a license type, followed by the current sort, and isSelect tracks whether
 * that button shows the up or down arrow. That group is hidden after setup.
 */
package cn.com.melraren.dta_trainee.dta.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.base.BaseFragment;
import cn.com.melraren.dta_trainee.dta.util.Constant;
import cn.com.melraren.dta_trainee.dta.util.CoachingTypePopHelper;
import cn.com.melraren.dta_trainee.dta.widget.MyTabGroupView;
import cn.com.melraren.dta_trainee.dta.widget.MyTabListener;
import cn.com.melraren.dta_trainee.dta.widget.TitleView;

public class DivingFragment extends BaseFragment
{

    /**
     * Order matters: setTabIndicator maps index 0 to price sort and index 1 to distance sort.
     */
    private static String[] LEFT_TAB_TEXTS = { "价格最低", "离我最近"};
    private static String[] RIGHT_TAB_TEXTS = {"传统驾培" };
    private View rootView;
    MyTabGroupView tab_coach_search;
    MyTabGroupView tab_driver_filter;
    HomeDivingListFragment divingListFragment;
    /**
     * True while the right button's arrow points up; it flips on each click of that button and
     * again when a popup item is picked.
     */
    private Boolean isSelect = false;
    OnTabChangeListener mListener;
    OnExpandTabChangeListener chooseLicenseTypeListener;
    OnExpandTableChangeModuleListener chooseModuleTypeListener;
    private TitleView comment_title;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout and the child fragment are created once; later calls return the kept view
        // after detaching it from its old parent.
        if(rootView==null)
        {
            rootView = inflater.inflate(R.layout.fragment_diving, container, false);
            init();
        }
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if(parent!=null) parent.removeView(rootView);
        return rootView;
    }

    private void init()
    {
        comment_title=(TitleView) rootView.findViewById(R.id.comment_title);
        // The title bar inside this layout is hidden on this screen.
        comment_title.setVisibility(View.GONE);
        setTabs();
        divingListFragment=new HomeDivingListFragment();
        // The list goes into this fragment's own layout, so it is this fragment's child.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Places the list in frameLayout_activity_diving_search; replace removes any fragment
        // already in that container.
        fragmentTransaction.replace(R.id.frameLayout_activity_diving_search,divingListFragment);
        fragmentTransaction.commit();
        try
        {
            mListener = divingListFragment;
        } catch (ClassCastException e)
        {
            throw new ClassCastException(divingListFragment.toString() + " must implement OnTabChangeListener");
        }
        try
        {
            chooseLicenseTypeListener = divingListFragment;
        } catch (ClassCastException e)
        {
            throw new ClassCastException(divingListFragment.toString() + " must implement OnExpandTabChangeListener");
        }
        try
        {
            chooseModuleTypeListener = divingListFragment;
        } catch (ClassCastException e)
        {
            throw new ClassCastException(divingListFragment.toString() + " must implement OnExpandTableChangeModuleListener");
        }
        // Sends price sort once at setup, the same sort that tab index 0 sends.
        mListener.OnTabChange(Constant.SORT_TYPE.SORT_BY_PRICE);
        setTabIndicator();
    }

    private void setTabs(){
        tab_coach_search = (MyTabGroupView) rootView.findViewById(R.id.tab_coach_search);
        tab_coach_search.setTabRadioButton(DivingFragment.LEFT_TAB_TEXTS);
        tab_driver_filter = (MyTabGroupView) rootView.findViewById(R.id.tab_driver_filter);
        // The group is hidden, yet its tab type, text, arrow and click listener are still set up
        // below.
        tab_driver_filter.setVisibility(View.GONE);
        tab_driver_filter.setTabType(1);
        tab_driver_filter.setTabRadioButton(DivingFragment.RIGHT_TAB_TEXTS);
        // Draws the down arrow at start, since isSelect begins false.
        SetRightRadioButtonArrow(isSelect);
        RadioButton radioButton = (RadioButton) tab_driver_filter.mRadioGroup.getChildAt(0);
        radioButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final RadioButton radioButton = (RadioButton) v;
                // Example: isSelect is false, so a click makes it true and shows the up arrow;
                // picking an item then draws the down arrow and flips it back to false.
                isSelect=!isSelect;
                Log.e("isSelect", "isSelect=" + isSelect);
                SetRightRadioButtonArrow(isSelect);
                // A new popup helper is built on each click, anchored to tab_driver_filter and
                // given the button's current text.
                CoachingTypePopHelper drivingTypePopHelper = new CoachingTypePopHelper(getActivity(), getActivity().getLayoutInflater(), tab_driver_filter, radioButton.getText().toString());
                drivingTypePopHelper.setItemClickListener(new CoachingTypePopHelper.CoachTypeItemClickListener()
                {
                    @Override
                    public void onItemClick(int position, String type)
                    {
                        // The picked type becomes the button text, so the next popup is given it
                        // as the current text.
                        radioButton.setText(type);
                        SetRightRadioButtonArrow(!isSelect);
                        isSelect=!isSelect;
                        chooseLicenseTypeListener.OnExpandTabChange(type);
                        // After the license type changes, the sort is sent again: checked id 1
                        // sends price, 2 sends distance, and any other id sends nothing.
                        switch (tab_coach_search.GetCurrentCheckedId())
                        {
                            case 1:
                                mListener.OnTabChange(Constant.SORT_TYPE.SORT_BY_PRICE);
                                break;
                            case 2:
                                mListener.OnTabChange(Constant.SORT_TYPE.SORT_BY_DISTANCE);
                                break;
                        }

                    }
                });
            }
        });
    }

    private void SetRightRadioButtonArrow(boolean isSelect)
    {
        if (isSelect)
        {
            RadioButton radioButton = (RadioButton) tab_driver_filter.mRadioGroup.getChildAt(0);
            Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_up_gray);
            // setCompoundDrawables draws a drawable within its own bounds, so they are set to its
            // minimum size here; without this the bounds would be empty.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            radioButton.setCompoundDrawables(null, null, drawable, null);
            // Adds 15 pixels of right padding so the arrow sits off the button's edge.
            radioButton.setPadding(0, 0, 15, 0);
        } else
        {
            RadioButton radioButton = (RadioButton) tab_driver_filter.mRadioGroup.getChildAt(0);
            Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_down_gray);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            radioButton.setCompoundDrawables(null, null, drawable, null);
            radioButton.setPadding(0, 0, 15, 0);
        }
    }
    private void setTabIndicator(){
        // Checked indices follow LEFT_TAB_TEXTS; any other index sends no sort change.
        tab_coach_search.setTabListener(new MyTabListener()
        {
            @Override
            public void MyTabCheckListener(int checkedIndex)
            {

                switch (checkedIndex)
                {
                    case 0:
                        mListener.OnTabChange(Constant.SORT_TYPE.SORT_BY_PRICE);
                        break;
                    case 1:
                        mListener.OnTabChange(Constant.SORT_TYPE.SORT_BY_DISTANCE);
                        break;
                }
            }
        });
    }
    /**
     * Implemented by the child list; receives the sort chosen in the tabs.
     */
    public interface OnTabChangeListener
    {
        void OnTabChange(Constant.SORT_TYPE type);
    }

    /**
     * Implemented by the child list; receives the type picked in the right-hand popup.
     */
    public interface OnExpandTabChangeListener
    {
        void OnExpandTabChange(String licenseType);
    }

    public interface OnExpandTableChangeModuleListener
    {
        void onExpandTabChangeModule(String module);
    }

}
