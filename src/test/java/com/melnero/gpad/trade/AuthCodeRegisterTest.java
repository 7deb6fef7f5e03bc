package com.melnero.gpad.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.brameria.gpad.R;
import com.melnero.gpad.StubbedApp;
import com.melnero.gpad.view.QuoteUi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Communication password register: the auth-token login of a client without one opens PadAuthCodeRegister. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AuthCodeRegisterTest {
    private final StubbedApp app = new StubbedApp();

    @After
    public void tearDown() {
        TradeUi.stop(app);
    }

    private static String alert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : String.valueOf(Shadows.shadowOf(d).getMessage());
    }

    private void register(PadAuthCodeRegister page, String code, String confirm, String answer) {
        TradeUi.type(page, R.id.tl_et_authentication, code);
        TradeUi.type(page, R.id.tl_et_confirm, confirm);
        TradeUi.click(page, R.id.btn_to_register);
        QuoteUi.await(app, () -> answer.equals(alert()));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
    }

    @Test
    public void theCodeIsCheckedForLengthAndMatchThenRegisteredAtTheServer() {
        TradeUi.start(app, "网关券商:2:3");
        com.melnero.gpad.trade.common.TradeSession.setTradeFlag(1);
        PadMobileLoginGuotaiMode gateway = TradeUi.tradeType(app, 0, PadMobileLoginGuotaiMode.class);
        TradeUi.type(gateway, R.id.et_mobileverifed, "13800138000");
        TradeUi.click(gateway, R.id.btn_mobileverifed);
        PadTradeLogin login = QuoteUi.awaitScreen(app, PadTradeLogin.class);
        TradeUi.type(login, R.id.et_account, "10000004");
        TradeUi.type(login, R.id.et_password, "111111");
        login.verifyInput.setText("246246");
        TradeUi.click(login, R.id.btn_login);
        PadAuthCodeRegister page = QuoteUi.awaitScreen(app, PadAuthCodeRegister.class);

        register(page, "", "", "认证口令、确定口令都必须填写。");
        // both login dialogs take the width the phone check's dialog gets
        int width = gateway.getWindow().getDecorView().getWidth();
        assertEquals(width, login.getWindow().getDecorView().getWidth());
        assertEquals(width, page.getWindow().getDecorView().getWidth());
        register(page, "135246", "135247", "认证口令与确认口令不一致。");
        register(page, "13524", "13524", "认证口令长度必须在6-10位之间。");
        int screens = app.started.size();
        register(page, "135246", "135246", "通讯密码注册成功");
        // back to the phone login, which verifies the stored phone at once and goes on to the account login
        QuoteUi.awaitScreen(app, PadTradeLoginCenterNew.class);
        assertTrue(app.started.get(screens).get() instanceof PadMobileLogin);
        assertEquals("135246", app.trade.getPasswords("10000004")[2]);
    }
}
