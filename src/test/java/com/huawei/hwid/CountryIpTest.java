/*
 * Starts FetchCountryIPService twice against a server whose country changes between the two
 * starts. The first start must store a check date and the country DE. The second start, made soon
 * after, must leave both unchanged even though the server now answers FR.
 */
package com.huawei.hwid;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.huawei.hwid.core.app.CountryIpHelper;
import com.huawei.hwid.core.model.service.FetchCountryIPService;
import com.huawei.hwid.core.prefs.AccountPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountryIpTest extends SdkTestBase {
    @Test
    public void countryIsCheckedOnceIn15Days() throws Exception {
        AccountPrefs prefs = new AccountPrefs(app);
        FetchCountryIPService service = Robolectric.buildService(FetchCountryIPService.class).create().get();
        server.setCountry("DE");
        service.onStart(new Intent(), 1);
        // Waits until the service stores a nonzero check date, which marks the first check as
        // done.
        waitFor(() -> prefs.getLong("lastCheckDate") != 0);
        assertEquals("DE", CountryIpHelper.getCountryIso(app));
        long checked = prefs.getLong("lastCheckDate");

        server.setCountry("FR");
        service.onStart(new Intent(), 2);
        // Half a second of real time gives a second check the chance to run; the unchanged date
        // and country below show that none did.
        Thread.sleep(500);
        assertEquals(checked, prefs.getLong("lastCheckDate"));
        assertEquals("DE", CountryIpHelper.getCountryIso(app));
    }
}
