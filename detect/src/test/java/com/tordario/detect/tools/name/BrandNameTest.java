/*
 * Checks under Robolectric which name NameUtils gives as the shadowed brand, model and
 * ro.product.marketname change: a table name for a known model, brand and model for an unknown
 * one, and brand with the market name once that property is set, each step keeping the shadow
 * state of the one before.
 */
package com.tordario.detect.tools.name;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class BrandNameTest {
    @Test
    public void marketNamePropertyThenBrandTableThenBrandAndModel() {
        ShadowBuild.setBrand("HUAWEI");
        ShadowBuild.setModel("ABR-AL00");
        assertEquals("华为 P50", NameUtils.INSTANCE.getModelName());

        ShadowBuild.setModel("XYZ-AL00");
        assertEquals("HUAWEI XYZ-AL00", NameUtils.INSTANCE.getModelName());

        ShadowSystemProperties.override("ro.product.marketname", "Mate 60");
        assertEquals("HUAWEI Mate 60", NameUtils.INSTANCE.getModelName());
    }
}
