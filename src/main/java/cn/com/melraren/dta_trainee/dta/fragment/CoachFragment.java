/*
 * Shows the coach search screen: a left tab group picks the sort order (price or distance), and a
 * right single-button tab opens a licence and training-type popup. Both sit above an embedded list
 * fragment that runs the queries. The view is inflated and wired once, then reused on every later
 * onCreateView. init embeds a HomeCoachListFragment and drives it only through the three listener
 * interfaces. A sort change calls OnTabChange. A popup pick calls OnExpandTabChange and then
 * OnTabChange again, so the list reloads with the new filter.
 */
package cn.com.melraren.dta_trainee.dta.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.base.BaseFragment;
import cn.com.melraren.dta_trainee.dta.util.CoachingTypePopHelper;
import cn.com.melraren.dta_trainee.dta.util.Constant;
import cn.com.melraren.dta_trainee.dta.widget.MyTabGroupView;
import cn.com.melraren.dta_trainee.dta.widget.MyTabListener;
import cn.com.melraren.dta_trainee.dta.widget.TitleView;

public class CoachFragment extends BaseFragment {
    private TitleView comment_title;
    private View rootView;
    /**
     * Left order matters because setTabIndicator maps index 0 to price and index 1 to distance.
     * The right group has one button, and its text is replaced by each popup pick.
     */
    private static String[] LEFT_TAB_TEXTS = new String[]{"价格最低", "离我最近"};
    private static String[] RIGHT_TAB_TEXTS = new String[]{"C1 传统"};
    MyTabGroupView tab_coach_search, tab_driver_filter;
    OnTabChangeListener mListener;
    OnExpandTabChangeListener chooseLicenseTypeListener;
    OnExpandTableChangeModuleListener chooseModuleTypeListener;
    /**
     * Picks the arrow icon: it flips on each button click and again on each popup pick, giving an
     * up arrow while the popup is open.
     */
    private Boolean isSelect = false;
    HomeCoachListFragment coachListFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and initialise only once; later calls return the same view tree, so tab state
        // and the embedded list are kept.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_coach, container, false);
            init();
        }
        //缓存的rootView需要判断是否已经被加过parent，
        //如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void init() {
        comment_title = (TitleView) rootView.findViewById(R.id.comment_title);
        comment_title.setVisibility(View.GONE);
        setTabs();

        // The list goes into this fragment's own layout, so it is this fragment's child. commit
        // only schedules the transaction. The OnTabChange call further down runs before the
        // child is attached, so that handler must not need the child's own views.
        coachListFragment = new HomeCoachListFragment();
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction
                .replace(R.id.frameLayout_activity_coach_search, coachListFragment);
        fragmentTransaction.commit();
        // Each cast fails at once with a message naming the missing interface, so a list class
        // without one of them crashes here, not on first use.
        try {
            mListener = (OnTabChangeListener) coachListFragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(coachListFragment.toString()
                    + " must implement OnTabChangeListener");
        }
        try {
            chooseLicenseTypeListener = (OnExpandTabChangeListener) coachListFragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(coachListFragment.toString()
                    + " must implement OnExpandTabChangeListener");
        }
        try {
            chooseModuleTypeListener = (OnExpandTableChangeModuleListener) coachListFragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(coachListFragment.toString()
                    + " must implement OnExpandTableChangeModuleListener");
        }
        // Starts the first load sorted by price, which matches the first left label.
        mListener.OnTabChange(Constant.SORT_TYPE.SORT_BY_PRICE);
        setTabIndicator();


    }

    /** 设置tab */
    private void setTabs() {

        tab_coach_search = (MyTabGroupView) rootView.findViewById(R.id.tab_coach_search);
        tab_coach_search.setTabRadioButton(LEFT_TAB_TEXTS);


        tab_driver_filter = (MyTabGroupView) rootView.findViewById(R.id.tab_driver_filter);
        tab_driver_filter.setTabType(1);
        tab_driver_filter.setTabRadioButton(RIGHT_TAB_TEXTS);



        // isSelect is still false here, so the button starts with the down arrow.
        SetRightRadioButtonArrow(isSelect);
        // The right group holds only child 0, built from the single RIGHT_TAB_TEXTS entry.
        final RadioButton rightRadioButton = (RadioButton) tab_driver_filter.mRadioGroup.getChildAt(0);
        rightRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final RadioButton radioButton = (RadioButton) v;
                // The arrow turns up as the popup opens, and back down when an item is picked.
                isSelect = !isSelect;
                SetRightRadioButtonArrow(isSelect);
                // A new popup helper is built on every click. It is anchored to the right tab
                // group and given the button's current label.
                CoachingTypePopHelper coachingTypePopHelper = new CoachingTypePopHelper(getActivity(), getActivity().getLayoutInflater(), tab_driver_filter , radioButton.getText().toString());
                coachingTypePopHelper.setItemClickListener(new CoachingTypePopHelper.CoachTypeItemClickListener() {
                    @Override
                    public void onItemClick(int position, String type) {
                        // The button keeps the picked label, so the next popup receives it as the
                        // current type.
                        radioButton.setText(type);
                        // The popup has closed, so the arrow turns back down.
                        isSelect = !isSelect;
                        SetRightRadioButtonArrow(isSelect);
                        // The list gets the new type before the reload below is requested, so that
                        // reload can use it.
                        chooseLicenseTypeListener.OnExpandTabChange(type);
                        // GetCurrentCheckedId is matched against 1 for price and 2 for distance,
                        // unlike the 0-based index the tab listener receives. Any other id sends
                        // no reload.
                        switch (tab_coach_search.GetCurrentCheckedId()) {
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

    /**
     * The two branches differ only in the icon: up when isSelected is true, down otherwise.
     * setBounds is needed because setCompoundDrawables draws a drawable only within bounds already
     * set. Each branch also sets 15 px of right padding.
     */
    private void SetRightRadioButtonArrow(boolean isSelected) {
        if (isSelected) {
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

    /** 设置tab指示器 */
    private void setTabIndicator() {
        tab_coach_search.setTabListener(new MyTabListener() {


            @Override
            public void MyTabCheckListener(int checkedIndex) {
                // Index 0 and 1 follow the LEFT_TAB_TEXTS order; any other index is ignored.
                switch (checkedIndex) {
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
     * The embedded list must implement this. It is called on each sort-tab change and after each
     * popup pick.
     */
    public interface OnTabChangeListener {
        public void OnTabChange(Constant.SORT_TYPE type);
    }

    /**
     * Receives the popup's picked label as shown on the button, for example the default right
     * label.
     */
    public interface OnExpandTabChangeListener {
        public void OnExpandTabChange(String type);
    }

    /**
     * init also requires the list to implement this, or it throws ClassCastException.
     */
    public interface OnExpandTableChangeModuleListener{
        public void onExpandTabChangeModule(String type);

    }
}
