package com.renralia.phone_recycle.utils.bank;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The BIN table the start screen loads, as the payout screens read it. */
@RunWith(RobolectricTestRunner.class)
public class BankCardParserTest {

    @Test
    public void bankFromCardPrefix() {
        BankUtils.init(RuntimeEnvironment.getApplication());

        assertEquals("招商银行", BankCardParser.parse("6225 8812 3456 7890").getBankName());
        assertEquals("", BankCardParser.parse("4000123412341234").getBankName());
    }
}
