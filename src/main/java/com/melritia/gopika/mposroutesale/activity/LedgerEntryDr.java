/*
 * Carries one debit ledger line: an ID, the ledger name and an amount parsed from text when the
 * object is built, which can later be replaced.
 */
package com.melritia.gopika.mposroutesale.activity;

public class LedgerEntryDr {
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
     * Non-numeric text throws NumberFormatException, and null throws NullPointerException.
     */
    public LedgerEntryDr(String iID, String iName, String iAmount) {
        ID = iID; LedgerName = iName; Amount = Double.parseDouble(iAmount);
    }
    /**
     * Overwrites the amount rather than adding to it; e.g. 100.0 followed by UpdateAmount(40.0)
     * leaves 40.0.
     */
    public void UpdateAmount(Double iAmount) {Amount = iAmount;}
}
