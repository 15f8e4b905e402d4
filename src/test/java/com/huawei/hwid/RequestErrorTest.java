/*
 * Checks that a wrong password for an existing account comes back as an ErrorStatus under
 * "requestError" carrying code 70002003, while the bundle's "isRequestSuccess" flag is still true.
 */
package com.huawei.hwid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.huawei.hwid.core.helper.handler.ErrorStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestErrorTest extends SdkTestBase {
    @Test
    public void wrongPasswordComesBackAsTheServersErrorCode() throws Exception {
        server.addAccount("bob@example.com", "right-pw");
        Bundle result = login("bob@example.com", "wrong-pw");
        ErrorStatus error = result.getParcelable("requestError");
        assertEquals(70002003, error.getErrorCode());
        // The test expects this flag to be true even though the login was refused.
        assertTrue(result.getBoolean("isRequestSuccess"));
    }
}
