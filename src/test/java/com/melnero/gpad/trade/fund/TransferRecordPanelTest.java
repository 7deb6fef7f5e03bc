package com.melnero.gpad.trade.fund;

import com.melnero.gpad.trade.TradeUi;
import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Spinner;

import com.brameria.gpad.R;
import com.melnero.gpad.StubbedApp;
import com.melnero.gpad.trade.PagesUi;
import com.melnero.gpad.trade.TradeMainMenuFrame;
import com.melnero.gpad.view.QuoteUi;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The records of the bank transfers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransferRecordPanelTest {
    private final StubbedApp app = new StubbedApp();

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void recordsOfEachBankAndOfAPickedDateRange() {
        TradeMainMenuFrame f = PagesUi.login(app);
        f.getAppCore().bankTransfer(0, "01", "654321", "", "1000", 0);
        f.getAppCore().bankTransfer(1, "01", "", "222222", "300", 0);
        f.getAppCore().bankTransfer(0, "02", "654321", "", "50", 1);
        PagesUi.menu(app, f, "银证转账", "转账查询");
        QuoteUi.await(app, () -> PagesUi.table(f).getRows().size() == 2);
        assertEquals(Arrays.asList("20240612|工商银行|银行转证券|1000.00|10:30:00|成功", "20240612|工商银行|证券转银行|300.00|10:30:00|成功"),
                PagesUi.rows(f));

        assertEquals("起始日期|结束日期", TradeUi.hints(f, R.id.et_start_date, R.id.et_end_date));
        ((Spinner) f.findViewById(R.id.spinnerBankNames)).setSelection(1);
        QuoteUi.looper();
        assertEquals("美元", ((Spinner) f.findViewById(R.id.spinnerCurrencyType)).getSelectedItem());
        f.findViewById(R.id.buttonToInquire).performClick();
        QuoteUi.await(app, () -> PagesUi.table(f).getRows().size() == 1);
        assertEquals("20240612|中国银行|银行转证券|50.00|10:30:00|成功", PagesUi.rows(f).get(0));

        // the day before: no records
        long now = SystemClock.uptimeMillis();
        f.findViewById(R.id.et_end_date).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2024, 5, 11);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        QuoteUi.looper();
        assertEquals("20240611", TradeUi.text(f, R.id.et_end_date));
        ShadowToast.reset();
        f.findViewById(R.id.buttonToInquire).performClick();
        QuoteUi.await(app, () -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, PagesUi.table(f).getRows().size());
    }
}
