package com.melnero.gpad.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.ListView;

import com.brameria.gpad.R;
import com.melnero.gpad.StubbedApp;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.application.PadApplication;
import com.melnero.gpad.view.QuoteUi;
import com.melnero.gpad.view.TradeOutsideScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The broker list download (1003) and the broker pick. Nothing in the code opens
 * PadNewAccount, so the test opens it as a screen opens another.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class BrokerListTest {
    private final StubbedApp app = new StubbedApp();

    @After
    public void tearDown() {
        TradeUi.stop(app);
    }

    @Test
    public void downloadedBrokersAreStoredWithTheirCheckCodeAndAPickOpensItsLogin() {
        WindowActivity start = TradeUi.start(app);
        start.openScreen(PadNewAccount.class);
        PadNewAccount brokers = QuoteUi.awaitScreen(app, PadNewAccount.class);
        ListView list = (ListView) brokers.findViewById(R.id.trader_table);
        QuoteUi.await(app, () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("委托券商信息已更新。", ShadowToast.getTextOfLatestToast());
        assertEquals("[模拟券商, 示例证券]", TradeUi.items(list));

        // stored with the reply's check code, which the next request sends as its version
        assertTrue(((PadApplication) StubbedApp.app()).getProtectionGuard().readStoredCrc() != 0);

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        QuoteUi.awaitScreen(app, PadMobileLogin.class);
        assertEquals("模拟券商", com.melnero.gpad.trade.TradeSession.getTraderName());
    }

    /** The outside broker list: nothing opens it either. A tap on a broker row sends its pick. */
    @Test
    public void outsideBrokerRowTapSendsItsSelection() {
        WindowActivity start = TradeUi.start(app);
        Bundle extras = new Bundle();
        extras.putInt("screenId", start.screenId);
        start.openScreen(TradeOutsideScreen.class, extras);
        TradeOutsideScreen outside = QuoteUi.awaitScreen(app, TradeOutsideScreen.class);
        QuoteUi.await(app, () -> app.quote.getReceivedCount(1001) == 1);
        ((ListView) outside.findViewById(R.id.tradeoutside_list)).performItemClick(null, 2, 2);
        QuoteUi.await(app, () -> app.quote.getReceivedCount(1001) == 2);
    }
}
