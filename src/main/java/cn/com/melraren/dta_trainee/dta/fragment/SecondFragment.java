/*
 * A fragment that shows one string centred in a plain TextView; getInstance puts the string in the
 * argument Bundle and onCreateView reads it back.
 */
package cn.com.melraren.dta_trainee.dta.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 显示传入的 data 文本。
 */
public class SecondFragment extends Fragment {
    private static final String ARG_DATA = "data";

    /**
     * The framework keeps fragment arguments and restores them when it recreates the fragment,
     * which a constructor parameter would not survive.
     */
    public static Fragment getInstance(String data) {
        SecondFragment fragment = new SecondFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DATA, data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(getActivity());
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(18);
        // Without arguments the text is null, which TextView shows as empty.
        textView.setText(getArguments() == null ? null : getArguments().getString(ARG_DATA));
        return textView;
    }
}
