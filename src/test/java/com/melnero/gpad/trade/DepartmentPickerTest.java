package com.melnero.gpad.trade;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.brameria.gpad.R;
import com.melnero.gpad.StubbedApp;
import com.melnero.gpad.view.QuoteUi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Area and department picker, from the account login of a phone bound to no account. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DepartmentPickerTest {
    private final StubbedApp app = new StubbedApp();

    @After
    public void tearDown() {
        TradeUi.stop(app);
    }

    @Test
    public void pickingAnAreaListsItsDepartmentsAndADepartmentGoesBackToTheLogin() {
        TradeUi.start(app);
        PadMobileLogin phone = TradeUi.tradeIcon(app, PadMobileLogin.class);
        TradeUi.type(phone, R.id.ml_phone, "13900139000");
        TradeUi.type(phone, R.id.ml_password, "135790");
        TradeUi.click(phone, R.id.confirm_btn);
        PadTradeLoginCenterNew login = QuoteUi.awaitScreen(app, PadTradeLoginCenterNew.class);

        TradeUi.click(login, R.id.et_dept);
        PadTradeDepartmentPicker picker = QuoteUi.awaitScreen(app, PadTradeDepartmentPicker.class);
        ListView areas = (ListView) picker.findViewById(R.id.area_list_content);
        ListView departments = (ListView) picker.findViewById(R.id.department_list_content);
        QuoteUi.await(app, () -> departments.getAdapter() != null);
        assertEquals("[上海, 深圳]", TradeUi.items(areas));
        assertEquals("[1.上海浦东营业部, 2.上海徐汇营业部]", TradeUi.items(departments));

        areas.performItemClick(null, 1, 1);
        QuoteUi.await(app, () -> TradeUi.items(departments).equals("[1.深圳福田营业部]"));
        departments.performItemClick(null, 0, 0);
        PadTradeLoginCenterNew back = QuoteUi.awaitScreen(app, PadTradeLoginCenterNew.class);
        assertEquals("深圳福田营业部", TradeUi.text(back, R.id.et_dept));
        // the login names the picked department (0201), which account 10000004 (0101) is not of
        QuoteUi.await(app, () -> ((android.widget.Spinner) back.findViewById(R.id.spinner_account_type)).getCount() > 0);
        TradeUi.type(back, R.id.et_account, "10000004");
        TradeUi.type(back, R.id.tf_et_password, "111111");
        TradeUi.type(back, R.id.et_pwd_confirm, TradeUi.text(back, R.id.tf_pwd_confirm_random));
        TradeUi.click(back, R.id.login_btn);
        TradeUi.awaitToast(app, "该账号不属于所选营业部");

        // the picked area is remembered
        TradeUi.click(back, R.id.et_dept);
        PadTradeDepartmentPicker again = QuoteUi.awaitScreen(app, PadTradeDepartmentPicker.class);
        ListView departments2 = (ListView) again.findViewById(R.id.department_list_content);
        QuoteUi.await(app, () -> departments2.getAdapter() != null);
        assertEquals("[1.深圳福田营业部]", TradeUi.items(departments2));
    }
}
