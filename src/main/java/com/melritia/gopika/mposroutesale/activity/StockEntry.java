/*
 * Holds one stock line: item ID, name and quantity. The quantity is parsed from text when the
 * object is built and can be replaced later with setQty or UpdateQty.
 */
package com.melritia.gopika.mposroutesale.activity;

public class StockEntry {
    String ItemID;
    String ItemName;
    Double Qty;
    
    public String getItemID() {
        return ItemID;
    }

    public void setItemID(String itemID) {
        ItemID = itemID;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public Double getQty() {
        return Qty;
    }

    public void setQty(Double qty) {
        Qty = qty;
    }
    
    public StockEntry(String _ItemID,String _ItemName,String _Qty) {
        ItemID = _ItemID;
        ItemName = _ItemName;
        // The quantity text must be numeric, such as "12.5"; otherwise parseDouble throws.
        Qty = Double.parseDouble(_Qty);
    }

    public void UpdateQty(Double _Qty) {
        Qty = _Qty;
    }
}
