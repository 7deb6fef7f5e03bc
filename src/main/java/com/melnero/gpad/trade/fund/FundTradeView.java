/*
 * Runs the in-exchange fund page for purchase, redemption and subscription; the mode picks the
 * labels and the numeric kind that is sent with the order. A six-character code triggers a lookup,
 * and its reply (11103) fills the name, stores the account token and matches the holder row. It
 * then requests either available cash or redeemable units, and those replies fill the available
 * field. submit validates the inputs and opens a confirmation dialog, while submitTransfer places
 * the order using the selected holder row and the token. loadView must run before setMode or
 * handleMessage, since both use the views it creates.
 */
package com.melnero.gpad.trade.fund;

import android.os.Message;
import android.text.InputFilter;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnero.gpad.ConfirmDialog;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.trade.common.TradeSession;
import com.melnero.gpad.trade.model.FundQueryResult;
import com.melnero.gpad.trade.model.ResultRow;
import com.melnero.gpad.util.UiHelper;
import com.brameria.gpad.R;

import java.util.Iterator;
import java.util.Vector;

/**
 * 场内基金交易页面
 * 进行场内基金申购、赎回、以及认购操作
 *
 */
public final class FundTradeView extends TradePage {
    private LinearLayout contentView;
    private EditText fundCodeInput;           // 基金代码输入框
    private Spinner holderSpinner;            // 股东下拉选择框
    /** 交易金额/赎回份额 */
    private EditText tradeCapitalInput;
    /** 可用资金/可赎份额 */
    EditText availableCapitalInput;
    /** 基金名称 */
    EditText fundNameInput;
    private Button confirmButton;             // 确定按钮
    private TextView subTitle;                // 子标题
    private TextView tradeCapitalLabel;       // 交易金额标签
    private TextView availableCapitalLabel;   // 可用资金标签
    /**
     * Only 293, 294 and 284 change the titles and kind; any other value leaves kind at its last
     * value, which is initially 0, purchase.
     */
    private int mode = 0;
    /**
     * Rows from the session table: column 0 is the holder code matched against lookup results, and
     * column 1 is the spinner label, also used for the holding query. Null when the session has no
     * table.
     */
    private String[][] holderAccounts;        // 股东代码和简称对照表
    /** 0-场内申购, 1-场内赎回, 2-场内认购 */
    private int kind = 0;
    private FundQueryResult queryResult;      // 基金信息查询结果
    /**
     * Account value from the latest fund lookup, sent with the order; it stays null until a lookup
     * reply arrives.
     */
    private String sessionToken;
    /** 当前选中的股东帐号下标 */
    int selectedIndex = 0;

    public FundTradeView(LinearLayout layout, TradeBaseActivity activity, int mode) {
        super(layout, activity);
        this.mode = mode;
    }

    /** 根据股东代码选中对应的股东 */
    private void selectHolder(String holderCode) {
        // Skips the search when the code already matches the current row; a code found in no row
        // leaves the selection unchanged.
        if (holderAccounts != null && !holderCode.equals(holderAccounts[selectedIndex][0])) {
            for (int i = 0; i < holderAccounts.length; i++) {
                if (holderCode.equals(holderAccounts[i][0])) {
                    holderSpinner.setSelection(i);
                    // Set directly as well as through the spinner, so the holding query that
                    // follows in handleMessage already uses the matched row.
                    selectedIndex = i;
                    break;
                }
            }
        }
    }

    /** 根据模式更新标题和标签 */
    private void updateTitles() {
        // Example: mode 284 gives kind 1 and the redemption labels, which makes submit ask for a
        // share count and makes a lookup reply query holdings instead of cash.
        if (mode == 293) {
            subTitle.setText("基金认购");
            kind = 2;
            tradeCapitalLabel.setText("购买金额");
            availableCapitalLabel.setText("可用资金");
        } else if (mode == 294) {
            subTitle.setText("基金申购");
            kind = 0;
            tradeCapitalLabel.setText("购买金额");
            availableCapitalLabel.setText("可用资金");
        } else if (mode == 284) {
            subTitle.setText("基金赎回");
            kind = 1;
            tradeCapitalLabel.setText("赎回份额");
            availableCapitalLabel.setText("可赎份额");
        }
    }

    /** 初始刷新 */
    @Override
    public final void loadView() {
        container.removeAllViews();
        contentView = (LinearLayout) inflater.inflate(R.layout.transaction_ifund_trade, null);
        container.addView(contentView);
        subTitle = (TextView) contentView.findViewById(R.id.tv_sub_title);
        fundCodeInput = (EditText) contentView.findViewById(R.id.et_fundcode);
        holderSpinner = (Spinner) contentView.findViewById(R.id.spinner_holder_account);
        tradeCapitalInput = (EditText) contentView.findViewById(R.id.et_trade_capital);
        availableCapitalInput = (EditText) contentView.findViewById(R.id.et_available_capital);
        fundNameInput = (EditText) contentView.findViewById(R.id.et_fundname);
        confirmButton = (Button) contentView.findViewById(R.id.btn_confirm);
        tradeCapitalLabel = (TextView) contentView.findViewById(R.id.tv_trade_capital);
        availableCapitalLabel = (TextView) contentView.findViewById(R.id.tv_available_capital);

        // 基金代码长度为6
        fundCodeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        // With no session table, the spinner gets one empty label so it still has a row, while
        // holderAccounts stays null and submit refuses to trade.
        String[] accountLabels = {""};
        holderAccounts = TradeSession.getSessionTable();
        if (holderAccounts != null) {
            accountLabels = new String[holderAccounts.length];
            for (int i = 0; i < holderAccounts.length; i++) {
                accountLabels[i] = holderAccounts[i][1];
            }
        }
        // "请选择股东帐号"
        holderSpinner.setPrompt("请选择股东帐号");
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_spinner_item, accountLabels);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        holderSpinner.setAdapter(spinnerAdapter);
        holderSpinner.setOnItemSelectedListener(new FundSpinnerListener(this));
        fundCodeInput.addTextChangedListener(new FundTradeCodeWatcher(this));
        confirmButton.setOnClickListener(new FundConfirmClickListener(this));
        // Runs last because it writes to the title and label views found above.
        updateTitles();
    }

    /**
     * 切换按钮，申购赎回认购切换
     * @param mode
     */
    public final void setMode(int mode) {
        // Clearing the code also makes the watcher blank the name and available fields, so no
        // value from the previous mode survives the switch.
        this.mode = mode;
        updateTitles();
        // 清空各项输入框
        fundCodeInput.setText("");
        tradeCapitalInput.setText("");
        fundNameInput.setText("");
    }

    /** handleMessage */
    @Override
    public final void handleMessage(Message msg) {
        // 基金信息查询结果
        if (msg.what == 11103) {
            // selectHolder runs before the follow-up query, so a redemption asks for holdings
            // under the holder row matched to this fund.
            queryResult = (FundQueryResult) msg.obj;
            fundNameInput.setText(queryResult.getName());
            sessionToken = queryResult.getAccount();
            selectHolder(queryResult.getAccount());
            // Kinds 0 and 2 need cash and kind 1 needs units; with no holder table, no redemption
            // query is sent and the available field stays blank.
            if (kind == 0 || kind == 2) {
                // 场内申购，或场内认购，查询股东帐号可用资金
                activity.getAppCore().queryCapital();
            } else if (holderAccounts != null) {
                // 场内赎回，查询基金可赎份额
                activity.getAppCore().queryHolding(holderAccounts[selectedIndex][1],
                        fundCodeInput.getText().toString(), "");
            }
            return;
        }

        // 交易结果提示
        if (msg.what == 12019) {
            UiHelper.showAlert((String) msg.obj, activity);
            // Clearing the code also blanks the name and available fields through
            // FundTradeCodeWatcher.
            fundCodeInput.setText("");
            tradeCapitalInput.setText("");
            return;
        }

        // 查询资金股份结果
        if (msg.what == 11105) {
            // Shows the balance of the first row whose name is exactly "0". Example: rows named
            // "1" then "0" show the second row's balance. If no row matches, or the list is empty,
            // the field is left as it is.
            Vector aVector = (Vector) msg.obj;
            if (aVector.size() > 0) {
                Iterator aIterator = aVector.iterator();

                ResultRow aResultRow;
                do {
                    if (!aIterator.hasNext()) {
                        return;
                    }

                    aResultRow = (ResultRow) aIterator.next();
                } while (!aResultRow.getName().equals("0"));

                availableCapitalInput.setText(aResultRow.getBalance());
            }

            return;
        }
        // 自动获取股东代码和可用资金/可用份额
        if (msg.what == 1111100) {
            // Element 0 goes straight into the available field; element 1, when not null, is a
            // holder code that reselects the spinner row.
            String[] holderAndStock = (String[]) msg.obj;
            String stock = holderAndStock[0];
            availableCapitalInput.setText(stock);
            if (holderAndStock[1] != null) {
                selectHolder(holderAndStock[1]);                
            }
            return;
        }
    }

    /** 场内提交 */
    protected final void submit() {
        // Only the first failing check shows a toast. Example: a five-character code with an empty
        // amount reports only the code length.
        boolean canSubmit = false; // 是否可以提交
        // 判断提交：
        // 0-基金代码必填
        // 1-申购金额必传
        // 2-股东代码必填
        String fundCode = fundCodeInput.getText().toString().trim();
        // Length is checked on the trimmed text, while the dialog and the order use the field text
        // as typed.
        if (!(fundCode.length() == 6)) {
        	// 基金代码必须为完整的6位。
            UiHelper.showToast("基金代码必须为完整的6位。", activity);
            canSubmit = false;
        } else if (tradeCapitalInput.getText().toString().trim().equals("")) {
            if (kind == 1) {
            	// 赎回份额必须填写。
                UiHelper.showToast("赎回份额必须填写。", activity);
            } else {
            	// "申购"或"认购"金额必须填写。
                UiHelper.showToast((kind == 2 ? "认购" : "申购") + "金额必须填写。", activity);
            }
            canSubmit = false;
        } else if (holderAccounts == null) {
            UiHelper.showToast("股东账号不可用，无法完成交易。", activity);
            canSubmit = false;
        } else {
            canSubmit = true;
        }

        if (canSubmit && holderAccounts != null) {
            String aDialogTitle = "";
            if (kind == 0) {
                aDialogTitle = "场内申购";
            } else if (kind == 1) {
                aDialogTitle = "场内赎回";
            } else if (kind == 2) {
                aDialogTitle = "场内认购";
            }

            // The current label text (purchase amount or redemption shares) is passed with the
            // value, so what the dialog receives follows kind.
            new ConfirmDialog(activity, mode, aDialogTitle, fundCodeInput.getText().toString(),
                    fundNameInput.getText().toString(), tradeCapitalLabel.getText().toString(),
                    tradeCapitalInput.getText().toString());
        }
    }

    @Override
    public final void refreshTable() {
    }

    /** 确认提交购买 */
    @Override
    public final void submitTransfer() {
        // Sends kind, the selected row's code and label, the lookup token, the code and the
        // amount. holderAccounts must be non-null and selectedIndex must be a valid row, which
        // submit's checks and the spinner provide.
        activity.getAppCore()
                .creditCollateralOrder(kind, holderAccounts[selectedIndex][0], holderAccounts[selectedIndex][1],
                        sessionToken, fundCodeInput.getText().toString(),
                        tradeCapitalInput.getText().toString());
        // Clearing the code resets the name and available fields through FundTradeCodeWatcher; the
        // amount field keeps its value.
        fundCodeInput.setText("");
    }
}
