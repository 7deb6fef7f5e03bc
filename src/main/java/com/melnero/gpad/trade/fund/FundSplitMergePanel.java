/*
 * Drives a fund split or merge order form. loadView builds the form and attaches the code watcher
 * and confirm listener. A six-digit code starts a lookup, and handleMessage takes the fund result,
 * finds a shareholder account in the session table, then requests the maximum amount, whose reply
 * fills the available quantity. The confirm button runs submit, which validates before opening
 * ConfirmDialog, and submitTransfer sends the order using fields handleMessage set.
 * setOperationType uses the views, so loadView must run first.
 */
package com.melnero.gpad.trade.fund;

import android.os.Message;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnero.gpad.ConfirmDialog;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.trade.common.TradeSession;
import com.melnero.gpad.trade.model.FundQueryResult;
import com.melnero.gpad.util.UiHelper;
import com.brameria.gpad.R;

public final class FundSplitMergePanel extends TradePage {
   EditText fundNameEdit;
   EditText availableQuantityEdit;
   EditText tradeQuantityEdit;
   private String shareholderCode;
   private int availableCount;
   private TextView quantityLabel;
   private int operationType = 0;
   private FundQueryResult fundInfo;
   private String fundCode;
   private TextView titleView;
   private EditText fundCodeEdit;
   /**
    * Derived from operationType: 321 gives 71 and any other value, such as 0, gives 70; it is
    * passed to queryMaxAmount and, as a string, to entrust.
    */
   private int bizCode = 0;
   private Button confirmButton;

   public FundSplitMergePanel(LinearLayout layout, TradeBaseActivity activity, int operationType) {
      super(layout, activity);
      this.operationType = operationType;
      // 321 is the merge operation; every other type is handled as a split
      if(this.operationType == 321) {
         this.bizCode = 71;
      } else {
         this.bizCode = 70;
      }

   }

   @Override
   public final void loadView() {
      // Clearing first keeps a repeated loadView from stacking a second copy of the form in the
      // container.
      this.container.removeAllViews();
      this.container.setOrientation(LinearLayout.VERTICAL);
      LinearLayout layout = (LinearLayout)this.inflater.inflate(R.layout.transaction_fund_split_merge, null);
      this.container.addView(layout);
      this.titleView = (TextView)layout.findViewById(R.id.tv_sec_title);
      this.fundCodeEdit = (EditText)layout.findViewById(R.id.et_fundcode);
      this.fundNameEdit = (EditText)layout.findViewById(R.id.et_fundname);
      this.availableQuantityEdit = (EditText)layout.findViewById(R.id.et_available_quantity);
      this.quantityLabel = (TextView)layout.findViewById(R.id.tv_trade_quantity);
      this.tradeQuantityEdit = (EditText)layout.findViewById(R.id.et_trade_quantity);
      this.confirmButton = (Button)layout.findViewById(R.id.btn_confirm);
      this.titleView.setTextSize(22.0F);
      // Name and available quantity are filled from lookup replies, so these fields are made
      // non-focusable and only the code and trade quantity are typed.
      this.fundNameEdit.setFocusable(false);
      this.availableQuantityEdit.setFocusable(false);
      if(this.operationType == 321) {
         this.quantityLabel.setText("合并份额");
         this.titleView.setText("基金合并");
      } else {
         this.quantityLabel.setText("拆分份额");
         this.titleView.setText("基金拆分");
      }

      this.confirmButton.setOnClickListener(new SplitMergeConfirmClickListener(this));
      this.fundCodeEdit.addTextChangedListener(new SplitMergeCodeWatcher(this));
   }

   /**
    * Lets the panel switch between split and merge; clearing the code field at the end fires the
    * watcher, which blanks the name and both quantity fields.
    */
   public final void setOperationType(int operationType) {
      this.operationType = operationType;
      if(this.operationType == 321) {
         this.bizCode = 71;
      } else {
         this.bizCode = 70;
      }

      if(this.operationType == 321) {
         this.quantityLabel.setText("合并份额");
         this.titleView.setText("基金合并");
      } else {
         this.quantityLabel.setText("拆分份额");
         this.titleView.setText("基金拆分");
      }

      this.fundCodeEdit.setText("");
   }

   @Override
   public final void handleMessage(Message message) {
      switch(message.what) {
      case 11103:
         this.fundInfo = (FundQueryResult)message.obj;
         this.fundNameEdit.setText(this.fundInfo.getName());
         // The fund result's account value is parsed as an int and later sent as the quantity
         // argument to queryMaxAmount and entrust.
         this.availableCount = Integer.parseInt(this.fundInfo.getAccount());
         this.fundCode = this.fundInfo.getCode();
         String code = this.fundCode;
         String[][] accounts = TradeSession.getSessionTable();
         if(accounts != null && accounts.length > 0) {
            int count = accounts.length;

            // Column 0 of each session row is compared with the fund code and column 1 taken as
            // the shareholder code; there is no break, so the last matching row wins, and with no
            // match any earlier value is kept.
            for(int i = 0; i < count; ++i) {
               String[] account = accounts[i];
               if(code.equals(account[0])) {
                  this.shareholderCode = account[1];
               }
            }
         }

         if(this.shareholderCode != null) {
            this.activity.getAppCore().queryMaxAmount(this.fundCode, this.shareholderCode, this.fundCodeEdit.getText().toString(), String.valueOf(this.availableCount), "", this.bizCode);
         } else {
            UiHelper.showToast("未能取到可用的股东账号", this.activity);
         }
         break;
      case 11110:
         // Shows a placeholder instead of leaving a stale quantity.
         this.availableQuantityEdit.setText("--");
         break;
      case 11117:
         UiHelper.showAlert((String)message.obj, this.activity);
         // Clearing the code after the alert fires the watcher, which resets the dependent fields.
         this.fundCodeEdit.setText("");
         break;
      case 1111100:
         // Only the first element of the reply array is shown.
         String quantity = ((String[])message.obj)[0];
         this.availableQuantityEdit.setText(quantity);
      }

   }

   protected final void submit() {
      boolean valid = false;
      // Checks run in order: a trade quantity was entered, the code is six characters long, and a
      // shareholder code is known; each failure shows a toast and leaves valid false.
      if(this.tradeQuantityEdit.getText().toString().equals("")) {
         UiHelper.showToast("\u8bf7\u8f93\u5165\u64cd\u4f5c\u4efd\u989d\u6570\u91cf", this.activity);
      } else if(this.fundCodeEdit.getText().equals("") || this.fundCodeEdit.getText().length() != 6) {
         UiHelper.showToast("\u8bf7\u8f93\u51656\u4f4d\u57fa\u91d1\u4ee3\u7801\u3002", this.activity);
         valid = false;
      } else {
         if(this.shareholderCode == null) {
            UiHelper.showToast("\u672a\u80fd\u53d6\u5230\u53ef\u7528\u7684\u80a1\u4e1c\u8d26\u53f7, \u65e0\u6cd5\u5b8c\u6210\u672c\u6b21\u4ea4\u6613\u3002", this.activity);
            valid = false;
         } else {
            valid = true;
         }
      }

      if(valid) {
         // The dialog receives the operation type and the code, name and quantity as currently
         // shown.
         new ConfirmDialog(this.activity, this.operationType, this.fundCodeEdit.getText().toString(), this.fundNameEdit.getText().toString(), this.tradeQuantityEdit.getText().toString());
      }

   }

   @Override
   public final void refreshTable() {
   }

   @Override
   public final void submitTransfer() {
      // Sends the order with bizCode, the fund and shareholder codes found by handleMessage,
      // availableCount, the typed code and the typed quantity.
      this.activity.getAppCore().entrust(String.valueOf(this.bizCode), this.fundCode, this.shareholderCode, String.valueOf(this.availableCount), this.fundCodeEdit.getText().toString(), "", this.tradeQuantityEdit.getText().toString());
   }
}
