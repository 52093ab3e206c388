/*
 * A hold on a patron account, as Gson reads it from the holds answer, with strings that default to
 * empty.
 */
package com.pritetor.ctaccountsmanager;

public class CTHoldItem {
    public String recordId = "";
    public String title = "";
    public String status = "";
    public String pickupLocation = "";
    public boolean isReady;
    public boolean isFrozen;
}
