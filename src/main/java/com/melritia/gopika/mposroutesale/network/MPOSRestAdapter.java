/*
 * Builds a Retrofit client over Gloabal.AppURL and offers one method per endpoint. Each method
 * unpacks an APIRequest holder into MposApi arguments and enqueues the call. Calls run
 * asynchronously, so results reach the caller only through the supplied Callback. Each adapter
 * instance makes its own OkHttp client and MposApi proxy.
 */
package com.melritia.gopika.mposroutesale.network;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melritia.gopika.mposroutesale.Gloabal;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MPOSRestAdapter {
    protected final String TAG = getClass().getSimpleName();
    protected Retrofit mRestAdapter;
    protected MposApi mApi;

    public MPOSRestAdapter() {
        // Both timeouts are 60 seconds, so a stalled request ends in the callback's onFailure
        // after a minute instead of waiting indefinitely.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();

        // Lenient parsing lets Gson accept slightly malformed JSON from the server instead of
        // throwing.
        Gson gson = new GsonBuilder().setLenient().create();
        mRestAdapter = new Retrofit.Builder()
                .baseUrl(Gloabal.AppURL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okHttpClient)
                .build();

        mApi = mRestAdapter.create(MposApi.class);
        Log.d(TAG, "MPOS Adapter-- created");
    }

    public void getRegistration(APIRequest.Registration param, Callback<ArrayList<String>> callback)
    {
        Call<ArrayList<String>> response = mApi.getRegistration(param.AppCode, param.DeviceCode, param.AppVersion);
        response.enqueue(callback);
    }

    public void getSalesOrderItemReport(APIRequest.SalesOrderItemReport param, Callback<APIResponse.SalesOrderItemReport> callback)
    {
        Log.d(TAG, "SAlesOrder Request " + param.Type + " : " + param.customerID + " : " + param.date + " : " + param.godown + " : " + param.Cmpid);
        Call<APIResponse.SalesOrderItemReport> call = mApi.getSalesOrrderItemApi(param.url,param.Type, param.customerID,param.date,param.godown,param.Cmpid);
        call.enqueue(callback);
    }

    public void getCountrySate(APIRequest.GetCountryState param, Callback<APIResponse.GetCountryState> callback)
    {
        Log.d(TAG,"Get Country State Request");
        // The masterFilter value COUNTRYSTATE is fixed here, so callers choose only the customer
        // id.
        Call<APIResponse.GetCountryState> call = mApi.getcountrystate(param.customerId,"COUNTRYSTATE");
        call.enqueue(callback);
    }

    public void getItemSyncStatus(APIRequest.ItemSyncStatus param, Callback<APIResponse.ItemSyncStatus> callback)
    {
        Log.d(TAG, "#### Sync Status Request ");
        Call<APIResponse.ItemSyncStatus> call = mApi.getItemSyncApi(param.url,param.Type, param.godown,param.Cmpid);
        call.enqueue(callback);
    }

}
