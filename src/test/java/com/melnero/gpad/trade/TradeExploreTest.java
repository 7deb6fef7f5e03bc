package com.melnero.gpad.trade;

import com.melnero.gpad.StubbedApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TradeExploreTest {
    private final StubbedApp app = new StubbedApp();

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void explore() {
        System.out.println("tmf " + app.loginToTrade());
        System.out.println("codes " + app.trade.getFunctionCodes());
    }
    @Test
    public void explore2() {
        System.out.println("tmf " + app.loginToTrade());
        System.out.println("codes " + app.trade.getFunctionCodes());
    }
}
