/*
 * Static helpers for app settings, toasts and file deletion. Most settings live in the private
 * SharedPreferences file "MPOSKFC", reached through three typed getter and three typed setter
 * overloads; each named pair fixes one key string and its default, so the getter reads back what
 * the setter wrote only while both use that same key. Some methods take a Context while others use
 * the static Gloabal.mContext, which has to be set before they run. Login data is read from a
 * separate "Login" file.
 */
package com.melritia.gopika.mposroutesale.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.melritia.gopika.mposroutesale.Gloabal;

import java.io.Closeable;
import java.io.File;

public class Utils {

    /**
     * A key that was never written returns defaultValue; reading a key stored under a different
     * type makes SharedPreferences throw ClassCastException.
     */
    public static String getSharedPref(Context context, String key, String defaultValue) {
        SharedPreferences sharedPref = context.getSharedPreferences("MPOSKFC", Context.MODE_PRIVATE);
        return sharedPref.getString(key, defaultValue);
    }

    public static boolean getSharedPref(Context context, String key, boolean defaultValue) {
        SharedPreferences sharedPref = context.getSharedPreferences("MPOSKFC", Context.MODE_PRIVATE);
        return sharedPref.getBoolean(key, defaultValue);
    }

    public static int getSharedPref(Context context, String key, int defaultValue) {
        SharedPreferences sharedPref = context.getSharedPreferences("MPOSKFC", Context.MODE_PRIVATE);
        return sharedPref.getInt(key, defaultValue);
    }


    /**
     * commit() writes synchronously, blocking the calling thread until the file is saved; its
     * boolean result is dropped.
     */
    public static void setSharedPref(Context context, String key, String newValue) {
        SharedPreferences sharedPref = context.getSharedPreferences("MPOSKFC", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, newValue);
        editor.commit();
    }

    public static void setSharedPref(Context context, String key, int newValue) {
        SharedPreferences sharedPref = context.getSharedPreferences("MPOSKFC", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(key, newValue);
        editor.commit();
    }

    public static void setSharedPref(Context context, String key, boolean newValue) {
        SharedPreferences sharedPref = context.getSharedPreferences("MPOSKFC", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(key, newValue);
        editor.commit();
    }



    public static void setKFCEnable(Context context, boolean set){
        setSharedPref(context,"KFC",set);
    }

    public static boolean getKFCEnable(Context context){
        return getSharedPref(context,"KFC",false);
    }

    public static void setB2BB2CEnable(Context context, boolean set){
        setSharedPref(context,"B2BB2C",set);
    }

    public static boolean getB2BB2CEnable(Context context){
        return getSharedPref(context,"B2BB2C",false);
    }

    public static void setSalesModeEnable(Context context, boolean set){
        setSharedPref(context,"SalesMode",set);
    }

    public static boolean getSalesModeEnable(Context context){
        return getSharedPref(context,"SalesMode",false);
    }

    /**
     * Unlike most flags here, negative stock counts as enabled until it is explicitly turned off.
     */
    public static boolean getNegStockEnable(Context context) {
        return getSharedPref(context,"NEGSTOCK", true);
    }

    public static void setNegStockEnable(Context context, boolean set){
        setSharedPref(context,"NEGSTOCK", set);
    }

    public static void setIncPrintAmountEnable(Context context, boolean set) {
        setSharedPref(context,"IncPrintAmount",set);
    }
    public static boolean getIncPrintAmountEnable(Context context){
        return getSharedPref(context,"IncPrintAmount",false);
    }

    public static void setAmountReceiveEnable(Context context, boolean set) {
        setSharedPref(context,"AmountReceive",set);
    }
    public static boolean getAmountReceiveEnable(Context context){
        return getSharedPref(context,"AmountReceive",false);
    }

    public static void setPrinterModel(Context context, String value) {
        setSharedPref(context,"PrinterModel",value);
    }

    /**
     * Returns "NOTSET" until a model has been saved, which callers can compare against.
     */
    public static String getPrinterModel(Context context) {
        return getSharedPref(context,"PrinterModel","NOTSET");
    }

    /**
     * The key is the current company name taken from the passed Gloabal, so each company keeps its
     * own default price and changing company changes which entry is written.
     */
    public static void setdefaultPrice(Context context, String value, Gloabal gloabal) {
        Utils.setSharedPref(context,gloabal.getCompany(),value);
    }

    /**
     * An empty string means no default price has been stored for the current company.
     */
    public static String getdefaultPrice(Context context, Gloabal gloabal) {
        return Utils.getSharedPref(context, gloabal.getCompany(), "");
    }

    public static void setAddDiscEnable(Context context, boolean set) {
        setSharedPref(context,"ADDDISC",set);
    }
    public static boolean getAddDiscEnable(Context context){
        return getSharedPref(context,"ADDDISC",false);
    }

    public static void setAddDiscItemWiseEnable(Context context, boolean set) {
        setSharedPref(context,"ADDDISCITEMWISESPLIT",set);
    }
    public static boolean getAddDiscItemWiseEnable(Context context){
        return getSharedPref(context,"ADDDISCITEMWISESPLIT",false);
    }


    public static void setItemListFilter(Context context, String s) {
        setSharedPref(context,"ITEMLISTFILTER",s);
    }
    public static String getItemListFilter(Context context){
        // Falls back to "Group" when no filter has been chosen.
        return getSharedPref(context,"ITEMLISTFILTER","Group");
    }


    public static void setPrefill(Context context, String s) {
        setSharedPref(context,"PREFILL",s);
    }
    public static String getPrefill(Context context){
        // Falls back to "04" when nothing has been saved.
        return getSharedPref(context,"PREFILL","04");
    }

    //BLUETOOTH NAME SAVE

    public static void saveBluetoothName(Context context, String name) {
        setSharedPref(context,"blueName",name);
    }

    /**
     * An empty string means no printer device name has been saved yet; the address below follows
     * the same rule.
     */
    public static String getBluetoothName(Context activity){
        return getSharedPref(activity,"blueName","");
    }

    public static void saveBluetoothAddress(Context context, String address) {
        setSharedPref(context,"blueAddress",address);
    }

    public static String getBluetoothAddress(Context activity){
        return getSharedPref(activity,"blueAddress","");
    }

    /**
     * Posts the toast to the handler held by the Gloabal singleton, so the caller's thread does
     * not have to be the one that shows it; the context and text are captured by the runnable.
     */
    public static void ToastTextThread(final Context context, final String text) {
        Gloabal.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    public static void setKfcDeductfromIncRate(Context context, boolean set) {
        setSharedPref(context,"DeductKFCinIncRate",set);
    }

    /**
     * Defaults to true, so the deduction applies until it is switched off.
     */
    public static boolean getKfcDeductfromIncRate(Context context){
        return getSharedPref(context,"DeductKFCinIncRate",true);
    }

    public static void setWeekDay(Context context, String s) {
        setSharedPref(context,"WEEKDAY",s);
    }
    public static String getweekDay(Context context){
        return getSharedPref(context,"WEEKDAY","");
    }
    public static void setDayAllocation(Context context, String s) {
        setSharedPref(context,"DAYALLOCATION",s);
    }
    public static String getDayAllocation(Context context){
        return getSharedPref(context,"DAYALLOCATION","");
    }


    public static void setPartyItemwiselastDisc(Context context, boolean set) {
        setSharedPref(context,"ITEMWISELAST",set);
    }
    /**
     * Unlike its setter, which writes through the given context, this reads through
     * Gloabal.mContext; both reach the same "MPOSKFC" file because preferences are looked up by
     * name.
     */
    public static boolean getPartyItemwiselastDisc(){
        return getSharedPref(Gloabal.mContext,"ITEMWISELAST",false);
    }

    /**
     * Type 1 gives a short toast and any other value a long one; Toast is called directly, so this
     * has to run on a thread with a Looper, normally the main thread.
     */
    public static void showToast(String message, int type) {
        if (type == 1) {
            Toast.makeText(Gloabal.mContext, message, Toast.LENGTH_SHORT).show();
        }
        else {
            Toast.makeText(Gloabal.mContext, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the "Login" file, not "MPOSKFC", and returns an empty string for a missing key.
     */
    public static String getLogedUserSharedPref(String key) {
        SharedPreferences sharedPref = Gloabal.mContext.getSharedPreferences("Login", Context.MODE_PRIVATE);
        return sharedPref.getString(key, "");
    }

    public static String getUserName() {
        return getLogedUserSharedPref("username");
    }

    /**
     * The company-switch and batch-sync flags use Gloabal.mContext instead of a passed Context and
     * default to false.
     */
    public static void setIsCompanySwitch(boolean flag) {
        setSharedPref(Gloabal.mContext,"COMPANYLIST", flag );

    }

    public static boolean getIsCompanySwitch() {
        return getSharedPref(Gloabal.mContext,"COMPANYLIST", false );

    }

    public static void setIsBatchSyncEnable(boolean flag) {
        setSharedPref(Gloabal.mContext,"BATCHSYNC", flag );

    }

    public static boolean getIsBatchSyncEnable() {
        return getSharedPref(Gloabal.mContext,"BATCHSYNC", false );

    }

    /**
     * Deletes depth-first, because File.delete fails on a directory that still has entries; the
     * first child that cannot be deleted stops the walk and returns false, leaving the remaining
     * entries in place. A plain file is deleted directly.
     */
    public static boolean deleteFiles(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteFiles(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /** Closes each stream, reader or cursor that was opened; a failure to close is ignored. */
    public static void closeQuietly(Closeable... cs) {
        for (Closeable c : cs) {
            // Null entries are skipped, so callers can pass resources that were never opened.
            if (c == null) continue;
            try {
                c.close();
            } catch (Exception e) {
            }
        }
    }

}
