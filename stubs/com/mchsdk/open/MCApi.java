// Stand-in for the channel SDK (com.mchsdk.open), a sign-in and billing service that no registry serves. It keeps
// the callbacks it is handed, signs in the account typed into its dialog, never takes a payment, and logs each call.
package com.mchsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.EditText;

import java.util.UUID;

public class MCApi {
    private static final String TAG = "MCApi";
    private IGPUserObsv loginCallback;
    private LogoutCallback logoutCallback;
    private RealNameAuthenticationCallback authenticationCallback;
    private boolean login;

    public void init(Activity activity, boolean isDebug, IGPSDKInitObsv callback) {
        Log.i(TAG, "init");
        new Handler(Looper.getMainLooper()).post(() -> callback.onInitFinish(1));
    }

    public void setLoginCallback(IGPUserObsv callback) {
        loginCallback = callback;
    }

    public void initLogoutCallback(LogoutCallback callback) {
        logoutCallback = callback;
    }

    public void initRealNameAuthenticationCallback(RealNameAuthenticationCallback callback) {
        authenticationCallback = callback;
    }

    public void startlogin(Activity activity) {
        EditText account = new EditText(activity);
        account.setHint("Account");
        new AlertDialog.Builder(activity).setTitle("Sign in").setView(account).setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> {
                    login = true;
                    loginCallback.onFinish(new GPUserResult(1, account.getText().toString(),
                            UUID.randomUUID().toString(), 0, "", ""));
                })
                .setNegativeButton("Cancel", (dialog, which) ->
                        loginCallback.onFinish(new GPUserResult(-1, "", "", 0, "", "")))
                .show();
    }

    public boolean isLogin() {
        return login;
    }

    public void loginout(Activity activity) {
        login = false;
        logoutCallback.logoutResult("1");
    }

    public void uploadRole(RoleInfo role, UploadRoleCallBack callback) {
        Log.i(TAG, "uploadRole " + role);
        callback.onUploadComplete(login ? "1" : "0");
    }

    public void pay(Activity activity, OrderInfo order, PayCallback callback) {
        Log.i(TAG, "pay " + order);
        callback.callback("-1");
    }

    public void exitDialog(Activity activity, IGPExitObsv callback) {
        new AlertDialog.Builder(activity).setTitle("Exit the game?")
                .setPositiveButton("Exit", (dialog, which) -> {
                    GPExitResult result = new GPExitResult();
                    result.mResultCode = 1;
                    callback.onExitFinish(result);
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    public void agreeCollect() {
        Log.i(TAG, "agreeCollect");
    }

    public void startFloating(Activity activity) {
        Log.i(TAG, "startFloating");
    }

    public void stopFloating(Activity activity) {
        Log.i(TAG, "stopFloating");
    }

    public void initApplication(Application application) {
        Log.i(TAG, "initApplication");
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public void onDestroy() {
        Log.i(TAG, "onDestroy");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode);
    }
}
