package com.melnero.gpad.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Spinner;

import com.brameria.gpad.R;
import com.melnero.gpad.StubbedApp;
import com.melnero.gpad.application.TradeDbHelper;
import com.melnero.gpad.view.QuoteUi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Trade account login in the screens the app opens: PadTradeLoginCenterNew and PadTradeLogin. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountLoginTest {
    private final StubbedApp app = new StubbedApp();

    @After
    public void tearDown() {
        TradeUi.stop(app);
    }

    /** From the trade icon through the phone activation to the account login. */
    private PadTradeLoginCenterNew centerLogin() {
        TradeUi.start(app);
        return TradeUi.accountLogin(app);
    }

    private static void enter(Activity login, String account, String password, String code) {
        TradeUi.type(login, R.id.et_account, account);
        TradeUi.type(login, R.id.tf_et_password, password);
        TradeUi.type(login, R.id.et_pwd_confirm, code);
        TradeUi.click(login, R.id.login_btn);
    }

    @Test
    public void centerLoginChecksItsFieldsThenLogsInSavesTheAccountAndTheDictionary() {
        PadTradeLoginCenterNew login = centerLogin();
        assertEquals("[资金帐户, 客户号, 深圳A股, 上海A股]", TradeUi.items((Spinner) login.findViewById(R.id.spinner_account_type)));
        String code = TradeUi.text(login, R.id.tf_pwd_confirm_random);
        assertEquals("账号|密码|验证码", TradeUi.hints(login, R.id.et_account, R.id.tf_et_password, R.id.et_pwd_confirm));

        enter(login, "10000001", "", code);
        TradeUi.awaitToast(app, "账号和密码都必须填写");
        enter(login, "10000001", "111111", "0000".equals(code) ? "1111" : "0000");
        TradeUi.awaitToast(app, "验证码输入错误，请重新输入");
        assertNotEquals("", TradeUi.text(login, R.id.tf_pwd_confirm_random));
        enter(login, "10000001", "999999", TradeUi.text(login, R.id.tf_pwd_confirm_random));
        TradeUi.awaitToast(app, "账号或交易密码错误");
        assertEquals("", TradeUi.text(login, R.id.tf_et_password));

        enter(login, "10000001", "111111", TradeUi.text(login, R.id.tf_pwd_confirm_random));
        QuoteUi.awaitScreen(app, TradeMainMenuFrame.class);
        TradeDbHelper db = TradeDbHelper.getInstance(StubbedApp.app());
        assertTrue(db.hasAccountOfType(TradeSession.getTraderName(), "0", "10000001"));
        // the login reply carried the dictionary rows: the columns of 11165 come from it
        assertEquals("1045", db.getFieldPairs(TradeSession.getTraderName(), "11165")[0][0]);
        assertEquals("发生日期", db.getFieldPairs(TradeSession.getTraderName(), "11165")[0][1]);
    }

    @Test
    public void aMarginAccountOpensTheMarginFrameAfterAskingForTheDictionary() {
        PadTradeLoginCenterNew login = centerLogin();
        app.trade.setDictInLogin(false);
        enter(login, "20000001", "111111", TradeUi.text(login, R.id.tf_pwd_confirm_random));
        QuoteUi.awaitScreen(app, FinancingSecuritiesFrame.class);
        assertTrue(app.trade.getFunctionCodes().contains(12064));
        assertEquals("1077", TradeDbHelper.getInstance(StubbedApp.app()).getFieldPairs(TradeSession.getTraderName(), "12327")[1][0]);
    }

    /** The trade icon's login while frozenText is not "0": it opens with no phone stored, and the server refuses the handshake. */
    @Test
    public void frozenModeLoginOpensWithNoPhoneStored() {
        TradeUi.start(app);
        com.melnero.gpad.GlobalState.frozenText = "1";
        TradeUi.tradeIcon(app, PadTradeLoginGuangfa.class);
        TradeUi.awaitToast(app, StubbedApp.app().getString(R.string.responseDProtoPacketTip3));
    }

    /** A gateway-mode broker with the given verification option ("5"): the phone check ends in PadTradeLogin. */
    private PadTradeLogin gatewayLogin(String verify) {
        TradeUi.start(app, "网关券商:2:" + verify);
        com.melnero.gpad.trade.common.TradeSession.setTradeFlag(1);
        PadMobileLoginGuotaiMode gateway = TradeUi.tradeType(app, 0, PadMobileLoginGuotaiMode.class);
        TradeUi.type(gateway, R.id.et_mobileverifed, "13800138000");
        TradeUi.click(gateway, R.id.btn_mobileverifed);
        PadTradeLogin login = QuoteUi.awaitScreen(app, PadTradeLogin.class);
        QuoteUi.await(app, () -> ((Spinner) login.findViewById(R.id.spinner_account_type)).getCount() > 0);
        return login;
    }

    private void select(Activity a, int spinnerId, int position) {
        Spinner spinner = (Spinner) a.findViewById(spinnerId);
        spinner.setSelection(position);
        QuoteUi.idle(app, 200);
    }

    private static void enter(PadTradeLogin login, String account, String password, String verification) {
        TradeUi.type(login, R.id.et_account, account);
        TradeUi.type(login, R.id.et_password, password);
        if (verification != null) {
            login.verifyInput.setText(verification);
        }
        TradeUi.click(login, R.id.btn_login);
    }

    @Test
    public void selectableVerificationSendsTheCommunicationPasswordOrTheDynamicToken() {
        PadTradeLogin login = gatewayLogin("5");
        assertEquals("[无口令, 通讯密码, 动态口令]", TradeUi.items((Spinner) login.findViewById(1001)));
        // no password: the hidden input stays empty and the login goes to the server
        enter(login, "10000001", "999999", "");
        TradeUi.awaitToast(app, "账号或交易密码错误");
        select(login, 1001, 1);
        enter(login, "10000001", "111111", "");
        TradeUi.awaitToast(app, "通讯密码不能为空");
        enter(login, "10000001", "111111", "000000");
        TradeUi.awaitToast(app, "通讯密码错误");
        select(login, 1001, 2);
        enter(login, "10000001", "111111", "888888");
        QuoteUi.awaitScreen(app, TradeMainMenuFrame.class);
        assertTrue(TradeDbHelper.getInstance(StubbedApp.app()).hasAccountOfType("网关券商", "0", "10000001"));
    }

    @Test
    public void captchaVerificationIsCheckedOnTheDevice() {
        PadTradeLogin login = gatewayLogin("4");
        enter(login, "10000001", "111111", "");
        TradeUi.awaitToast(app, "请先输入验证码");
        String code = login.codeDisplay.getText().toString();
        enter(login, "10000001", "111111", "0000".equals(code) ? "1111" : "0000");
        TradeUi.awaitToast(app, "验证码输入错误，请重新输入。");
        enter(login, "10000001", "", login.codeDisplay.getText().toString());
        TradeUi.awaitToast(app, "账号和密码都必须填写");
        enter(login, "10000001", "111111", login.codeDisplay.getText().toString());
        QuoteUi.awaitScreen(app, TradeMainMenuFrame.class);
    }

    @Test
    public void anAccountWithoutMobileTradingIsOfferedToOpenIt() {
        PadTradeLogin login = gatewayLogin("1");
        // by its stockholder code (上海A股), which the opening request names with no account type
        select(login, R.id.spinner_account_type, 3);
        enter(login, "A223456789", "111111", null);
        QuoteUi.await(app, () -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        android.app.AlertDialog ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        QuoteUi.await(app, () -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != ask);
        assertEquals("手机委托已开通，请重新登录",
                org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        enter(login, "A223456789", "111111", null);
        QuoteUi.awaitScreen(app, TradeMainMenuFrame.class);
    }
}
