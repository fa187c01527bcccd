/*
 * Models one line of a sales or stock entry: item identity, quantity, rate, discount, tax rates
 * and the net amount derived from them. Each constructor and each UpdateQty overload runs the same
 * pricing steps. The discount is turned into a money value and a percentage, the gross is computed
 * from quantity and rate scaled to hundredths, and the discount is subtracted before the result is
 * rounded to two places. VatAmt is then taken as Vat percent of that amount. The longer overloads
 * also keep the rate and quantities as typed, which play no part in the arithmetic.
 */
package com.melritia.gopika.mposroutesale.activity;

import android.util.Log;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

public class InventoryEntry {
    String ID, ItemName, Unit;
    double fQty=0.0;
    String ItemCode="";
    String enteredFQty="";
    /**
     * Disc holds a percentage once it is computed, and DiscVal holds the money discount for the
     * whole line; EnteredDisc keeps the discount exactly as passed in, whichever type it was.
     */
    Double Qty, Vat, Rate, DiscVal, Disc, EnteredDisc, Amount, VatAmt, IGST, CGST, SGST, CESS;
    /**
     * EnteredRate and enteredQty keep text as typed; they are stored for callers and never parsed
     * in this class.
     */
    String TaxType, HSN,EnteredRate, enteredQty="";
    /**
     * addDisc is only set through setAddDisc and does not enter Amount.
     */
    double addDisc;
    Double KFC;

    public InventoryEntry() {

    }

    /**
     * A DType of "Perc" treats iDisc as a percentage of qty × rate; any other non-null value
     * treats it as a money amount per unit. Unlike the longer constructors, this one does not
     * pre-set Disc, so in the per-unit case with a rate of zero or below Disc stays null.
     */
    public InventoryEntry(String iID, Double iQty, String iItemName, String iUnit, Double iVat, Double iRate,
                          Double iDisc, String iTaxType, Double iIgst, Double iCgst, Double iSgst, Double iCess, String iHsn, String DType) {
        ID = iID;
        Qty = iQty; ItemName = iItemName;
        Unit = iUnit; Vat = iVat;
        Rate = iRate;EnteredDisc = iDisc;
        if (DType.equals("Perc")) {
            // Example: qty 3, rate 12.50 and 10 % give 3 × 12.5 × 10 / 100 = 3.75. Multiplying by
            // 100 before Math.round and dividing by 100.0 after keeps two decimals.
            DiscVal = (Math.round(iQty * iRate * iDisc / 100 * 100)) / 100.0;
            Disc = iDisc;
        } else {
            // Per-unit example: 2 off each of 3 units at 12.50 gives 6.00, and the percentage is
            // then 6 × 100 / 37.5 = 16.0. With qty 0 the division is 0/0, which is NaN, and
            // Math.round(NaN) returns 0, so Disc becomes 0.0.
            DiscVal = (Math.round((iDisc * iQty) * 100)) / 100.0;
            // When the rate is zero or below, the percentage is not recomputed.
            if(iRate > 0) {
                Disc = (Math.round(((DiscVal * 100) / (iQty * iRate)) * 100)) / 100.0;
            }
        }
        Double DiscValRnd =round(DiscVal,2);
        // Qty and rate are scaled by 100 and rounded to two decimals as text. Locale.US forces a
        // point separator, which Double.valueOf needs to parse the string back. Dividing the
        // product by 10000 undoes both scalings: "300.00" × "1250.00" / 10000 = 37.5.
        String DQty=String.format(Locale.US,"%.2f",iQty*100);
        String DRate=String.format(Locale.US,"%.2f",iRate*100);
        String DMulti=String.format("%.2f",DiscVal*100);
        Double Drnd=(Double.valueOf (DQty)*Double.valueOf (DRate) )/10000;
        Log.e("di", String.valueOf(DiscValRnd));
        Log.e("gg", String.valueOf(Drnd));
        // For the example, net is 37.5 − 3.75 = 33.75; it is rounded with Math.round and then
        // again half-up through round().
        Double Net=Drnd-DiscValRnd;
        Log.e("gggggg", String.valueOf(Net));
        Double NetRnd=Math.round(Net * 100) / 100.0;
        Amount =round(NetRnd,2);

        // VatAmt is left unrounded, e.g. 33.75 at 5 % gives 1.6875.
        VatAmt = (Amount * iVat) / 100;
        TaxType = iTaxType;
        IGST = iIgst; CGST = iCgst;SGST = iSgst; CESS = iCess;HSN = iHsn;
    }
    /**
     * Same pricing as above, but Disc is first set to iDisc, so the per-unit case with a
     * non-positive rate keeps the passed discount in Disc. The typed rate, the KFC value and the
     * item code are also stored.
     */
    public InventoryEntry(String iID, Double iQty, String iItemName, String iUnit, Double iVat, Double iRate,
                          Double iDisc, String iTaxType, Double iIgst, Double iCgst, Double iSgst, Double iCess, String iHsn, String DType, String iRateE,Double ikfc, String iItemCode) {
        ID = iID;
        Qty = iQty; ItemName = iItemName;
        Unit = iUnit; Vat = iVat;
        Rate = iRate; EnteredDisc = iDisc; Disc = iDisc;
        if (DType.equals("Perc")) {
            DiscVal = (Math.round(iQty * iRate * iDisc / 100 * 100)) / 100.0;
            Disc = iDisc;
        } else {
            DiscVal = (Math.round((iDisc * iQty) * 100)) / 100.0;
            if(iRate > 0) {
                Disc = (Math.round(((DiscVal * 100) / (iQty * iRate)) * 100)) / 100.0;
            }
        }
        Double DiscValRnd =round(DiscVal,2);
        String DQty=String.format(Locale.US,"%.2f",iQty*100);
        String DRate=String.format(Locale.US,"%.2f",iRate*100);
        String DMulti=String.format("%.2f",DiscVal*100);
        Double Drnd=(Double.valueOf (DQty)*Double.valueOf (DRate) )/10000;
        Log.e("di", String.valueOf(DiscValRnd));
        Log.e("gg", String.valueOf(Drnd));
        Double Net=Drnd-DiscValRnd;
        Log.e("gggggg", String.valueOf(Net));
        Double NetRnd=Math.round(Net * 100) / 100.0;
        Amount =round(NetRnd,2);
        VatAmt = (Amount * iVat) / 100;
        TaxType = iTaxType;
        IGST = iIgst; CGST = iCgst;SGST = iSgst; CESS = iCess;HSN = iHsn;
        EnteredRate=iRateE;
        KFC =ikfc;
        ItemCode=iItemCode;
    }

    /**
     * Also stores the two typed quantity strings and fQty as given, without parsing them or using
     * them in the amount.
     */
    public InventoryEntry(String iID, Double iQty, String iItemName, String iUnit, Double iVat, Double iRate,
                          Double iDisc, String iTaxType, Double iIgst, Double iCgst, Double iSgst, Double iCess, String iHsn,
                          String DType, String iRateE, Double ikfc, String enteredQty, String enteredFQty, double fQty, String iItemCode) {
        ID = iID;
        Qty = iQty; ItemName = iItemName;
        Unit = iUnit; Vat = iVat;
        Rate = iRate; EnteredDisc = iDisc; Disc = iDisc;
        if (DType.equals("Perc")) {
            DiscVal = (Math.round(iQty * iRate * iDisc / 100 * 100)) / 100.0;
            Disc = iDisc;
        } else {
            DiscVal = (Math.round((iDisc * iQty) * 100)) / 100.0;
            if(iRate > 0) {
                Disc = (Math.round(((DiscVal * 100) / (iQty * iRate)) * 100)) / 100.0;
            }
        }
        Double DiscValRnd =round(DiscVal,2);
        String DQty=String.format(Locale.US,"%.2f",iQty*100);
        String DRate=String.format(Locale.US,"%.2f",iRate*100);
        String DMulti=String.format("%.2f",DiscVal*100);
        Double Drnd=(Double.valueOf (DQty)*Double.valueOf (DRate) )/10000;
        Log.e("di", String.valueOf(DiscValRnd));
        Log.e("gg", String.valueOf(Drnd));
        Double Net=Drnd-DiscValRnd;
        Log.e("gggggg", String.valueOf(Net));
        Double NetRnd=Math.round(Net * 100) / 100.0;
        Amount =round(NetRnd,2);
        VatAmt = (Amount * iVat) / 100;
        TaxType = iTaxType;
        IGST = iIgst; CGST = iCgst;SGST = iSgst; CESS = iCess;HSN = iHsn;
        EnteredRate=iRateE;
        KFC =ikfc;
        this.enteredQty=enteredQty;
        this.enteredFQty=enteredFQty;
        this.fQty=fQty;
        ItemCode=iItemCode;
    }

    public Double getDiscVal() { return DiscVal; }

    public void setDiscVal(Double DiscVal) { this.DiscVal = DiscVal; }

    public Double getDisc() { return Disc; }

    public void setDisc(Double Disc) { this.Disc = Disc; }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getItemName() { return ItemName; }

    public void setItemName(String ItemName) { this.ItemName = ItemName; }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String Unit) {
        this.Unit = Unit;
    }

    public Double getQty() {
        return Qty;
    }

    public void setQty(Double Qty) {
        this.Qty = Qty;
    }

    public Double getVat() {
        return Vat;
    }

    public void setVat(Double Vat) {
        this.Vat = Vat;
    }

    public Double getRate() {
        return Rate;
    }

    public void setRate(Double Rate) {
        this.Rate = Rate;
    }

    public Double getAmount() { return Amount; }

    public void setAmount(Double Amount) { this.Amount = Amount; }

    public Double getVatAmt() {
        return VatAmt;
    }

    public void setVatAmt(Double VatAmt) {
        this.VatAmt = VatAmt;
    }

    public String getTaxType() {
        return TaxType;
    }

    public void setTaxType(String TaxType) {
        this.TaxType = TaxType;
    }

    public Double getIGST() {
        return IGST;
    }

    public void setIGST(Double IGST) {
        this.IGST = IGST;
    }

    public Double getCGST() {
        return CGST;
    }

    public void setCGST(Double CGST) {
        this.CGST = CGST;
    }

    public Double getSGST() {
        return SGST;
    }

    public void setSGST(Double SGST) {
        this.SGST = SGST;
    }

    public Double getCESS() {
        return CESS;
    }

    public void setCESS(Double CESS) {
        this.CESS = CESS;
    }

    public String getHSN() {
        return HSN;
    }

    public String getEnteredRate() {
        return EnteredRate;
    }

    public void setHSN(String HSN) {
        this.HSN = HSN;
    }

    public void setEnteredRate(String EnteredRate) {
        this.EnteredRate = EnteredRate;
    }

    public void setKFC(Double KFC) {
        this.KFC = KFC;
    }

    public Double getKFC() {
        return KFC;
    }

    public Double getEnteredDisc() {
        return EnteredDisc;
    }

    public void setAddDisc(Double ad) {
        addDisc=ad;
    }

    public Double getAddDisc() {
        return addDisc;
    }

    public String getEnteredQty() {
        return enteredQty;
    }

    public String getEnteredFQty(){
        return enteredFQty;
    }

    public double getFQty() {
        return fQty;
    }

    public String getItemCode() {
        return ItemCode;
    }

    /**
     * Rounds half-up through BigDecimal, and a negative places value returns 0. new
     * BigDecimal(double) takes the exact binary value, so 2.675, which is stored just below that,
     * rounds to 2.67.
     */
    public double round(double value, int places) {
        if (places < 0) return 0;
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Reprices an existing line in place with the constructors' steps, but leaves EnteredDisc and
     * EnteredRate unchanged. The tax rate comes from the Vat field, which must be non-null here.
     */
    public void UpdateQty(Double iQty, Double iRate, Double iDisc, String DType) {
        Qty = iQty;Rate = iRate;
        if (DType.equals("Perc")) {
            DiscVal = (Math.round(iQty * iRate * iDisc / 100 * 100)) / 100.0;
            Disc = iDisc;
        } else {
            DiscVal = (Math.round((iDisc * iQty) * 100)) / 100.0;
            if(iRate > 0) {
                Disc = (Math.round(((DiscVal * 100) / (iQty * iRate)) * 100)) / 100.0;
            }
        }
        String DQty=String.format(Locale.US,"%.2f",iQty*100);
        String DRate=String.format(Locale.US,"%.2f",iRate*100);
        String DMulti=String.format("%.2f",DiscVal*100);
        Double Drnd=(Double.valueOf (DQty)*Double.valueOf (DRate) )/10000;
        // DiscVal is already at two decimals from the Math.round above, so it is subtracted
        // directly.
        Double Net=Drnd-DiscVal;
        Double NetRnd=Math.round(Net * 100) / 100.0;
        Amount =round(NetRnd,2);
        VatAmt = (Amount * Vat) / 100;
    }

    /**
     * Also records the passed discount in EnteredDisc and stores the typed rate.
     */
    public void UpdateQty(Double iQty, Double iRate, Double iDisc, String DType, String iRateE) {
        Qty = iQty;Rate = iRate; EnteredDisc=iDisc;
        if (DType.equals("Perc")) {
            DiscVal = (Math.round(iQty * iRate * iDisc / 100 * 100)) / 100.0;
            Disc = iDisc;
        } else {
            DiscVal = (Math.round((iDisc * iQty) * 100)) / 100.0;
            if(iRate > 0) {
                Disc = (Math.round(((DiscVal * 100) / (iQty * iRate)) * 100)) / 100.0;
            }
        }
        String DQty=String.format(Locale.US,"%.2f",iQty*100);
        String DRate=String.format(Locale.US,"%.2f",iRate*100);
        String DMulti=String.format("%.2f",DiscVal*100);
        Double Drnd=(Double.valueOf (DQty)*Double.valueOf (DRate) )/10000;
        Double Net=Drnd-DiscVal;
        Double NetRnd=Math.round(Net * 100) / 100.0;
        Amount =round(NetRnd,2);
        VatAmt = (Amount * Vat) / 100;
        EnteredRate=iRateE;
    }


    /**
     * Also replaces the typed quantity strings and fQty; the fQty parameter shadows the field,
     * hence this.fQty.
     */
    public void UpdateQty(Double iQty, Double iRate, Double iDisc, String DType, String iRateE, String eqty, String eFqty, double fQty) {
        Qty = iQty;Rate = iRate; EnteredDisc=iDisc;
        if (DType.equals("Perc")) {
            DiscVal = (Math.round(iQty * iRate * iDisc / 100 * 100)) / 100.0;
            Disc = iDisc;
        } else {
            DiscVal = (Math.round((iDisc * iQty) * 100)) / 100.0;
            if(iRate > 0) {
                Disc = (Math.round(((DiscVal * 100) / (iQty * iRate)) * 100)) / 100.0;
            }
        }
        String DQty=String.format(Locale.US,"%.2f",iQty*100);
        String DRate=String.format(Locale.US,"%.2f",iRate*100);
        String DMulti=String.format("%.2f",DiscVal*100);
        Double Drnd=(Double.valueOf (DQty)*Double.valueOf (DRate) )/10000;
        Double Net=Drnd-DiscVal;
        Double NetRnd=Math.round(Net * 100) / 100.0;
        Amount =round(NetRnd,2);
        VatAmt = (Amount * Vat) / 100;
        EnteredRate=iRateE;
        this.enteredQty=eqty;
        this.enteredFQty=eFqty;
        this.fQty=fQty;
    }
}
