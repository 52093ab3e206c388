/*
 * Keeps a list of patron accounts and sends account jobs to the library's web services. The list
 * is loaded from private shared preferences as JSON when the manager is built, and written back
 * after each add or remove. Every job goes through post, which adds the library code, barcode and
 * PIN to its parameters and sends a form POST through one Volley queue; setAPIVersion must be
 * called first, since the URL and the code come from it. Answers are parsed with Gson and handed
 * to the listener field that matches the job, read at the moment the answer arrives. Validation
 * also refreshes a stored account when the validated object is one from the stored list.
 */
package com.pritetor.ctaccountsmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The patron accounts stored on the device and the account jobs done through the library's web
 * services. Answers come back on the main thread to the listener set at that time.
 */
public class CTAccountManager {

    /**
     * manageItems turns each constant name into the service action that follows the
     * kAccountItemAction prefix, so renaming a constant changes the URL it posts to.
     */
    public enum AccountItemAction {
        kAccountItemActionRenew,
        kAccountItemActionCancel,
        kAccountItemActionFreeze,
        kAccountItemActionUnfreeze
    }

    /**
     * This manager calls onAccountValidated on success, onAccountInvalidated on status 401 and
     * didFailWithError on any other failure.
     */
    public interface CTAccountValidationListener {
        void onAccountValidated(CTPatronAccount patronAccount);

        void onAccountInvalidated(CTPatronAccount patronAccount);

        void validationFailed(String message);

        void validationFailed();

        void didFailWithError(String error, int statusCode);
    }

    /**
     * Every item job reports failure through itemsFailed, with status 0 when no HTTP response
     * came.
     */
    public interface CTAccountItemsListener {
        void didFailWithError(String error, int errorCode);

        void didReceiveReadingHistory(List<CTCheckoutItem> readingItems, CTPatronAccount account);

        void didReceiveCheckouts(List<CTCheckoutItem> checkouts, CTPatronAccount account);

        void didReceiveBills(List<CTBillItem> billItems, CTPatronAccount account);

        void didReceiveHolds(List<CTHoldItem> holds, CTPatronAccount account);

        void itemActionSuccessful(boolean success, String message, AccountItemAction action);
    }

    /**
     * Receives the answers to requestItem, both success and failure.
     */
    public interface CTAccountRequestListener {
        void didFailWithError(String error, int errorCode);

        void itemRequestSuccessful(boolean success, String message, CTPatronAccount userAccount);
    }

    /**
     * Each field is read when an answer arrives, not when the job is sent, so it must be set
     * before an answer of that kind comes back, and reassigning it redirects answers still
     * pending.
     */
    public CTAccountValidationListener validationListener;
    public CTAccountItemsListener accountItemsListener;
    public CTAccountRequestListener itemRequestListener;

    /**
     * Replaced by sharedInstance when it is called with a different application context.
     */
    private static CTAccountManager instance;

    private final Context context;
    private final SharedPreferences preferences;
    private final RequestQueue queue;
    private final Gson gson = new Gson();
    /**
     * Loaded once in the constructor; Gson builds an ArrayList for a List type, so addAccount and
     * removal through the iterator can change it.
     */
    private final List<CTPatronAccount> accounts;
    /**
     * Set by setAPIVersion and read by post on every job, together with libraryCode.
     */
    private String apiVersion;
    private String libraryCode;

    private CTAccountManager(Context context) {
        this.context = context;
        // The key "accounts" holds the whole list as one JSON array; a missing key reads as "[]",
        // an empty list.
        preferences = context.getSharedPreferences("CTAccounts", Context.MODE_PRIVATE);
        queue = Volley.newRequestQueue(context);
        accounts = gson.fromJson(preferences.getString("accounts", "[]"), new TypeToken<List<CTPatronAccount>>() {}.getType());
    }

    /** One manager per application context, holding the accounts stored for it. */
    public static CTAccountManager sharedInstance(Context context) {
        // A manager built for another application context is replaced, which reloads the accounts
        // from preferences.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new CTAccountManager(context.getApplicationContext());
        }
        return instance;
    }

    public void setAPIVersion(String version, String libraryCode) {
        this.apiVersion = version;
        this.libraryCode = libraryCode;
    }

    /** Stores the account, in place of a stored one with the same barcode. */
    public void addAccount(CTPatronAccount account) {
        // Barcodes are compared with String.equals; the first match is replaced and saved, so this
        // method never adds a second entry for a barcode already stored.
        for (int i = 0; i < accounts.size(); i++) {
            if (accounts.get(i).barcode.equals(account.barcode)) {
                accounts.set(i, account);
                save();
                return;
            }
        }
        accounts.add(account);
        save();
    }

    public void removeAccountWithBarcode(String barcode) {
        // Removes every entry with that barcode through the iterator, which avoids a
        // ConcurrentModificationException; the list is saved even when nothing matched.
        for (Iterator<CTPatronAccount> it = accounts.iterator(); it.hasNext(); ) {
            if (it.next().barcode.equals(barcode)) {
                it.remove();
            }
        }
        save();
    }

    public int numberOfAccounts() {
        return accounts.size();
    }

    /** The stored list itself: removals show in it at once. */
    public List<CTPatronAccount> getAllStoredAccounts() {
        return accounts;
    }

    private void save() {
        // apply updates the preferences in memory at once and writes them to disk in the
        // background.
        preferences.edit().putString("accounts", gson.toJson(accounts)).apply();
    }

    public void validateCredentials(String barcode, String pin) {
        // A fresh object that is not in the stored list, so validate reports it without storing it
        // and leaves storing to the listener.
        CTPatronAccount account = new CTPatronAccount();
        account.barcode = barcode;
        account.password = pin;
        validate(account, true);
    }

    /** Refreshes every stored account; with notify, each answer goes to the validationListener. */
    public void updateAccounts(boolean notify) {
        // Iterates a copy, so the loop covers the accounts as they were at the call, whatever the
        // answers later store.
        for (CTPatronAccount account : new ArrayList<>(accounts)) {
            validate(account, notify);
        }
    }

    private void validate(final CTPatronAccount account, final boolean notify) {
        post("validate", account, new HashMap<String, String>(), response -> {
            // The parsed account takes the PIN that was sent, replacing whatever the answer held.
            CTPatronAccount patron = gson.fromJson(response, CTPatronAccount.class);
            patron.password = account.password;
            // CTPatronAccount has no equals, so contains compares references: only an object taken
            // from the stored list, as updateAccounts passes, is refreshed, and addAccount then
            // replaces it by barcode and saves.
            if (accounts.contains(account)) {
                addAccount(patron);
            }
            if (notify) {
                validationListener.onAccountValidated(patron);
            }
        }, error -> {
            // A 401 answer goes to onAccountInvalidated with the account as sent; any other
            // failure, including status 0 for no response, goes to didFailWithError. Without
            // notify, failures are dropped.
            if (notify && status(error) == 401) {
                validationListener.onAccountInvalidated(account);
            } else if (notify) {
                validationListener.didFailWithError(message(error), status(error));
            }
        });
    }

    public void getCheckouts(final CTPatronAccount account) {
        // Each fetch parses the body as a JSON array of items and passes back the same account
        // object that was asked about, so the listener can tell which account answered.
        post("checkouts", account, new HashMap<String, String>(), response -> accountItemsListener.didReceiveCheckouts(
                gson.fromJson(response, new TypeToken<List<CTCheckoutItem>>() {}.getType()), account), this::itemsFailed);
    }

    public void getHolds(final CTPatronAccount account) {
        post("holds", account, new HashMap<String, String>(), response -> accountItemsListener.didReceiveHolds(
                gson.fromJson(response, new TypeToken<List<CTHoldItem>>() {}.getType()), account), this::itemsFailed);
    }

    public void getBills(final CTPatronAccount account) {
        post("bills", account, new HashMap<String, String>(), response -> accountItemsListener.didReceiveBills(
                gson.fromJson(response, new TypeToken<List<CTBillItem>>() {}.getType()), account), this::itemsFailed);
    }

    public void getReadingHistory(final CTPatronAccount account) {
        post("history", account, new HashMap<String, String>(), response -> accountItemsListener.didReceiveReadingHistory(
                gson.fromJson(response, new TypeToken<List<CTCheckoutItem>>() {}.getType()), account), this::itemsFailed);
    }

    /** Renews checkouts or cancels, freezes or unfreezes holds, by record id. */
    public void manageItems(List<String> recordIds, CTPatronAccount account, final AccountItemAction action) {
        Map<String, String> params = new HashMap<>();
        // The record ids go as one comma-joined string: ids 12 and 34 are sent as "12,34".
        params.put("ids", TextUtils.join(",", recordIds));
        // For example, kAccountItemActionFreeze leaves "Freeze" after the prefix, which becomes
        // "freeze", the last segment of the URL.
        String name = action.name().substring("kAccountItemAction".length()).toLowerCase();
        // On success the raw response body is passed on as the message.
        post(name, account, params, response -> accountItemsListener.itemActionSuccessful(true, response, action), this::itemsFailed);
    }

    /** Checks the item with this item barcode out to the account; it comes back as the only checkout. */
    public void checkoutItem(String itemBarcode, final CTPatronAccount account) {
        Map<String, String> params = new HashMap<>();
        params.put("itemBarcode", itemBarcode);
        // The body is one JSON object, wrapped in an immutable one-element list.
        post("selfcheckout", account, params, response -> accountItemsListener.didReceiveCheckouts(
                Collections.singletonList(gson.fromJson(response, CTCheckoutItem.class)), account), this::itemsFailed);
    }

    public void requestItem(String recordId, final CTPatronAccount account, String pickupCode, String volume) {
        Map<String, String> params = new HashMap<>();
        params.put("recordId", recordId);
        params.put("pickup", pickupCode);
        params.put("volume", volume);
        // Both outcomes go to itemRequestListener, not to accountItemsListener.
        post("request", account, params, response -> itemRequestListener.itemRequestSuccessful(true, response, account),
                error -> itemRequestListener.didFailWithError(message(error), status(error)));
    }

    private void itemsFailed(VolleyError error) {
        accountItemsListener.didFailWithError(message(error), status(error));
    }

    private static int status(VolleyError error) {
        // 0 means the request got no HTTP response, such as on a timeout or with no connection.
        return error.networkResponse == null ? 0 : error.networkResponse.statusCode;
    }

    private static String message(VolleyError error) {
        // With a response, the message is its body decoded as UTF-8; without one, it is the
        // error's toString.
        return error.networkResponse == null ? String.valueOf(error) : new String(error.networkResponse.data, StandardCharsets.UTF_8);
    }

    /** Posts the account's credentials and the library code with params to the accounts service. */
    private void post(String action, CTPatronAccount account, final Map<String, String> params,
                      Response.Listener<String> answer, Response.ErrorListener error) {
        // Writes into the caller's map, so each call site passes a fresh HashMap; a caller's own
        // code, barcode or pin entry would be overwritten.
        params.put("code", libraryCode);
        params.put("barcode", account.barcode);
        params.put("pin", account.password);
        // getParams is overridden so that Volley sends the map as a form-encoded POST body.
        StringRequest request = new StringRequest(Request.Method.POST,
                "https://webservices.capiramobile.com/" + apiVersion + "/accounts/" + action, answer, error) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // No retry: a renewal, request or checkout must not be sent twice.
        request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The queue delivers the answer or the error on the main thread.
        queue.add(request);
    }
}
