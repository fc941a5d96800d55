/*
 * Shows a drop-down of five coaching-type labels under the holder view, colors the label matching
 * the current type, and reports a tapped label to the listener. The first three labels report
 * position 0 and the last two position 1, each with its text. A reported tap, or a touch on the
 * popup's root, dismisses the popup and clears its reference.
 */
package cn.com.melraren.dta_trainee.dta.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.common.Utils;

public class CoachingTypePopHelper {
    /**
     * Set to null once dismissed; the touch handler checks for null before dismissing.
     */
    private PopupWindow popupWindow;
    private View holderView;
    private Context mContext;
    /**
     * Read at click time, so it may be set after construction even though the popup is already
     * showing. While it is null, taps do nothing and the popup stays open.
     */
    private CoachTypeItemClickListener mItemClickListener;

    public CoachTypeItemClickListener getItemClickListener() {
        return mItemClickListener;
    }
    public void setItemClickListener(CoachTypeItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * position is 0 or 1 depending on the label group; item is the tapped label's displayed text.
     */
    public interface CoachTypeItemClickListener {
        void onItemClick(int position, String item);
    }

    public CoachingTypePopHelper(Context context, final LayoutInflater inflater, View holder,String type) {
        mContext = context;
        holderView = holder;
        // Inflated with a null parent, so the root's XML layout params are ignored and the size
        // comes from the PopupWindow.
        View popupWindow_view = inflater.inflate(R.layout.popupwindow_coachtype, null,false);
        // Full width and 220dp tall via Utils.dp2px. The final true makes the popup focusable, so
        // it takes input while shown.
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, (int)Utils.dp2px(220, context), true);
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        // Shown within the constructor, so creating an instance displays it at once below holder.
        popupWindow.showAsDropDown(holder);
        popupWindow.setOutsideTouchable(true);

        final TextView WisTextView = (TextView) popupWindow_view.findViewById(R.id.tv_coaching_type);
        // Only a label whose text equals type turns orange; if none match, every label keeps its
        // default color.
        if(WisTextView.getText().equals(type)){
            WisTextView.setTextColor(context.getResources().getColor(R.color.orange));
        }
        WisTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // Reports position 0 with this label's text, then dismisses and drops the
                    // popup.
                    mItemClickListener.onItemClick(0,WisTextView.getText().toString());
                    popupWindow.dismiss();
                    popupWindow=null;
                }
            }
        });
        final TextView c1WisTextView = (TextView) popupWindow_view.findViewById(R.id.tv_coaching_type_c1_wisdom);
        if(c1WisTextView.getText().equals(type)){
            c1WisTextView.setTextColor(context.getResources().getColor(R.color.orange));
        }
        c1WisTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(0, c1WisTextView.getText().toString());
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        final TextView c2WisTextView = (TextView) popupWindow_view.findViewById(R.id.tv_coaching_type_c2_wisdom);
        if(c2WisTextView.getText().equals(type)){
            c2WisTextView.setTextColor(context.getResources().getColor(R.color.orange));
        }
        c2WisTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(0, c2WisTextView.getText().toString());
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });


        final TextView c1TraTextView = (TextView) popupWindow_view.findViewById(R.id.tv_coaching_type_c1_tradition);
        if(c1TraTextView.getText().equals(type)){
            c1TraTextView.setTextColor(context.getResources().getColor(R.color.orange));
        }
        c1TraTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // From this label on, taps report position 1 instead of 0.
                    mItemClickListener.onItemClick(1, c1TraTextView.getText().toString());
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        final TextView c2TraTextView = (TextView) popupWindow_view.findViewById(R.id.tv_coaching_type_c2_tradition);
        if(c2TraTextView.getText().equals(type)){
            c2TraTextView.setTextColor(context.getResources().getColor(R.color.orange));
        }
        c2TraTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(1, c2TraTextView.getText().toString());
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        // Handles touches that reach the root itself rather than a label, closing the popup.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                // Returning false leaves the touch unconsumed.
                return false;
            }
        });
    }
}
