/*
 * Runs AppActivity, JsJavaBridge, MyUtils and PlatformSDK under Robolectric against the stubs of
 * the engine and the channel SDK. Each test launches the activity, drives it with bridge calls,
 * dialog clicks or simulated accelerometer events, and idles the main looper so that posted work
 * runs. Results are read from the log: the stub script bridge logs every push and the stub MCApi
 * logs its calls, which pushes(), pushed() and logged() read back.
 */
package com.cocos.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.mchsdk.open.*;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PlatformSDKTest {
    /**
     * Has no closing brace: tests append "}" to get a role, or order fields followed by "}" to get
     * an order.
     */
    private static final String ROLE = "{\"power\":0,\"zoneId\":\"1\",\"zoneName\":\"S1\",\"roleName\":\"Ann\","
            + "\"roleId\":\"r1\",\"roleLevel\":\"3\",\"guildName\":\"G\"";

    @Before
    public void reset() {
        // These statics outlive a test in the sandbox.
        for (String name : new String[] {"sdkInited", "isInitClient", "realName"}) {
            ReflectionHelpers.setStaticField(PlatformSDK.class, name, false);
        }
        ReflectionHelpers.setStaticField(PlatformSDK.class, "userId", "");
        MyUtils._orientation = Configuration.ORIENTATION_UNDEFINED;
        // MCApiFactory always returns the same MCApi, so its sign-in flag would also survive from
        // one test into the next.
        ReflectionHelpers.setField(MCApiFactory.getMCApi(), "login", false);
    }

    private static void idle() {
        // Runs what is queued on the main looper, such as the init callback that the stub MCApi
        // posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AppActivity launch() {
        // Robolectric's sensor manager starts with no sensors. The accelerometer lets the
        // orientation listener register, so tilt() has a listener to reach.
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void call(String msg) {
        JsJavaBridge.callPlatformFunc(msg);
        idle();
    }

    /** The messages that reached the game's script, in order. */
    private static List<String> pushes() throws Exception {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CocosJavascriptJavaBridge")) {
            // Cuts off the wrapper and reads the quoted literal as a one-element JSON array, which
            // undoes JSONObject.quote; window.pushPlatformFunc("loginFile|1") yields loginFile|1.
            String quoted = item.msg.substring("window.pushPlatformFunc(".length(), item.msg.length() - 1);
            out.add(new JSONArray("[" + quoted + "]").getString(0));
        }
        return out;
    }

    private static JSONObject pushed(String name) throws Exception {
        // Later matches overwrite earlier ones, so the result is the newest push of that name,
        // parsed after the bar, or null if there was none.
        JSONObject last = null;
        for (String push : pushes()) {
            if (push.startsWith(name + "|")) {
                last = new JSONObject(push.substring(name.length() + 1));
            }
        }
        return last;
    }

    private static long logged(String tag, String text) {
        // Substring match, so a line counts whenever the text appears anywhere in it.
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.contains(text)).count();
    }

    private static void signIn(String account) {
        // The newest dialog is the sign-in dialog the stub shows; OK there reports success with
        // the typed account.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(account);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Skips the dialog by invoking the stored login callback directly, with error code 1, account
     * bob and the given age status and extra param. Unlike OK in the dialog, this leaves MCApi's
     * login flag false.
     */
    private static void sdkAnswersLogin(int ageStatus, String extraParam) {
        ((IGPUserObsv) ReflectionHelpers.getField(MCApiFactory.getMCApi(), "loginCallback"))
                .onFinish(new GPUserResult(1, "bob", "t", ageStatus, "", extraParam));
    }

    /**
     * Sends one accelerometer reading that OrientationEventListener turns back into the given
     * angle: with x = -cos(90-d) and y = sin(90-d), it computes 90 - (90-d) = d, so 80 reads as 80
     * and then snaps to 90. A negative d instead sets z to -9.8, which puts nearly all of gravity
     * on z, so the listener reports ORIENTATION_UNKNOWN.
     */
    private static void tilt(int degrees) {
        SensorManager sensors = (SensorManager) AppActivity.instance.getSystemService(Context.SENSOR_SERVICE);
        double angle = Math.toRadians(90 - degrees);
        float[] values = {(float) -Math.cos(angle), (float) Math.sin(angle), degrees < 0 ? -9.8f : 0};
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(values).build());
    }

    @Test
    public void startInitsTheSdkThenSignInOpens() throws Exception {
        AppActivity activity = launch();
        assertSame(activity, AppActivity.instance);
        assertTrue(AppActivity.nowTime > 0);
        assertTrue(pushes().contains("changeInfo|{\"showQuitUI\":1}"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void initClientPushesClientInfoThenBatteryAndNetwork() throws Exception {
        // The sticky broadcast is what MyUtils reads back: level 5 on scale 10 while charging must
        // push level 50 with charging true. That push must follow pfInit directly and be followed
        // only by the network push.
        launch().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 5).putExtra(BatteryManager.EXTRA_SCALE, 10)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        call("initClient|");
        JSONObject info = pushed("pfInit");
        assertEquals("sptjt1", info.getString("pid"));
        assertFalse(info.has("channel"));
        assertEquals("1.0.0", info.getString("versionName"));
        assertEquals(Build.SUPPORTED_ABIS[0], info.getString("cpuabi"));
        assertEquals(0, info.getInt("notchHeight"));
        assertEquals(0, info.getInt("showQuitUI"));
        List<String> pushes = pushes();
        int at = pushes.indexOf("battery|{\"level\":50,\"charging\":true}");
        assertTrue(pushes.get(at - 1).startsWith("pfInit|"));
        assertEquals(List.of("network|{\"type\":\"mobile\"}"), pushes.subList(at + 1, pushes.size()));
    }

    @Test
    public void channelComesFromTheApkZipComment() throws Exception {
        AppActivity activity = launch();
        // A temporary zip with comment ch01 becomes the app's code path by pointing the
        // LoadedApk's mAppDir at it. getPackageCodePath then returns it, so HumeSDK reads ch01 for
        // both pfInit and pfLogin.
        File apk = File.createTempFile("channel", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.setComment("ch01");
        }
        ReflectionHelpers.setField(ReflectionHelpers.getField(activity.getBaseContext(), "mPackageInfo"),
                "mAppDir", apk.getPath());
        call("initClient|");
        assertEquals("ch01", pushed("pfInit").getString("channel"));
        signIn("alice");
        assertEquals("ch01", pushed("pfLogin").getString("channel"));
    }

    @Test
    public void signInPushesTheAccountAndTurnsFloatingOn() throws Exception {
        launch();
        signIn("alice");
        JSONObject login = pushed("pfLogin");
        assertEquals("alice", login.getString("account"));
        assertFalse(login.getString("token").isEmpty());
        assertFalse(login.getBoolean("isRealName"));
        assertEquals(18, login.getInt("age"));
        assertEquals(1, logged("MCApi", "startFloating"));
    }

    @Test
    public void signInBranches() throws Exception {
        launch();
        // Cancel must push loginFile|1. Direct answers then pin down the age mapping: status 2
        // gives real name and age 18, status 3 gives age 1, and status 0 gives no real name.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(pushes().contains("loginFile|1"));
        sdkAnswersLogin(2, "");
        assertTrue(pushed("pfLogin").getBoolean("isRealName"));
        assertEquals(18, pushed("pfLogin").getInt("age"));
        sdkAnswersLogin(3, "");
        assertEquals(1, pushed("pfLogin").getInt("age"));
        sdkAnswersLogin(0, "");
        assertFalse(pushed("pfLogin").getBoolean("isRealName"));

        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // With sdkInited false, loginSDK must not open a new dialog.
        ReflectionHelpers.setStaticField(PlatformSDK.class, "sdkInited", false);
        call("loginSDK|");
        assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void logoutSignsOutAndOpensSignInAgain() throws Exception {
        launch();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // Before any sign-in, logout must push no onLogout. After one, it pushes onLogout, stops
        // floating once and opens a fresh sign-in dialog.
        call("logoutSDK|");
        assertFalse(pushes().contains("onLogout|"));
        signIn("alice");
        call("logoutSDK|");
        assertTrue(pushes().contains("onLogout|"));
        assertEquals(1, logged("MCApi", "stopFloating"));
        assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void commitUserInfoUploadsTheRoleOnceSignedIn() {
        launch();
        // Before sign-in nothing is uploaded. After it, one upload is logged with roleCombat=1 for
        // a role whose power is 0, and dropping the guildName key stops the upload.
        call("commitUserInfo|" + ROLE + "}");
        assertEquals(0, logged("MCApi", "uploadRole"));
        signIn("alice");
        call("commitUserInfo|" + ROLE + "}");
        assertEquals(1, logged("MCApi", "roleCombat=1,"));
        assertEquals(1, logged("legend-platform", "上传角色成功"));
        call("commitUserInfo|" + ROLE.replace("guildName", "guild") + "}");
        assertEquals(1, logged("MCApi", "uploadRole"));
    }

    @Test
    public void payHandsTheOrderToTheSdkWhichAnswersUnpaid() {
        launch();
        String order = ROLE + ",\"goodsName\":\"Gems\",\"desc\":\"60 gems\",\"price\":6,\"extra\":\"o-42\"}";
        // Before a login answer nothing is billed. After sdkAnswersLogin, the order is billed:
        // price 6 becomes amount 600, extra_param comes from the login answer and extendInfo from
        // the order's extra. The stub's -1 answer must be logged under legend-platform, and a
        // missing desc key or non-JSON params bill nothing more.
        call("pay|" + order);
        assertEquals(0, logged("MCApi", "pay"));
        sdkAnswersLogin(0, "ep-7");
        call("pay|" + order);
        assertEquals(1, logged("MCApi", "amount=600,"));
        assertEquals(1, logged("MCApi", "extra_param=ep-7, extendInfo=o-42}"));
        assertEquals(1, logged("legend-platform", "支付失败"));
        call("pay|" + order.replace("desc", "description"));
        call("pay|not json");
        assertEquals(1, logged("JsJavaBridge", "params are not JSON: pay|not json"));
        assertEquals(1, logged("MCApi", "pay"));
    }

    @Test
    public void copyClipboardReplacesTheClip() {
        ClipboardManager clipboard = (ClipboardManager) launch().getSystemService(Context.CLIPBOARD_SERVICE);
        call("copyClipboard|hello");
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Each copy must leave its own text as the first item of the primary clip.
        call("copyClipboard|second");
        assertEquals("second", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void restartRelaunchesFinishesAndKills() {
        AppActivity activity = launch();
        // Restart must start a new AppActivity, finish this one and kill the process, which
        // ShadowProcess records.
        call("restart|");
        Intent relaunch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void backKeyAfterInitOpensTheSdkExitDialog() {
        AppActivity activity = launch();
        // The back key must be refused by onKeyDown and must open the exit dialog; Cancel there
        // closes it without finishing the activity.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit the game?", shadowOf(exit).getTitle().toString());
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void rotationIsSnappedRecordedAndPushedAfterInitClient() throws Exception {
        launch();
        // Tilting to 80 records 90 but pushes nothing before initClient, and initClient then
        // pushes 90. After that, 100 also snaps to 90 and is suppressed, 275 snaps to 270 and is
        // pushed, and -1 reads as unknown and is ignored, which leaves two rotation pushes.
        tilt(80);
        assertEquals(90, MyUtils._orientation);
        assertNull(pushed("rotation"));
        call("initClient|");
        assertEquals(90, pushed("rotation").getInt("angle"));
        tilt(100);
        tilt(275);
        tilt(-1);
        assertEquals(2, pushes().stream().filter(push -> push.startsWith("rotation|")).count());
        assertEquals(270, pushed("rotation").getInt("angle"));
    }

    @Test
    public void lifecycleReachesTheSdkAndResumeOnlyAfterInit() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // setup() has resumed the activity before the looper ran, yet no onResume has reached the
        // SDK.
        assertEquals(0, logged("MCApi", "onResume"));
        ReflectionHelpers.setStaticField(PlatformSDK.class, "sdkInited", false);
        controller.get().onRequestPermissionsResult(1, new String[] {"p", "q"}, new int[] {0, 0});
        idle();
        controller.pause().resume();
        // After a permission result and an idle, one pause and one resume reach the SDK, once
        // each.
        assertEquals(1, logged("MCApi", "onPause"));
        assertEquals(1, logged("MCApi", "onResume"));
        controller.get().onRequestPermissionsResult(1, new String[] {"p"}, new int[] {0});
        idle();
        // By now, init completion must be logged twice; stop and destroy then reach the SDK once
        // each.
        assertEquals(2, logged("legend-platform", "SDK初始化完成"));
        controller.stop().destroy();
        assertEquals(1, logged("MCApi", "onStop"));
        assertEquals(1, logged("MCApi", "onDestroy"));
    }

    @Test
    public void realNameResultIsLogged() {
        launch();
        AuthenticationResult result = new AuthenticationResult();
        result.AgeStatus = 2;
        result.UserBirthday = "2000-01-02";
        ((RealNameAuthenticationCallback) ReflectionHelpers.getField(MCApiFactory.getMCApi(),
                "authenticationCallback")).authenticationResult(result);
        // The real-name callback must log the birthday it receives.
        assertEquals(1, logged("legend-platform", "2000-01-02"));
    }
}
