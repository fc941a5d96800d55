/*
 * Inflates the shared view_empty layout and only replaces its emptyText with a fixed notice; it
 * loads no data and keeps no state.
 */
package cn.com.melraren.dta_trainee.dta.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.base.BaseFragment;

/**
 * 模拟考试：题库尚未开放，只显示一段提示。
 */
public class SubjectFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.view_empty, container, false);
        TextView emptyText = (TextView) rootView.findViewById(R.id.emptyText);
        // This text replaces whatever view_empty itself defines for emptyText.
        emptyText.setText("模拟考试题库即将开放");
        return rootView;
    }
}
