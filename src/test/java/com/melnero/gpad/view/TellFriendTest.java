package com.melnero.gpad.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.brameria.gpad.R;
import com.brameria.gpad.dzh;
import com.melnero.gpad.StubbedApp;
import com.melnero.gpad.db.KeyValueDbHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Tell a friend: HomePageScreen.showWatchlistPanel() opens it (nothing in the code calls that
 * method); 2908 and the toast on its reply.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class TellFriendTest {
    private final StubbedApp app = new StubbedApp();

    @After
    public void stopApp() {
        app.stop();
    }

    private static View popup() {
        return shadowOf(StubbedApp.app()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void recommendationIsSentAndTheReplyToasted() {
        KeyValueDbHelper store = new KeyValueDbHelper(StubbedApp.app());
        store.putInt("FIRST_VIEW", 0);
        store.putString("PHONE_NUMBER", "13800000000");
        store.putString("USER_ID", "100001");
        app.launch(dzh.class);
        assertTrue(app.runUntil(30000, () -> app.current() instanceof HomePageScreen));
        HomePageScreen home = (HomePageScreen) app.current();

        home.showWatchlistPanel();
        assertEquals("手机号码", ((EditText) popup().findViewById(R.id.tf_et1)).getHint().toString());
        ((EditText) popup().findViewById(R.id.tf_et1)).setText("13912345678");
        popup().findViewById(R.id.tf_btn1).performClick();

        assertTrue(app.runUntil(10000, () -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("推荐成功，系统会用短信息形式通知您的好友。", ShadowToast.getTextOfLatestToast());
        assertEquals("13800000000", app.quote.getInvitations().get(0)[0]);
        assertEquals("13912345678", app.quote.getInvitations().get(0)[1]);
    }
}
