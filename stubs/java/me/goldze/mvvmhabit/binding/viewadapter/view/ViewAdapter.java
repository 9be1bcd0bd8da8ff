// Stand-in for the mvvmhabit MVVM framework (me.goldze.mvvmhabit, not on Maven Central): the binding adapters
// that hand-written binding classes call from setVariable (what app:onClickCommand / app:currentView bound).
package me.goldze.mvvmhabit.binding.viewadapter.view;

import android.os.SystemClock;
import android.view.View;

import me.goldze.mvvmhabit.binding.command.BindingCommand;

public final class ViewAdapter {
    /** Taps closer together than this are dropped when isThrottleFirst is set. */
    public static final long CLICK_INTERVAL_MS = 1000;

    private ViewAdapter() {
    }

    /** Runs the command with the clicked view on every click (only the first of quick repeats when isThrottleFirst). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void onClickCommand(View view, final BindingCommand clickCommand, final boolean isThrottleFirst) {
        if (clickCommand == null) {
            view.setOnClickListener(null);
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            private long last = -CLICK_INTERVAL_MS;

            @Override
            public void onClick(View v) {
                long now = SystemClock.uptimeMillis();
                if (isThrottleFirst && now - last < CLICK_INTERVAL_MS) return;
                last = now;
                clickCommand.execute(v);
            }
        });
    }

    /** Hands the bound view itself to the command once, when it is bound. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void replyCurrentView(View currentView, BindingCommand onReplyCurrentView) {
        if (onReplyCurrentView != null) onReplyCurrentView.execute(currentView);
    }
}
