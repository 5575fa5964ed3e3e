/*
 * Manages the single system account whose type is the app's package name: finding it, creating it
 * on demand, and removing it. getOrCreateAccount and deleteAccounts are the entry points used by
 * the enable and disable tasks. Both go through findAccount, which takes the first account that
 * getAccounts returns. Failures are logged through AwakeSdk and turned into a null or a boolean
 * instead of being thrown.
 */
package sg.bigo.alive.awake.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Pair;

import java.util.HashMap;

import sg.bigo.alive.awake.core.AwakeEvent;
import sg.bigo.alive.awake.core.AwakeSdk;

final class AccountHelper {
    /**
     * Returns the account paired with whether this call tried to create it. Being synchronized on
     * the class keeps two enable tasks running at once from both finding no account and each
     * adding one. A null context or any exception gives (null, false).
     */
    static synchronized Pair<Account, Boolean> getOrCreateAccount(Context context) {
        boolean accountCreated = false;

        if (context == null) {
            AwakeSdk.instance().logError("AccountManagerHelper", "add system accounts error, appContext==null");
            return new Pair<>(null, accountCreated);
        }

        try {
            final String pkgName = context.getPackageName();
            Account account = findAccount(context, pkgName);
            if (null == account) {
                // The flag is set before the add attempt, so if addAccountExplicitly returns false
                // the result is (null, true), which the caller treats as a failure.
                accountCreated = true;
                Account newAccount = new Account("RALSAVO", pkgName);
                AwakeSdk.instance().logInfo("AccountManagerHelper", "add account=" + newAccount.name);
                AccountManager accountManager = AccountManager.get(context);
                // After a successful add the account is looked up again instead of returning
                // newAccount. The reported ret is "0" when the lookup finds it and "1" when it
                // does not.
                if (accountManager.addAccountExplicitly(newAccount, null, null)) {
                    account = findAccount(context, pkgName);
                    int ret = (account != null) ? 0 : 1;
                    AwakeEvent event = new AwakeEvent(16, 101);
                    HashMap<String, String> exMap = new HashMap<String, String>();
                    exMap.put("ret", ret == 0 ? "0" : "1");
                    event.extra = exMap;
                    AwakeSdk.instance().report(event);
                }
            } else {
                AwakeSdk.instance().logInfo("AccountManagerHelper", "get account=" + account.name);
            }
            return new Pair<>(account, accountCreated);
        } catch (Exception e) {
            AwakeSdk.instance().logError("AccountManagerHelper", "exception when adding an account. message=" + e);
            return new Pair<>(null, false);
        }
    }

    /**
     * 删除账号后若仍能找到账号则返回 true，表示删除失败。
     */
    static boolean deleteAccounts(Context context) {
        if (context == null) {
            AwakeSdk.instance().logError("AccountManagerHelper", "delete system accounts error, appContext==null");
            return true;
        }

        try {
            final String pkgName = context.getPackageName();
            // Every account of the package's type is removed, not just the first. If getAccounts
            // returns null the removal is skipped, and the recheck below alone decides the result.
            Account[] accounts = getAccounts(context, pkgName);
            if (accounts != null) {
                AccountManager accountManager = AccountManager.get(context);
                for (Account account : accounts) {
                    accountManager.removeAccountExplicitly(account);
                }
            }
            Account reLoadAccount = findAccount(context, pkgName);
            return reLoadAccount != null;
        } catch (Exception e) {
            AwakeSdk.instance().logError("AccountManagerHelper", "exception when deleting an account. message=" + e);
            return true;
        }
    }

    /**
     * Returns the first account of the given type, or null when there are none, when getAccounts
     * returned null, or when it threw.
     */
    private static Account findAccount(Context context, String pkgName) {
        try {
            Account[] accounts = getAccounts(context, pkgName);
            return accounts != null && accounts.length != 0 ? accounts[0] : null;
        } catch (Exception e) {
            AwakeSdk.instance().logError("AccountManagerHelper", "exception when finding an account. message=" + e);
            return null;
        }
    }

    /**
     * The type passed in is always the package name. Returns null on a null context or type, or
     * when AccountManager throws, so callers must check for null as well as for an empty array.
     */
    private static Account[] getAccounts(Context context, String accountType) {
        if (context == null) {
            AwakeSdk.instance().logError("AccountManagerHelper", "get system accounts error, appContext==null");
            return null;
        }

        if (accountType == null) {
            AwakeSdk.instance().logError("AccountManagerHelper", "get system accounts error, accountType==null");
            return null;
        }

        try {
            AccountManager accountManager = AccountManager.get(context);
            Account[] accounts = accountManager.getAccountsByType(accountType);
            AwakeSdk.instance().logInfo("AccountManagerHelper", "get system accounts = " + accounts.length);
            return accounts;
        } catch (Exception e) {
            AwakeSdk.instance().logError("AccountManagerHelper", "exception when get system accounts. message=" + e);
            return null;
        }
    }
}
