package com.renralia.phone_recycle.utils.bank;

import android.content.Context;

import com.renralia.phone_recycle.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The table of bank card number prefixes (BINs) and their banks, from R.array.bank_bins ("prefix|bank" lines),
 * which BankCardParser reads.
 */
public class BankUtils {
    private static volatile Map<String, String> bins = new LinkedHashMap<String, String>();

    public static void init(Context context) {
        Map<String, String> table = new LinkedHashMap<String, String>();
        for (String line : context.getResources().getStringArray(R.array.bank_bins)) {
            int split = line.indexOf('|');
            table.put(line.substring(0, split), line.substring(split + 1));
        }
        bins = table;
    }

    static Map<String, String> getBins() {
        return bins;
    }
}
