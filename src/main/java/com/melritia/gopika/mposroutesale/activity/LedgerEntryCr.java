/*
 * Carries one credit ledger line: an ID, the ledger name and an amount parsed from text when the
 * object is built.
 */
package com.melritia.gopika.mposroutesale.activity;

public class LedgerEntryCr {
    String ID, LedgerName;Double Amount;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getLedgerName() {
        return LedgerName;
    }

    public void setLedgerName(String LedgerName) {
        this.LedgerName = LedgerName;
    }

    public Double getAmount() { return Amount; }

    public void setAmount(Double Amount) {
        this.Amount = Amount;
    }
    /**
     * Double.parseDouble accepts text such as "250.75"; non-numeric text throws
     * NumberFormatException and null throws NullPointerException.
     */
    public LedgerEntryCr(String iID, String iName, String iAmount) {
        ID = iID; LedgerName = iName; Amount = Double.parseDouble(iAmount);
    }
}
