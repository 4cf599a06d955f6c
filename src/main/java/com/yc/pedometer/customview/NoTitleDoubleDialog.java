/*
 * Builds a dialog with no title bar, a message and two buttons. The Builder collects the texts and
 * listeners, and create inflates the layout, wires both buttons and returns the dialog without
 * showing it. The Builder keeps the last created message view so that setMessage can update an
 * open dialog.
 */
package com.yc.pedometer.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.yc.gtfit.R;

/**
 * Dialog without a title: a message and two buttons.
 */
public class NoTitleDoubleDialog extends Dialog {

	public NoTitleDoubleDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context context;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		/**
		 * Set by create; until then setMessage only stores the text.
		 */
		private TextView messageView;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * May also be called after create(): the open dialog then shows the new message.
		 */
		public Builder setMessage(String message) {
			this.message = message;
			if (messageView != null) {
				messageView.setText(message);
			}
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveButtonText = text;
			positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeButtonText = text;
			negativeButtonClickListener = listener;
			return this;
		}

		public NoTitleDoubleDialog create() {
			final NoTitleDoubleDialog dialog = new NoTitleDoubleDialog(context);
			// Window features must be requested before setContentView, so this line stays above
			// it.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_no_title_double, null);
			dialog.setContentView(layout);
			// Only its buttons close it, so that callers can track it through their listeners.
			dialog.setCancelable(false);
			// Kept on the Builder so a later setMessage reaches this dialog; a second create
			// points it at the newer dialog.
			messageView = layout.findViewById(R.id.message);
			messageView.setText(message);
			bindButton(dialog, (Button) layout.findViewById(R.id.positiveButton), positiveButtonText,
					positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, (Button) layout.findViewById(R.id.negativeButton), negativeButtonText,
					negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		/**
		 * which is passed to the listener as the button id, BUTTON_POSITIVE or BUTTON_NEGATIVE.
		 */
		private void bindButton(final Dialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a listener the dialog stays open unless the listener dismisses it; with
					// none, a click just dismisses.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
