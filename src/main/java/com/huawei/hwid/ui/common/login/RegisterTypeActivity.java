/*
 * Lets the user choose between registering by email and by phone number, and opens the matching
 * screen. onCreate builds a single-choice list that always has an email entry. A phone entry is
 * added only when a SIM is reported available, the country ISO code is non-empty and that code
 * appears in the SMS country list. onCreate then disables the next button and attaches listener
 * classes to it and to the policy checkbox. The agreement text is formatted from string resources,
 * and its terms and policy phrases become clickable PolicySpan links; these are rebuilt after
 * state restore. startRegisterActivity forwards the token type and flags to the chosen screen, and
 * onNewIntent finishes with RESULT_OK when the emotionRegisterOk extra is true.
 */
package com.huawei.hwid.ui.common.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.hwid.core.app.AccountHashUtil;
import com.huawei.hwid.core.app.CountryIpHelper;
import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.core.report.LogUtil;
import com.huawei.hwid.login.PolicySpan;
import com.huawei.hwid.core.datatype.SMSCountryInfo;

import java.util.ArrayList;

public class RegisterTypeActivity extends LoginRegisterCommonActivity {
    ListView typeList;

    Button nextButton;

    /**
     * Read from the launching intent and passed on unchanged by startRegisterActivity.
     */
    boolean isEmotionIntroduce = false;

    private TextView agreementText;

    /**
     * Created during construction, before onCreate, so it is ready when the checkbox is wired.
     */
    private CompoundButton.OnCheckedChangeListener policyCheckListener = new RegisterTypeCheckedListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(ResourceHelper.getResourceId(this, "string", "CS_register_now"), ResourceHelper.getResourceId(this,
                "drawable", "cs_actionbar_icon"));
        setContentView(ResourceHelper.getResourceId(this, "layout", "cs_register_type_activity"));
        
        Intent intent = getIntent();
        isEmotionIntroduce = intent.getBooleanExtra("isEmotionIntroduce", false);
        typeList = (ListView) findViewById(ResourceHelper.getResourceId(this, "id", "phone_email_list"));
        
        String countryisocode = CountryIpHelper.getCountryIso(getApplicationContext());
        String[] list = null;
        // With no available SIM, or no country code, only the email option is offered.
        if(!AccountHashUtil.isSimCardAvailable(getApplicationContext(), -999) || TextUtils.isEmpty(countryisocode)){
			list = new String[] {
					getString(ResourceHelper.getResourceId(this, "string", "CS_input_email")) };
		} else {
			ArrayList<SMSCountryInfo> smsCountryInfos = CountryIpHelper.getSmsCountryList(getApplicationContext());
			boolean isInList = false;
			if(!smsCountryInfos.isEmpty()){
				for(SMSCountryInfo smsCountryInfo : smsCountryInfos){
					// Exact, case-sensitive match of each SMS country's code against the ISO
					// string; the first match ends the loop.
					if(smsCountryInfo.getCountryCode().equals(countryisocode)){
						isInList = true;
						break;
					}
				}
			}
			if(isInList){
                list = new String[] {
                        getString(ResourceHelper.getResourceId(this, "string", "CS_input_email")),
                        getString(ResourceHelper.getResourceId(this, "string", "CS_register_reset_phone_number")) };
			}else {
                list = new String[] {
                		getString(ResourceHelper.getResourceId(this, "string", "CS_input_email")) };
			}
		}
        
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
        		android.R.layout.simple_list_item_single_choice, list);
        // Choose only one item at a time
        typeList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        typeList.setAdapter(adapter);
        // The list has two entries only when the phone option was added, and then that option at
        // index 1 is preselected; otherwise the single email entry at index 0 is checked.
        if(list.length == 2){
        	typeList.setItemChecked(1, true);
        }else{
            typeList.setItemChecked(0, true);
        }

        nextButton = (Button) findViewById(ResourceHelper.getResourceId(this, "id", "btn_next"));
        // Next starts disabled; its click listener receives this activity.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(new RegisterTypeClickListener(this));

        agreementText = (TextView) findViewById(ResourceHelper.getResourceId(this, "id", "intro_agent"));
        refreshAgreementText();
        // Runs after refreshAgreementText, since setting a movement method on a TextView can make
        // it clickable again.
        agreementText.setClickable(false);

        CheckBox policyCheckBox = (CheckBox) findViewById(ResourceHelper.getResourceId(this, "id", "agree_policy"));
        policyCheckBox.setOnCheckedChangeListener(policyCheckListener);
        agreementText.setVisibility(View.VISIBLE);
        policyCheckBox.setVisibility(View.VISIBLE);

    }

    /**
     * The confirm string is formatted with the terms and policy names first, and the links are
     * added afterwards. Each phrase is then located in the final text, so the spans land on the
     * inserted names wherever the format places them.
     */
    private void refreshAgreementText() {
        agreementText.setText(getString(
                ResourceHelper.getResourceId(this, "string", "CS_hwid_policyConfirm"),
                new Object[] { getString(ResourceHelper.getResourceId(this, "string", "CS_hwid_terms")), getString(ResourceHelper.getResourceId(this, "string", "CS_hwid_policy")) }));
        
        //  create link behavior
        setLinkSpan(agreementText, getString(ResourceHelper.getResourceId(this, "string", "CS_hwid_terms")), new PolicySpan(this, 0));
        setLinkSpan(agreementText, getString(ResourceHelper.getResourceId(this, "string", "CS_hwid_policy")), new PolicySpan(this, 2));
    }

    /**
     * The spannable is built from the view's current text, and the copy keeps existing spans, so
     * the second call keeps the link added by the first.
     */
    private static void setLinkSpan(TextView textView, String phrase, ClickableSpan span) {
        SpannableString ss = new SpannableString(textView.getText());
        // Only the first occurrence is linked, and the phrase must occur in the text. For example,
        // with "Agree to Terms" and phrase "Terms", startIndex is 9 and the span covers 9 to 14.
        int startIndex = textView.getText().toString().indexOf(phrase);
        ss.setSpan(span, startIndex,
                startIndex + phrase.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
        // ClickableSpan only reacts to touches when the view has LinkMovementMethod.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The token type and flags are forwarded whichever target is chosen; viaEmail selects the email
     * screen, otherwise the phone number screen.
     */
    static void startRegisterActivity(RegisterTypeActivity activity, boolean viaEmail) {
        // Only the extras set below reach the next screen; other extras of this activity's intent
        // are not copied.
        Intent intent = new Intent();
        intent.putExtra("requestTokenType", activity.getTokenType());
        intent.putExtra("isEmotionIntroduce", activity.isEmotionIntroduce);
        intent.putExtra("isFromManager", activity.isFromManager());
        intent.putExtra("isFromApk", activity.isFromApk());
        if (viaEmail) {
            intent.setClass(activity, RegisterViaEmailActivity.class);
        } else {
            intent.setClass(activity, RegisterViaPhoneNumberActivity.class);
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing extra reads as false, and that case only logs.
        boolean registerOk = intent.getBooleanExtra("emotionRegisterOk", false);
        if (!registerOk) {
            LogUtil.e("RegisterTypeActivity", "normal");
        } else {
            // The result is set before finish, so it is delivered to whoever started this activity
            // for a result.
            this.setResult(RESULT_OK);
            this.finish();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // setText on restore drops the spans, so the formatted text and both links are rebuilt.
        if (agreementText != null) {
            refreshAgreementText();
        }

    }

}
