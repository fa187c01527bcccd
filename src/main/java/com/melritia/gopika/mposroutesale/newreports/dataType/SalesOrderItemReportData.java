package com.melritia.gopika.mposroutesale.newreports.dataType;

import java.io.Serializable;

/**
 * One row of the server's sales order item report; the field names are the JSON keys Gson reads.
 */
public class SalesOrderItemReportData implements Serializable {
    public String ItemName;
    public double qty;
    public double Total;
}
