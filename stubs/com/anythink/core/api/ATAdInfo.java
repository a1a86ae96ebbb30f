/*
 * Stand-in for the AnyThink (TopOn) ad SDK, an ad service that is not rebuilt here: 
 * what an ad that was shown or clicked tells of itself.
 */
package com.anythink.core.api;

public class ATAdInfo {
    private final String adsourceId;
    private final String topOnAdFormat;

    public ATAdInfo(String adsourceId, String topOnAdFormat) {
        this.adsourceId = adsourceId;
        this.topOnAdFormat = topOnAdFormat;
    }

    public String getAdsourceId() {
        return adsourceId;
    }

    public String getTopOnAdFormat() {
        return topOnAdFormat;
    }

    @Override
    public String toString() {
        return "{adsource_id:" + adsourceId + ", adunit_format:" + topOnAdFormat + "}";
    }
}
