/*
 * Bound service that gives the system's AccountManager an account authenticator to talk to. onBind
 * answers only the authenticator action, handing out the binder of one Authenticator created
 * lazily per service instance. Each callback of that authenticator returns null, so no account
 * operation is carried out through it.
 */
package sg.bigo.alive.awake.sync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * 提供账号认证器的服务。
 */
public class BigoAccountAuthenticatorService extends Service {

    private Authenticator authenticator;

    @Override
    public IBinder onBind(Intent intent) {
        // A bind with any other action, including a null action, gets a null binder.
        if (AccountManager.ACTION_AUTHENTICATOR_INTENT.equals(intent.getAction())) {
            Authenticator auth = getAuthenticator();
            return (auth != null) ? auth.getIBinder() : null;
        }

        return null;
    }

    /**
     * Creates the authenticator on first use. The second null check inside the lock means binds
     * arriving at once build at most one, and later calls get the same instance.
     */
    private Authenticator getAuthenticator() {
        if (null == authenticator) {
            synchronized (this) {
                if (null == authenticator) {
                    authenticator = new Authenticator(this);
                }
            }
        }
        return authenticator;
    }

    /**
     * Authenticator that takes on no account work. Adding accounts, confirming or updating
     * credentials, tokens and feature checks all return null here. The app's own account is
     * instead added directly by AccountHelper with addAccountExplicitly.
     */
    private static final class Authenticator extends AbstractAccountAuthenticator {

        private Authenticator(Context context) {
            super(context);
        }

        /**
         * Returns no bundle and no intent, so no account is added through this path.
         */
        @Override
        public final Bundle addAccount(AccountAuthenticatorResponse accountAuthenticatorResponse, String s, String s1, String[] strings, Bundle bundle)
            throws NetworkErrorException {
            return null;
        }

        @Override
        public final Bundle confirmCredentials(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, Bundle bundle)
            throws NetworkErrorException {
            return null;
        }

        @Override
        public final Bundle editProperties(AccountAuthenticatorResponse accountAuthenticatorResponse, String s) {
            return null;
        }

        @Override
        public final Bundle getAuthToken(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String s, Bundle bundle)
            throws NetworkErrorException {
            return null;
        }

        @Override
        public final String getAuthTokenLabel(String s) {
            return null;
        }

        @Override
        public final Bundle hasFeatures(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String[] strings)
            throws NetworkErrorException {
            return null;
        }

        @Override
        public final Bundle updateCredentials(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String s, Bundle bundle)
            throws NetworkErrorException {
            return null;
        }
    }
}
