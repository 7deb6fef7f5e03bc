package com.melnero.gpad.trade;

import com.melnero.gpad.view.QuoteUi;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brameria.gpad.R;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.StubbedApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Phone activation and the session-key handshake. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MobileLoginTest {
    private final StubbedApp app = new StubbedApp();

    @After
    public void tearDown() {
        TradeUi.stop(app);
    }

    @Test
    public void tradeIconRegistersAPhoneRefusesAWrongCodeAndActivatesWithTheSmsCode() {
        TradeUi.start(app);
        PadMobileLogin login = TradeUi.tradeIcon(app, PadMobileLogin.class);
        String broker = TradeSession.getTraderName();
        assertEquals("手机号码|验证码", TradeUi.hints(login, R.id.ml_phone, R.id.ml_password));

        TradeUi.type(login, R.id.ml_phone, "1370013700");
        TradeUi.click(login, R.id.ml_sendpassword);
        TradeUi.awaitToast(app, "手机号码须为 11 位。");
        TradeUi.type(login, R.id.ml_phone, "13700137000");
        TradeUi.click(login, R.id.ml_sendpassword);
        TradeUi.awaitToast(app, "验证码已发送至手机13700137000，请查收短信");
        String sms = app.trade.getSmsCode("13700137000");
        assertNotNull(sms);

        TradeUi.type(login, R.id.ml_password, "000000");
        TradeUi.click(login, R.id.confirm_btn);
        TradeUi.awaitToast(app, StubbedApp.app().getString(R.string.responseDProtoPacketTip1));
        assertNull(TradeUi.comm(broker));
        assertTrue(app.current() == login);

        TradeUi.type(login, R.id.ml_password, sms);
        TradeUi.click(login, R.id.confirm_btn);
        PadTradeLoginCenterNew center = com.melnero.gpad.view.QuoteUi.awaitScreen(app, PadTradeLoginCenterNew.class);
        assertArrayEquals(new String[] {"13700137000", sms}, TradeUi.comm(broker));
        assertTrue(app.trade.isActivated("13700137000"));
        // a phone bound to no fund account: the department must be picked
        assertTrue(GlobalState.isLocked);
        assertEquals("点击添加选择营业部", TradeUi.text(center, R.id.et_dept));
    }

    @Test
    public void gatewayModeGetsTheCodeFromTheGatewayAndOpensTheAccountLogin() {
        TradeUi.start(app, "网关券商:2:1");
        com.melnero.gpad.trade.common.TradeSession.setTradeFlag(1);
        PadMobileLoginGuotaiMode gateway = TradeUi.tradeType(app, 0, PadMobileLoginGuotaiMode.class);
        assertEquals("手机号码", TradeUi.hints(gateway, R.id.et_mobileverifed));
        TradeUi.type(gateway, R.id.et_mobileverifed, "13800138000");
        TradeUi.click(gateway, R.id.btn_mobileverifed);
        com.melnero.gpad.view.QuoteUi.awaitScreen(app, PadTradeLogin.class);
        assertArrayEquals(new String[] {"13800138000", "246810"}, TradeUi.comm("网关券商"));
        assertTrue(app.trade.isActivated("13800138000"));
    }

    @Test
    public void smsModeShowsTheRegisterTipsAndActivatesWithTheSentCode() {
        TradeUi.start(app, "短信券商:3:2");
        com.melnero.gpad.trade.common.TradeSession.setTradeFlag(1);
        PadMobileLoginDonghaiMode sms = TradeUi.tradeType(app, 0, PadMobileLoginDonghaiMode.class);
        QuoteUi.await(app, () -> TradeUi.text(sms, R.id.register_tips).contains("10690000"));
        TradeUi.type(sms, R.id.et_mobileverifed, "13800138000");
        TradeUi.click(sms, R.id.btn_mobileverifed);
        com.melnero.gpad.view.QuoteUi.awaitScreen(app, PadTradeLoginCenterNew.class);
        assertArrayEquals(new String[] {"13800138000", "246810"}, TradeUi.comm("短信券商"));
    }

    @Test
    public void devicePhoneModeActivatesWithTheServersCodeAndGoesHome() {
        TradeUi.start(app, "本机券商:4:3");
        com.melnero.gpad.trade.common.TradeSession.setTradeFlag(1);
        TradeUi.tradeType(app, 0, com.melnero.gpad.view.HomePageScreen.class);
        assertTrue(app.started.stream().anyMatch(c -> c.get() instanceof PadMobileLoginInit));
        assertArrayEquals(new String[] {"13800138000", "246810"}, TradeUi.comm("本机券商"));
    }

    @Test
    public void plainModeAtStartActivatesAndGoesHome() {
        TradeUi.start(app, "模拟券商:1:1");
        com.melnero.gpad.trade.common.TradeSession.setTradeFlag(1);
        PadMobileLoginInit init = TradeUi.tradeType(app, 0, PadMobileLoginInit.class);
        TradeUi.type(init, R.id.ml_phone, "13800138000");
        TradeUi.type(init, R.id.ml_password, "246810");
        TradeUi.click(init, R.id.confirm_btn);
        com.melnero.gpad.view.QuoteUi.awaitScreen(app, com.melnero.gpad.view.HomePageScreen.class);
        assertArrayEquals(new String[] {"13800138000", "246810"}, TradeUi.comm("模拟券商"));
    }
}
