package com.melnero.gpad.trade.fund;

import com.melnero.gpad.view.QuoteUi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.widget.RadioGroup;

import com.brameria.gpad.R;
import com.melnero.gpad.StubbedApp;
import com.melnero.gpad.trade.PagesUi;
import com.melnero.gpad.trade.TradeMainMenuFrame;
import com.melnero.gpad.trade.TradeUi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Risk questionnaire and result from the trade main menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RiskPagesTest {
    private final StubbedApp app = new StubbedApp();

    @After
    public void tearDown() {
        app.stop();
        // the level of the last questionnaire is kept in a static for the process
        RiskEvaluationPage.riskLevel = null;
    }

    @Test
    public void questionnaireSendsTheAnswersAndTheResultPageShowsTheLevel() {
        TradeMainMenuFrame f = PagesUi.login(app);
        PagesUi.menu(app, f, "开放基金", "风险信息查询");
        TradeUi.awaitToast(app, "没有信息，请先进行风险测评");

        PagesUi.menu(app, f, "风险测评");
        PagesUi.ok(app, PagesUi.awaitDialog(app, "风险测评"));
        QuoteUi.await(app, () -> TradeUi.text(f, R.id.tvQuestion).equals("您的年龄段是？"));
        RiskEvaluationPage page = (RiskEvaluationPage) PagesUi.page(f);
        RadioGroup options = (RadioGroup) f.findViewById(R.id.ansRadioGroup);
        assertEquals("18-30岁", TradeUi.text(f, options.getChildAt(0).getId()));
        // options 1, 4, 4: 10 + 10 + 10 points
        int[] picks = {0, 3, 3};
        for (int pick : picks) {
            options.getChildAt(pick).performClick();
            page.nextButton.performClick();
        }
        assertEquals("完成", page.nextButton.getText().toString());
        QuoteUi.await(app, () -> PagesUi.dialog() != null && PagesUi.message(PagesUi.dialog()).contains("风险等级"));
        assertEquals("答题成功！您当前的风险等级为：进取型", PagesUi.message(PagesUi.dialog()));

        // back to a new main menu, whose result page shows the level
        PagesUi.ok(app, PagesUi.dialog());
        QuoteUi.await(app, () -> app.current() instanceof TradeMainMenuFrame && app.current() != f);
        TradeMainMenuFrame menu = (TradeMainMenuFrame) app.current();
        PagesUi.menu(app, menu, "开放基金", "风险信息查询");
        assertEquals("当前您的风险等级类型为：进取型", TradeUi.text(menu, R.id.tv_result));
    }
}
