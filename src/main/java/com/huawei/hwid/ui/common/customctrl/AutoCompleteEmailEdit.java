/*
 * Email field whose drop-down suggests full addresses. setEmailPrefix appends each suffix from the
 * CS_EmailSuffix array resource to the typed prefix and installs a new adapter over that list.
 * setupAdapter binds the current list and sets a one-character threshold, so suggestions can
 * appear after one typed character.
 */
package com.huawei.hwid.ui.common.customctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.huawei.hwid.core.app.ResourceHelper;

import java.util.ArrayList;

public class AutoCompleteEmailEdit extends AutoCompleteTextView {

    /**
     * Created on the first accepted prefix and cleared in place on later calls, so one list object
     * is reused.
     */
    private ArrayList emailList = null;
    private ArrayAdapter adapter = null;
    private Context context = null;

    public AutoCompleteEmailEdit(Context context1, AttributeSet attrs) {
        super(context1, attrs);
        context = context1;
    }

    public final void setupAdapter() {
        adapter = new ArrayAdapter(context,
                android.R.layout.simple_list_item_1, emailList);
        this.setAdapter(adapter);
        setThreshold(1);
    }

    public final void setEmailPrefix(String prefix) {

        CharSequence[] suffixes = getResources().getTextArray(
                ResourceHelper.getResourceId(context, "array", "CS_EmailSuffix"));
        // A null prefix, or one that already contains '@', leaves the list and adapter as they
        // were, so the earlier suggestions stay. Example: prefix "abc" with suffixes "S1" and "S2"
        // gives "abcS1" and "abcS2".
        if (null != prefix && prefix.indexOf('@') == -1) {
            if (null != emailList) {
                emailList.clear();
            } else {
                emailList = new ArrayList(suffixes.length);
            }
            for (int i = 0; i < suffixes.length; i++) {
                emailList.add(prefix.concat(suffixes[i].toString()));
            }

            adapter = new ArrayAdapter(context,
                    android.R.layout.simple_list_item_1, emailList);
            this.setAdapter(adapter);
        }
    }
}
