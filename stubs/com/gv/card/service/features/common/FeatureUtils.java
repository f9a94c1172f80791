/*
 * Stand-in for the card-service framework's feature helpers (stubs/).
 */
package com.gv.card.service.features.common;

import com.miranda.icontrol.service.MTSliderInfo;

public final class FeatureUtils {
    private FeatureUtils() {
    }

    public static void updateSliderInfo(MTSliderInfo info, String units, double nominal, int fastStep) {
        info.units = units;
        info.nominal = nominal;
        info.fastStep = fastStep;
    }
}
