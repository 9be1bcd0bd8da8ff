// Stand-in for NewbieGuide (com.app.hubert.guide; not on Maven Central): shows a guide's pages over the activity,
// one at a time, each dismissed by a tap, and only the first time for a label (remembered in SharedPreferences).
package com.app.hubert.guide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

public class NewbieGuide {
    public static final String PREFS = "NewbieGuide";

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final Activity activity;
        private String label;
        private final List<GuidePage> pages = new ArrayList<>();

        Builder(Activity activity) {
            this.activity = activity;
        }

        /** The guide is shown once per label. */
        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder addGuidePage(GuidePage page) {
            pages.add(page);
            return this;
        }

        public void show() {
            SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            if (pages.isEmpty() || prefs.getBoolean(label, false)) return;
            prefs.edit().putBoolean(label, true).apply();
            showPage(0);
        }

        private void showPage(final int index) {
            final ViewGroup content = activity.findViewById(android.R.id.content);
            final FrameLayout overlay = new FrameLayout(activity);
            LayoutInflater.from(activity).inflate(pages.get(index).getLayoutRes(), overlay, true);
            overlay.setClickable(true);
            overlay.setOnClickListener(v -> {
                content.removeView(overlay);
                if (index + 1 < pages.size()) showPage(index + 1);
            });
            content.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
