/*
 * Groups plain request holders whose fields MPOSRestAdapter reads to fill MposApi parameters. Each
 * holder is filled once through its constructor and is not changed by the code shown.
 */
package com.melritia.gopika.mposroutesale.network;

public class APIRequest {

    public static class Registration {
        public String AppCode,DeviceCode,AppVersion;
        public Registration(String AppCode, String DeviceCode, String AppVersion)
        {
            this.AppCode = AppCode;
            this.DeviceCode = DeviceCode;
            this.AppVersion = AppVersion;
        }
    }

    public static class SalesOrderItemReport
    {
         /**
          * These fields are package-private, so only classes in this package, such as
          * MPOSRestAdapter, can read them.
          */
         String url, Type, customerID, date, godown, Cmpid;

        public SalesOrderItemReport(String url, String customerID, String date, String godown, String Cmpid) {
            this.url = url;
            // Type is fixed here rather than passed in, so every such request is sent with Type
            // set to SalesOrderItemReport.
            this.Type = "SalesOrderItemReport";
            this.customerID = customerID;
            this.date = date;
            this.godown = godown;
            this.Cmpid = Cmpid;
        }
    }

    public static class GetCountryState {
        public String customerId;
        /**
         * The id given here becomes the customerId query value of the country-state call.
         */
        public GetCountryState(String cutid)
        {
            this.customerId = cutid;
        }
    }

    public static class ItemSyncStatus {
        String url, Type, godown, Cmpid,code;

        public ItemSyncStatus(String url, String Type, String godown, String Cmpid, String code) {
            this.url = url;
            this.Type = Type;
            this.godown = godown;
            this.Cmpid = Cmpid;
            this.code = code;
        }
    }
}
