/*
 * Connects the Android host activity, the third-party game SDK reached through MCApiFactory, and
 * the game's script side, which it talks to by passing "name|json" strings to
 * JsJavaBridge.pushPlatformFunc. initClient sends device and package details as "pfInit", and
 * initSDK starts the SDK and registers its callbacks. When the init callback fires, it sets
 * sdkInited and opens the SDK login. A successful login stores the account fields and sends them
 * on as "pfLogin". All methods share the static account and init state: commitUserInfo and pay
 * stop while userId is empty, and loginSDK, showExit and onResume act differently before
 * sdkInited. The remaining lifecycle methods forward activity events to the SDK or do nothing.
 */
package com.cocos.game;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.bytedance.hume.readapk.HumeSDK;
import com.mchsdk.open.AuthenticationResult;
import com.mchsdk.open.GPExitResult;
import com.mchsdk.open.GPUserResult;
import com.mchsdk.open.IGPExitObsv;
import com.mchsdk.open.IGPSDKInitObsv;
import com.mchsdk.open.IGPUserObsv;
import com.mchsdk.open.LogoutCallback;
import com.mchsdk.open.MCApiFactory;
import com.mchsdk.open.OrderInfo;
import com.mchsdk.open.PayCallback;
import com.mchsdk.open.RealNameAuthenticationCallback;
import com.mchsdk.open.RoleInfo;
import com.mchsdk.open.UploadRoleCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformSDK {
    /**
     * Log tag used for every log line written by this class.
     */
    private static String TAG = "legend-platform";
    /**
     * Sent to the game as the "pid" field of the pfInit payload.
     */
    private static String pid = "sptjt1";

    /// 客户端信息是否已推送给游戏
    static Boolean isInitClient = false;
    /// 属于第三方SDK初始化之后
    static Boolean sdkInited = false;
    static Boolean autoLogin = false;

    /**
     * Filled by the HumeSDK lookup in initClient and sent again in every pfLogin payload.
     */
    public static String channel = "";
    private static String mDeviceId = null;
    ///用户的id
    private static String userId = "";
    //用户的token
    private static String userToken;
    //用户年龄
    private static int realAge = 0;
    //是否实名制
    private static boolean realName = false;
    //sdk扩展参数
    public static String extra_param = "";

    /**
     * Builds the pfInit JSON from package, build and screen data and pushes it to the game before
     * the SDK itself has started. It then triggers the battery and network state pushes in
     * MyUtils.
     */
    public static void initClient(AppActivity activity) {
        Log.i(TAG, "pid:" + pid);

        int versionCode = 0;
        String versionName = "";
        // If the package lookup fails, the exception is swallowed and pfInit carries versionCode 0
        // and an empty versionName.
        try {
            PackageInfo pinfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionCode = pinfo.versionCode;
            versionName = pinfo.versionName;
        } catch (Exception ex) {}

        JSONObject info = new JSONObject();
        try {
            info.put("pid", pid);
            channel = HumeSDK.getChannel(activity);
            // The channel key is added only when the lookup returns a non-null, non-empty string,
            // so the game must accept pfInit without it.
            if (channel != null && !channel.equals("")) {
                info.put("channel", channel); 
            }
            info.put("deviceOsVer", android.os.Build.VERSION.RELEASE);
            info.put("deviceProduct", android.os.Build.MANUFACTURER);
            info.put("deviceType", android.os.Build.MODEL);

            // 备注：未获取到设备信息
            mDeviceId = "";
            info.put("deviceId", mDeviceId);
            info.put("isDebug", "");
            info.put("versionName",  versionName);
            info.put("versionCode", versionCode);
            info.put("packageName", activity.getPackageName());
            info.put("cpuabi", MyUtils.getCPUABI());
            info.put("notchHeight", getNotchHeight());
            // pfInit reports showQuitUI as 0. The init callback later pushes changeInfo with 1,
            // and pfLogin also sends 1.
            info.put("showQuitUI", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsJavaBridge.pushPlatformFunc("pfInit|" + info.toString());
        
        // Logs the milliseconds since AppActivity.nowTime and then resets it. initSDK and the init
        // callback do the same, so each log shows the gap since the previous step.
        Log.i(TAG, "clinetInit end 时间：" + ((System.currentTimeMillis()-AppActivity.nowTime)));
        AppActivity.nowTime = System.currentTimeMillis();

        isInitClient = true;
        
        MyUtils.refreshbatterystate();
        MyUtils.refreshNetworkState();

        // The current rotation is pushed only when MyUtils already knows an orientation. An
        // undefined value sends nothing.
        if (MyUtils._orientation != Configuration.ORIENTATION_UNDEFINED) {
            JsJavaBridge.pushPlatformFunc("rotation|" + statusBarOrientationChange());
        }
    }

    /**
     * Starts the SDK with initCallback, then registers the login, logout and real-name callbacks.
     * The callbacks must be in place before any login is shown, because the init callback opens
     * login right away.
     */
    public static void initSDK(Activity activity) {
        Log.i(TAG, "initSDK: SDK初始化");

        Log.i(TAG, "初始化 时间：" + ((System.currentTimeMillis()-AppActivity.nowTime)));
        AppActivity.nowTime = System.currentTimeMillis();
        //初始化SDK
        MCApiFactory.getMCApi().init(activity,true,initCallback);
        MCApiFactory.getMCApi().setLoginCallback(loginCallback);
        MCApiFactory.getMCApi().initLogoutCallback(logoutCallback);
        MCApiFactory.getMCApi().initRealNameAuthenticationCallback(authenticationCallback);
    }

    /**
     * Switching accounts is done as a logout. When the logout callback receives "1", it calls
     * loginSDK, which shows the login again. The activity argument is ignored in favour of
     * AppActivity.instance.
     */
    public static void switchAuccount(Activity activity) {
        Log.i(TAG, "switchAuccount");
        logoutSDK(AppActivity.instance);
    }

    /**
     * Calls made before SDK init finishes are dropped, not queued. The init callback calls this
     * itself once init completes.
     */
    public static void loginSDK(Activity activity) {
        if (!sdkInited) {
            return;
        }
        //登录调用
        MCApiFactory.getMCApi().startlogin(AppActivity.instance);
    }
    /**
     * Sends the fields most recently stored by the login callback. Calling it before a successful
     * login sends an empty account and no token from this class.
     */
    public static void loginGame() {
        JSONObject info = new JSONObject();
        try {
            info.put("account", userId);
            info.put("token", userToken);
            info.put("channel", channel);
            info.put("isRealName", realName);
            info.put("age", realAge);
            info.put("showQuitUI", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsJavaBridge.pushPlatformFunc("pfLogin|" + info.toString());
    }

    /**
     * Uploads role data to the SDK only for a logged-in user. Any missing string key or "power"
     * key throws JSONException, which is logged, and no upload happens.
     */
    public static void commitUserInfo(Activity activity, JSONObject info) {
        if ("".equals(userId)) {
            return;
        }
        try {
            int roleCombat = info.getInt("power");
            // Combat power is raised to at least 1 before upload. For example, 0 or -5 becomes
            // "1", and 2500 stays "2500".
            String power = String.valueOf(roleCombat > 0? roleCombat :1)  ;

            RoleInfo gpRole = new RoleInfo();

            gpRole.setServerId(info.getString("zoneId"));
            gpRole.setServerName(info.getString("zoneName"));
            gpRole.setRoleName(info.getString("roleName"));
            gpRole.setRoleId(info.getString("roleId"));
            gpRole.setRoleLevel(info.getString("roleLevel")); 
            gpRole.setRoleCombat(power);
            gpRole.setPlayerReserve(info.getString("guildName"));

            MCApiFactory.getMCApi().uploadRole(gpRole, uploadRoleCallBack);
        } catch (JSONException error) {
            Log.e(TAG, "【-----原始数据错误-----】");
            error.printStackTrace();
            Log.e(TAG, "【-----end-----】");
        }
    }

    /**
     * Builds an SDK order from the game's JSON. goodsName, extra and price fall back to "", "" and
     * 0 when missing. The getString keys throw instead, and the order is then dropped after the
     * stack trace is printed.
     */
    public static void pay(Activity activity, JSONObject info) {
        Log.i(TAG, "pay params: " + info.toString());

        if ("".equals(userId)) {
            return;
        }

        try {
            String productName = info.optString("goodsName");
            String extend = info.optString("extra");
            int amount = info.optInt("price");

            OrderInfo order = new OrderInfo();
            order.setProductName(productName);
            order.setProductDesc(info.getString("desc"));
            // The game's price is multiplied by 100 before it goes to the SDK. For example, price
            // 6 is sent as amount 600.
            order.setAmount(amount * 100);
            order.setServerName(info.getString("zoneName"));
            order.setGameServerId(info.getString("zoneId"));
            order.setRoleName(info.getString("roleName"));
            order.setRoleId(info.getString("roleId"));
            order.setRoleLevel(info.getString("roleLevel"));
            order.setGoodsReserve(info.getString("guildName"));

            //SDK扩展参数
            order.setExtra_param(extra_param);

            //CP自定义字段
            order.setExtendInfo(extend);

            MCApiFactory.getMCApi().pay(activity, order, payCallback);
        } catch (JSONException error) {
            error.printStackTrace();
        }
    }

    static int getNotchHeight() {
        return MyUtils.getNotchHeight();
    }
    
    static String statusBarOrientationChange() { 
      return MyUtils.statusBarOrientationChange(); 
    }

    /**
     * Copies plain text with a fixed label. If no clipboard service is available, nothing is
     * copied and no error is raised.
     */
    public static void copyClipboard(Activity activity, String content) {
        // 复制内容到剪切板
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", content);
        if(cmb != null){
            cmb.setPrimaryClip(clipData);
        }
    }

    /**
     * Asks the SDK to log out only when it reports a logged-in user. The outcome arrives later
     * through logoutCallback.
     */
    public static void logoutSDK(Activity activity) {
        if (MCApiFactory.getMCApi().isLogin()) {
            MCApiFactory.getMCApi().loginout(activity);
        }
    }

    /**
     * Restarts the app. It sends the launch intent through a PendingIntent with NEW_TASK and
     * CLEAR_TASK so a fresh task starts, then finishes the activity and kills the process. If the
     * package has no launch intent, nothing happens at all.
     */
    public static void restart() {
        Context mContext = AppActivity.instance.getApplicationContext();
        Intent mStartActivity = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        if (mStartActivity != null) {
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent mPendingIntent = PendingIntent.getActivity(mContext, 0, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            try {
                mPendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
            if (AppActivity.instance != null) {
                AppActivity.instance.finish();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /* 退出游戏 */
    static void showExit(Activity activity, boolean useSdkUI) {
        // Before init finishes, the app exits at once by finishing the activity and calling
        // System.exit. After init, the SDK exit dialog is shown, and mExitObsv handles its answer.
        if (!sdkInited) {
            Log.i(TAG, "初始化结果返回前，直接退出游戏 SDK要求");
            activity.finish();
            System.exit(0);
            return;
        }
        MCApiFactory.getMCApi().exitDialog(activity, mExitObsv);
    }

    /**
     * Exits without any SDK step: it finishes the activity and then ends the process.
     */
    static void doExit(Activity activity, boolean useSdkUI) {
        Log.i(TAG, "使用游戏的退出UI已经确定了");
        activity.finish();
        System.exit(0);
    }

    //初始化回调
    private static IGPSDKInitObsv initCallback = new IGPSDKInitObsv() {
        // Runs the same steps whatever result code is passed. It records consent, marks init done,
        // updates showQuitUI, opens login and starts orientation tracking.
        @Override
        public void onInitFinish(int result) {
            Log.i(TAG, "SDK initCallback  时间：" + ((System.currentTimeMillis()-AppActivity.nowTime)));
            AppActivity.nowTime = System.currentTimeMillis();
              // 同意会立即采集
                MCApiFactory.getMCApi().agreeCollect();

                // Set only after agreeCollect, so later code guarded by sdkInited runs after
                // collection consent has been given.
                sdkInited = true;
                Log.i(TAG, "SDK初始化完成");

                JSONObject info = new JSONObject();
                try {
                    info.put("showQuitUI", 1);
                    JsJavaBridge.pushPlatformFunc("changeInfo|" + info.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            
                PlatformSDK.loginSDK(AppActivity.instance);

                //监听当前屏幕翻转角度
                ScreenOrientationHelper orientationHelper = new ScreenOrientationHelper();
                // A new orientation helper is created each time this callback fires. Each reported
                // angle is passed to MyUtils.statusBarOrientation.
                orientationHelper.init(AppActivity.instance, new ScreenOrientationHelper.ScreenOrientationChangeListener() {
                    @Override
                    public void onChange(int newOrientationAngle) {
                        Log.i(TAG, "屏幕旋转" + newOrientationAngle);
                        MyUtils.statusBarOrientation(newOrientationAngle);
                    }
                });
        }
    };

    /**
     * 登录回调
     */
    private static IGPUserObsv loginCallback = new IGPUserObsv() {

        // Handles SDK login results. Code 1 is success and -1 is failure; any other code is
        // ignored without a message to the game.
        @Override
        public void onFinish(GPUserResult result) {
            int errCode = result.getmErrCode();
            switch (errCode) {
                case 1: {//登录成功
                    //打开sdk悬浮框
                    MCApiFactory.getMCApi().startFloating(AppActivity.instance);
                    // Stores the account and token that loginGame sends and that commitUserInfo
                    // and pay check through userId.
                    userId = result.getAccountNo();
                    userToken = result.getToken();
                    // Every successful login starts at age 18 and not real-name verified. Status 2
                    // or 3 marks the user as real-name verified, and status 3 then sets age to 1.
                    realAge = 18;
                    realName = false;

                    int ageStatus = result.getAgeStatus();
                    if(ageStatus == 2 || ageStatus == 3) {
                        realName = true;
                        if (ageStatus == 3) {
                            realAge = 1;
                        }
                    }
                    // The birthday is only written to the log and is not stored or sent to the
                    // game.
                    String birthday = result.getBirthday();
                    // extra_param SDK扩展参数，支付时回传
                    extra_param = result.getExtra_param();

                    Log.w(TAG, "sdk登录成功,userid = " + userId + "，ageStatus = " + ageStatus + "， birthday = " + birthday);

                    // Tells the game the login succeeded only after every account field has been
                    // updated.
                    PlatformSDK.loginGame();
                }
                    break;
                case -1: {
                    //登录失败
                    Log.e(TAG, "sdk登录回调：登录失败");
                    // On failure the game gets "loginFile|1", and this class makes no further
                    // login attempt.
                    JsJavaBridge.pushPlatformFunc("loginFile|1");
                }
                    break;
            }
        }
    };

    /**
     * An empty result is ignored. "1" tells the game about the logout, hides the floating window
     * and reopens the SDK login. Any other value is only logged.
     */
    private static LogoutCallback logoutCallback = new LogoutCallback() {
        @Override
        public void logoutResult(String s) {
            if (TextUtils.isEmpty(s)) return;
            if ("1".equals(s)) {
                JsJavaBridge.pushPlatformFunc("onLogout|");
                Log.i(TAG, "sdk注销回调：注销成功");
                MCApiFactory.getMCApi().stopFloating(AppActivity.instance);
                loginSDK(AppActivity.instance);
            } else {
                Log.e(TAG, "sdk注销回调：注销失败");
            }
        }
    };

     /**
      * Code 0 means the exit dialog could not be shown and is only logged. Code 1 hides the
      * floating window and ends the process. Other codes do nothing.
      */
     private static IGPExitObsv mExitObsv = new IGPExitObsv() {
        @Override
        public void onExitFinish(GPExitResult gpExitResult) {
            int code = gpExitResult.mResultCode;
            switch (code) {
                case 0:
                    //未调起退出弹窗
                    Log.e(TAG, "退出回调:调用退出弹窗失败");
                    break;
                case 1:
                    //sdk退出弹窗回调
                    Log.i(TAG, "退出回调:点击了退出程序确认弹窗中确定按钮");
                    MCApiFactory.getMCApi().stopFloating(AppActivity.instance);
                    AppActivity.instance.finish();
                    System.exit(0);
                    break;
            }
        }
    };
    

    //实名认证回调结果
    private static RealNameAuthenticationCallback authenticationCallback = new RealNameAuthenticationCallback() {
        // Only logs the result when ageStatus is 2. It does not change realName or realAge, and it
        // does not notify the game.
        @Override
        public void authenticationResult(AuthenticationResult result) {
            //这里是返回的实名认证结果
            int ageStatus = result.AgeStatus;
            String birthday = result.UserBirthday;
            if(ageStatus == 2) {
                Log.i(TAG, "sdk实名认证回调：成功在sdk内进行了实名认证，且已满18周岁，现在游戏可以对该玩家解除相关防沉迷限制,该玩家生日为：" + birthday);
            }
        }
    };


    //上传角色
    private static UploadRoleCallBack uploadRoleCallBack = new UploadRoleCallBack() {
        // The upload outcome is only logged, with "1" meaning success. The game is not told.
        @Override
        public void onUploadComplete(String result) {
            if ("1".equals(result)) {
                Log.i(TAG, "sdk上传角色回调：上传角色成功");
            } else {
                Log.e(TAG, "sdk上传角色回调：上传角色失败");
            }
        }
    };


    //支付回调
    private static PayCallback payCallback = new PayCallback() {
        // An empty result is ignored. "0" is logged as success and anything else as failure.
        // Neither outcome is pushed to the game from here.
        @Override
        public void callback(String result) {
            if (TextUtils.isEmpty(result)) {
                return;
            }

            Log.w(TAG, result);

            if("0".equals(result)) {
                Log.i(TAG, "sdk支付回调：支付成功");
            } else {
                Log.i(TAG, "sdk支付回调：支付失败");
            }
        }
    };

    public static void onBackPressed() {

    }

    public static void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * Passes the Application to the SDK, which requires AppActivity.instance to be set before this
     * runs.
     */
    public static void onCreate(Bundle savedInstanceState) {
    	MCApiFactory.getMCApi().initApplication(AppActivity.instance.getApplication());
    }

    public static void onDestroy() {
    	MCApiFactory.getMCApi().onDestroy();
    }

    public static void onLowMemory() {

    }

    public static void onNewIntent(Intent intent) {

    }

    /**
     * Forwards the pause to the SDK with no init check, unlike onResume.
     */
    public static void onPause() {
    	MCApiFactory.getMCApi().onPause(AppActivity.instance);
    }

    public static void onRestart() {

    }

    public static void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    /**
     * Resume is not forwarded until SDK init has finished.
     */
    public static void onResume() {
        if (!sdkInited) {
            return;
        }

    	MCApiFactory.getMCApi().onResume(AppActivity.instance);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Forwards every activity result to the SDK unfiltered.
    	MCApiFactory.getMCApi().onActivityResult(requestCode, resultCode, data);
    }

    public static void onSaveInstanceState(Bundle outState) {

    }

    public static void onStart() {

    }

    public static void onStop() {
        // Forwards the stop to the SDK with no init check.
        MCApiFactory.getMCApi().onStop(AppActivity.instance);
    }

    public static boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through showExit (the SDK exit dialog once init has finished) and returns
		// false. All other keys return true.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            showExit(AppActivity.instance, true);
            return false;
		}
        return true;
    }

    /**
     * Logs each permission with its grant result. grantResults is read with the same index as
     * permissions, so both arrays are expected to have the same length.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults) {

        Log.i(TAG,"requestCode:"+requestCode);
        // 遍历grantResults数组
        for (int i = 0; i < permissions.length; i++) {
            // 输出权限和授权结果
            Log.i(TAG, "permission:" + permissions[i]);
            Log.i(TAG, "grantResults:" + grantResults[i]);
        }
        // SDK init re-runs once per result, and only while it has not finished.
        if (permissions.length > 0 && !sdkInited) {
            MCApiFactory.getMCApi().init(AppActivity.instance,true,initCallback);
        }
    }
}
