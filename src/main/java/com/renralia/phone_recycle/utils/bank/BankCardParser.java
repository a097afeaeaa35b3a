package com.renralia.phone_recycle.utils.bank;

import java.util.Map;

/**
 * Finds the bank of a card number by its longest known prefix in the table BankUtils loaded.
 */
public class BankCardParser {

    public static BankCardInfo parse(String cardNumber) {
        String number = cardNumber.replace(" ", "");
        String bank = "";
        int matched = 0;
        for (Map.Entry<String, String> bin : BankUtils.getBins().entrySet()) {
            if (number.startsWith(bin.getKey()) && bin.getKey().length() > matched) {
                bank = bin.getValue();
                matched = bin.getKey().length();
            }
        }
        return new BankCardInfo(bank);
    }
}
