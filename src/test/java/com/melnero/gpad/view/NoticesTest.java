package com.melnero.gpad.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.EditText;

import com.brameria.gpad.R;
import com.brameria.gpad.dzh;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.StubbedApp;
import com.melnero.gpad.db.KeyValueDbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/** PromptDialog notices shown through WindowActivity.updateNavigator: 2946, 2907 and the other types asked for. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class NoticesTest {
    private StubbedApp app;
    private HangqingListScreen screen;

    @Before
    public void startApp() {
        app = new StubbedApp();
        app.launch(dzh.class);
        assertTrue(app.runUntil(30000, () -> app.current() instanceof HangqingListScreen));
        screen = (HangqingListScreen) app.current();
    }

    @After
    public void stopApp() {
        app.stop();
        GlobalState.lastRequestTime = 0;
        GlobalState.isTradeLogin = false;
    }

    private static AlertDialog shown() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() ? d : null;
    }

    private static String text(AlertDialog d) {
        return shadowOf(d).getMessage().toString();
    }

    private static void confirm(AlertDialog d) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View titleButton(int id) {
        return screen.getContentPanel().getTitleBar().getRootView().findViewById(id);
    }

    /** Logs in as demo (a session key), then asks the account info, a request that carries the key. */
    private void loginAndAskAccountInfo(Runnable meanwhile) {
        titleButton(R.id.denglu_button).performClick();
        View popup = shadowOf(StubbedApp.app()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.regaccunt_et1)).setText("demo");
        ((EditText) popup.findViewById(R.id.regaccunt_et2)).setText("demo123");
        popup.findViewById(R.id.regaccunt_btn1).performClick();
        assertTrue(app.runUntil(10000, () -> GlobalState.isTradeLogin));
        shown().dismiss();
        meanwhile.run();
        titleButton(R.id.loginname_button).performClick();
    }

    @Test
    public void announcementIsShownAndItsIdStored() {
        app.quote.setAnnouncement("明日休市");
        titleButton(R.id.refresh_button).performClick();
        assertTrue(app.runUntil(10000, () -> shown() != null));
        assertEquals("明日休市", text(shown()));
        confirm(shown());
        assertTrue(shown() == null);
        assertEquals(1, new KeyValueDbHelper(screen).getInt("WARNING_ID"));
    }

    /** 2907 1: the account logged in elsewhere; 2: the server ended the session. Each ends the app. */
    @Test
    public void a2907ReplyTellsWhyAndEndsTheApp() {
        Object[][] reasons = {
            {(Runnable) () -> app.quote.loginElsewhere("demo"), "很抱歉,该帐号已从其他位置登录"},
            {(Runnable) () -> app.quote.endSessions(), "你未正常连接服务器，请重新登录连接。"}};
        for (int i = 0; i < reasons.length; i++) {
            if (i > 0) {
                stopApp();
                ShadowProcess.reset();
                startApp();
            }
            loginAndAskAccountInfo((Runnable) reasons[i][0]);
            assertTrue(app.runUntil(10000, () -> shown() != null));
            assertTrue(text(shown()).startsWith((String) reasons[i][1]));
            confirm(shown());
            assertTrue(screen.isFinishing());
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        }
    }

    @Test
    public void otherRequestedTypesShowTheirTextWithAConfirmButton() {
        Object[][] notices = {
            {-1, "抱歉，当前版本暂时不支持此项功能!"}, {1, "您请求的文件不存在!"}, {3, "您请求的股票代码不存在!"},
            {8, "验证失败，您的手机号码错误，请确认重新注册，谢谢！"}, {9, "验证失败，您的验证码错误，请确认正确性，谢谢！"},
            {13, "尊敬的用户，本次登录失败"}, {15, "用户名或者密码出错!"}, {26, "您的帐户已经过期！"},
            {27, "注册用户才可使用该功能，请立即注册。"}, {28, "自选股已成功同步至服务器！"}, {29, "无法同步自选股！"},
            {30, "自选股已成功上传至服务器！"}, {31, "自选股已成功从服务器下载！"}, {32, "您保存的自选股已经达到最大值100"},
            {35, "自选股已清空"}, {36, "验证成功，已绑定您的手机号！"}};
        for (Object[] n : notices) {
            screen.updateNavigator((Integer) n[0], null, null);
            AlertDialog d = shown();
            assertTrue(text(d), text(d).startsWith((String) n[1]));
            assertEquals(View.GONE, d.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
            confirm(d);
            assertFalse(d.isShowing());
        }
        assertFalse(screen.isFinishing());
    }
}
