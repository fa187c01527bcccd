/*
 * Holds response bodies that Gson fills from JSON. Each one extends Response to get its status and
 * message, and its field names must match the server's JSON keys.
 */
package com.melritia.gopika.mposroutesale.network;

import com.melritia.gopika.mposroutesale.newreports.dataType.SalesOrderItemReportData;

import java.io.Serializable;
import java.util.ArrayList;

public class APIResponse {

    public static class SalesOrderItemReport extends Response implements Serializable {
        public ArrayList<SalesOrderItemReportData> data;
    }

    public static class GetCountryState extends Response{

        public ArrayList<CountryData> data;
        public static class CountryData
        {
            public int ID,CurrencyNOD;
            public String DecimalCurrency,MainCurrency,CurrencySymbol,CountryName;
        }

        /**
         * States arrive in their own list, data2, beside the countries in data, not nested under
         * each country.
         */
        public ArrayList<StateData> data2;
        public static class StateData
        {
            public String State;
            public int StateCode,countryId;
        }
    }

    /**
     * Adds no fields, so callers read only the inherited status and message.
     */
    public static class ItemSyncStatus extends Response {
    }
}
