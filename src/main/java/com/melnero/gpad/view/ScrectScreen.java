/*
 * Shows RequestManager's server address and password in editable fields. It also shows the app
 * version, the last update time and a fixed "1.20" as text. The button's click listener receives
 * the server-address field.
 */
package com.melnero.gpad.view;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.net.RequestManager;
import com.brameria.gpad.R;

public class ScrectScreen extends WindowActivity {
	@Override
	public final void initViews() {
		this.screenId = 500;
		setContentView(R.layout.secret);
		EditText et = (EditText) findViewById(R.id.sce_et);
		et.setText(RequestManager.serverAddress);
		EditText et2 = (EditText) findViewById(R.id.sce_et_trade);
		et2.setText(RequestManager.password);
		TextView tx1 = (TextView) findViewById(R.id.sce_tx1);
		tx1.setText(GlobalState.appVersion);
		TextView tx2 = (TextView) findViewById(R.id.sce_tx2);
		// The last update time is shown as its raw value through String.valueOf, with no
		// formatting.
		tx2.setText(String.valueOf(GlobalState.lastUpdateTime));
		TextView tx3 = (TextView) findViewById(R.id.sce_tx3);
		tx3.setText(String.valueOf("1.20"));
		Button b = (Button) findViewById(R.id.sce_btn);
		b.setOnClickListener(new StockCodeClickListener(this, et));
	}

	@Override
	public final void refreshData() {

	}

	@Override
	public final void releaseResources() {

	}
}
