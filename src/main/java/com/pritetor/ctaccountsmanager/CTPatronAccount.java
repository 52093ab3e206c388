/*
 * A patron account, parsed by Gson from the validate answer and stored as JSON in preferences,
 * where its barcode identifies it.
 */
package com.pritetor.ctaccountsmanager;

public class CTPatronAccount {
    public String name = "";
    public String barcode = "";
    public String password = "";
    public String expirationDate = "";
    public String homeLibrary = "";
    public String pickupLibrary = "";
    public double totalFines;
}
