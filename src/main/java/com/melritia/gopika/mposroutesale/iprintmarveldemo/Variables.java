/*
 * Holds two string keys as mutable static fields shared within the package.
 */
package com.melritia.gopika.mposroutesale.iprintmarveldemo;

class Variables {

    public static String PRINTERADD = "printadd";
    public static String Name="name";
}
