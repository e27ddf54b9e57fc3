/*
 * Builds a styled dialog with a title and two stacked text buttons, each with an optional label
 * and listener. Builder setters store the values. create then inflates the layout, fills the
 * title, wires or hides each button and returns the dialog without showing it. The top button
 * reports BUTTON_POSITIVE and the bottom one BUTTON_NEGATIVE to its listener, passing the dialog
 * itself.
 */
package com.evvifen.belencre.until;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvifen.belencre.R;

/**
 * 自定义两个选项的Dialog
 */
public class TwoSelectDialog extends Dialog {

    public TwoSelectDialog(Context context) {
        super(context);
    }

    public TwoSelectDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Each setter returns the Builder so calls can be chained before create. The values are read
     * only when create runs.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String topButtonText;
        private String bottomButtonText;
        private View contentView;
        DialogInterface.OnClickListener topButtonClickListener;
        DialogInterface.OnClickListener bottomButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int title) {
            // The resource must be plain text: getText returns a CharSequence, and styled text
            // would fail this String cast.
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }


        /**
         * With a label and a null listener, the button shows its text but has no action.
         */
        public Builder setTopButton(int topButtonText,OnClickListener listener) {
            this.topButtonText = (String) context.getText(topButtonText);
            this.topButtonClickListener =listener;
            return this;
        }

        public Builder setTopButton(String topButtonText,OnClickListener listener) {
            this.topButtonText= topButtonText;
            this.topButtonClickListener =listener;
            return this;
        }

        public Builder setBottomButton(int bottomButtonText,OnClickListener listener) {
            this.bottomButtonText = (String) context.getText(bottomButtonText);
            this.bottomButtonClickListener =listener;
            return this;
        }

        public Builder setBottomButton(String bottomButtonText,OnClickListener listener) {
            this.bottomButtonText= bottomButtonText;
            this.bottomButtonClickListener =listener;
            return this;
        }

        public void setCanceledOnTouchOutside(boolean canel) {
        }


        public TwoSelectDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // R.style.Dialog supplies the window style; the plain constructors above use the
            // default theme.
            final TwoSelectDialog dialog = new TwoSelectDialog(context,R.style.Dialog);
            View layout = inflater.inflate(R.layout.two_select_dialog_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the dialog title
            ((TextView) layout.findViewById(R.id.title)).setText(title);

            // A null label hides the top view entirely. A label with no listener shows it, but
            // taps do nothing.
            if (topButtonText != null) {
                ((TextView) layout.findViewById(R.id.topButtonText)).setText(topButtonText);
                if (topButtonClickListener != null) {
                    ((TextView) layout.findViewById(R.id.topButtonText)).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The dialog is captured as a final local, so the listener gets the
                            // instance that create returns. The button does not dismiss it by
                            // itself.
                            topButtonClickListener.onClick(dialog,DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                layout.findViewById(R.id.topButtonText).setVisibility(View.GONE);
            }

            // The same rule applies to the bottom button, so a dialog with neither label shows
            // only the title.
            if (bottomButtonText != null) {
                ((TextView) layout.findViewById(R.id.bottomButtonText)).setText(bottomButtonText);
                if (bottomButtonClickListener != null) {
                    ((TextView) layout.findViewById(R.id.bottomButtonText)).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // BUTTON_NEGATIVE lets one shared listener tell the bottom choice from
                            // the top one.
                            bottomButtonClickListener.onClick(dialog,DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                layout.findViewById(R.id.bottomButtonText).setVisibility(View.GONE);
            }

            dialog.setContentView(layout);
            return dialog;
        }
    }
}
