package com.pritetor.ctaccountsmanager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

// SKELETON: signatures only, to be filled in.
public class CTAccountManager {

    public enum AccountItemAction {
        kAccountItemActionRenew,
        kAccountItemActionCancel,
        kAccountItemActionFreeze,
        kAccountItemActionUnfreeze
    }

    public interface CTAccountValidationListener {
        void onAccountValidated(CTPatronAccount patronAccount);

        void onAccountInvalidated(CTPatronAccount patronAccount);

        void validationFailed(String message);

        void validationFailed();

        void didFailWithError(String error, int statusCode);
    }

    public interface CTAccountItemsListener {
        void didFailWithError(String error, int errorCode);

        void didReceiveReadingHistory(List<CTCheckoutItem> readingItems, CTPatronAccount account);

        void didReceiveCheckouts(List<CTCheckoutItem> checkouts, CTPatronAccount account);

        void didReceiveBills(List<CTBillItem> billItems, CTPatronAccount account);

        void didReceiveHolds(List<CTHoldItem> holds, CTPatronAccount account);

        void itemActionSuccessful(boolean success, String message, AccountItemAction action);
    }

    public interface CTAccountRequestListener {
        void didFailWithError(String error, int errorCode);

        void itemRequestSuccessful(boolean success, String message, CTPatronAccount userAccount);
    }

    public CTAccountValidationListener validationListener;
    public CTAccountItemsListener accountItemsListener;
    public CTAccountRequestListener itemRequestListener;

    public static CTAccountManager sharedInstance(Context context) {
        return new CTAccountManager();
    }

    public void setAPIVersion(String version, String libraryCode) {
    }

    public void addAccount(CTPatronAccount account) {
    }

    public void removeAccountWithBarcode(String barcode) {
    }

    public int numberOfAccounts() {
        return 0;
    }

    public List<CTPatronAccount> getAllStoredAccounts() {
        return new ArrayList<>();
    }

    public void validateCredentials(String barcode, String pin) {
    }

    public void updateAccounts(boolean notify) {
    }

    public void getCheckouts(CTPatronAccount account) {
    }

    public void getHolds(CTPatronAccount account) {
    }

    public void getBills(CTPatronAccount account) {
    }

    public void getReadingHistory(CTPatronAccount account) {
    }

    public void manageItems(List<String> recordIds, CTPatronAccount account, AccountItemAction action) {
    }

    public void requestItem(String recordId, CTPatronAccount account, String pickupCode, String volume) {
    }
}
