/*
 * Shared by the banner stand-ins of the GDT ad SDK (com.qq.e), which can't be had here: the view
 * that loads a placeholder ad (see AdStub), shows it with a close mark, and reloads it every
 * refresh interval while it lives.
 */
package adstub;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class StubBanner extends FrameLayout {
    private final String codeId;
    private final int colour;
    private final Runnable reload = this::load;
    private int refreshSeconds;
    private boolean destroyed;

    protected StubBanner(Context context, String codeId, int colour) {
        super(context);
        this.codeId = codeId;
        this.colour = colour;
    }

    protected void refreshEvery(int seconds) {
        refreshSeconds = seconds;
    }

    protected void load() {
        AdStub.post(() -> {
            if (destroyed) {
                return;
            }
            String noFill = AdStub.noFill(codeId);
            if (noFill != null) {
                noAd(noFill);
                return;
            }
            removeAllViews();
            addView(AdStub.view(getContext(), colour, v -> clicked()));
            AdStub.corner(this, "X", v -> {
                removeAllViews();
                AdStub.cancel(reload);
                closed();
            });
            received();
            exposed();
            if (refreshSeconds > 0) {
                AdStub.postDelayed(reload, refreshSeconds * 1000L);
            }
        });
    }

    protected void stop() {
        destroyed = true;
        AdStub.cancel(reload);
        removeAllViews();
    }

    protected abstract void received();

    protected abstract void noAd(String message);

    protected abstract void exposed();

    protected abstract void clicked();

    protected abstract void closed();
}
