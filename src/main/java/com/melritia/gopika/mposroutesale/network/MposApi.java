/*
 * Declares the Retrofit endpoints, relative to the base URL, that MPOSRestAdapter calls; Retrofit
 * generates the implementation.
 */
package com.melritia.gopika.mposroutesale.network;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MposApi {

    /**
     * FormUrlEncoded sends the Field values as a form body of the POST.
     */
    @FormUrlEncoded
    @POST("Mpos_registration.aspx")
    Call<ArrayList<String>> getRegistration(@Field("AppCode") String AppCode, @Field("DeviceCode") String DeviceCode, @Field("AppVersion") String AppVersion);

    @GET("getmasterdatas.aspx")
    Call<APIResponse.GetCountryState> getcountrystate(@Query("customerId") String customerId, @Query("masterFilter") String masterFilter);

    /**
     * The fullUrl value is inserted into the path without encoding, so any slashes in it create
     * extra path segments, and the double slash comes right before default.aspx. The date field is
     * also marked as already encoded, so the caller must pass it in form-encoded form.
     */
    @FormUrlEncoded
    @POST("{fullUrl}//default.aspx")
    Call<APIResponse.SalesOrderItemReport> getSalesOrrderItemApi(@Path(value = "fullUrl", encoded = true) String fullUrl, @Field("Type") String type,
                                                                 @Field("customerID") String customerID, @Field(value = "date", encoded = true) String date,
                                                                 @Field("godown") String godown, @Field("Cmpid") String Cmpid);

    @FormUrlEncoded
    @POST("{fullUrl}//default.aspx")
    Call<APIResponse.ItemSyncStatus> getItemSyncApi(@Path(value = "fullUrl", encoded = true) String fullUrl, @Field("Type") String type,
                                                    @Field("godown") String godown, @Field("Cmpid") String cmpiD);
}
