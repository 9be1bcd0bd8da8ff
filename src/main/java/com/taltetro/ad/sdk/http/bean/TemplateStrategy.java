/*
 * Reads how a slot's template ads look from JSON into three read-only values; a null object gives
 * null, so a strategy without this part yields no TemplateStrategy at all.
 */
package com.taltetro.ad.sdk.http.bean;

import org.json.JSONObject;

/** How a slot's template ads look: mould 6 one template (templateType), 7 a carousel; ratio "w:h". */
public class TemplateStrategy {
    private int mould;
    private String ratio;
    private int templateType;

    static TemplateStrategy parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        TemplateStrategy t = new TemplateStrategy();
        // Absent numbers read as 0 and an absent ratio as "", so a bare object has mould 0,
        // neither the 6 nor the 7 case.
        t.mould = json.optInt("mould");
        t.ratio = json.optString("ratio");
        t.templateType = json.optInt("templateType");
        return t;
    }

    public int getMould() {
        return mould;
    }

    public String getRatio() {
        return ratio;
    }

    public int getTemplateType() {
        return templateType;
    }
}
