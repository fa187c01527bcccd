/*
 * Serializable holder of public int flags with no behaviour; the first seven default to 1 and the
 * remaining nine default to 0.
 */
package com.melritia.gopika.mposroutesale.datatypes;

import java.io.Serializable;

public class ApplicationPermissions implements Serializable {
    public int salesOrder=1;
    public int sales=1;
    public int salesReturn=1;
    public int receipt=1;
    public int payment=1;
    public int stockTransfer=1;
    public int gstTax=1;


    public int groupwise=0;
    public int freeQty=0;
    public int userControl=0;
    public int itemImage =0;

    public int LG=0;
    public int VchType=0;
    public int ItemFltr=0;

    public int taxSeprate=0;
    public int CSW=0;
}
