package com.huawei.hwid;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.huawei.hwid.core.app.CountryIpHelper;
import com.huawei.hwid.core.model.service.FetchCountryIPService;
import com.huawei.hwid.core.prefs.AccountPrefs;

import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.account.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class CountryIpTest {
    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer(Files.createTempDirectory("accounts").toFile(), 0);
        System.setProperty("mediaq.server", "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("mediaq.server");
    }

    @Test
    public void countryIsCheckedOnceIn15Days() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountPrefs prefs = new AccountPrefs(app);
        FetchCountryIPService service = Robolectric.buildService(FetchCountryIPService.class).create().get();
        server.setCountry("DE");
        service.onStart(new Intent(), 1);
        for (int i = 0; i < 100 && prefs.getLong("lastCheckDate") == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals("DE", CountryIpHelper.getCountryIso(app));
        long checked = prefs.getLong("lastCheckDate");

        server.setCountry("FR");
        service.onStart(new Intent(), 2);
        Thread.sleep(500);
        assertEquals(checked, prefs.getLong("lastCheckDate"));
        assertEquals("DE", CountryIpHelper.getCountryIso(app));
    }
}
