/*
 * Lists the stored trading accounts and deletes the one the user picks after a confirmation
 * dialog. initViews fills the shared accounts list through loadAccounts, hands it to an
 * AccountAdapter and registers this activity as the adapter's select listener. onSelect remembers
 * the tapped TradeItem and opens a ConfirmDialog. onLoad then deletes that account through
 * TradeDbHelper, refills the same list and refreshes the adapter. The back key returns to
 * PadMobileLogin.
 */
package com.melnero.gpad.trade;

import android.database.Cursor;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.ListView;

import com.melnero.gpad.ConfirmDialog;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.adapter.AccountAdapter;
import com.melnero.gpad.adapter.AccountSelectListener;
import com.melnero.gpad.application.TradeDbHelper;
import com.melnero.gpad.trade.model.TradeItem;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.UiHelper;
import com.brameria.gpad.R;

import java.util.ArrayList;
import java.util.List;

public class PadDelAccount extends TradeBaseActivity implements AccountSelectListener {
    private AccountAdapter adapter;
    private ListView accountList;
    /**
     * Raw list of TradeItem objects, shared by reference with the adapter and refilled in place by
     * loadAccounts.
     */
    private List accounts = new ArrayList();
    /**
     * Set by onSelect and read by onLoad, so onLoad depends on a selection having been made first.
     */
    private TradeItem selectedAccount;
    private ImageButton exitButton;

    /**
     * Reads columns 0 to 4 as trader, type, account, dept and deptId, but passes them to TradeItem
     * as trader, account, type, dept, deptId. For example, a row ("T1", "A", "001", ...) becomes
     * TradeItem("T1", "001", "A", ...). A null cursor leaves the list empty. The index counter
     * caps the loop at getCount as well as isAfterLast.
     */
    private void loadAccounts() {
        accounts.clear();
        Cursor cursor = TradeDbHelper.getInstance(this).queryAllAccounts();
        if (cursor != null) {
            cursor.moveToFirst();
            int count = cursor.getCount();
            int index = 0;
            while (!cursor.isAfterLast() && index < count) {
                String trader = cursor.getString(0);
                String type = cursor.getString(1);
                String account = cursor.getString(2);
                String dept = cursor.getString(3);
                String deptId = cursor.getString(4);
                accounts.add(new TradeItem(trader, account, type, dept, deptId));
                index++;
                cursor.moveToNext();
            }
            cursor.close();
        }
    }

    @Override
    public final void onSelect(Object obj) {
        if (obj instanceof TradeItem) {
            selectedAccount = (TradeItem) obj;
            // The dialog is given the selected account's code; 273 is passed through as given.
            new ConfirmDialog(this, 273,
                    selectedAccount.code);
        }
    }

    @Override
    protected final void onLoad() {
        if (TradeDbHelper
                .getInstance(this).deleteAccount(selectedAccount.name,
                selectedAccount.code)
                && selectedAccount != null) {
            UiHelper.showToast(
                    "\u6210\u529f\u5220\u9664\u59d4\u6258\u8d26\u53f7\uff1a"
                            + selectedAccount.code, this);
            // Refills the list and hands it back to the adapter before notifying, so the ListView
            // drops the deleted row.
            loadAccounts();
            adapter.setAccounts(this.accounts);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void initViews() {
        super.initViews();
        requestWindowFeature(1);
        setContentView(R.layout.transaction_remove_account);
        getWindow().setFlags(1024, 1024);
        accountList = (ListView) findViewById(R.id.account_list);
        exitButton = (ImageButton) findViewById(R.id.btn_exit);
        loadAccounts();
        // The list must be loaded before the adapter is built, because the adapter shows whatever
        // is in accounts at that moment.
        adapter = new AccountAdapter(this, accounts);
        adapter.setSelectListener(this);
        accountList.setAdapter(adapter);
        exitButton.setOnClickListener(new DelAccountCloseListener(this));
        CommonUtils.setDialogWidth(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            openScreen(PadMobileLogin.class);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
