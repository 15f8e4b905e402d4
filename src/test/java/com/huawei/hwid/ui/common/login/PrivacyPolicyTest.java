package com.huawei.hwid.ui.common.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.huawei.hwid.SdkTestBase;
import com.huawei.hwid.core.app.ResourceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyTest extends SdkTestBase {

    /** Clicks the link of the register screen's agreement line and returns the text its screen shows. */
    private String shownText(int link) throws Exception {
        RegisterTypeActivity register = Robolectric.buildActivity(RegisterTypeActivity.class,
                new Intent(app, RegisterTypeActivity.class)).setup().get();
        TextView agreement = (TextView) register.findViewById(ResourceHelper.getResourceId(register, "id", "intro_agent"));
        Spanned text = (Spanned) agreement.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[link].onClick(agreement);
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class,
                shadowOf(register).getNextStartedActivity()).setup().get();
        waitFor(() -> policy.contentView.getVisibility() == View.VISIBLE);
        return ((TextView) policy.contentView).getText().toString();
    }

    @Test
    public void termsAndPrivacyScreensShowTheirText() throws Exception {
        assertTrue(shownText(0).startsWith("Terms of use:"));
        assertTrue(shownText(1).startsWith("Privacy policy:"));
    }
}
