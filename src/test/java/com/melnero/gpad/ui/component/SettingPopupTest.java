package com.melnero.gpad.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brameria.gpad.R;
import com.melnero.gpad.Constants;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.StubbedApp;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.view.InitScreen;
import com.melnero.gpad.view.QuoteUi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingPopupTest {
    private final StubbedApp app = new StubbedApp();
    private WindowActivity screen;
    private PopupWindow popup;

    @After
    public void tearDown() {
        app.stop();
    }

    /** Starts the app and opens the settings from the main menu (shown once the 2954 reply is in). */
    private void open() {
        open(QuoteUi.start(app));
    }

    private void open(WindowActivity started) {
        // read from the start page setting once per process (a static)
        SettingPopup.startPageIndex = -1;
        screen = started;
        int asked = app.quote.getReceivedCount(2954);
        QuoteUi.menu(screen, 7);
        QuoteUi.await(app, () -> app.quote.getReceivedCount(2954) > asked
                && shadowOf(StubbedApp.app()).getLatestPopupWindow() != null
                && shadowOf(StubbedApp.app()).getLatestPopupWindow().isShowing());
        popup = shadowOf(StubbedApp.app()).getLatestPopupWindow();
    }

    private void click(int id) {
        popup.getContentView().findViewById(id).performClick();
    }

    /** Picks a row of the option list the setting row opened. */
    private void pick(int row) {
        ListView options = (ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.window2_listview);
        options.performItemClick(null, row, row);
    }

    private AlertDialog latestAlert() {
        QuoteUi.looper();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void refreshIntervalsStartPageAndInfoAutoShowAreKept() {
        open();
        click(R.id.list_update_intervale_10);
        click(R.id.trend_update_intervale_20);
        click(R.id.market_update_intervale_15);
        assertEquals(1, InitScreen.settingsDb.getInt("TIME_LIST"));
        assertEquals(3, InitScreen.settingsDb.getInt("TIME_ZOU_SHI"));
        assertEquals(2, InitScreen.settingsDb.getInt("TIME_DA_PAN"));
        assertEquals(Constants.limitLevels[0][1], GlobalState.maxLimitA);
        assertEquals(Constants.limitLevels[1][3], GlobalState.maxLimitB);
        assertEquals(Constants.limitLevels[2][2], GlobalState.maxLimitC);

        click(R.id.default_start_page);
        pick(3);
        assertEquals(3, InitScreen.settingsDb.getInt("FIRST_VIEW"));
        assertEquals("沪深A股", ((android.widget.TextView) popup.getContentView().findViewById(R.id.set_startpage_res)).getText().toString());
        click(R.id.optinal_jiepan);
        pick(1);
        assertEquals(1, InitScreen.settingsDb.getInt("INFO_AUTO_SHOW"));

        popup.dismiss();
        app.launch(com.brameria.gpad.dzh.class);
        // start page 3 is the 沪深A股 list (4001)
        QuoteUi.await(app, () -> app.current() instanceof com.melnero.gpad.view.HangqingListScreen
                && ((WindowActivity) app.current()).screenId == 4001);
    }

    @Test
    public void aboutAndTheUpdateCheck() {
        app.quote.setVersion("1.25");
        app.quote.setClock(QuoteUi.clockAt(QuoteUi.TRADING));
        app.launch(com.brameria.gpad.dzh.class);
        QuoteUi.await(app, () -> app.current() instanceof com.melnero.gpad.view.NoticeScreen);
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        QuoteUi.await(app, () -> app.current() instanceof WindowActivity && ((WindowActivity) app.current()).contentPanel != null);
        open((WindowActivity) app.current());
        click(R.id.window_about_us);
        android.widget.FrameLayout content = (android.widget.FrameLayout) popup.getContentView().findViewById(R.id.window_content);
        assertEquals(1, content.getChildCount());
        assertEquals("GPad\n版本:1.20\n", QuoteUi.texts(content));

        click(R.id.window_update);
        AlertDialog offer = latestAlert();
        assertTrue(offer.isShowing());
        assertEquals("升级", offer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        QuoteUi.await(app, () -> app.quote.getPagePaths().contains("/download/update.apk"));
    }

    @Test
    public void clearDataAfterItsConfirm() {
        open();
        click(R.id.window_trade_setting);
        click(R.id.btn_clear_data);
        AlertDialog confirm = latestAlert();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        QuoteUi.looper();
        assertTrue(GlobalState.isFirstRun);
        assertTrue(screen.isFinishing());
    }
}
