/*
 * A bill on a patron account, parsed by Gson from the bills answer.
 */
package com.pritetor.ctaccountsmanager;

public class CTBillItem {
    public String description = "";
    public String amount = "";
}
