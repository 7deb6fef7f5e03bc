/*
 * Runs the phone-number check for the trader selected in TradeSession, either as a full screen
 * before trade login or as a dialog. initViews reads two flags from the launch extras, builds the
 * views and fills in the phone number and activation code stored in trade_comm for this trader. If
 * a stored code exists and registered_bool was not passed, it calls activate at once. The pno and
 * acode fields carry the number and code between submitPhoneVerify, the app-core calls and the
 * reply codes in handleMessage, which end in the department picker or the trade login screen.
 */
package com.melnero.gpad.trade;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.application.TradeDbHelper;
import com.melnero.gpad.trade.model.ShortKeyValue;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.UiHelper;
import com.brameria.gpad.R;

import java.util.Vector;

/**
 * 手机号验证登录界面
 */
public class PadMobileLoginGuotaiMode extends TradeBaseActivity{
	private TextView tf_wtlogin;
	private EditText el_mobileverife;
	private TextView show,show2;//手机登录时的提示
	private Button btn_mobileverifed;
	private ImageButton btn_of_exit;
	
	private String pno,acode;
	/**
	 * True only when a non-empty stored code was found and registered_bool was false; it decides
	 * whether a failed activation reopens this screen.
	 */
	private boolean autoVerify = false;
	private boolean init;// 布尔值，判断是否是交易登录前的手机号验证，true-是
	private boolean registered;// 该值在手机验证时使用，注册过手机号，初始值设为false，便于手机验证时重新启用验证码的验证流程
	@Override
	public final void initViews() {
		super.initViews();
		//如果是手机登录时
		Intent intent = getIntent();
		if (intent != null) {
			Bundle b = intent.getExtras();
			if(b != null){
				// Missing extras read as false, so a launch without them gives the dialog variant
				// with registered false.
				init = b.getBoolean("mobile_init_verify");
				registered = b.getBoolean("registered_bool");
			}
		}
		// The theme is set before setContentView so the dialog style applies to the inflated
		// layout.
		if(!init){
			setTheme(R.style.Theme_embedded_dialog);
		}
		// requestWindowFeature must come before setContentView, or Android rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mobilelogin_guotai);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		tf_wtlogin = (TextView) findViewById(R.id.tf_wtlogin);
		el_mobileverife = (EditText) findViewById(R.id.et_mobileverifed);
		// Caps input at 11 characters, matching the exact-length check in submitPhoneVerify.
		el_mobileverife.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
		show = (TextView) findViewById(R.id.show);
		show.setText("提示：激活前请发送短信8到");
		show2 = (TextView) findViewById(R.id.show2);
		show2.setText("95521或手机拨打95521选8再选1 免费注册。");
		btn_mobileverifed = (Button) findViewById(R.id.btn_mobileverifed);
		btn_mobileverifed.setOnClickListener(new GuotaiModeQueryListener(this));
		btn_of_exit = (ImageButton) findViewById(R.id.btn_exit);
		btn_of_exit.setOnClickListener(new GuotaiModeCloseListener(this));

		tf_wtlogin.setText(TradeSession.getTraderName());
		TradeSession.cachedData = null;
		Cursor cursor = TradeDbHelper.getInstance(this).queryCommByTrader(TradeSession.getTraderName());
		if (cursor != null) {
			int index1 = cursor.getColumnIndex("phone_num");
			int index2 = cursor.getColumnIndex("active_code");
			// Both columns must exist and the cursor must hold rows. Otherwise pno and acode stay
			// null and no automatic activation starts.
			if(index1!=-1&&index2!=-1&&cursor.getCount()>0){
				String phone = cursor.getString(index1);
				String acode_temp = cursor.getString(index2);
				if(phone!=null&&acode_temp!=null){
					pno = phone;
					acode = acode_temp;
					// A screen reopened after a failed automatic check gets registered_bool true,
					// so autoVerify stays false and the user must submit by hand instead of
					// looping.
					if(registered==false&&(acode!=null && !acode.equals(""))){
						autoVerify = true;
					}else{
						autoVerify = false;
					}
					el_mobileverife.setText(pno);
				}
			}
			cursor.close();
		}
		if (autoVerify) {
			CommonUtils.setWindowTransparent(this);
			UiHelper.showToast("正在验证，请稍候...", PadMobileLoginGuotaiMode.this);
			getAppCore().activate(pno, acode, 0); //验证
		}
		if(!init){
			CommonUtils.setDialogWidth(this);
		}
	}

	protected final void submitPhoneVerify() {
		pno = el_mobileverife.getText().toString();
		if (pno.length() == 0) {
			UiHelper.showToast("手机号码必须填写", this);
		} else if(pno.length()!=11){
			UiHelper.showToast("手机号码须为 11 位", this);
		} else {
			ShortKeyValue b = null;
			// Takes the first item whose status is 2. If none has it, b is left at the last item,
			// and it stays null only for an empty list.
			Vector keyValues = TradeSession.getConfigInfo().items;
			for (int i = 0; i < keyValues.size(); i++) {
				b = (ShortKeyValue) keyValues.get(i);
				boolean sp = b.status == 2;
				if (sp) {
					break;
				}
			}
			if (b != null) {
				getAppCore().connectServer(b.key, b.index);
			}
		}
	}

	@Override
	protected final void handleMessage(Message message) {
		switch (message.what) {
			case 20000:
				UiHelper.showToast((String) message.obj, PadMobileLoginGuotaiMode.this);
				// A positive arg1 binds the account with the current pno and acode. Otherwise a
				// failed automatic check reopens this screen with registered_bool true and closes
				// this instance.
				if(message.arg1>0){
					getAppCore().bindAccount(pno, acode, screenId);
				}else{
					if(autoVerify){
						Bundle b2 = new Bundle();
						b2.putBoolean("registered_bool", true);
						openScreen(PadMobileLoginGuotaiMode.class, b2);
						UiHelper.showToast("手机号自动验证失败，请重试。", PadMobileLoginGuotaiMode.this);
						finish();
					}
				}
				break;
			case 1000:
				UiHelper.showToast((String) message.obj, PadMobileLoginGuotaiMode.this);
				getAppCore().verifyClient(pno);
				break;
			case 1904:
				// The returned code replaces acode, so the later bindAccount under code 20000
				// sends it.
				acode = (String) message.obj;
				TradeDbHelper dbHelper = TradeDbHelper.getInstance(this);
				dbHelper.saveRecord("trade_comm", new String[]{TradeSession.getTraderName(),pno,acode,"30","1"});
				UiHelper.showToast("手机号码已验证通过", PadMobileLoginGuotaiMode.this);
				getAppCore().activate(pno, acode, screenId);
				break;
			case 13009:
				UiHelper.showToast(message.obj.toString(), PadMobileLoginGuotaiMode.this);
				// arg1 of 0 goes to the department picker. Any other value opens PadTradeLogin
				// with trade_with_dept false and an empty department id.
				if(message.arg1==0){//跳转到部门选择界面 
					openScreen(PadTradeDepartmentPicker.class);
					finish();
				}else{
					Bundle tempD = new Bundle();
					tempD.putBoolean("trade_with_dept", false);
					tempD.putString("depart_name", "证券交易中心");
					tempD.putString("depart", "");
					openScreen(PadTradeLogin.class, tempD);
					finish();
				}
				break;
			default:
				super.handleMessage(message);
				break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The dialog variant returns to PadMobileLogin on back. In init mode back only closes
			// this screen.
			if (!init) {
				openScreen(PadMobileLogin.class);
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
