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

import stubs.QuoteServer;

/** The hidden server screen: its code typed into the symbol search box. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ScrectScreenTest {
    private final StubbedApp app = new StubbedApp();
    private final QuoteServer other = new QuoteServer();

    @After
    public void stopApp() {
        app.stop();
        other.stop();
    }

    @Test
    public void showsTheServersAndSetsTheQuoteServer() throws Exception {
        other.start();
        app.quote.setTradeAddress("127.0.0.1:18662");
        app.launch(dzh.class);
        assertTrue(app.runUntil(30000, () -> app.current() instanceof HangqingListScreen));
        WindowActivity start = (WindowActivity) app.current();

        start.getContentPanel().getTitleBar().getRootView().findViewById(R.id.search_button).performClick();
        EditText search = (EditText) shadowOf(StubbedApp.app()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.edit_search_symbol);
        search.setText("max911");
        assertTrue(app.runUntil(5000, () -> app.current() instanceof ScrectScreen));
        ScrectScreen secret = (ScrectScreen) app.current();

        EditText quote = (EditText) secret.findViewById(R.id.sce_et);
        assertEquals(app.quote.getAddress(), quote.getText().toString());
        assertEquals("127.0.0.1:18662", ((EditText) secret.findViewById(R.id.sce_et_trade)).getText().toString());
        assertEquals("0", ((TextView) secret.findViewById(R.id.sce_tx2)).getText().toString());

        quote.setText(other.getAddress());
        secret.findViewById(R.id.sce_btn).performClick();
        assertEquals(other.getAddress(), RequestManager.serverAddress);
        assertEquals("127.0.0.1", RequestManager.sessionKey);
        assertEquals(other.getPort(), RequestManager.retryCount);
        secret.finish();
        app.quote.stop();
        long t0 = System.currentTimeMillis();
        start.getContentPanel().getTitleBar().getRootView().findViewById(R.id.refresh_button).performClick();
        assertTrue(app.runUntil(20000, () -> other.getConnectionCount() > 0));
        System.out.println("ELAPSED " + (System.currentTimeMillis() - t0));
    }
}
