/*
 * Holder of public int flags with no behaviour; the first eight default to 1, while Dup and ZRI
 * default to 0.
 */
package com.melritia.gopika.mposroutesale.datatypes;

public class UserMenuSettings {
    public int S=1;
    public int SO=1;
    public int SR=1;
    public int R=1;
    public int  P=1;
    public int ST=1;
    public int E=1;
    public int I=1;
    public int Dup=0;
    public int ZRI=0;
}
