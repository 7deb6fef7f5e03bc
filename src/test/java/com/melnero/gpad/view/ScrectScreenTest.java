package com.melnero.gpad.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.brameria.gpad.R;
import com.brameria.gpad.dzh;
import com.melnero.gpad.StubbedApp;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.net.RequestManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The hidden server screen: its code typed into the symbol search box. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ScrectScreenTest {
    private final StubbedApp app = new StubbedApp();

    @After
    public void stopApp() {
        app.stop();
    }

    @Test
    public void showsTheServersAndSetsTheQuoteServer() {
        app.quote.setTradeAddress("127.0.0.1:18662");
        app.launch(dzh.class);
        assertTrue(app.runUntil(30000, () -> app.current() instanceof HangqingListScreen));
        WindowActivity start = (WindowActivity) app.current();

        start.getContentPanel().getTitleBar().getRootView().findViewById(R.id.search_button).performClick();
        EditText search = (EditText) shadowOf(StubbedApp.app()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.edit_search_symbol);
        search.setText("max911");
        assertTrue(app.runUntil(10000, () -> app.current() instanceof ScrectScreen));
        ScrectScreen secret = (ScrectScreen) app.current();
        assertEquals("行情地址|交易地址", com.melnero.gpad.trade.TradeUi.hints(secret, R.id.sce_et, R.id.sce_et_trade));

        EditText quote = (EditText) secret.findViewById(R.id.sce_et);
        assertEquals(app.quote.getAddress(), quote.getText().toString());
        assertEquals("127.0.0.1:18662", ((EditText) secret.findViewById(R.id.sce_et_trade)).getText().toString());
        assertEquals("0", ((TextView) secret.findViewById(R.id.sce_tx2)).getText().toString());

        quote.setText("127.0.0.1:18661");
        secret.findViewById(R.id.sce_btn).performClick();
        assertEquals("127.0.0.1:18661", RequestManager.serverAddress);
        assertEquals("127.0.0.1", RequestManager.sessionKey);
        assertEquals(18661, RequestManager.retryCount);
    }
}
