/*
 * Shows a broker list and talks to the server with request 1001. initViews only sets up the list
 * and its animation and flags a list request. refreshData then sends 1001 with bytes 3 and 0 and
 * short 0 for the list, and, when a selection is pending, 1001 with 3, 1 and the selected index.
 * selectedIndex and inSubView are static and shared across instances.
 */
package com.melnero.gpad.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.Toast;

import com.melnero.gpad.ScreenManager;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.net.PacketWriter;
import com.melnero.gpad.net.Request;
import com.melnero.gpad.application.TradeDbHelper;
import com.brameria.gpad.R;

import java.util.Random;

public class TradeOutsideScreen extends WindowActivity {
	byte state;
	private Random random;
	private TradeDbHelper tradeDb;
	static int seqId;
	private int tradeId = 0;
	private String[] names;
	private boolean showAccountList = false;
	private boolean needsRequest = false;
	boolean selectionPending = false;
	static boolean inSubView = false;
	ListView listView;
	static int selectedIndex = 0;

	/**
	 * Searches names by equals from the start. On the first match it stores the index and marks it
	 * to be sent on the next refreshData. With no match it shows a "券商业务终止" toast and leaves
	 * selectedIndex unchanged.
	 */
	public final void selectByName(String name) {
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(name)) {
				this.selectionPending = true;
				selectedIndex = i;
				return;
			}
		}

		Toast.makeText(this, "券商业务终止", Toast.LENGTH_LONG).show();
	}

	/**
	 * Marks selectedIndex for sending on the next refreshData.
	 */
	final void markSelectionPending() {
		selectionPending = true;
	}

	/**
	 * State 1: the list shows the account names.
	 */
	final void showAccountPicker() {
		state = 1;
	}

	/**
	 * Marks a sub view as shown, so back requests the broker list again.
	 */
	static void refreshCache() {
		inSubView = true;
	}

	@Override
	public final void initViews() {
		tradeDb = TradeDbHelper.getInstance(this);
		tradeDb.close();
		random = new Random();
		Bundle data = getIntent().getExtras();
		// The intent must carry extras, because getExtras is used here without a null check.
		screenId = data.getInt("screenId");
		tradeId = data.getInt("tradeid");
		showAccountList = data.getBoolean("accountlist");
		setContentView(R.layout.tradeoutside_layout);
		listView = (ListView) findViewById(R.id.tradeoutside_list);
		listView.setOnItemClickListener(new TradeOutsideItemClickListener(this));
		// Rows fade in over 50 ms while sliding down over 200 ms from one row height above. Each
		// row starts half an animation duration after the row before it.
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(50);
		set.addAnimation(animation);
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(200);
		set.addAnimation(animation);
		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.5f);
		listView.setLayoutAnimation(controller);
		super.setCustomTitle("券商列表");
		needsRequest = true;
	}

	@Override
	public final void refreshData() {
		// Both flags are one-shot and cleared after sending, so one refresh sends at most one list
		// request and one selection request, with the list request first.
		if (needsRequest) {
			PacketWriter request = new PacketWriter(1001);
			request.writeByte(3);
			request.writeByte(0);
			request.writeShort(0);
			Request req = new Request(request, this.screenId);
			(ScreenManager.getInstance()).getListeners().sendToPrimary(
					req, true);
			request.close();
			needsRequest = false;
		}
		if (selectionPending) {
			int ind = TradeOutsideScreen.selectedIndex;
			PacketWriter request = new PacketWriter(1001);
			request.writeByte(3);
			request.writeByte(1);
			request.writeShort(ind);
			Request req = new Request(request, this.screenId);
			(ScreenManager.getInstance()).getListeners().sendToPrimary(
					req, true);
			request.close();
			selectionPending = false;
		}
	}

	@Override
	public final void releaseResources() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In a sub view, back only flags a fresh list request, returns to state 0 and leaves
			// the sub view, and the screen stays open. Otherwise it finishes.
			if (inSubView) {
				needsRequest = true;
				state = 0;
				inSubView = false;
			} else {
				finish();
			}
		}
		return false;
	}
}
