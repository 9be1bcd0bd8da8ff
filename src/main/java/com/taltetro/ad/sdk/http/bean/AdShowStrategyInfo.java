/*
 * Parses a strategy's JSON into its supplier ids, daily limit, optional StrategyConfig items and
 * TemplateStrategy. For example, {"suppliers":[5,11],"dailyLimit":3} gives suppliers [5, 11], a
 * limit of 3 and a null strategyConfig. AdPlacement tries those suppliers in list order and checks
 * the limit before loading.
 */
package com.taltetro.ad.sdk.http.bean;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A slot's show strategy from the ad server: the suppliers to try in order, the daily show limit
 * (0 = none), the keyed settings and the template strategy.
 */
public class AdShowStrategyInfo {
    /**
     * Kept in JSON order, duplicates included; AdPlacement tries the ids in this order.
     */
    private final List<Integer> suppliers = new ArrayList<>();
    private int dailyLimit;
    private StrategyConfig strategyConfig;
    private TemplateStrategy templateStrategy;

    /** Null for null, empty or broken JSON. */
    public static AdShowStrategyInfo parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            AdShowStrategyInfo info = new AdShowStrategyInfo();
            JSONArray ids = o.optJSONArray("suppliers");
            // A missing array leaves the list empty, which AdPlacement treats as an unconfigured
            // slot (2010). An entry that is not an integer throws JSONException, and then the
            // whole parse returns null.
            for (int i = 0; ids != null && i < ids.length(); i++) {
                info.suppliers.add(ids.getInt(i));
            }
            // optInt gives 0 when the key is absent, meaning no daily limit.
            info.dailyLimit = o.optInt("dailyLimit");
            // strategyConfig stays null without a "strategyConfig" object holding an "items"
            // array; an empty array gives an empty, non-null config.
            JSONArray items = o.optJSONObject("strategyConfig") != null ? o.getJSONObject("strategyConfig").optJSONArray("items") : null;
            if (items != null) {
                info.strategyConfig = new StrategyConfig();
                for (int i = 0; i < items.length(); i++) {
                    // An item that is not an object throws and fails the whole parse, not just
                    // that item.
                    info.strategyConfig.items.add(StrategyItem.parse(items.getJSONObject(i)));
                }
            }
            info.templateStrategy = TemplateStrategy.parse(o.optJSONObject("templateStrategy"));
            return info;
        } catch (JSONException e) {
            return null;
        }
    }

    public List<Integer> getSuppliers() {
        // Returns the list itself, not a copy, so a caller's changes alter this strategy.
        return suppliers;
    }

    public int getDailyLimit() {
        return dailyLimit;
    }

    public StrategyConfig getStrategyConfig() {
        return strategyConfig;
    }

    public TemplateStrategy getTemplateStrategy() {
        return templateStrategy;
    }

    public static class StrategyConfig {
        private final List<StrategyItem> items = new ArrayList<>();

        public List<StrategyItem> getItems() {
            return items;
        }
    }
}
