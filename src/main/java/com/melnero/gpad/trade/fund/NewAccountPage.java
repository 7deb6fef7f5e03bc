/*
 * Runs fund account opening. loadView clears the container and opens a ConfirmDialog of type 288
 * for the trader, and submitTransfer adds the company list and queries the fund companies. The
 * 11137 reply fills that list. A tap hands over to AccountItemClickListener, which builds the form
 * and asks for the client profile that the 12053 reply writes into the contact fields. submit
 * copies the edited contact fields back into accountInfo and calls openFundAccount. An 11919 reply
 * shows a message dialog whose confirm or cancel returns a TradeMainMenuFrame to its fund-account
 * view.
 */
package com.melnero.gpad.trade.fund;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.melnero.gpad.ConfirmDialog;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.adapter.SelectableAdapter;
import com.melnero.gpad.trade.TradeSession;
import com.melnero.gpad.trade.model.TableData;
import com.melnero.gpad.trade.model.TableRecord;
import com.melnero.gpad.util.UiHelper;
import com.brameria.gpad.R;

import java.util.Arrays;

public final class NewAccountPage extends TradePage {
	/**
	 * Rows of the company reply: column 0 is the displayed company name and column 1 is the value
	 * submit passes to openFundAccount.
	 */
	String[][] options;
	EditText fundCompanyEdit;
	String[] accountTypeNames;
	EditText fundCodeEdit;
	Spinner accountTypeSpinner;
	EditText addressEdit;
	EditText postcodeEdit;
	EditText cellphoneEdit;
	EditText phoneEdit;
	EditText emailEdit;
	Button confirmButton;
	protected int accountType;
	int selectedIndex;
	private ListView optionList;
	private TableRecord accountInfo;

	public NewAccountPage(LinearLayout container, TradeBaseActivity activity) {
		super(container, activity);
		// The order matters: spinner position 0 is the type for which AccountTypeSelectListener
		// locks the fund-code field.
		this.accountTypeNames = new String[] { "新开账户", "增加账户" };
		this.selectedIndex = 0;
	}

	@Override
	public final void loadView() {
		this.container.removeAllViews();
		String accountId = TradeSession.getTraderName();
		new ConfirmDialog(activity, 288, accountId);
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 11137) {
			TableData tableData = (TableData) msg.obj;
			this.options = tableData.getRows();
			// A zero getSelected() is treated as no data and only raises a toast; the list is left
			// untouched.
			if (tableData.getSelected() == 0) {
				UiHelper.showToast(this.activity
						.getString(R.string.empty_data), this.activity);
			} else if (this.options != null) {
				String[] optStrings = new String[this.options.length];

				for (int i = 0; i < this.options.length; ++i) {
					// Rows named "--" stay unnumbered, but numbering uses i + 1 so each label
					// keeps its row position: names A, --, B become "1、A", "--", "3、B".
					if (!this.options[i][0].equals("--")) {
						optStrings[i] = String.valueOf(i + 1) + "、"
								+ this.options[i][0];
					} else {
						optStrings[i] = this.options[i][0];
					}
				}

				SelectableAdapter adapter = new SelectableAdapter(
						this.activity, Arrays.asList(optStrings));
				this.optionList.setAdapter(adapter);
			}
		} else if (msg.what == 12053) {
			this.accountInfo = (TableRecord) msg.obj;
			// The record's title, subtitle, footer, header and type fields hold the address,
			// postcode, cellphone, phone and email; submit writes them back with the same mapping.
			this.addressEdit.setText(this.accountInfo.title);
			this.postcodeEdit.setText(this.accountInfo.subtitle);
			this.cellphoneEdit.setText(this.accountInfo.footer);
			this.phoneEdit.setText(this.accountInfo.header);
			this.emailEdit.setText(this.accountInfo.type);
		} else if (msg.what == 11919) {
			String errorMsg = (String) msg.obj;
			this.openMessageDialog(errorMsg);
		}
	}

    private void openMessageDialog(String message) {
        TradeBaseActivity activity = this.activity;
        String title = this.activity.getString(R.string.hint);
        String confirmText = this.activity.getString(R.string.confirm);
        DialogConfirmListener confirmListener = new DialogConfirmListener(this);
        DialogCancelListener cancelListener = new DialogCancelListener(this);
        AlertDialog dialog;
        // From API level 11 the builder takes the large holo dialog theme; older levels use the
        // default theme.
        if (Build.VERSION.SDK_INT >= 11) {
            dialog = new AlertDialog.Builder(activity, R.style.Theme_large_dialog_holo)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(confirmText, confirmListener)
                    .setOnCancelListener(cancelListener)
                    .create();
        } else {
            dialog = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(confirmText, confirmListener)
                    .setOnCancelListener(cancelListener)
                    .create();
        }
        dialog.show();
    }

    protected final void submit() {
		// Nothing is sent until both the company rows and the client profile have arrived, because
		// the request needs a company row and the filled accountInfo.
		if (this.options != null && this.accountInfo != null) {
			this.accountInfo.title = this.addressEdit.getText().toString()
					.trim();
			this.accountInfo.footer = this.cellphoneEdit.getText().toString()
					.trim();
			this.accountInfo.type = this.emailEdit.getText().toString().trim();
			this.accountInfo.header = this.phoneEdit.getText().toString()
					.trim();
			this.accountInfo.subtitle = this.postcodeEdit.getText().toString()
					.trim();
            this.activity.getAppCore().openFundAccount(this.accountType, this.options[this.selectedIndex][1], this.fundCodeEdit.getText().toString(), this.accountInfo);
		}

	}

	protected final boolean showWaiting() {
		UiHelper.showToast("正在请求开户，请稍后......", this.activity);
		return true;
	}

	@Override
	public final void refreshTable() {
	}

	@Override
	public final void submitTransfer() {
		// handleMessage fills this list on the company reply, so the list has to exist before
		// queryFundCompanies is called below.
		this.optionList = new ListView(this.activity);
		new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		this.container.addView(this.optionList);
		this.optionList
				.setOnItemClickListener(new AccountItemClickListener(this));
        activity.getAppCore().queryFundCompanies();
	}
}
