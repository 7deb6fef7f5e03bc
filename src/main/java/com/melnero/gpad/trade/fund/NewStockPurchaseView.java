/*
 * Shows one pending new-share offer and places a purchase order for it. loadView fills code, name,
 * price and limit from the offer given at construction, locks those fields, and lists holder
 * labels from the session table in a spinner. submit checks the quantity and the holder table,
 * then opens a confirmation dialog. submitTransfer sends an entrust for the spinner's current row,
 * and the 11117 reply is shown as an alert and clears the quantity.
 */
package com.melnero.gpad.trade.fund;

import android.os.Message;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnero.gpad.ConfirmDialog;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.trade.common.TradeSession;
import com.melnero.gpad.trade.model.NewStockInfo;
import com.melnero.gpad.util.UiHelper;
import com.brameria.gpad.R;

/**
 * "新股申购"页面
 * 展示新股申购信息，可以申购新股
 * 根据待申购新股信息填写申购信息
 *
 */
public final class NewStockPurchaseView extends TradePage {
    /** 待申购新股信息 */
    private NewStockInfo stockInfo = null;
    private TextView titleView;                // 标题
    private Spinner holderSpinner;             // 股东账号下拉框
    private EditText stockCodeInput;           // 股票代码输入框
    private EditText purchaseNameInput;        // 申购名称输入框
    private EditText purchasePriceInput;       // 申购价格输入框
    private EditText purchaseLimitInput;       // 申购上限输入框
    private EditText maxNumInput;              // 申购数量输入框
    private EditText amountInput;              // 申购金额输入框
    private Button confirmButton;              // 申购按钮

    /**
     * Private, so callers must use the constructor that also takes the offer info.
     */
    @SuppressWarnings("unused")
	private NewStockPurchaseView(LinearLayout mainView, TradeBaseActivity activity) {
        super(mainView, activity);
    }

    public NewStockPurchaseView(LinearLayout mainView, TradeBaseActivity activity, NewStockInfo stockInfo) {
        this(mainView, activity);
        this.stockInfo = stockInfo;
    }

    /** 初始刷新 */
    @SuppressWarnings("deprecation")
	@Override
    public final void loadView() {
        container.removeAllViews();
        container.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout contentView = (LinearLayout) inflater.inflate(
				R.layout.transaction_newstock_purchase, null);
		container.addView(contentView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		titleView = (TextView) contentView.findViewById(R.id.tv_sec_title);
		holderSpinner = (Spinner) contentView
				.findViewById(R.id.spinner_stockholder_accounts);
		stockCodeInput = (EditText) contentView.findViewById(R.id.et_stockcode);
		purchaseNameInput = (EditText) contentView
				.findViewById(R.id.et_purchase_name);
		purchasePriceInput = (EditText) contentView
				.findViewById(R.id.et_purchase_price);
		purchaseLimitInput = (EditText) contentView
				.findViewById(R.id.et_purchase_limit);
		maxNumInput = (EditText) contentView
				.findViewById(R.id.et_purchase_max_num);
		amountInput = (EditText) contentView
				.findViewById(R.id.et_purchase_amount);
		confirmButton = (Button) contentView.findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(new PurchaseSubmitListener(this));
		titleView.setTextSize(22f);
		titleView.setText("新股申购");
		// When the session table is null or empty, the spinner shows one blank label and submit
		// refuses with the invalid-account message.
		String[] holderLabels = { "" };
		String[][] holderCodeTable = TradeSession.getSessionTable();
		if (holderCodeTable != null && holderCodeTable.length > 0) {
			holderLabels = new String[holderCodeTable.length];
			for (int i = 0; i < holderCodeTable.length; i++) {
				holderLabels[i] = holderCodeTable[i][1];
			}
		}
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(
				activity, android.R.layout.simple_spinner_item, holderLabels);
		spinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		holderSpinner.setAdapter(spinnerAdapter);
		// With offer info, the four fields are filled and made unfocusable so they cannot be
		// edited; with null info, they stay empty and editable.
		if (stockInfo != null) {
			purchaseNameInput.setText(stockInfo.name);
			stockCodeInput.setText(stockInfo.code);
			purchasePriceInput.setText(stockInfo.price);
			purchaseLimitInput.setText(stockInfo.limit);
			purchaseNameInput.setFocusable(false);
			stockCodeInput.setFocusable(false);
			purchasePriceInput.setFocusable(false);
			purchaseLimitInput.setFocusable(false);
        }
    }

    /**
     * 申购提交：数量必填，股东账号须已取到；通过后弹出委托确认框，确认后由 submitTransfer 下单。
     */
    protected final void submit() {
        String[][] holderCodeTable = TradeSession.getSessionTable();
        // Only an exactly empty quantity is rejected here; the text is passed on as typed.
        if (maxNumInput.getText().toString().equals("")) {
            UiHelper.showToast("请填写申购数量", activity);
        } else if (holderCodeTable == null || holderCodeTable.length == 0) {
            UiHelper.showToast(activity.getString(R.string.invalid_account_found), activity);
        } else {
            new ConfirmDialog(activity, 3, "新股申购", stockCodeInput.getText().toString(),
                    purchaseNameInput.getText().toString(), purchasePriceInput.getText().toString(),
                    maxNumInput.getText().toString(), "");
        }
    }

    /** 确认申购：以买入委托提交，股东账号取下拉框所选行 */
    @Override
    public final void submitTransfer() {
        // Reads the session table afresh and indexes it by the spinner's current position, so the
        // row sent is the one shown now. The table must be non-empty, as submit checked.
        String[] holder = TradeSession.getSessionTable()[holderSpinner.getSelectedItemPosition()];
        // The holder code is passed twice, once with its label and once after it, and price and
        // quantity go through as typed.
        activity.getAppCore().entrust("0", holder[0], holder[1], holder[0],
                stockCodeInput.getText().toString(), purchasePriceInput.getText().toString(),
                maxNumInput.getText().toString());
    }

    /** handleMessage */
    @Override
    public final void handleMessage(Message msg) {
        // 委托结果
        if (msg.what == 11117) {
            UiHelper.showAlert((String) msg.obj, activity);
            // Only the quantity is cleared, so another order for the same offer needs just a new
            // number.
            maxNumInput.setText("");
        }
    }

    @Override
    public final void refreshTable() {
    }
}
