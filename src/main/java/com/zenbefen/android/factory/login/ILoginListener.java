/*
 * Callback that LoginUtil.goLogin runs after a sign-in fills Variable's user fields.
 */
package com.zenbefen.android.factory.login;

import android.content.Context;

public interface ILoginListener {
    /**
     * Receives the application context that LoginUtil keeps.
     */
    void onLoginSuccess(Context context);
}
