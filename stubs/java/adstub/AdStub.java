/*
 * Shared by the stand-ins for the GDT (com.qq.e), Pangle (com.bytedance.sdk.openadsdk) and Moqi
 * (com.moqi.sdk) ad SDKs, which can't be had here. No network: a load answers on the main looper
 * with a blank placeholder ad (a solid coloured box with the word "AD"), or with no fill for an
 * empty or unknown code id (these SDKs' code ids are numbers, so any other id is unknown).
 */
package adstub;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.function.LongConsumer;

public final class AdStub {
    /** Error code of every no-fill answer. */
    public static final int NO_FILL = 501;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdStub() {
    }

    /** Null when the code id can be filled, else the no-fill message. */
    public static String noFill(String codeId) {
        if (codeId == null || codeId.isEmpty()) {
            return "no fill: empty code id";
        }
        return codeId.matches("\\d+") ? null : "no fill: unknown code id " + codeId;
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static void postDelayed(Runnable r, long ms) {
        MAIN.postDelayed(r, ms);
    }

    public static void cancel(Runnable r) {
        MAIN.removeCallbacks(r);
    }

    /** Runs r once (posted) when v is on screen: now if it is attached, else when it gets attached. */
    public static void onScreen(View v, Runnable r) {
        if (v.isAttachedToWindow()) {
            post(r);
            return;
        }
        v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                view.removeOnAttachStateChangeListener(this);
                post(r);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
    }

    /** The placeholder ad: a solid box in the SDK's colour with the word "AD"; a tap runs onClick. */
    public static TextView view(Context context, int colour, View.OnClickListener onClick) {
        TextView v = new TextView(context);
        v.setText("AD");
        v.setTextColor(Color.WHITE);
        v.setTextSize(24);
        v.setGravity(Gravity.CENTER);
        v.setBackgroundColor(colour);
        v.setMinimumHeight((int) (60 * context.getResources().getDisplayMetrics().density));
        v.setOnClickListener(onClick);
        return v;
    }

    /** A small labelled control (skip, close) in the top right corner of a FrameLayout. */
    public static TextView corner(FrameLayout parent, String label, View.OnClickListener onClick) {
        TextView v = new TextView(parent.getContext());
        v.setText(label);
        v.setTextColor(Color.WHITE);
        v.setBackgroundColor(0x99000000);
        v.setPadding(16, 8, 16, 8);
        v.setOnClickListener(onClick);
        parent.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return v;
    }

    /** Shows the ad view in a dialog: onShow now, onClose once it is dismissed (back, or close()). */
    public static Dialog dialog(Activity activity, View ad, Runnable onShow, Runnable onClose) {
        Dialog dialog = new Dialog(activity);
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(ad, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 600));
        corner(frame, "X", v -> dialog.dismiss());
        dialog.setContentView(frame);
        dialog.setOnDismissListener(d -> onClose.run());
        dialog.show();
        onShow.run();
        return dialog;
    }

    /** Counts ms down in whole seconds: tick(ms left) each second, then end. Run the result to stop. */
    public static Runnable countdown(long ms, LongConsumer tick, Runnable end) {
        final long[] left = {ms};
        final Runnable step = new Runnable() {
            @Override
            public void run() {
                if (left[0] <= 0) {
                    end.run();
                    return;
                }
                tick.accept(left[0]);
                left[0] -= 1000;
                MAIN.postDelayed(this, 1000);
            }
        };
        MAIN.post(step);
        return () -> MAIN.removeCallbacks(step);
    }
}
