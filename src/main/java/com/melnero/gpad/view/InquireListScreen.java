/*
 * Shows a list built from the "names", "codes" and "count" extras of the launching intent. The
 * "type" extra decides how the user acts on it. With type 1 a confirm button is shown, and
 * pressing back also opens the quote list screen with screen id 1100. With any other type the
 * button is hidden and a tap on a row goes to an item click listener.
 */
package com.melnero.gpad.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melnero.gpad.WindowActivity;
import com.brameria.gpad.R;

public class InquireListScreen extends WindowActivity {
	int type;
	InquireListAdapter adapter;
	String[] codes;
	private int[] selectedIds = null;
	private int count;
	private String selectedTitle = null;

	@Override
	public final void initViews() {
		screenId = 1420;
		Bundle data = getIntent().getExtras();
		String[] names = data.getStringArray("names");
		codes = data.getStringArray("codes");
		count = data.getInt("count");
		type = data.getInt("type");
		setContentView(R.layout.inquirelist_layout);
		ListView lv = (ListView) findViewById(R.id.inquirelistview);
		adapter = new InquireListAdapter(this, this, names, codes, count);
		lv.setAdapter(adapter);
		Button b = (Button) findViewById(R.id.inquire_btn);
		// INVISIBLE alone would still reserve the button's space in the RelativeLayout, so
		// zero-size layout params are set as well to collapse it.
		if (type != 1) {
			b.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
			b.setVisibility(View.INVISIBLE);
			lv.setOnItemClickListener(new InquireListItemClickListener(this));
		}
		// The confirm listener is attached for every type, even when the button has been hidden.
		b.setOnClickListener(new InquireListConfirmListener(this));
	}

	@Override
	public final void refreshData() {

	}

	@Override
	public final void releaseResources() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (type == 1) {
				Bundle data = new Bundle();
				data.putInt("screenId", 1100);
				this.openScreen(HangqingListScreen.class, data);
			}
			finish();
		}
		return false;
	}
}
