/*
 * Holds the outcome of a login and turns it into a Bundle. The no-argument constructor leaves it
 * incomplete with empty values, while the three-argument one marks it completed.
 */
package com.huawei.hwid.ui.common.login;

import android.os.Bundle;

public final class LoginResult {
    String accountType = "com.huawei.hwid";
    String authAccount = "";
    String authToken = "";
    boolean completed = false;

    LoginResult() {
    }

    LoginResult(String authAccount, String accountType, String authToken) {
        this.completed = true;
        this.authAccount = authAccount;
        this.accountType = accountType;
        this.authToken = authToken;
    }

    /**
     * The account, type and token keys are written only when completed is true, so an incomplete
     * result carries just the completed flag.
     */
    public final Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("completed", this.completed);
        if (this.completed) {
            bundle.putString("authAccount", this.authAccount);
            bundle.putString("accountType", this.accountType);
            bundle.putString("authtoken", this.authToken);
        }
        return bundle;
    }
}
