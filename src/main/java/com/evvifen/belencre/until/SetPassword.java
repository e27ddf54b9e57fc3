/*
 * Builds a password-entry dialog with two input fields and an optional submit button. Callers set
 * a title, submit text and listener on the Builder, then call create to inflate the layout and
 * wire the button. After that, they read both fields through getPassword and getPasswordTwo. The
 * dialog ignores the back key.
 */
package com.evvifen.belencre.until;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evvifen.belencre.R;

/**
 * 设置密码(修改密码)
 */
public class SetPassword extends Dialog {

	public SetPassword(Context context) {
		super(context);
	}

	public SetPassword(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder{
		private Context context;
		private String title;
		private String submitText;
		private View contentView;
		private EditText password;
		private EditText passwordTwo;
		/**
		 * Receives the dialog and BUTTON_POSITIVE when the submit view is tapped. If it is null,
		 * the button does nothing.
		 */
		DialogInterface.OnClickListener submitButtonClickListener;
		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int title) {
			// The resource must be plain text: getText returns a CharSequence, and styled text
			// would fail this cast.
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setSubmitText(String submitText) {
			this.submitText = submitText;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * Set the Confirm button and button click listener
		 *
		 * @param confirmButtonText
		 * @param listener
		 * @return
		 */
		public Builder setSubmitButton(int confirmButtonText,OnClickListener listener) {
			this.submitText = (String) context.getText(confirmButtonText);
			this.submitButtonClickListener =listener;
			return this;
		}

		/**
		 * Stores only the listener. The submit view is shown only when submitText was set by
		 * setSubmitText or by the int overload.
		 */
		public Builder setSubmitButton(String confirmButtonText,OnClickListener listener) {
			this.submitButtonClickListener =listener;
			return this;
		}

		/**
		 * Valid only after create, which assigns the field; before that, this throws
		 * NullPointerException.
		 */
		public String getPassword(){
			return password.getText().toString();
		}
		public String getPasswordTwo(){
			return passwordTwo.getText().toString();
		}

		public void setCanceledOnTouchOutside(boolean canel) {
		}


		public SetPassword create() {
			final SetPassword dialog = new SetPassword(context,R.style.Dialog);
			LayoutInflater inflater = LayoutInflater.from(context);
			View layout = inflater.inflate(R.layout.setpassword_dialog_layout,null);
			dialog.addContentView(layout,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			// set the dialog title
			((TextView) layout.findViewById(R.id.title)).setText(title);
			this.password = ((EditText) layout.findViewById(R.id.password));
			this.passwordTwo = ((EditText) layout.findViewById(R.id.password_two));

			// Without submit text, the button view is hidden and any listener is ignored, so the
			// dialog then has no submit action.
			if (submitText != null) {
				((TextView) layout.findViewById(R.id.submit)).setText(submitText);
				if (submitButtonClickListener != null) {
					((TextView) layout.findViewById(R.id.submit)).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// The listener decides whether to dismiss; tapping does not close the
							// dialog by itself.
							submitButtonClickListener.onClick(dialog,DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
			} else {
				layout.findViewById(R.id.submit).setVisibility(View.GONE);
			}

			dialog.setContentView(layout);
			return dialog;
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key keeps the dialog open, so it closes only through code such as a
		// listener.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
