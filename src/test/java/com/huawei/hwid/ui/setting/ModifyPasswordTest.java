package com.huawei.hwid.ui.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.huawei.hwid.SdkTestBase;
import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.core.model.request.RequestExecutor;
import com.huawei.hwid.core.model.request2.UserLoginAuthRequest;
import com.huawei.hwid.setting.ModifyPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordTest extends SdkTestBase {
    private boolean logsIn(String password) {
        return !RequestExecutor.execute(app, new UserLoginAuthRequest(app, "bob@example.com", password,
                "com.huawei.dbank.mediaq"), null).containsKey("requestError");
    }

    private EditText edit(ModifyPasswordActivity activity, String id) {
        return (EditText) activity.findViewById(ResourceHelper.getResourceId(activity, "id", id));
    }

    @Test
    public void modifiedPasswordLogsInAndTheOldOneNoLonger() throws Exception {
        server.addAccount("bob@example.com", "oldpass1");
        Intent intent = new Intent(app, ModifyPasswordActivity.class).putExtra("isFromApk", false)
                .putExtra("accountName", "bob@example.com");
        ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class, intent).setup().get();
        edit(activity, "old_pwd_edit").setText("oldpass1");
        edit(activity, "new_pwd_edit").setText("newpass2");
        edit(activity, "confirm_pwd_edit").setText("newpass2");
        Button modify = (Button) activity.findViewById(ResourceHelper.getResourceId(activity, "id", "btn_modify"));
        assertTrue(modify.isEnabled());
        modify.performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(logsIn("newpass2"));
        assertFalse(logsIn("oldpass1"));
    }
}
