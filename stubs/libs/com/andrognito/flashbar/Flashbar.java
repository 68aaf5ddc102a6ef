/*
 * Stand-in for the Flashbar library, which no registry here serves: only the members that SanjeshYar
 * calls. It shows a bar with the title and the message at the top or bottom edge of the activity,
 * and takes it away once the duration has passed.
 */
package com.andrognito.flashbar;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class Flashbar {
    public enum Gravity { TOP, BOTTOM }

    private final Builder builder;

    private Flashbar(Builder builder) {
        this.builder = builder;
    }

    /**
     * This stub adds the bar at once and removes it at once, with no animation, unlike the
     * library's Flashbar, which slides the bar in and out.
     */
    public void show() {
        Activity activity = builder.activity;
        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.VERTICAL);
        bar.setBackgroundColor(Color.rgb(0x32, 0x32, 0x32));
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        bar.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(activity);
        title.setText(builder.title);
        title.setTextColor(builder.titleColor);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.titleSize);
        TextView message = new TextView(activity);
        message.setText(builder.message);
        message.setTextColor(Color.WHITE);
        bar.addView(title);
        bar.addView(message);

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                builder.gravity == Gravity.TOP ? android.view.Gravity.TOP : android.view.Gravity.BOTTOM));
        bar.postDelayed(() -> decor.removeView(bar), builder.duration);
    }

    public static class Builder {
        private final Activity activity;
        private Gravity gravity = Gravity.BOTTOM;
        private long duration = 1000;
        private String title = "";
        private int titleColor = Color.WHITE;
        private float titleSize = 16;
        private String message = "";

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder gravity(Gravity gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder duration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleColorRes(int colorRes) {
            this.titleColor = ContextCompat.getColor(activity, colorRes);
            return this;
        }

        public Builder titleSizeInSp(float size) {
            this.titleSize = size;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Flashbar build() {
            return new Flashbar(this);
        }
    }
}
