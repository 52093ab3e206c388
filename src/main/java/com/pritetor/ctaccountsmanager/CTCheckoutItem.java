/*
 * A checkout, reading-history or self-checkout item, parsed by Gson from account answers.
 */
package com.pritetor.ctaccountsmanager;

public class CTCheckoutItem {
    public String recordId = "";
    public String title = "";
    public String status = "";
    public String checkoutDate = "";
    public boolean isOverdue;
}
