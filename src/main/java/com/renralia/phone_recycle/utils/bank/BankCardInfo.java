package com.renralia.phone_recycle.utils.bank;

/**
 * What the card number tells: the bank that issued it ("" when the number is not in the table).
 */
public class BankCardInfo {
    private final String bankName;

    public BankCardInfo(String bankName) {
        this.bankName = bankName;
    }

    public String getBankName() {
        return bankName;
    }
}
