/*
 * Runs the screen that moves securities between a credit account and a common account. loadView
 * shows the transfer form at once, or, when verification is on and there is no common-holder
 * table, a login form whose button calls submitVerification; login success (12235 or 13007) then
 * builds the form. Listeners in the form write the direction and holder indices into
 * package-private fields. A six-character code starts a stock lookup; its 11103 reply selects the
 * matching holder and queries the holding, and 1111100 shows the available quantity. The transfer
 * button checks the input and opens a ConfirmDialog, and submitTransfer sends the request.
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
import com.melnero.gpad.trade.common.TradeMode;
import com.melnero.gpad.trade.model.FundQueryResult;
import com.melnero.gpad.util.UiHelper;
import com.brameria.gpad.R;

/**
 * 证券划转页面
 *
 */
public final class TransferPage extends TradePage {
	/**
	 * 划转流向中文标识
	 */
	private static String[] directionLabels = {"信用转普通", "普通转信用"};

	/**
	 * 是否为转出（自融转自有），默认转出（自融转自有）
	 */
	boolean isTransferOut = true;
	/**
	 * 自融股东索引
	 */
	int creditHolderIndex = 0;
	/**
	 * 自有股东索引
	 */
	int commonHolderIndex = 0;
	/**
	 * 自融股东选择列表
	 */
	private Spinner creditHolderSpinner;
	/**
	 * 自有股东选择列表
	 */
	private Spinner commonHolderSpinner;
	/**
	 * 证券代码输入框
	 */
	EditText stockCodeEdit;
	/**
	 * 证券名称TextView
	 */
	private TextView stockNameText;
	/**
	 * 可用数量文字
	 */
	private TextView availableHeaderText;
	/**
	 * 可用数量TextView
	 */
	private TextView availableText;
	/**
	 * 划转方向选择列表
	 */
	private Spinner directionSpinner;
	/**
	 * 划转数量输入框
	 */
	private EditText quantityEdit;
	/**
	 * 自融股东代码
	 */
	private String[][] creditHolders;
	/**
	 * 自有股东代码
	 */
	private String[][] commonHolders;
	/**
	 * 划转按钮
	 */
	private Button transferButton;

	/**
	 * Set only when the login form is built; the 12235/13007 case reads its text as the branch
	 * code.
	 */
	private EditText accountEdit;
	private EditText pwdEdit;
	/**
	 * Static, so it is shared by all instances; it is set by submitVerification and sent with the
	 * holding query for transfers in.
	 */
	private static String password;
	private Button confirmButton;
	/**
	 * Shows the account type label chosen from the last user name value in loadView.
	 */
	private TextView accountTypeText;

	/**
	 * 构造方法
	 */
	public TransferPage(final LinearLayout contentLayout, final TradeBaseActivity activity) {
		super(contentLayout, activity);
	}

	/**
	 * 构造划转视图
	 */
	private void buildTransferView() {
		// Clears the container, so the form replaces the login form or any earlier content.
		container.removeAllViews();
		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.guarantee_transfer, null);
		container.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		directionSpinner = (Spinner) view.findViewById(R.id.spinner_direction);
		creditHolderSpinner = (Spinner) view.findViewById(R.id.spinner_credit_stkholder);
		commonHolderSpinner = (Spinner) view.findViewById(R.id.spinner_common_stkholder);
		stockCodeEdit = (EditText) view.findViewById(R.id.edittext_stkcode);
		stockNameText = (TextView) view.findViewById(R.id.textview_stkname);
		availableHeaderText = (TextView) view.findViewById(R.id.textview_available_quantity_header);
		availableText = (TextView) view.findViewById(R.id.textview_available_quantity);
		quantityEdit = (EditText) view.findViewById(R.id.edittext_trade_quantity);
		transferButton = (Button) view.findViewById(R.id.button_transfer);

		ArrayAdapter<String> directionAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_dropdown_item,
				directionLabels);
		directionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		directionSpinner.setAdapter(directionAdapter);
		directionSpinner.setOnItemSelectedListener(new DirectionSelectedListener(this));


		// Column 1 of each row is what the spinner shows; column 0 is matched against the account
		// returned by a stock lookup. If the table is null, the spinner gets no adapter and the
		// index stays 0.
		creditHolders = TradeSession.getSessionTable();
		if (creditHolders != null) {
			String[] holderNames = new String[creditHolders.length];

			for (int i = 0; i < creditHolders.length; i++) {
				holderNames[i] = creditHolders[i][1];
			}

			ArrayAdapter<String> holderAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_dropdown_item, holderNames);
			holderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			creditHolderSpinner.setAdapter(holderAdapter);
			creditHolderSpinner.setOnItemSelectedListener(new CreditHolderSelectedListener(this));
		}

		// The common holders follow the same layout and null handling as the credit holders above.
		commonHolders = TradeSession.getTableData();
		if (commonHolders != null) {
			String[] holderNames = new String[commonHolders.length];
			for (int i = 0; i < holderNames.length; i++) {
				holderNames[i] = commonHolders[i][1];
			}

			ArrayAdapter<String> holderAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_dropdown_item, holderNames);
			holderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			commonHolderSpinner.setAdapter(holderAdapter);
			commonHolderSpinner.setOnItemSelectedListener(new CommonHolderSelectedListener(this));
		}

		// Codes are six characters. TransferPageCodeWatcher only queries at exactly six, and
		// submitTransfer rejects any other length.
		stockCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
		stockCodeEdit.addTextChangedListener(new TransferPageCodeWatcher(this));
		transferButton.setOnClickListener(new TransferButtonClickListener(this));
	}

	/**
	 * 刷新
	 */
	@Override
	public void loadView() {
		// If verification is off, the form is shown. If it is on, the login form is shown only
		// while there is no common-holder table; otherwise the form is shown.
		if (!TradeSession.isVerified()) {// 无需验证时直接显示划转视图
			buildTransferView();
		} else {
			if (TradeSession.getTableData() == null) {
				container.removeAllViews();
				LinearLayout view = (LinearLayout) inflater.inflate(R.layout.guarantee_transfer_verification, null);
				accountTypeText = (TextView) view.findViewById(R.id.textview_account_type);
				accountEdit = (EditText) view.findViewById(R.id.edittext_account);
				pwdEdit = (EditText) view.findViewById(R.id.edittext_pwd);
				confirmButton = (Button) view.findViewById(R.id.button_confirm);
				// "0" through "12" each pick a label. Any other value falls back to the same label
				// as "1".
				if (TradeSession.getLastUserName().trim().equals("0")) {
					accountTypeText.setText("资金账号");
				} else if (TradeSession.getLastUserName().trim().equals("1")) {
					accountTypeText.setText("客户号");
				} else if (TradeSession.getLastUserName().trim().equals("2")) {
					accountTypeText.setText("深圳A股东");
				} else if (TradeSession.getLastUserName().trim().equals("3")) {
					accountTypeText.setText("上海A");
				} else if (TradeSession.getLastUserName().trim().equals("4")) {
					accountTypeText.setText("深圳B");
				} else if (TradeSession.getLastUserName().trim().equals("5")) {
					accountTypeText.setText("上海B");
				} else if (TradeSession.getLastUserName().trim().equals("6")) {
					accountTypeText.setText("深圳国债");
				} else if (TradeSession.getLastUserName().trim().equals("7")) {
					accountTypeText.setText("上海国债");
				} else if (TradeSession.getLastUserName().trim().equals("8")) {
					accountTypeText.setText("深圳创业");
				} else if (TradeSession.getLastUserName().trim().equals("9")) {
					accountTypeText.setText("特别A");
				} else if (TradeSession.getLastUserName().trim().equals("10")) {
					accountTypeText.setText("特别B");
				} else if (TradeSession.getLastUserName().trim().equals("11")) {
					accountTypeText.setText("三板G股");
				} else if (TradeSession.getLastUserName().trim().equals("12")) {
					accountTypeText.setText("开放式基金");
				} else {
					accountTypeText.setText("客户号");
				}
				// A non-empty stored account is filled in and locked, so only the password can be
				// typed.
				String account = TradeSession.getLastMessage();
				if (!account.equals("")) {
					accountEdit.setText(account);
					accountEdit.setEnabled(false);
				}
				confirmButton.setOnClickListener(new TransferVerifyClickListener(this));
				container.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
			} else {
				buildTransferView();
			}
		}
	}

	/**
	 * 消息处理
	 */
	@Override
	public void handleMessage(Message msg) {
		// The trade mode is set for every message, before the case is chosen.
		TradeSession.setTradeMode(TradeMode.TRADE_STAND_ALONE_FIN_SECURITIES);
		String[] stockName;
		switch (msg.what) {
			// Cases 11100 and 12151 show the message text as an alert.
			case 11100:
				UiHelper.showAlert((String) msg.obj, activity);
				break;
			case 11103:
				FundQueryResult result = (FundQueryResult) msg.obj;
				stockNameText.setText(result.getName());
				String holderCode = result.getAccount();
				// The returned account is searched for in both tables, and the first match in each
				// sets the spinner and the index. The index is set directly, so the holding query
				// below uses the matched row at once.
				if (null != holderCode) {
					if (null != commonHolders) {
						for (int i = 0; i < commonHolders.length; i++) {
							if (holderCode.equals(commonHolders[i][0])) {
								commonHolderSpinner.setSelection(i);
								commonHolderIndex = i;
								break;
							}
						}
					}
					if (null != creditHolders) {
						for (int i = 0; i < creditHolders.length; i++) {
							if (holderCode.equals(creditHolders[i][0])) {
								creditHolderSpinner.setSelection(i);
								creditHolderIndex = i;
								break;
							}
						}
					}
				}

				// A transfer out queries the credit holding. A transfer in queries the common
				// holding with the stored password. Both use column 1 of the selected holder row.
				if (isTransferOut) {
					if (null != creditHolders) {
						activity.getAppCore().queryCreditHolding(creditHolders[creditHolderIndex][1], stockCodeEdit.getText().toString());
					}
				} else {
					activity.getAppCore().queryHoldingWithPassword(commonHolders[commonHolderIndex][1], stockCodeEdit.getText().toString(), "", password);
				}
				break;
			case 12151:
				UiHelper.showAlert((String) msg.obj, activity);
				break;
			case 12235:   //担保品融资登陆成功
			case 13007:
				// Depends on the login form having been built, because the account text is stored
				// as the branch code before the form replaces it.
				TradeSession.setBranchCode(accountEdit.getText().toString());
				TradeSession.setTradeMode(TradeMode.TRADE_STAND_ALONE_FIN_SECURITIES);
				TradeSession.markLoggedIn();
				buildTransferView();
				break;
			case 1111100:
				// obj is a String[]. Element 0 is the available quantity, so {"500"} shows "500
				// 股". Element 2, when present and non-empty, replaces the shown stock name.
				stockName = (String[]) msg.obj;
				String availableQuantity = stockName[0];
				availableText.setText(new StringBuilder(String.valueOf(availableQuantity)).append(" 股").toString());
				if (stockName.length > 2 && stockName[2] != null && !stockName[2].equals("")) {
					stockNameText.setText(stockName[2]);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 查询证券信息
	 */
	protected void queryStockInfo(String stockCode) {
		// Called by the code watcher at six characters; the reply comes back as message 11103.
		activity.getAppCore().queryStockInfo(stockCode);
	}

	/**
	 * 提交划转信息
	 */
	protected void checkAndConfirm() {
		// Text that is not an int, including empty text or a value too large such as
		// "99999999999", returns silently after a stack trace.
		int quantity;
		try {
			quantity = Integer.parseInt(quantityEdit.getText().toString());
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return;
		}

		String stockCode = stockCodeEdit.getText().toString();

		// A quantity of "0" gets the first toast. Because the field's length filter caps input at
		// six characters, only shorter codes such as "60000" reach the second toast.
		if (quantity <= 0) {
			UiHelper.showToast("划转数量必须大于0，请重新输入。", activity);

		} else if (stockCode.length() != 6) {
			UiHelper.showToast("证券代码必须为6位。", activity);
		} else {
			// 弹出确认对话框
			new ConfirmDialog(
					activity,
					12151,
					isTransferOut ? directionLabels[0] : directionLabels[1],
					stockCode,
					stockNameText.getText().toString(), String.valueOf(quantity),
					(isTransferOut ? "确认转出？" : "确认转入？"));
		}
	}

	/**
	 * 重置划转数量信息
	 */
	protected void resetQuantityInfo() {
		// "-- 股" is the placeholder shown until a holding reply fills in the real quantity.
		availableText.setText("-- 股");
		quantityEdit.setText("");
		stockNameText.setText("");
	}

	/**
	 * 停止时需要进行的操作
	 */
	@Override
	public void refreshTable() {

	}

	@Override
	public void submitTransfer() {
		// The first argument is true for a transfer in. Both holder tables and both indices must
		// be valid, and the quantity is sent as raw text that checkAndConfirm has already checked.
		if (null != creditHolders) {
			activity.getAppCore().creditRepayBySecurity(!isTransferOut, creditHolders[creditHolderIndex][0],
					creditHolders[creditHolderIndex][1],
					stockCodeEdit.getText().toString(),
					quantityEdit.getText().toString(),
					commonHolders[commonHolderIndex][1]);
		}
		// Clearing the code also fires TransferPageCodeWatcher, which resets the available quantity and
		// the stock name.
		if (null != stockCodeEdit) {
			stockCodeEdit.setText("");
			quantityEdit.setText("");
		}
	}

	protected void submitVerification() {
		// The password is copied into the static field for later holding queries. The last user
		// name is sent as the account type, and a success reply arrives as 12235 or 13007.
		String branchCode = accountEdit.getText().toString();
		password = (new StringBuilder(String.valueOf(pwdEdit.getText().toString()))).toString();
		activity.getAppCore().marginLogin(branchCode, pwdEdit.getText().toString(), TradeSession.getLastUserName(), "");
	}

}
