package com.melnero.gpad.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.brameria.gpad.R;
import com.melnero.gpad.StubbedApp;
import com.melnero.gpad.application.TradeDbHelper;
import com.melnero.gpad.view.QuoteUi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Saved trade accounts: the account login's list of remembered accounts and its delete with confirm. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedAccountsTest {
    private final StubbedApp app = new StubbedApp();

    @After
    public void tearDown() {
        TradeUi.stop(app);
    }

    @Test
    public void aRememberedAccountIsOfferedAndCanBeDeleted() {
        TradeMainMenuFrame menu = PagesUi.login(app);
        String broker = TradeSession.getTraderName();
        // change account: the phone is verified again from its stored code, the login offers the account
        TradeUi.menu(menu, "更换账号");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PadTradeLoginCenterNew login = QuoteUi.awaitScreen(app, PadTradeLoginCenterNew.class);
        QuoteUi.await(app, () -> ((Spinner) login.findViewById(R.id.spinner_account_type)).getCount() > 0);
        assertEquals("10000001", TradeUi.text(login, R.id.et_account));

        TradeUi.click(login, R.id.btn_dropdown_sel);
        PopupWindow popup = Shadows.shadowOf(StubbedApp.app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        assertEquals("[10000001]", TradeUi.items(list));
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.btn_del).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TradeUi.awaitToast(app, "成功删除委托账号：10000001");
        assertFalse(TradeDbHelper.getInstance(StubbedApp.app()).hasAccount(broker, "10000001"));
        assertEquals("", TradeUi.text(login, R.id.et_account));

        // not remembered this time
        TradeUi.click(login, R.id.account_checker);
        TradeUi.type(login, R.id.et_account, "10000001");
        TradeUi.type(login, R.id.tf_et_password, "111111");
        TradeUi.type(login, R.id.et_pwd_confirm, TradeUi.text(login, R.id.tf_pwd_confirm_random));
        TradeUi.click(login, R.id.login_btn);
        QuoteUi.awaitScreen(app, TradeMainMenuFrame.class);
        assertFalse(TradeDbHelper.getInstance(StubbedApp.app()).hasAccount(broker, "10000001"));
    }

    @Test
    public void anotherBrokersRememberedAccountIsOfferedAndCanBePicked() {
        TradeUi.start(app);
        TradeDbHelper.getInstance(StubbedApp.app()).saveRecord("trade_account", new String[] {"其他券商", "0", "30000001", "30000001", "", "", "0"});
        TradeDbHelper.getInstance(StubbedApp.app()).saveRecord("table_account", new String[] {"30000001", "1"});
        PadTradeLoginCenterNew login = TradeUi.accountLogin(app);
        TradeUi.click(login, R.id.btn_dropdown_sel);
        ListView list = (ListView) Shadows.shadowOf(StubbedApp.app()).getLatestPopupWindow().getContentView();
        list.performItemClick(null, 0, 0);
        assertEquals("30000001", TradeUi.text(login, R.id.et_account));
    }
}
