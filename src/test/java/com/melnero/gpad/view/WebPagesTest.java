package com.melnero.gpad.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.brameria.gpad.R;
import com.brameria.gpad.dzh;
import com.melnero.gpad.Constants;
import com.melnero.gpad.StubbedApp;
import com.melnero.gpad.UrlConfig;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.ui.component.MainMenuCtrl;
import com.melnero.gpad.ui.component.MainMenuToolBarButtonCtrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/**
 * Web registration (WebDialog) and the web browser (BrowserScreen); links go through UrlNavigator
 * and HttpFetcher to the page stub, and their signing stops at the blanked literals of
 * util/DigestUtil and util/StringEncryptor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class WebPagesTest {
    private StubbedApp app;
    private WindowActivity start;

    @Before
    public void startApp() {
        app = new StubbedApp();
        app.launch(dzh.class);
        assertTrue(app.runUntil(30000, () -> app.current() instanceof HangqingListScreen));
        start = (WindowActivity) app.current();
    }

    @After
    public void stopApp() {
        app.stop();
    }

    /** Runs the app until the signing of a fetched link fails; the failure must come from StringEncryptor. */
    private void assertSigningStops() {
        try {
            app.runUntil(20000, () -> false);
        } catch (RuntimeException e) {
            Throwable t = e;
            while (!(t instanceof ArrayIndexOutOfBoundsException) && t.getCause() != null) {
                t = t.getCause();
            }
            assertEquals("com.melnero.gpad.util.StringEncryptor", t.getStackTrace()[0].getClassName());
            return;
        }
        throw new AssertionError("the signed link went through");
    }

    @Test
    public void registerButtonOpensTheRegisterPageInAWebDialog() {
        start.getContentPanel().getTitleBar().getRootView().findViewById(R.id.zhuce_button).performClick();
        View content = shadowOf(StubbedApp.app()).getLatestPopupWindow().getContentView();
        assertTrue(shadowOf(StubbedApp.app()).getLatestPopupWindow().isShowing());
        WebView page = (WebView) content.findViewById(R.id.dialog_web_view);
        ShadowWebView web = shadowOf(page);
        assertEquals("http://register.vendor.example/market/register", web.getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void newsFromTheMainMenuIsFetchedThenItsSigningStops() {
        MainMenuCtrl menu = (MainMenuCtrl) start.findViewById(R.id.main_menu_toolbar_ctrl);
        ((MainMenuToolBarButtonCtrl) menu.getChildAt(6)).getIcon().performClick();
        assertSigningStops();
        assertTrue(app.quote.getPagePaths().contains(UrlConfig.newsUrl.substring(UrlConfig.newsUrl.indexOf('/', 7))));
    }

    @Test
    public void browserGoesBackForwardReloadsAndFetchesLinks() {
        String page = "http://" + Constants.webHost + "/wap/news/index.html";
        BrowserScreen browser = app.launch(new Intent(StubbedApp.app(), BrowserScreen.class)
                .putExtra("nexturl", page).putExtra("screenId", 6001));
        ShadowWebView web = shadowOf(browser.webView);
        assertEquals(page, web.getLastLoadedUrl());
        View bar = browser.getContentPanel().getTitleBar().getRootView();

        bar.findViewById(R.id.refresh_button).performClick();
        assertEquals(1, web.getReloadInvocations());

        web.pushEntryToHistory(page);
        web.pushEntryToHistory("http://" + Constants.webHost + "/market/register");
        bar.findViewById(R.id.backstep_button).performClick();
        assertEquals(1, web.getGoBackInvocations());
        bar.findViewById(R.id.forwardstep_button).performClick();
        assertEquals(1, web.getGoForwardInvocations());

        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(browser.webView, "tel:95500"));
        String link = "http://" + Constants.webHost + "/market/ipadf10/stkcd/600000";
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(browser.webView, link));
        assertSigningStops();
        assertEquals("/market/ipadf10/stkcd/600000", app.quote.getPagePaths().get(app.quote.getPagePaths().size() - 1));
        assertEquals(link, browser.nextUrl);
    }
}
