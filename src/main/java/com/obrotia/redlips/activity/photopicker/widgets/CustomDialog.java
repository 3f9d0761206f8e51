package com.obrotia.redlips.activity.photopicker.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示对话框：标题、内容、确定/取消按钮。按钮回调的which为DialogInterface.BUTTON_POSITIVE/BUTTON_NEGATIVE
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private int layoutId;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 自定义布局：其中android.R.id.title、message、button1(确定)、button2(取消)会被填充
         */
        public Builder setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setTitle(int title) {
            this.title = context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = context.getText(message);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(text).toString(), listener);
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(text).toString(), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            TextView titleView;
            TextView messageView;
            TextView positiveView;
            TextView negativeView;
            if (layoutId != 0) {
                dialog.setContentView(layoutId);
                titleView = (TextView) dialog.findViewById(android.R.id.title);
                messageView = (TextView) dialog.findViewById(android.R.id.message);
                positiveView = (TextView) dialog.findViewById(android.R.id.button1);
                negativeView = (TextView) dialog.findViewById(android.R.id.button2);
            } else {
                LinearLayout root = new LinearLayout(context);
                root.setOrientation(LinearLayout.VERTICAL);
                GradientDrawable background = new GradientDrawable();
                background.setColor(Color.WHITE);
                background.setCornerRadius(dp(8));
                root.setBackground(background);
                root.setMinimumWidth(dp(270));
                titleView = text(18, Color.BLACK);
                titleView.setPadding(dp(20), dp(18), dp(20), 0);
                root.addView(titleView);
                messageView = text(15, Color.DKGRAY);
                messageView.setPadding(dp(20), dp(12), dp(20), dp(18));
                root.addView(messageView);
                LinearLayout buttons = new LinearLayout(context);
                negativeView = text(16, Color.GRAY);
                negativeView.setPadding(0, dp(12), 0, dp(12));
                buttons.addView(negativeView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                positiveView = text(16, Color.parseColor("#ff3366"));
                positiveView.setPadding(0, dp(12), 0, dp(12));
                buttons.addView(positiveView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                root.addView(buttons);
                dialog.setContentView(root);
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            }
            bind(titleView, title);
            bind(messageView, message);
            bindButton(dialog, positiveView, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, negativeView, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        private void bind(TextView view, CharSequence text) {
            if (view == null) {
                return;
            }
            view.setText(text);
            view.setVisibility(text == null ? View.GONE : View.VISIBLE);
        }

        private void bindButton(final CustomDialog dialog, TextView view, CharSequence text,
                                final DialogInterface.OnClickListener listener, final int which) {
            if (view == null) {
                return;
            }
            bind(view, text);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }

        private TextView text(int sp, int color) {
            TextView view = new TextView(context);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            view.setTextColor(color);
            view.setGravity(Gravity.CENTER);
            return view;
        }

        private int dp(float dp) {
            return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}
