// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview; not on Maven Central): a dialog listing the options;
// the chosen one is handed to the listener when confirmed.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView {
    private final Builder builder;
    private final List<Object> options = new ArrayList<>();
    private int selected;

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
    }

    public void setPicker(List<?> options) {
        this.options.clear();
        this.options.addAll(options);
    }

    public void show() {
        Context context = builder.context;
        CharSequence[] items = new CharSequence[options.size()];
        for (int i = 0; i < items.length; i++) items[i] = String.valueOf(options.get(i));
        TextView title = new TextView(context);
        title.setText(builder.title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.titleSize);
        title.setTextColor(builder.titleColor);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
        // The options show as a single-choice list in a plain AlertDialog with a custom title,
        // where the library instead shows scrolling wheels.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setCustomTitle(title)
                .setSingleChoiceItems(items, selected, (d, which) -> selected = which)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null)
                .create();
        dialog.show();
        Button submit = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        submit.setTextColor(builder.submitColor);
        cancel.setTextColor(builder.cancelColor);
        submit.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.subCalSize);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.subCalSize);
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            // The second and third indices are always 0 here because only one level of options can
            // be set, while the library can report linked second and third columns.
            if (!options.isEmpty()) builder.listener.onOptionsSelect(selected, 0, 0, v);
        });
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String title = "";
        private int titleSize = 18;
        private int titleColor = 0xFF000000;
        private int submitColor = 0xFF057DFF;
        private int cancelColor = 0xFF057DFF;
        private int subCalSize = 17;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitleSize(int sp) {
            titleSize = sp;
            return this;
        }

        public Builder setTitleColor(int color) {
            titleColor = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            cancelColor = color;
            return this;
        }

        /** Text size (sp) of the confirm and cancel buttons. */
        public Builder setSubCalSize(int sp) {
            subCalSize = sp;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }
}
