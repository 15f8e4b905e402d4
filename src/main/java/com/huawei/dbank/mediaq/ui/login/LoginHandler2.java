/*
 * Drives login on the main thread. tryAutoLogin restores saved credentials and per-account prefs,
 * then either goes straight to the net-disk list or sends a login request with this handler as its
 * target. handleMessage turns each result code into toasts, navigation and possible retries. Login
 * state lives in static AppConfig fields (isLoggedIn, isLoggingIn, uid, session, currentActivity)
 * shared with other screens, and a caller that arrives while a login is running blocks until
 * onNotify clears isLoggingIn. Retries run on a short-lived thread through run(), which sleeps and
 * then calls retryLogin with the attempts left.
 */
package com.huawei.dbank.mediaq.ui.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.huawei.dbank.base.common.log.Logger;
import com.huawei.dbank.base.service.receiver.CallbackRegistry;
import com.huawei.dbank.base.service.receiver.Callback;
import com.huawei.dbank.mediaq.DBankApplication;
import com.huawei.dbank.mediaq.MainActivity;
import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.account.AccountManager2;
import com.huawei.dbank.mediaq.account.SessionManager;
import com.huawei.dbank.mediaq.account2.SessionListeners;
import com.huawei.dbank.mediaq.image.VerifyCodeHelper;
import com.huawei.dbank.mediaq.model.LocalFileItem;
import com.huawei.dbank.mediaq.model.MediaItem;
import com.huawei.dbank.mediaq.request.BaseRequest;
import com.huawei.dbank.mediaq.request.FileOptionRequest;
import com.huawei.dbank.mediaq.request.LoginRequest2;
import com.huawei.dbank.mediaq.request.LogoutRequest;
import com.huawei.dbank.mediaq.ui.dialog.DialogHelper;
import com.huawei.dbank.mediaq.ui.dialog.ProgressDialog;
import com.huawei.dbank.mediaq.ui.mynetdisk.MyNetDiskListActivity;
import com.huawei.dbank.mediaq.util.AesCipher;
import com.huawei.dbank.mediaq.util.MediaUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginHandler2 extends Handler implements Callback, Runnable
{
  /**
   * Also read by UiUpdateRunnable, and sent as the obj of the 505 message posted after a JSON
   * failure.
   */
  String logTag = "LoginHandler";
  private ProgressDialog progressDialog = null;
  private BaseRequest requestTask = null;
  /**
   * Ends the UiUpdateRunnable loop when true; dismissDialog sets it only while a UI handler is
   * attached, and attachUiHandler clears it.
   */
  boolean stopped = false;
  /**
   * Gets what=5 result codes from sendResultCode and the what=2/3 ticks from UiUpdateRunnable,
   * which sets it to null when it exits.
   */
  Handler uiHandler = null;
  /**
   * Overwritten by each tryAutoLogin call; false suppresses both jumpToActivity and openLoginPage.
   */
  private boolean needJump = true;
  public boolean returnResult = false;
  /**
   * Attempts left. retryLogin spends one before sending, and handleMessage schedules another run()
   * only while this is above zero. Example: tryAutoLogin calls retryLogin(1), which leaves 0, so a
   * failing result opens the login page instead of retrying.
   */
  public int retryCount = 0;

  /**
   * Swallows any exception from the dialog and drops the reference, so repeat calls leave the
   * dialog alone; setting stopped ends the UiUpdateRunnable loop within one 200 ms tick.
   */
  private void dismissDialog()
  {
    if (progressDialog != null) {
      try {
        if (progressDialog.isShowing())
          progressDialog.dismiss();
      }
      catch (Exception ignored) {
      }
      progressDialog = null;
    }
    if (uiHandler != null)
      stopped = true;
  }

  /**
   * Posts what=5 with the code in arg1; without an attached UI handler nothing is sent.
   */
  private void sendResultCode(int resultCode) {
    if (uiHandler != null) {
      Message message = new Message();
      message.what = 5;
      message.arg1 = resultCode;
      uiHandler.sendMessage(message);
    }
  }

  /**
   * Does nothing when needJump is false, or when the current activity is already finishing (the
   * login's 1103 and the user info's 1012 may both find the uid). Otherwise it either opens
   * targetClass and finishes the current activity, or, with returnResult set, hands back
   * RESULT_OK (-1) with extra login=true.
   */
  private void jumpToActivity(Class targetClass)
  {
    Log.i(this.logTag, "needJump = " + (this.needJump ? "true" : "false"));
    if (needJump && !AppConfig.currentActivity.isFinishing())
      if (!returnResult)
      {
        Log.i(this.logTag, "跳转到 class");
        Intent intent = new Intent();
        intent.setClass(AppConfig.currentActivity, targetClass);
        AppConfig.currentActivity.startActivity(intent);
        AppConfig.currentActivity.finish();
      }
      else
      {
        AppConfig.currentActivity.getSharedPreferences("MyPrefsFile", 0);
        Intent intent = new Intent();
        intent.putExtra("login", true);
        AppConfig.currentActivity.setResult(-1, intent);
        AppConfig.currentActivity.finish();
      }
  }

  private void openLoginPage()
  {
    // Opens the login screen only when jumping is allowed, it is not already showing and
    // isLoggedIn is false; stacked activities are finished first.
    if ((needJump) && (!(AppConfig.currentActivity instanceof LoginActivity)) && (!AppConfig.isLoggedIn))
    {
      Intent intent = new Intent();
      intent.setClass(AppConfig.currentActivity, LoginActivity.class);
      DBankApplication.getInstance().finishStackedActivities();
      AppConfig.currentActivity.startActivity(intent);
    }
  }

  /**
   * Stores count as the remaining attempts. A request (id 1105) is sent only when connected and
   * not remembered; it spends one attempt and sets isLoggingIn so tryAutoLogin callers wait.
   */
  private void retryLogin(int count) {
    retryCount = count;
    if ((DBankApplication.getInstance().isConnected2()) && (!AppConfig.isLoggedIn))
    {
      retryCount -= 1;
      AppConfig.isLoggingIn = true;
      // This handler is passed as the request's target, and the final flag is false here, unlike
      // the token path in tryAutoLogin.
      LogoutRequest logoutRequest = new LogoutRequest(this, "https://login.service.example/logout.php", AppConfig.session, false);
      logoutRequest.setRequestId(1105);
      logoutRequest.execute();
    }
  }

  /**
   * Reads the uid saved under the account name (accountName) in "account_uid". An empty uid skips
   * everything but the listener registration below.
   */
  private void onLoginSuccess()
  {
    String uid = AppConfig.currentActivity.getSharedPreferences("account_uid", 0).getString(AppConfig.accountName, "");
    if ((uid != null) && (!uid.equals(""))) {
      AppConfig.uid = uid;
      Context context = AppConfig.appContext;
      MediaUtil.initPaths();
      // The uid is also saved as lastLoginUid, which tryAutoLogin restores before a password
      // retry.
      SharedPreferences.Editor editor = AppConfig.currentActivity.getSharedPreferences(AppConfig.rememberPasswordKey, 0).edit();
      editor.putString("lastLoginUid", uid);
      editor.commit();
      if ((!AppConfig.isSyncEnabled) || ((AppConfig.currentActivity instanceof LoginActivity)) || (AppConfig.isLoggedIn)) {
        // The outer test always holds for LoginActivity, so the toast depends only on being on
        // that screen while not logged in.
        if (((AppConfig.currentActivity instanceof LoginActivity)) && (!AppConfig.isLoggedIn)) {
          DialogHelper.showToast(AppConfig.currentActivity, R.string.login_networkerror, 0);
        }
      }
      AppConfig.isSyncEnabled = false;
      if ((AppConfig.currentActivity instanceof LoginActivity))
        jumpToActivity(MyNetDiskListActivity.class);
      else if ((AppConfig.currentActivity instanceof MainActivity)) {
        AppConfig.currentActivity.getSharedPreferences("MyPrefsFile", 0);
        jumpToActivity(MyNetDiskListActivity.class);
      }
    }
    // Leaves this handler as the only session listener, but only when connected.
    if (DBankApplication.getInstance().isConnected2()) {
      SessionListeners.clear();
      SessionListeners.add(this);
    }
  }

  public final void attachUiHandler(Handler handler) {
    uiHandler = handler;
    stopped = false;
    // Each call starts a new UiUpdateRunnable thread; stopped is cleared first so the new loop
    // does not exit at once.
    new Thread(new UiUpdateRunnable(this)).start();
  }

  public final void setProgressDialog(ProgressDialog dialog) {
    progressDialog = dialog;
  }

  /**
   * Returns true when it started a request or navigated. While isLoggingIn is set the caller
   * blocks, with no timeout, until onNotify.
   */
  public final boolean tryAutoLogin(boolean jump) {
    boolean handled = false;
    needJump = jump;
    if (AppConfig.isLoggingIn) {
      Log.i(logTag, "isOnLgoin, waiting.......");
      // Registering makes the running login call onNotify when it ends, which releases the wait
      // below.
      CallbackRegistry.getInstance().register(this);
      // Blocks until onNotify() reports that the running login has finished
      synchronized (this) {
        // The loop checks isLoggingIn again after every wake, so an early wake waits again; any
        // exception, including interruption, is printed and the method carries on.
        try { while (AppConfig.isLoggingIn) wait(); } catch (Exception e) { e.printStackTrace(); }
      }
    }
    SharedPreferences prefs = AppConfig.currentActivity.getSharedPreferences(AppConfig.rememberPasswordKey, 0);
    // A missing isremember entry counts as remembered.
    boolean remember = prefs.getBoolean("isremember", true);
    String imei = prefs.getString("imei", "");
    // Saved credentials are used only when the stored "imei" equals AppConfig.imei; otherwise only
    // the isLoggedIn branch below applies.
    if (imei.equals(AppConfig.imei)) {
      if (remember) {
        AppConfig.accountName = prefs.getString("account", "");
        AppConfig.session = prefs.getString("session", "");
        // Per-account keys are the account name plus a suffix. Example: account "user1" reads
        // "user1NetdiskList" (default true), "user1FileModelsortType" (default 1) and
        // "user1FileInfoisAsc" (default true).
        String key = new StringBuilder(String.valueOf(AppConfig.accountName)).append("NetdiskList").toString();
        AppConfig.isWifiOnly = prefs.getBoolean(key, true);
        key = new StringBuilder(String.valueOf(AppConfig.accountName)).append("FileModelsortType").toString();
        MediaItem.sortMode = prefs.getInt(key, 1);
        key = new StringBuilder(String.valueOf(AppConfig.accountName)).append("FileInfoisAsc").toString();
        LocalFileItem.sortAscending = prefs.getBoolean(key, true);
        AppConfig.password = AesCipher.decrypt(prefs.getString("password", ""));
        // Already logged in: an empty uid re-runs onLoginSuccess to load it, otherwise the list
        // opens directly.
        if (AppConfig.isLoggedIn) {
          if ("".equals(AppConfig.uid)) {
            onLoginSuccess();
          } else {
            if (remember)
              AppConfig.currentActivity.getSharedPreferences("MyPrefsFile", 0);
            jumpToActivity(MyNetDiskListActivity.class);
          }
          handled = true;
        } else if (!AppConfig.password.equals(""))
        {
          // Restores the last uid, then makes one attempt. When offline, isLoggedIn is cleared
          // and the method returns false.
          AppConfig.uid = AppConfig.currentActivity.getSharedPreferences(AppConfig.rememberPasswordKey, 0).getString("lastLoginUid", "");
          if (DBankApplication.getInstance().isConnected2()) {
            retryLogin(1);
            handled = true;
          } else {
            AppConfig.isLoggedIn = false;
          }
        } else {
          // With no saved password, the account from AccountManager2 is used, but only when its
          // name equals the saved account; a missing auth token skips the login request, and the
          // 1105 request is sent either way.
          String accountName = AccountManager2.getInstance().fetchAccountName();
          if ((accountName != null) && (accountName.equals(AppConfig.accountName)))
          {
            if ((DBankApplication.getInstance().isConnected2()) && (!AppConfig.isLoggedIn)) {
              AppConfig.isLoggingIn = true;
              LoginRequest2 loginRequest = new LoginRequest2(this, "https://login.service.example/serviceTokenAuth.php".trim());
              String authToken = AccountManager2.getInstance().getAuthToken();
              if (authToken != null) {
                loginRequest.setServiceToken(authToken);
                loginRequest.execute();
              }

              LogoutRequest logoutRequest = new LogoutRequest(this, "https://login.service.example/logout.php", AppConfig.session, true);
              logoutRequest.setRequestId(1105);
              logoutRequest.execute();
            }
            // Set even when offline, since a matching account counts as handled.
            handled = true;
          }
        }
      } else if (AppConfig.isLoggedIn) {
        if ("".equals(AppConfig.uid)) {
          onLoginSuccess();
        } else {
          jumpToActivity(MyNetDiskListActivity.class);
        }
        handled = true; } 
    }
    return handled;
  }

  @Override
  public final void handleMessage(Message message)
  {
    // Stays 1 for 503, the 505/520/1001/1032 group, unmatched codes and a 1103 that is not "true";
    // those end in a delayed retry or, with no attempts left, the login page.
    int retry = 1;
    // Every message first reports code 1 to the UI handler, before any case runs.
    sendResultCode(1);
    int what = message.what;
    // Parsed as JSON by 1002 and 1012, and compared with "true" by 1103.
    String result = (String)message.obj;
    try
    {
      switch (what)
      {
      // 500 and 501 are final failures: dialog closed, login page opened, no retry.
      case 500:
        dismissDialog();
        openLoginPage();
        DialogHelper.showToast(AppConfig.currentActivity, R.string.account_not_exist, 0);
        retry = 0;
        break;
      case 501:
        dismissDialog();
        DialogHelper.showToast(AppConfig.currentActivity, R.string.login_passworderror, 0);
        openLoginPage();
        retry = 0;
        break;
      case 6:
      case 102:
        Logger.info(logTag, "SESSION_EXPIRE");
        // Registers, then logs in again with the saved account; no dialog is dismissed here.
        SessionManager.getInstance().setHandler(this);
        SessionManager sessionManager = SessionManager.getInstance();
        String account = AppConfig.accountName;
        sessionManager.createRequest();
        retry = 0;
        break;
      case 9051:
        dismissDialog();
        // 9051 counts as logged out only when no uid is saved for the account.
        SharedPreferences uidPrefs = AppConfig.currentActivity.getSharedPreferences("account_uid", 0);
        String savedUid = uidPrefs.getString(AppConfig.accountName, "");
        if (savedUid.equals("")) {
          AppConfig.isLoggedIn = false;
          openLoginPage();
          DialogHelper.showToast(AppConfig.currentActivity, R.string.login_networkerror, 0);
          retry = 0;
        }
        else {
          retry = 0; } break;
      case 503:
        dismissDialog();
        DialogHelper.showToast(AppConfig.currentActivity, R.string.network_busy, 0);
        break;
      case 505:
      case 520:
      case 1001:
      case 1032:
        dismissDialog();
        if ((AppConfig.currentActivity instanceof LoginActivity)) {
          DialogHelper.showToast(AppConfig.currentActivity, R.string.login_networkerror, 0);
        }
        break;
      case 1002:
        // The "error" field picks the toast: "6" user not found, "8" wrong password, anything else
        // a generic message.
        JSONObject json = new JSONObject(result);
        Logger.info(logTag, "CLIENT AUTH ERROR");
        dismissDialog();
        String error = json.getString("error");
        openLoginPage();
        if (error.equals("6"))
          DialogHelper.showToast(AppConfig.currentActivity, R.string.login_usernotfound, 0);
        else if (error.equals("8"))
          DialogHelper.showToast(AppConfig.currentActivity, R.string.login_passworderror, 0);
        else {
          DialogHelper.showToast(AppConfig.currentActivity, R.string.login_otherexception, 0);
        }

        retry = 0;
        break;
      case 1012:
        dismissDialog();
        json = new JSONObject(result);
        Logger.info(logTag, json.toString());
        // getString looks up the literal key "user.uid", not a nested object.
        AppConfig.uid = json.getString("user.uid");
        // Saved under the account name so onLoginSuccess can find it on a later start.
        AppConfig.currentActivity.getSharedPreferences("account_uid", 0).edit().putString(AppConfig.accountName, AppConfig.uid).commit();
        if ((AppConfig.currentActivity instanceof LoginActivity)) {
          jumpToActivity(MyNetDiskListActivity.class);
        }
        if ((AppConfig.currentActivity instanceof MainActivity)) {
          AppConfig.currentActivity.getSharedPreferences("MyPrefsFile", 0);
          jumpToActivity(MyNetDiskListActivity.class);
          retry = 0;
        } else {
          retry = 0; } break;
      case 1103:
        if (result.equals("true")) {
          sendResultCode(0);
          onLoginSuccess();
          // After a successful login, a stat request (type 1, id 1230) is sent.
          FileOptionRequest statRequest = new FileOptionRequest("http://www.service.example/app/stat/stat.php");
          statRequest.setType(1);
          statRequest.setRequestId(1230);
          statRequest.execute();
          retry = 0;
        }
        else {
          // A failed 1103 is posted again as 1002 with the same text, so its JSON error field
          // picks the toast.
          sendMessage(obtainMessage(1002, result));
        }
        break;
      case 1022:
        dismissDialog();
        if (requestTask != null) {
          requestTask.cancel();
          retry = 0;
        } else {
          retry = 0;
        }break;
      case 900:
        // 900 and 901 set VerifyCodeHelper.verifying; only from MainActivity is the login page
        // opened.
        DialogHelper.showToast(AppConfig.appContext, R.string.verify_code_toomucherror, 1);
        dismissDialog();
        VerifyCodeHelper.verifying = true;
        if ((AppConfig.currentActivity != null) && ((AppConfig.currentActivity instanceof MainActivity))) {
          openLoginPage();
          retry = 0;
        } else {
          retry = 0; } break;
      case 901:
        DialogHelper.showToast(AppConfig.appContext, R.string.verify_code_errorinput, 1);
        dismissDialog();
        VerifyCodeHelper.verifying = true;
        if ((AppConfig.currentActivity != null) && ((AppConfig.currentActivity instanceof MainActivity))) {
          openLoginPage();
          retry = 0;
        } else {
          retry = 0;
        }break;
      default:
        dismissDialog();
      }
    } catch (JSONException e) {
      dismissDialog();
      e.printStackTrace();
      retry = 0;
      sendMessage(obtainMessage(505, logTag));
    }
    synchronized (AppConfig.isLoggedIn) {
      // Waiters on the isLoggedIn object are woken only while sync is off.
      if (!AppConfig.isSyncEnabled)
        AppConfig.isLoggedIn.notifyAll();
    }
    // After any message, isDebugMode is cleared whenever the user is not logged in.
    if (!AppConfig.isLoggedIn) {
      AppConfig.isDebugMode = false;
    }
    // Example: a 503 with retryCount 2 clears isLoggingIn and starts a thread that sleeps 2 s and
    // calls retryLogin(2), which sends and leaves 1.
    if ((retry != 0) && (retryCount > 0)) {
      AppConfig.isLoggingIn = false;
      new Thread(this).start();
    }
    else if (retry != 0) {
      openLoginPage();
    }
    super.handleMessage(message);
  }

  @Override
  public final void onNotify()
  {
    // Clearing the flag inside the lock before notify lets the woken tryAutoLogin loop see false
    // and stop waiting; notify wakes one waiting thread.
    synchronized (this) {
      AppConfig.isLoggingIn = false;
      notify();
    }
  }

  @Override
  public final void run() {
    try {
      Thread.sleep(2000L);
      retryLogin(retryCount);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      e.printStackTrace();
    }
    Log.i(logTag, "RetryThread login stop!");
  }
}
