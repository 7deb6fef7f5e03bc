/*
 * Drives the fund purchase form. loadView builds the views and hooks up the code watcher and the
 * confirm button; submit checks the code and amount and opens a ConfirmDialog; submitTransfer
 * sends the order. handleMessage fills the fund details after a lookup, then asks for capital and
 * shows the available amount from that reply, and it also handles the order result. A result with
 * non-positive arg1 arms a resend of the saved lastInput through fundSubscribeConfirmed. Methods
 * other than setFundCode touch the views without null checks, so loadView must run first.
 */
package com.melnero.gpad.trade.fund;

import android.os.Message;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnero.gpad.ConfirmDialog;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.trade.model.DetailRecord;
import com.melnero.gpad.trade.model.ResultRow;
import com.melnero.gpad.util.UiHelper;
import com.brameria.gpad.R;

import java.util.Iterator;
import java.util.Vector;

public final class FundEntrustPage extends TradePage {
	private int entrustType = 0;
	/**
	 * Is 0 when the entrust type is 279 and 1 for any other type. It picks the label set in
	 * updateLabels and is passed as the mode to fundSubscribe.
	 */
	private int buyMode = 0;
	private TextView subTitleLabel;
	private EditText fundCodeEdit;
	private TextView tradeCapitalLabel;
	EditText tradeCapitalEdit;
	private EditText availableCapitalEdit;
	EditText fundNameEdit;
	EditText preNetworthEdit;
	EditText fundStatusEdit;
	private Button confirmButton;
	private Vector records;
	private DetailRecord fundInfo;
	/**
	 * Set when an order reply asks for confirmation, so that submitTransfer resends lastInput
	 * instead of the fields. Both submit and the resend itself reset it.
	 */
	private boolean retryPending = false;
	/**
	 * Holds the code and trimmed amount of the last order sent, because submitTransfer empties the
	 * fields right after sending.
	 */
	private String[] lastInput = { "", "" };

	public FundEntrustPage(LinearLayout container, TradeBaseActivity activity,
			int entrustAction) {
		super(container, activity);
		this.applyType(entrustAction);
	}

	private void applyType(int entrustType) {
		this.entrustType = entrustType;

		if (entrustType == 279) {
			this.buyMode = 0;
		} else {
			this.buyMode = 1;
		}
	}

	private void updateLabels() {
		if (this.buyMode == 0) {
			this.tradeCapitalLabel.setText("购买金额");
			this.subTitleLabel.setText("基金认购");
		} else {
			this.tradeCapitalLabel.setText("申购金额");
			this.subTitleLabel.setText("基金申购");
		}
	}

	@Override
	public final void loadView() {
		this.container.removeAllViews();
		this.container.setOrientation(LinearLayout.VERTICAL);
		LinearLayout entrustLayout = (LinearLayout) this.inflater.inflate(
				R.layout.transaction_fund_entrust, null);
		this.container.addView(entrustLayout);

		this.subTitleLabel = (TextView) entrustLayout.findViewById(R.id.tv_sub_title);
		this.fundCodeEdit = (EditText) entrustLayout.findViewById(R.id.et_fundcode);
		this.tradeCapitalLabel = (TextView) entrustLayout.findViewById(R.id.tv_trade_capital);
		this.tradeCapitalEdit = (EditText) entrustLayout.findViewById(R.id.et_trade_capital);
		this.availableCapitalEdit = (EditText) entrustLayout.findViewById(R.id.et_available_capital);
		this.fundNameEdit = (EditText) entrustLayout.findViewById(R.id.et_fundname);
		this.preNetworthEdit = (EditText) entrustLayout.findViewById(R.id.et_pre_networth);
		this.fundStatusEdit = (EditText) entrustLayout.findViewById(R.id.et_fundstatue);
		this.confirmButton = (Button) entrustLayout.findViewById(R.id.btn_confirm);
		this.confirmButton.setOnClickListener(new EntrustConfirmClickListener(this));
		// The watcher is added only after the views are found, because its callback writes into
		// fundNameEdit and the other detail fields.
		this.fundCodeEdit.addTextChangedListener(new EntrustCodeWatcher(this));
		this.updateLabels();
	}

	/**
	 * Call only after initView. The amount field is not cleared directly: clearing the code fires
	 * EntrustCodeWatcher, which empties it.
	 */
	public final void restart(int buyMode) {
		// applyType must run before updateLabels so the labels follow the new buyMode.
		this.applyType(buyMode);
		this.updateLabels();
		this.fundCodeEdit.setText("");
		this.availableCapitalEdit.setText("");
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 11917) {
			// A null record only raises a toast, but the capital query below still runs, so the
			// available amount is refreshed either way.
			this.fundInfo = (DetailRecord) msg.obj;
			if (this.fundInfo == null) {
				UiHelper.showToast(this.activity
						.getString(R.string.empty_data), this.activity);
			} else {
				this.fundNameEdit.setText(this.fundInfo.id);
				this.preNetworthEdit.setText(this.fundInfo.type);
				this.fundStatusEdit.setText(this.fundInfo.amount);
			}

			this.activity.getAppCore().queryCapital();
		} else {
			ResultRow row;
			if (msg.what == 11901) {
				// A positive arg1 ends the order with an alert and clears the inputs. Zero or
				// below opens a ConfirmDialog of type 0 and arms retryPending for the resend.
				if (msg.arg1 > 0) {
					UiHelper.showAlert((String) msg.obj, this.activity);
					this.fundCodeEdit.setText("");
					this.tradeCapitalEdit.setText("");
				} else {
					this.retryPending = true;
					new ConfirmDialog(activity, 0, (String) msg.obj);
				}
			} else if (msg.what == 11105) {
				// Only the first row named "0" is used. If there is none, or the vector is empty,
				// the available field keeps its old text.
				this.records = (Vector) msg.obj;
				String[] rowValues = null;
				boolean dataValid = false;
				if (this.records.size() > 0) {
					Iterator iter = this.records.iterator();

					while (iter.hasNext()) {
						row = (ResultRow) iter.next();
						if (row.getName().equals("0")) {
							rowValues = row.getValues();
							dataValid = true;
							break;
						}
					}
				}

				if (dataValid && rowValues != null) {
					// field 1078 carries the available capital
					for (int col = 0; col < ResultRow.fieldCodes.length; ++col) {
						String field = ResultRow.fieldCodes[col];
						if (field.equals("1078")) {
							// A null cell shows "--" rather than blanking the field.
							String capital = rowValues[col] == null ? "--"
									: rowValues[col];
							this.availableCapitalEdit.setText(capital);
						}
					}
				}
			}
		}

	}

	public final void setFundCode(String fundCode) {
		// Ignored until loadView has set fundCodeEdit. The new text fires the watcher, so a
		// six-character code starts a lookup at once.
		if (fundCode != null && this.fundCodeEdit != null) {
			this.fundCodeEdit.setText(fundCode);
		}
	}

	protected final void submit() {
		// The code must be exactly six characters, the same length at which the watcher queries;
		// the amount only has to be non-empty.
		if (this.fundCodeEdit.getText().toString().length() != 6) {
			UiHelper.showToast("请输入完整6位基金代码。", this.activity);
		} else if (this.tradeCapitalEdit.getText().toString().equals("")) {
			UiHelper.showToast("请输入交易金额。", this.activity);
		} else {
			// A fresh submission cancels any pending resend, so the next submitTransfer sends the
			// fields' current values.
			this.retryPending = false;
            new ConfirmDialog(activity, this.entrustType, this.subTitleLabel.getText().toString(),this.fundCodeEdit.getText().toString(), this.fundNameEdit.getText().toString(),this.tradeCapitalEdit.getText().toString());
		}

	}

	@Override
	public final void refreshTable() {
	}

	@Override
	public final void submitTransfer() {
		if (!this.retryPending) {
			this.activity.getAppCore().fundSubscribe(this.buyMode,
					this.fundCodeEdit.getText().toString(),
					this.tradeCapitalEdit.getText().toString().trim());
			String fundStr = this.fundCodeEdit.getText().toString();
			String balanceStr = this.tradeCapitalEdit.getText().toString()
					.trim();
			this.lastInput[0] = fundStr;
			this.lastInput[1] = balanceStr;
		} else {
			// resend the last input after the server asked for confirmation
			this.activity.getAppCore().fundSubscribeConfirmed(this.buyMode,
					this.lastInput[0], this.lastInput[1]);
			this.retryPending = false;
		}

		this.fundCodeEdit.setText("");
		this.tradeCapitalEdit.setText("");
		this.availableCapitalEdit.setText("");
	}
}
