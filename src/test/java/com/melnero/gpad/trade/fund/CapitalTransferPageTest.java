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
public class CapitalTransferPageTest {
    private final StubbedApp app = new StubbedApp();

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void explore() {
        TradeMainMenuFrame f = PagesUi.login(app);
        PagesUi.menu(app, f, "资金管理", "资金归集");
        app.runUntil(1500, () -> false);
        System.out.println("M " + PagesUi.text(f, R.id.et_account) + " valid " + PagesUi.text(f, R.id.et_valid_amount) + " pw '" + PagesUi.text(f, R.id.et_capital_pwd)
          + "' cur " + ((Spinner) f.findViewById(R.id.spinner_money_type)).getSelectedItem() + " rows " + PagesUi.rows(f) + java.util.Arrays.toString(PagesUi.table(f).getHeaders()));
        f.findViewById(R.id.btn_confirm).performClick();
        android.app.AlertDialog d = PagesUi.dialog();
        System.out.println("toast " + ShadowToast.getTextOfLatestToast() + " DLG " + (d == null ? null : PagesUi.message(d)));
        if (d != null) { PagesUi.ok(app, d); app.runUntil(1500, () -> false); }
        System.out.println("DLG2 " + (PagesUi.dialog() == null ? null : PagesUi.message(PagesUi.dialog())) + " cash1 " + app.trade.getCash("10000001", 0) + " cash3 " + app.trade.getCash("10000003", 0) + " codes " + app.trade.getFunctionCodes());
        if (PagesUi.dialog() != null) PagesUi.ok(app, PagesUi.dialog());
        PagesUi.menu(app, f, "资金调拨");
        app.runUntil(1500, () -> false);
        Spinner out = (Spinner) f.findViewById(R.id.spinner_account_out);
        Spinner in = (Spinner) f.findViewById(R.id.spinner_account_in);
        System.out.println("A out " + out.getCount() + " " + out.getSelectedItem() + " in " + in.getSelectedItem() + " valid " + PagesUi.text(f, R.id.et_valid_amount) + " cur " + ((Spinner) f.findViewById(R.id.spinner_money_type)).getSelectedItem() + " pw '" + PagesUi.text(f, R.id.et_capital_pwd) + "'");
        in.setSelection(1);
        app.runUntil(300, () -> false);
        PagesUi.type(f, R.id.et_out_amount, "500");
        f.findViewById(R.id.btn_confirm).performClick();
        d = PagesUi.dialog();
        System.out.println("toast " + ShadowToast.getTextOfLatestToast() + " DLG " + (d == null ? null : PagesUi.message(d)));
        if (d != null) { PagesUi.ok(app, d); app.runUntil(1500, () -> false); }
        System.out.println("DLG2 " + (PagesUi.dialog() == null ? null : PagesUi.message(PagesUi.dialog())) + " cash1 " + app.trade.getCash("10000001", 0) + " cash3 " + app.trade.getCash("10000003", 0) + " codes " + app.trade.getFunctionCodes());
        if (PagesUi.dialog() != null) PagesUi.ok(app, PagesUi.dialog());
        PagesUi.menu(app, f, "当日调拨流水");
        app.runUntil(1500, () -> false);
        System.out.println("FLOW " + PagesUi.rows(f));
    }
}
