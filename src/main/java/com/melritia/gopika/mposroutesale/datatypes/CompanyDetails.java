/*
 * Holder pairing a company's integer id with its name, with no behaviour.
 */
package com.melritia.gopika.mposroutesale.datatypes;

public class CompanyDetails {
    public int id;
    public String companyName;
}
