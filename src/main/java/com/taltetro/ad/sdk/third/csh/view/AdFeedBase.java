package com.taltetro.ad.sdk.third.csh.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.taltetro.ad.sdk.http.AdRequestHelper;
import com.taltetro.ad.sdk.http.bean.csh.AdItem;
import com.taltetro.ad.sdk.util.IntentUtils;
import com.taltetro.ad.sdk.util.ParamKeys;

/**
 * One csh ad on screen, laid out by its subclass. Once on screen it counts a show (its tracking
 * URLs, an ad event report, the listener); a tap counts a click and opens the ad's page or app.
 */
public class AdFeedBase extends LinearLayout {
    public interface Listener {
        void onAdClick(int adType, AdItem adItem, String sdkInfo);

        void onAdShow(AdItem adItem);
    }

    protected final AdItem adItem;
    protected final int adType;
    protected final String codeId;
    private Listener listener;
    private boolean shown;

    public AdFeedBase(Context context, AdItem adItem, int adType, String codeId) {
        super(context);
        this.adItem = adItem;
        this.adType = adType;
        this.codeId = codeId;
        setOnClickListener(v -> click());
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!shown) {
            shown = true;
            AdRequestHelper.sendUrls(getContext(), adItem.getShowUrls());
            AdRequestHelper.reportAdEvent(getContext(), adItem, ParamKeys.EVENT_SHOW, codeId, true);
            if (listener != null) {
                listener.onAdShow(adItem);
            }
        }
    }

    private void click() {
        AdRequestHelper.sendUrlsWithView(getContext(), adItem.getClickUrls(), this);
        AdRequestHelper.reportAdEvent(getContext(), adItem, ParamKeys.EVENT_CLICK, codeId, true);
        getContext().startActivity(IntentUtils.createClickIntent(getContext(), adItem));
        if (listener != null) {
            listener.onAdClick(adType, adItem, adItem.getExtraInfo());
        }
    }
}
