/*
 * Runs a countdown on a TextView. start disables the view and shrinks its text, then a
 * CountDownTimer rewrites the label with the seconds left. On finish the view is re-enabled and
 * reset to defaultString, and the optional listener fires.
 */
package cn.com.melraren.dta_trainee.dta.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import cn.com.melraren.dta_trainee.R;

public class CountDownButtonHelper {

    private CountDownTimer countDownTimer;
    private Context context;
    private TextView button;
    private OnFinishListener listener;

    public CountDownButtonHelper(final TextView button, final String defaultString, Context context, int max, int step) {
        this.context = context;
        this.button = button;
        // max and step are in seconds; the tick interval is 10 ms shorter than step.
        countDownTimer = new CountDownTimer(max * 1000, step * 1000 - 10) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 15 ms before integer division keeps the shown second from dropping early:
                // with 58995 ms left it shows 59, not 58.
                button.setText((15+millisUntilFinished) / 1000 + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                //设置按钮为可用
                button.setEnabled(true);
                button.setBackgroundColor(CountDownButtonHelper.this.context.getResources().getColor(R.color.white));
                button.setText(defaultString);
                button.setTextSize(14);
                if (listener != null) {
                    listener.finish();
                }
            }
        };
    }

    public void start() {
        //设置按钮为不可用
        button.setEnabled(false);
        button.setBackgroundColor(context.getResources().getColor(R.color.white));
        button.setTextSize(12);
        countDownTimer.start();
    }

    /**
     * Can be set before or after start, because onFinish reads the field when it fires; a null
     * listener is skipped.
     */
    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public interface OnFinishListener {
        void finish();
    }

}
