package com.melnero.gpad.trade.fund;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import com.brameria.gpad.R;
import com.melnero.gpad.StubbedApp;
import com.melnero.gpad.trade.PagesUi;
import com.melnero.gpad.trade.TradeMainMenuFrame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BankTransferPanelTest {
    private final StubbedApp app = new StubbedApp();

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void explore() {
        TradeMainMenuFrame f = PagesUi.login(app);
        PagesUi.menu(app, f, "银证转账", "银行转证券");
        app.runUntil(1500, () -> false);
        Spinner banks = (Spinner) f.findViewById(R.id.spinner_banknames);
        Spinner cur = (Spinner) f.findViewById(R.id.spinner_moneytypes);
        System.out.println("T " + PagesUi.text(f, R.id.tv_sec_title) + " banks " + banks.getCount() + " " + banks.getSelectedItem() + " cur " + cur.getSelectedItem()
            + " bpw '" + PagesUi.text(f, R.id.et_pwd_of_bank) + "' tpw '" + PagesUi.text(f, R.id.et_pwd_of_trade) + "'");
        PagesUi.type(f, R.id.et_transfer_amount, "1000");
        f.findViewById(R.id.btn_confirm).performClick();
        System.out.println("toast " + ShadowToast.getTextOfLatestToast() + " dlg " + PagesUi.dialog());
        PagesUi.type(f, R.id.et_pwd_of_bank, "654321");
        f.findViewById(R.id.btn_confirm).performClick();
        android.app.AlertDialog d = PagesUi.dialog();
        System.out.println("DLG " + PagesUi.message(d));
        PagesUi.ok(app, d);
        app.runUntil(1500, () -> false);
        System.out.println("DLG2 " + (PagesUi.dialog() == null ? null : PagesUi.message(PagesUi.dialog())) + " cash " + app.trade.getCash("10000001", 0) + " bank " + app.trade.getBankBalance("10000001", "01"));
        if (PagesUi.dialog() != null) PagesUi.ok(app, PagesUi.dialog());
        PagesUi.menu(app, f, "证券转银行");
        app.runUntil(1000, () -> false);
        System.out.println("T " + PagesUi.text(f, R.id.tv_sec_title) + " bpw '" + PagesUi.text(f, R.id.et_pwd_of_bank) + "' tpw '" + PagesUi.text(f, R.id.et_pwd_of_trade) + "'");
        PagesUi.type(f, R.id.et_transfer_amount, "300");
        PagesUi.type(f, R.id.et_pwd_of_trade, "222222");
        f.findViewById(R.id.btn_confirm).performClick();
        d = PagesUi.dialog();
        System.out.println("DLG " + PagesUi.message(d));
        PagesUi.ok(app, d);
        app.runUntil(1500, () -> false);
        System.out.println("DLG2 " + (PagesUi.dialog() == null ? null : PagesUi.message(PagesUi.dialog())) + " cash " + app.trade.getCash("10000001", 0) + " bank " + app.trade.getBankBalance("10000001", "01"));
        if (PagesUi.dialog() != null) PagesUi.ok(app, PagesUi.dialog());
        PagesUi.menu(app, f, "银行余额查询");
        app.runUntil(1000, () -> false);
        System.out.println("T " + PagesUi.text(f, R.id.tv_sec_title) + " bpw '" + PagesUi.text(f, R.id.et_pwd_of_bank) + "' tpw '" + PagesUi.text(f, R.id.et_pwd_of_trade) + "'");
        PagesUi.type(f, R.id.et_pwd_of_bank, "654321");
        f.findViewById(R.id.btn_confirm).performClick();
        app.runUntil(1500, () -> false);
        System.out.println("BAL " + PagesUi.text(f, R.id.et_transfer_amount));
        banks.setSelection(1);
        app.runUntil(300, () -> false);
        System.out.println("bank1 " + banks.getSelectedItem() + " cur " + cur.getSelectedItem());
        PagesUi.type(f, R.id.et_pwd_of_bank, "654321");
        f.findViewById(R.id.btn_confirm).performClick();
        app.runUntil(1500, () -> false);
        System.out.println("BAL " + PagesUi.text(f, R.id.et_transfer_amount));
        PagesUi.menu(app, f, "转账查询");
        app.runUntil(1500, () -> false);
        System.out.println("REC " + java.util.Arrays.toString(PagesUi.table(f).getHeaders()) + PagesUi.rows(f) + " toast " + ShadowToast.getTextOfLatestToast());
    }
}
