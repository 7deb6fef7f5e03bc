package com.melnero.gpad.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

/** Subscriber account from the title bar of the start page: login, one-key register, account info, logout. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SubscriberAccountTest {
    private StubbedApp app;
    private HangqingListScreen screen;
    private KeyValueDbHelper store;

    @Before
    public void startApp() {
        app = new StubbedApp();
        app.launch(dzh.class);
        assertTrue(app.runUntil(30000, () -> app.current() instanceof HangqingListScreen));
        screen = (HangqingListScreen) app.current();
        store = new KeyValueDbHelper(screen);
    }

    @After
    public void stopApp() {
        app.stop();
        GlobalState.lastRequestTime = 0;
        GlobalState.isTradeLogin = false;
    }

    private View titleButton(int id) {
        return screen.getContentPanel().getTitleBar().getRootView().findViewById(id);
    }

    private static View popup() {
        return shadowOf(StubbedApp.app()).getLatestPopupWindow().getContentView();
    }

    private static String notice() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() ? shadowOf(d).getMessage().toString() : null;
    }

    private void login(String user, String password) {
        titleButton(R.id.denglu_button).performClick();
        assertEquals("用户名", ((EditText) popup().findViewById(R.id.regaccunt_et1)).getHint().toString());
        assertEquals("密码", ((EditText) popup().findViewById(R.id.regaccunt_et2)).getHint().toString());
        ((EditText) popup().findViewById(R.id.regaccunt_et1)).setText(user);
        ((EditText) popup().findViewById(R.id.regaccunt_et2)).setText(password);
        popup().findViewById(R.id.regaccunt_btn1).performClick();
    }

    @Test
    public void loginStoresVipAndLimitsAndRemembersTheName() {
        login("demo", "demo123");
        assertTrue(app.runUntil(10000, () -> GlobalState.isTradeLogin));
        assertEquals("demo", store.getString("USER_NAME"));
        assertEquals("demo123", store.getString("USER_PASSWORD"));
        assertEquals(1, store.getInt("IS_VIP"));
        assertEquals(0x3FFFL, GlobalState.lastUpdateTime);
        assertEquals(14, GlobalState.columnOrder.length);
        assertEquals(0, store.getInt("AUTO_LOGIN"));
        assertEquals(0, store.getInt("MARK_NAME"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(View.GONE, titleButton(R.id.denglu_button).getVisibility());
        assertEquals("demo", ((TextView) titleButton(R.id.loginname_button)).getText().toString());

        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        titleButton(R.id.denglu_button).performClick();
        assertEquals("demo", ((EditText) popup().findViewById(R.id.regaccunt_et1)).getText().toString());
    }

    @Test
    public void wrongPasswordGetsTheFailureNoticeAndUncheckedBoxesAreKept() {
        titleButton(R.id.denglu_button).performClick();
        ((CheckBox) popup().findViewById(R.id.regaccunt_cb)).setChecked(false);
        ((CheckBox) popup().findViewById(R.id.regaccunt_cb2)).setChecked(false);
        ((EditText) popup().findViewById(R.id.regaccunt_et1)).setText("guest");
        ((EditText) popup().findViewById(R.id.regaccunt_et2)).setText("wrong-pw");
        popup().findViewById(R.id.regaccunt_btn1).performClick();

        assertTrue(app.runUntil(10000, () -> notice() != null));
        assertTrue(notice().startsWith("用户名或者密码出错!"));
        assertEquals(0, store.getInt("IS_VIP"));
        assertEquals(1, store.getInt("AUTO_LOGIN"));
        assertEquals(1, store.getInt("MARK_NAME"));
        assertEquals(View.VISIBLE, titleButton(R.id.denglu_button).getVisibility());

        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        titleButton(R.id.denglu_button).performClick();
        assertTrue(!((CheckBox) popup().findViewById(R.id.regaccunt_cb)).isChecked());
        assertEquals("", ((EditText) popup().findViewById(R.id.regaccunt_et1)).getText().toString());
    }

    @Test
    public void aShortFieldIsRefused() {
        login("demo", "");
        assertEquals("用户名不能少于4位,密码不能少于6位，请重新设置，谢谢！", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) popup().findViewById(R.id.regaccunt_et1)).getText().toString());
        app.runUntil(300, () -> false);
        assertTrue(!GlobalState.isTradeLogin);
        assertEquals(null, store.getString("USER_NAME"));
    }

    @Test
    public void oneKeyRegisterStoresUserIdPhoneAndLimits() {
        titleButton(R.id.denglu_button).performClick();
        popup().findViewById(R.id.regaccunt_btn8).performClick();
        ListView menu = (ListView) popup().findViewById(R.id.register_mainlistview);
        shadowOf(menu).performItemClick(2);
        assertEquals("手机号", ((EditText) popup().findViewById(R.id.regok_et1)).getHint().toString());
        ((EditText) popup().findViewById(R.id.regok_et1)).setText("13811112222");
        popup().findViewById(R.id.regok_btn1).performClick();

        assertTrue(app.runUntil(10000, () -> app.quote.getSmsCode("13811112222") != null));
        assertEquals("验证码", ((EditText) popup().findViewById(R.id.sms_et1)).getHint().toString());
        ((EditText) popup().findViewById(R.id.sms_et1)).setText(app.quote.getSmsCode("13811112222"));
        popup().findViewById(R.id.sms_btn1).performClick();

        assertTrue(app.runUntil(10000, () -> notice() != null));
        assertEquals("验证成功，已绑定您的手机号！", notice());
        assertEquals("13811112222", store.getString("PHONE_NUMBER"));
        assertTrue(Integer.parseInt(store.getString("USER_ID")) > 100000);
        assertEquals(0x1FL, store.getLong("LIMITS"));
    }

    @Test
    public void accountInfoShowsPointsLevelAndPermissions() {
        login("demo", "demo123");
        assertTrue(app.runUntil(10000, () -> GlobalState.isTradeLogin));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        titleButton(R.id.loginname_button).performClick();
        View dialog = popup();
        TextView labels = (TextView) dialog.findViewById(R.id.dialog_content_textview);
        TextView values = (TextView) dialog.findViewById(R.id.dialog_content_two_textview);
        assertEquals("账户信息", ((TextView) dialog.findViewById(R.id.dialog_content_title_textview)).getText().toString());
        assertTrue(app.runUntil(10000, () -> values.getText().toString().startsWith("3\n1200\n")));
        String[] names = labels.getText().toString().split("\n");
        String[] shown = values.getText().toString().split("\n");
        assertEquals("LEVEL2(深市)", names[4]);
        assertTrue(shown[4].matches("20\\d\\d/\\d+/\\d+"));
        assertEquals("全球指数", names[11]);
        assertEquals("权限开放", shown[11]);
        assertEquals(18, names.length);
        // labels and values side by side, row for row, from the top of the popup (ContentDialog
        // fixes its size; the rows past its height scroll)
        int[] left = new int[2];
        int[] right = new int[2];
        labels.getLocationInWindow(left);
        values.getLocationInWindow(right);
        assertEquals(left[1], right[1]);
        assertTrue(right[0] >= left[0] + labels.getWidth());
        assertTrue(right[1] + values.getLineHeight() <= dialog.getRootView().getHeight());
    }

    @Test
    public void logoutClearsTheUserAndShowsTheLoginButtonAgain() {
        login("demo", "demo123");
        assertTrue(app.runUntil(10000, () -> GlobalState.isTradeLogin));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        titleButton(R.id.zhuxiao_button).performClick();
        assertEquals("", store.getString("USER_NAME"));
        assertEquals("", store.getString("USER_PASSWORD"));
        assertEquals(1, store.getInt("AUTO_LOGIN"));
        assertEquals(View.VISIBLE, titleButton(R.id.denglu_button).getVisibility());
        assertEquals(View.GONE, titleButton(R.id.loginname_button).getVisibility());
        assertEquals(View.GONE, titleButton(R.id.zhuxiao_button).getVisibility());
    }
}
