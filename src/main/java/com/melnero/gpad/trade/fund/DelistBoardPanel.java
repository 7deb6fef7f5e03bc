/*
 * Panel for opening the delisting-arrangement board or the risk-warning board, chosen by a flag.
 * It lists two exchanges, and a tap sends a quota query through the app core via
 * TipItemClickListener. The reply reaches handleMessage. For account type "1", the reply's
 * account-type codes are matched against the session table and offered in a multi-choice dialog.
 * The flags, names and codes for that dialog live in parallel package-private arrays used by the
 * Bourse listeners. For other types, or once a choice is confirmed, showConfirm shows the tip text
 * and ConfirmOrderListener submits the application.
 */
package com.melnero.gpad.trade.fund;

import android.app.AlertDialog;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.trade.common.TradeSession;
import com.melnero.gpad.trade.model.Triple;
import com.brameria.gpad.R;

public final class DelistBoardPanel extends TradePage
{
	
	/**
	 * The flag is converted into transactionFlag before any view is loaded.
	 */
	public DelistBoardPanel(LinearLayout panel, TradeBaseActivity activity, int flag)
	{
		super(panel, activity);
		applyFlag(flag);
	}

	/**
	 * Flag 0 maps to "0"; every other value, negative ones included, maps to "1". The string is
	 * passed unchanged to queryQuota and applyQuota.
	 */
	private void applyFlag(int flag)
	{
		if (flag == 0)
			transactionFlag = "0";
		else
			transactionFlag = "1";
	}

	@Override
	public final void loadView()
	{
		// The title follows transactionFlag, so setFlag must run before loadView for the title to
		// match.
		if(transactionFlag.equals("0"))
		{
			activity.setCustomTitle("退市整理板开通");
		}
		else
		{
			activity.setCustomTitle("风险警示板开通");
		}
      container.removeAllViews();
      LinearLayout panelView = (LinearLayout)inflater.inflate(R.layout.transaction_tuishiban_layout, null);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.FILL_PARENT,
              LinearLayout.LayoutParams.WRAP_CONTENT);
      container.addView(panelView, params);
      ListView list = (ListView)panelView.findViewById(R.id.tuishiban_list);
        // Prefixes each exchange with its 1-based position, e.g. "1." for the first, before
        // binding the array to the list.
        for(int i = 0; i < exchangeNames.length; i++)
            exchangeNames[i] = (new StringBuilder(String.valueOf(i + 1))).append(".").append(exchangeNames[i]).toString();

        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, exchangeNames));
        // Rows 0 and 1 send different exchange codes in TipItemClickListener.
        list.setOnItemClickListener(new TipItemClickListener(this));
	}

	public final void setFlag(int flag)
	{
		applyFlag(flag);
	}

	@Override
	public final void handleMessage(Message message)
	{
		// Quota reply: a Triple whose first element is the account type, second a string of
		// single-character codes matched against session-table column 0, and third the tip text.
		if(message.what == 12333)
		{
			Triple value = (Triple)message.obj;
			accountType = value.first;
			tipMessage = value.third;
			// A missing type is treated as "0", which skips account selection and goes straight to
			// confirmation.
			if(accountType==null)
				accountType = "0";
			if(accountType.equals("1"))
			{
				String bourse = value.second;
				if(bourse != null && bourse.length() > 0)
				{
					// Codes sit at even positions with one separator between them. For example,
					// "2,3" gives a count of 2 and holderArray {"2","3"}. A lone character is
					// taken whole.
					if(bourse.length() == 1)
						holderArray = (new String[] {
							bourse
						});
					else
					{
						// Counts one entry per even index, i.e. length/2 rounded up; a length of 3
						// gives 2.
						int count = 0;
						for(int k = 0; k < bourse.length();)
						{
							k += 2;
							count++;
						}

						holderArray = new String[count];
						int pos = 0;
						int j = 0;
						while(pos < holderArray.length) 
						{
							holderArray[pos] = bourse.substring(j, j + 1);
							pos++;
							j += 2;
						}
					}
					// Each session row is used as [code, name]. The arrays are reset first, so
					// accounts from an earlier reply do not linger.
					if(TradeSession.getSessionTable() != null)
					{
						bourseNames = null;
						bourseCodes = null;
						boolflags = null;
						displayNames = null;
						// Matches are collected in session-table order, not reply order. A row
						// equal to several holder codes is appended once per match.
						for(int i = 0; i < TradeSession.getSessionTable().length; i++)
						{
							for(int j = 0; j < holderArray.length; j++)
								if(holderArray[j].equals(TradeSession.getSessionTable()[i][0]))
								{
									if(bourseNames == null)
									{
										bourseNames = (new String[] {
											TradeSession.getSessionTable()[i][1]
										});
										bourseCodes = (new String[] {
											TradeSession.getSessionTable()[i][0]
										});
									} else
									{
										// Grows both arrays by one per match by copying, so a name
										// and its code always share an index.
										String tName[] = bourseNames;
										bourseNames = null;
										bourseNames = new String[tName.length + 1];
										System.arraycopy(tName, 0, bourseNames, 0, tName.length);
										bourseNames[bourseNames.length - 1] = TradeSession.getSessionTable()[i][1];
										tName = bourseCodes;
										bourseCodes = null;
										bourseCodes = new String[tName.length + 1];
										System.arraycopy(tName, 0, bourseCodes, 0, tName.length);
										bourseCodes[bourseCodes.length - 1] = TradeSession.getSessionTable()[i][0];
									}
								}

						}

						// With no match, bourseNames stays null and a no-match message replaces
						// the dialog.
						if(bourseNames != null)
						{
							displayNames = new String[bourseNames.length];
							System.arraycopy(bourseNames, 0, displayNames, 0, bourseNames.length);
							for(int i = 0; i < displayNames.length; i++)
								displayNames[i] = (new StringBuilder("(")).append(TradeSession.findInTable(accountTypes, bourseCodes[i], 0, 1)).append(") ").append(displayNames[i]).toString();

							// Confirm collects the checked accounts; cancel and dismiss change
							// nothing.
							AlertDialog dialogBox = (new AlertDialog.Builder(activity)).setTitle("请选择股东账号").setPositiveButton("确定", new BourseConfirmListener(this)).setNegativeButton("取消", new BourseCancelListener(this)).setOnCancelListener(new BourseDismissListener(this)).create();
							View boxView = android.view.View.inflate(activity, R.layout.cb_choice, null);
							dialogBox.setView(boxView);
							ListView tipList = (ListView)boxView.findViewById(R.id.bourse_list);
							tipList.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_multiple_choice, displayNames));
							tipList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
							// Every account starts checked. boolflags mirrors the list so
							// BourseItemClickListener can toggle entries and BourseConfirmListener
							// can read them.
							boolflags = new boolean[bourseNames.length];
							for(int i = 0; i < bourseNames.length; i++)
							{
								boolflags[i] = true;
								tipList.setItemChecked(i, true);
							}
							tipList.setOnItemClickListener(new BourseItemClickListener(this));
							dialogBox.show();
						}
						else
						{
							showMessage("　　没有匹配的股东账号！");
						}
					}
					else
					{
						showMessage("　　无股东账号！");
					}
				} else
				{
					showMessage("　　获取数据出错！");
				}
			}
			else
			{
				// Types other than "1" skip the account dialog and show the tip text for
				// confirmation.
				showConfirm(value.third);
			}
			
		}
		else if(message.what == 12335)
		{
			// This reply carries text, which is shown as-is; any other what value is ignored.
			showMessage(message.obj.toString());
		}
	}

	@Override
	public final void refreshTable()
	{
	}

	@Override
	public final void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public final void submitTransfer()
	{
	}

	/**
	 * Single-button information dialog whose OK listener does nothing of its own.
	 */
	public final void showMessage(String message)
	{
		CommonUtils.createDialog(
                        activity,
                        activity.getString(R.string.system_information),
                        message,
                        activity.getString(R.string.confirm),null,
                        new MessageOkListener(this),null
                ).show();
	}

	/**
	 * Two-button dialog: confirm sends the application, cancel only dismisses.
	 */
	public final void showConfirm(String message)
	{
		CommonUtils.createDialog(
                        activity,
                        activity.getString(R.string.system_information),
                        message,
                        activity.getString(R.string.confirm),
                        activity.getString(R.string.cancel),
                        new ConfirmOrderListener(this),
                        new DialogDismissListener(this)
                ).show();
	}

	/**
	 * Dialog labels, built from bourseNames with a type prefix.
	 */
	private String displayNames[];
	String bourseNames[];
	String bourseCodes[];
	private String holderArray[];
	/**
	 * Checked state per account row, with the same length and order as bourseNames and
	 * bourseCodes.
	 */
	boolean boolflags[];
	String tipMessage = "";
	/**
	 * Type from the last reply; "1" triggers account selection.
	 */
	String accountType;
	String transactionFlag = "";
	/**
	 * Comma-separated selections written by BourseConfirmListener and sent by
	 * ConfirmOrderListener.
	 */
	String selectedNames = "";
	String selectedCodes = "";
	private String exchangeNames[] = new String[] {
			"上海证券交易所", "深圳证券交易所"
	};
	/**
	 * Pairs of a type code and its label, used to prefix the dialog entries.
	 */
	private final String accountTypes[][] = {
			new String[] {
				"0", "资金帐户"
			}, new String[] {
				"1", "客户号"
			}, new String[] {
				"2", "深A"
			}, new String[] {
				"3", "沪A"
			}, new String[] {
				"4", "深B"
			}, new String[] {
				"5", "沪B"
			}, new String[] {
				"6", "深圳国债"
			}, new String[] {
				"7", "上海国债"
			}, new String[] {
				"8", "深圳创业"
			}, new String[] {
				"9", "A股特别转让"
			}, new String[] {
				"10", "B股特别转让"
			}, new String[] {
				"50", "其他类别账号"
			}
	};

}
