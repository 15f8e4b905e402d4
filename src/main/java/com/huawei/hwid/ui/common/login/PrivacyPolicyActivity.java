/*
 * Shows an agreement text that is downloaded as a zip. onCreate picks the title from privacyType,
 * creates files/privacy/ and starts an AgreementRequest that writes privacy<type>.zip there, with
 * PrivacyPolicyCallback taking the answer. The static helpers unpack such a zip into a named
 * folder and delete it. onAgreeVersionSaved reads the files in files/privacy/privacy<type>/ into
 * one string and shows it, switching from the progress view to the content view on the UI thread.
 */
package com.huawei.hwid.ui.common.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.core.model.request.RequestExecutor;
import com.huawei.hwid.core.model.request.impl.AgreementRequest;
import com.huawei.hwid.core.report.LogUtil;
import com.huawei.hwid.ui.common.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Shows the terms (privacyType "0") or the privacy policy ("2"): the server's zip is fetched,
 * unpacked into the app's files and its text shown.
 */
public class PrivacyPolicyActivity extends BaseActivity {

    static final String TAG = "PrivacyPolicyActivity";

    /**
     * policyDir ends with a slash, so policyDir + policyName + ".zip" names a file inside it, e.g.
     * files/privacy/privacy2.zip for privacyType "2".
     */
    String policyDir;
    String policyName;
    Thread agreeThread;
    View errorView;
    View contentView;
    View progressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String privacyType = getIntent().getStringExtra("privacyType");
        // Any privacyType other than "2", null included, gets the terms title.
        initActionBar(ResourceHelper.getResourceId(this, "string", "2".equals(privacyType) ? "CS_hwid_policy"
                : "CS_hwid_terms"), ResourceHelper.getResourceId(this, "drawable", "cs_actionbar_icon"));
        setContentView(ResourceHelper.getResourceId(this, "layout", "cs_privacy_policy"));
        errorView = findViewById(ResourceHelper.getResourceId(this, "id", "error_view"));
        contentView = findViewById(ResourceHelper.getResourceId(this, "id", "content_view"));
        progressView = findViewById(ResourceHelper.getResourceId(this, "id", "progress_view"));
        policyDir = getFilesDir().getPath() + "/privacy/";
        // A missing extra gives the name "privacynull", since string concatenation writes null as
        // text.
        policyName = "privacy" + privacyType;
        // Created before the request is started with a path inside it; the result is ignored, so a
        // folder already present is no problem.
        new File(policyDir).mkdirs();
        RequestExecutor.execute(this, new AgreementRequest(this, privacyType, policyDir + policyName + ".zip"), null,
                createRequestHandler(new PrivacyPolicyCallback(this, this)));
    }

    /** Unpacks the entries of the zip into destDir/name/. */
    static boolean unzipFile(String zipPath, String destDir, String name) throws IOException {
        // Entries go into destDir/name, the same folder onAgreeVersionSaved lists when given the
        // same policyDir and policyName.
        File dir = new File(destDir, name);
        dir.mkdirs();
        ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath));
        try {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                // Only the last part of each entry name is used, so entries in subfolders land
                // flat in dir, and a later entry with the same file name overwrites an earlier
                // one.
                File file = new File(dir, new File(entry.getName()).getName());
                // Directory entries are skipped because the flat layout needs no subfolders.
                if (entry.isDirectory()) {
                    continue;
                }
                FileOutputStream out = new FileOutputStream(file);
                try {
                    copy(zip, out);
                } finally {
                    out.close();
                }
            }
        } finally {
            zip.close();
        }
        // Failures leave as IOException, so the method returns true whenever it returns.
        return true;
    }

    /**
     * A failed delete is only logged; the caller gets no result.
     */
    static void deleteZipFile(String zipPath) {
        if (!new File(zipPath).delete()) {
            LogUtil.e(TAG, "zip not deleted");
        }
    }

    private static void copy(InputStream in, java.io.OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        // Reads until read returns -1 at the end of the stream; on a ZipInputStream that is the
        // end of the current entry, so one call copies one entry.
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
    }

    /** Runs on the unzip thread: shows the unpacked text on the UI thread. */
    void onAgreeVersionSaved() {
        final StringBuilder text = new StringBuilder();
        // listFiles gives null when the folder is missing, which the loop treats as no files, so
        // empty text is shown.
        File[] files = new File(policyDir, policyName).listFiles();
        try {
            // Files are joined in the order listFiles returns them, with nothing between them.
            for (int i = 0; files != null && i < files.length; i++) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                FileInputStream in = new FileInputStream(files[i]);
                try {
                    copy(in, bytes);
                } finally {
                    in.close();
                }
                text.append(bytes.toString("UTF-8"));
            }
        } catch (IOException e) {
            // An unreadable file stops the reading, but the text gathered so far is still shown.
            LogUtil.e(TAG, e.toString(), e);
        }
        // Views may only be touched on the UI thread, so the update is posted there; text is final
        // so the Runnable can use it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((TextView) contentView).setText(text);
                contentView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
            }
        });
    }
}
