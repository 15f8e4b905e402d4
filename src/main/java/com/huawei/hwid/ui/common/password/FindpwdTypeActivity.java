/*
 * Lets the user pick how to reset a forgotten password, by e-mail or by phone, then passes the
 * account ("hwid") and site ID from its own intent to the chosen screen and closes. The static
 * openChooser builds the e-mail and phone screens the same way: the same action bar, a spinner
 * layout with a next button, and a security-info request whose reply goes to the caller's callback
 * while a progress dialog shows. Each caller gets the spinner back before that reply arrives.
 */
package com.huawei.hwid.ui.common.password;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.core.helper.handler.CallbackHandler;
import com.huawei.hwid.core.model.request.RequestExecutor;
import com.huawei.hwid.core.model.request.impl.SecurityInfoRequest;
import com.huawei.hwid.ui.common.BaseActivity;

/**
 * Forgotten password: choose the reset by security e-mail (first item) or by phone.
 */
public class FindpwdTypeActivity extends BaseActivity {

    ListView choiceList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(ResourceHelper.getResourceId(this, "string", "CS_forget_password"),
                ResourceHelper.getResourceId(this, "drawable", "cs_actionbar_icon"));
        setContentView(ResourceHelper.getResourceId(this, "layout", "cs_findpwd_type"));
        choiceList = (ListView) findViewById(ResourceHelper.getResourceId(this, "id", "type_list"));
        // Item 0 of the adapter is the e-mail entry and item 1 the phone entry. Single-choice mode
        // keeps at most one of them checked.
        choiceList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        choiceList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice,
                new String[]{getString(ResourceHelper.getResourceId(this, "string", "CS_input_email")),
                        getString(ResourceHelper.getResourceId(this, "string", "CS_register_reset_phone_number"))}));
        // The e-mail entry starts checked, so the list holds a choice before the user touches it.
        choiceList.setItemChecked(0, true);
        // The listener is handed the account and site ID from the starting intent. A missing
        // "siteID" extra becomes 0.
        findViewById(ResourceHelper.getResourceId(this, "id", "btn_next")).setOnClickListener(
                new ChoiceConfirmListener(this, getIntent().getStringExtra("hwid"), getIntent().getIntExtra("siteID", 0)));
    }

    final void onChoiceConfirmed(String account, int siteId, boolean byEmail) {
        // The chosen screen gets the same two extras. Finishing keeps this chooser out of the back
        // stack, so Back from the reset screen skips it.
        Intent intent = new Intent(this, byEmail ? FindpwdbyEmailActivity.class : FindpwdbyPhonenumberActivity.class);
        intent.putExtra("hwid", account);
        intent.putExtra("siteID", siteId);
        startActivity(intent);
        finish();
    }

    /**
     * Shows the chooser of the way chosen here (e-mail or phone), whose next button takes next, and
     * asks the server for the account's security addresses, which reach callback. Gives the
     * chooser's spinner.
     */
    static Spinner openChooser(BaseActivity activity, String account, View.OnClickListener next,
            CallbackHandler callback) {
        activity.initActionBar(ResourceHelper.getResourceId(activity, "string", "CS_forget_password"),
                ResourceHelper.getResourceId(activity, "drawable", "cs_actionbar_icon"));
        activity.setContentView(ResourceHelper.getResourceId(activity, "layout", "cs_findpwd_choose"));
        Spinner spinner = (Spinner) activity.findViewById(ResourceHelper.getResourceId(activity, "id", "choose_spinner"));
        activity.findViewById(ResourceHelper.getResourceId(activity, "id", "btn_next")).setOnClickListener(next);
        // The progress dialog is shown before the request starts, so it covers the whole wait for
        // the security addresses.
        activity.showProgressDialog(null);
        RequestExecutor.execute(activity, new SecurityInfoRequest(activity, account), account,
                createRequestHandler(callback));
        // Returned at once, while the request is still pending.
        return spinner;
    }
}
