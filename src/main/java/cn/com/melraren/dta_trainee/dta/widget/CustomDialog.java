/*
 * Builds a dialog entirely in code. The Builder collects texts, an optional view and button
 * listeners. create() lays them out in a white vertical LinearLayout with a right-aligned button
 * row, wiring each button to its listener or, without one, to dismiss. Each part is added only
 * when its value was set, so an empty Builder yields a dialog holding just an empty button row.
 */
package cn.com.melraren.dta_trainee.dta.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.melraren.dta_trainee.common.Utils;

/**
 * A dialog built in code by its Builder: title, message, an optional content view, then the
 * negative and positive buttons side by side. Each button passes this dialog and
 * BUTTON_POSITIVE / BUTTON_NEGATIVE to its listener; the listener dismisses it.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	/**
	 * Setters only store values and return the Builder for chaining; nothing is built until
	 * create(), so a setter called afterwards leaves an already created dialog unchanged.
	 */
	public static class Builder {
		private final Context context;
		private String title;
		private String message;
		private View contentView;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = text;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = text;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			// requestWindowFeature has to come before setContentView, because Android throws if a
			// window feature is requested after content has been added.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// pad is the outer padding on three sides; half of it spaces the title and the message
			// from what follows and sits under the button row.
			int pad = Utils.dip2px(context, 16);

			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setPadding(pad, pad, pad, pad / 2);
			layout.setMinimumWidth(Utils.dip2px(context, 280));
			layout.setBackgroundColor(Color.WHITE);

			if (title != null) {
				TextView tvTitle = new TextView(context);
				tvTitle.setText(title);
				tvTitle.setTextSize(18);
				tvTitle.setTextColor(Color.BLACK);
				tvTitle.setPadding(0, 0, 0, pad / 2);
				layout.addView(tvTitle);
			}
			if (message != null) {
				TextView tvMessage = new TextView(context);
				tvMessage.setText(message);
				tvMessage.setTextSize(16);
				tvMessage.setTextColor(Color.DKGRAY);
				tvMessage.setPadding(0, 0, 0, pad / 2);
				layout.addView(tvMessage);
			}
			// contentView is added as given, so it must not already have a parent; passing the
			// same view through a second create() would make addView throw IllegalStateException.
			if (contentView != null) {
				layout.addView(contentView);
			}

			LinearLayout buttons = new LinearLayout(context);
			buttons.setOrientation(LinearLayout.HORIZONTAL);
			// Gravity.END pushes the buttons to the right edge, and because the negative button is
			// added first it sits to the left of the positive one.
			buttons.setGravity(Gravity.END);
			// A button appears only when its text was set, whether or not a listener came with it.
			if (negativeButtonText != null) {
				buttons.addView(makeButton(dialog, negativeButtonText, negativeButtonClickListener,
						DialogInterface.BUTTON_NEGATIVE));
			}
			if (positiveButtonText != null) {
				buttons.addView(makeButton(dialog, positiveButtonText, positiveButtonClickListener,
						DialogInterface.BUTTON_POSITIVE));
			}
			layout.addView(buttons);

			// create() builds a fresh view tree and dialog on every call, so one Builder can
			// produce several dialogs.
			dialog.setContentView(layout);
			return dialog;
		}

		// A button without a listener just closes the dialog.
		private Button makeButton(final CustomDialog dialog, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			Button button = new Button(context);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// With a listener the dialog stays open unless the listener dismisses it,
						// and which carries BUTTON_NEGATIVE or BUTTON_POSITIVE so one listener can
						// serve both buttons.
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
			return button;
		}
	}
}
