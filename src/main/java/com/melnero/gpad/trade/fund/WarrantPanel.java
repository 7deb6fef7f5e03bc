/*
 * Warrant exercise form. loadView builds an account spinner from the session table and wires up
 * the code watcher, spinner listener and submit button. A six-character code triggers
 * queryWarrant. Reply 11103 fills the name and price, selects the matching account and requests
 * the holding count; reply 1111100 shows that count. The button's validation leads to
 * submitOrder's confirmation dialog. submitTransfer sends the request for the account at
 * selectedIndex and then clears the code.
 */
package com.melnero.gpad.trade.fund;

import android.os.Message;
import android.text.InputFilter;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.melnero.gpad.ConfirmDialog;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.trade.common.TradeSession;
import com.melnero.gpad.trade.model.FundQueryResult;
import com.melnero.gpad.trade.model.StockQuote;
import com.brameria.gpad.R;

public final class WarrantPanel extends TradePage
{

    public WarrantPanel(LinearLayout panel, TradeBaseActivity activity)
    {
        super(panel, activity);
    }

    @Override
    public final void loadView()
    {
        container.removeAllViews();
        LinearLayout panelView = (LinearLayout)inflater.inflate(R.layout.transaction_warrant, null);
        container.addView(panelView);
        // Row i of the session table backs spinner item i, so selectedIndex indexes both
        // warrantTable and accountNames. Without a table, a single empty entry keeps the spinner
        // non-empty.
        if(TradeSession.getSessionTable() != null)
        {
            warrantTable = TradeSession.getSessionTable();
            accountNames = new String[warrantTable.length];
            for(int i = 0; i < accountNames.length; i++)
                accountNames[i] = TradeSession.getSessionTable()[i][1];

        } else
        {
            accountNames = (new String[] {
                ""
            });
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, accountNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        accountSpinner = (Spinner)panelView.findViewById(R.id.spinner_stkholder_account);
        accountSpinner.setVisibility(1);
        accountSpinner.setAdapter(adapter);
        accountSpinner.setOnItemSelectedListener(new WarrantSpinnerListener(this));
        Button btn = (Button)panelView.findViewById(R.id.warrant_btn);
        btn.setOnClickListener(new WarrantButtonListener(this));
        codeInput = (EditText)panelView.findViewById(R.id.et_warrant_code);
        priceInput = (EditText)panelView.findViewById(R.id.et_warrant_price);
        quantityInput = (EditText)panelView.findViewById(R.id.et_warrant_num);
        nameInput = (EditText)panelView.findViewById(R.id.et_stockname);
        availableInput = (EditText)panelView.findViewById(R.id.et_warrant_available_num);
        // Limits the code to six characters, the length that both the watcher and the button
        // check.
        InputFilter lenFilter[] = {
                new InputFilter.LengthFilter(6)
        };
        codeInput.setFilters(lenFilter);
        // Name and available count are filled from replies, not typed.
        nameInput.setFocusable(false);
        availableInput.setFocusable(false);
        codeInput.addTextChangedListener(new WarrantCodeWatcher(this));
    }

    @Override
    public final void handleMessage(Message msg)
    {
        switch(msg.what)
        {
        case 11103: 
            warrantInfo = (FundQueryResult)msg.obj;
            StockQuote quote = warrantInfo.getQuote();
            nameInput.setText(warrantInfo.getName());
            // The reply's account value is parsed as an integer and kept for submitTransfer.
            availableCount = Integer.parseInt(warrantInfo.getAccount());
            String code = warrantInfo.getCode();
            // Selects the first session row whose column 0 equals the reply's code. With no match,
            // the previous selectedIndex stays.
            if(warrantTable != null)
            {
                for(int i = 0; i < warrantTable.length; i++)
                    if(code.equals(warrantTable[i][0]))
                    {
                        accountSpinner.setSelection(i);
                        selectedIndex = i;
                        break;
                    }

            }
            quote = warrantInfo.getQuote();
            if(quote != null)
                priceInput.setText(TradeSession.formatPrice(quote.getCurrentPrice(), quote.getPreviousClose()));
            // Requests holdings for the selected account name and the current code; the answer
            // arrives as 1111100.
            activity.getAppCore().queryHolding(accountNames[selectedIndex], warrantCode, "0");
            break;

        case 1111100: 
            // Only the first element of the reply is shown in the available field.
            String info[] = (String[])msg.obj;
            String count = info[0];
            availableInput.setText(count);
            break;
        }
    }

    @Override
    public final void refreshTable()
    {
    }

    protected final void queryWarrant()
    {
        activity.getAppCore().queryStockInfo(warrantCode);
    }

    /**
     * Opens ConfirmDialog 353 with the form values, only when the session table was loaded.
     */
    protected final void submitOrder()
    {
        if(warrantTable != null)
            new ConfirmDialog(activity, 353, warrantCode, nameInput.getText().toString(), availableInput.getText().toString(), priceInput.getText().toString(), quantityInput.getText().toString());
    }

    @Override
    public final void submitTransfer()
    {
        // Sends session column 0 and the account name at selectedIndex, together with the
        // available count, code, price and quantity.
        activity.getAppCore().queryCreditMaxAmount(warrantTable[selectedIndex][0], accountNames[selectedIndex], String.valueOf(availableCount), warrantCode, priceInput.getText().toString(), quantityInput.getText().toString());
        // Clearing the code makes WarrantCodeWatcher empty the other inputs too.
        codeInput.setText("");
    }

    /**
     * Spinner position, also moved when a reply's code matches a session row.
     */
    int selectedIndex;
    protected String warrantCode;
    /**
     * Session rows behind the spinner. This is null when no session table existed at loadView,
     * which stops submitOrder from opening the dialog.
     */
    private String warrantTable[][];
    private String accountNames[];
    private Spinner accountSpinner;
    EditText codeInput;
    EditText priceInput;
    EditText quantityInput;
    EditText nameInput;
    EditText availableInput;
    private int availableCount;
    private FundQueryResult warrantInfo;
}
