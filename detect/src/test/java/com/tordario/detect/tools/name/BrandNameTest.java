package com.tordario.detect.tools.name;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrandNameTest {
    @Test
    public void modelIdentifierGivesDisplayNameAndTheLastDuplicateWins() {
        assertEquals("华为 P50", Huawei.INSTANCE.getName().get("ABR-AL00"));
        assertEquals("HUAWEI MatePad T 10s", Huawei.INSTANCE.getName().get("AGS3K-L09"));
        assertNull(Huawei.INSTANCE.getName().get("abr-al00"));
    }
}
