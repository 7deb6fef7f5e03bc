/*
 * A horizontal bar of eight image buttons, each showing a normal bitmap that is swapped for a
 * selected bitmap when its index becomes current. The bitmaps are loaded once into GlobalState and
 * shared. The current and previous indexes are static, so every instance of the bar reads the same
 * selection. Clicks go to a MenuItemClickListener built with this bar and the button index.
 * setSelectedIndex and swapSelection update the static indexes and repaint only the buttons
 * affected.
 */
package com.melnero.gpad.ui.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.util.CommonUtils;
import com.brameria.gpad.R;

import java.util.ArrayList;

public class MainMenuCtrl extends LinearLayout {
	/**
	 * This is static, so the selection outlives a rebuilt bar and is shared by all instances.
	 * refreshButtons compares each button index against it.
	 */
	static int selectedIndex = 0;
	private static int previousIndex = 0;
	private ArrayList buttons = new ArrayList();
	MenuSelectListener listener;
	private int widthPadding = 0;
	private int heightPadding = 0;

	public MainMenuCtrl(Context context) {
		super(context);
		initView();
	}

	public MainMenuCtrl(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public static int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Returns the horizontal centre of a cell when the length is split into eight equal cells. For
	 * example, gridGap 800 gives cells of 100, so index 3 yields 50 + 300 = 350. When
	 * initScreenSize does not return 0, gridRows is divided instead.
	 */
	public static int getButtonCenterX(WindowActivity activity, int clickedIndex) {
		if (CommonUtils.initScreenSize((Activity) activity) == 0) {
			int cellWidth = GlobalState.gridGap / 8;
			return (cellWidth >> 1) + cellWidth * clickedIndex;
		} else {
			int cellHeight = GlobalState.gridRows / 8;
			return (cellHeight >> 1) + cellHeight * clickedIndex;
		}
	}

	/**
	 * Each bitmap set is loaded only while its GlobalState array is still null, so later instances
	 * reuse it. Entry i of frameBitmaps is the normal image of button i, and entry i of
	 * digitBitmaps is its selected image.
	 */
	private void initView() {
		if (GlobalState.arrowBitmap == null) {
			GlobalState.arrowBitmap = CommonUtils.loadScaledBitmap(
					getResources(), R.drawable.mainmenu_bg_new, 1, 1);
		}
		if (GlobalState.frameBitmaps == null) {
			GlobalState.frameBitmaps = new Bitmap[8];
			GlobalState.frameBitmaps[0] = CommonUtils.loadScaledBitmap(
					getResources(), R.drawable.mainmenu_up_01, 1, 1);
			GlobalState.frameBitmaps[1] = CommonUtils.loadScaledBitmap(
					getResources(), R.drawable.mainmenu_up_02, 1, 1);
			GlobalState.frameBitmaps[2] = CommonUtils.loadScaledBitmap(
					getResources(), R.drawable.mainmenu_up_03, 1, 1);
			GlobalState.frameBitmaps[3] = CommonUtils.loadScaledBitmap(
					getResources(), R.drawable.mainmenu_up_04, 1, 1);
			GlobalState.frameBitmaps[4] = CommonUtils.loadScaledBitmap(
					getResources(), R.drawable.mainmenu_up_05, 1, 1);
			GlobalState.frameBitmaps[5] = CommonUtils.loadScaledBitmap(
					getResources(), R.drawable.mainmenu_up_06, 1, 1);
			GlobalState.frameBitmaps[6] = CommonUtils.loadScaledBitmap(
					getResources(), R.drawable.mainmenu_up_07, 1, 1);
			GlobalState.frameBitmaps[7] = CommonUtils.loadScaledBitmap(
					getResources(), R.drawable.mainmenu_up_08, 1, 1);
		}
		if (GlobalState.digitBitmaps == null) {
			GlobalState.digitBitmaps = new Bitmap[8];
			GlobalState.digitBitmaps[0] = CommonUtils.loadScaledBitmap(
					getResources(), R.drawable.mainmenu_down_01, 1, 1);
			GlobalState.digitBitmaps[1] = CommonUtils.loadScaledBitmap(
					getResources(), R.drawable.mainmenu_down_02, 1, 1);
			GlobalState.digitBitmaps[2] = CommonUtils.loadScaledBitmap(
					getResources(), R.drawable.mainmenu_down_03, 1, 1);
			GlobalState.digitBitmaps[3] = CommonUtils.loadScaledBitmap(
					getResources(), R.drawable.mainmenu_down_04, 1, 1);
			GlobalState.digitBitmaps[4] = CommonUtils.loadScaledBitmap(
					getResources(), R.drawable.mainmenu_down_05, 1, 1);
			GlobalState.digitBitmaps[5] = CommonUtils.loadScaledBitmap(
					getResources(), R.drawable.mainmenu_down_06, 1, 1);
			GlobalState.digitBitmaps[6] = CommonUtils.loadScaledBitmap(
					getResources(), R.drawable.mainmenu_down_07, 1, 1);
			GlobalState.digitBitmaps[7] = CommonUtils.loadScaledBitmap(
					getResources(), R.drawable.mainmenu_down_08, 1, 1);
		}
		
		// This is the space left in each eighth after the first frame bitmap's width, and
		// applyPadding splits it evenly on both sides. Both paddings subtract that bitmap's width.
		this.widthPadding = GlobalState.gridGap / 8
				- GlobalState.frameBitmaps[0].getWidth();
		this.heightPadding = GlobalState.gridRows / 8
				- GlobalState.frameBitmaps[0].getWidth();
		
		// Every button starts with its normal bitmap, including the current static selection,
		// until setSelectedIndex or swapSelection runs.
		for (int i = 0; i < 8; i++) {
			MainMenuToolBarButtonCtrl button = new MainMenuToolBarButtonCtrl(
					getContext());
			button.setBitmap(GlobalState.frameBitmaps[i]);
			button.getIcon().setOnClickListener(new MenuItemClickListener(
					MainMenuCtrl.this, i));
			button.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			this.buttons.add(button);
			this.addView(button);
		}
	}

	/**
	 * Only two buttons are repainted: the selected one gets its selected bitmap, and the previous
	 * one, if different, gets its normal bitmap. All others keep what they show. An index outside
	 * 0 to 7 matches no button, so none appears selected.
	 */
	private void refreshButtons() {
		for (int i = 0; i < 8; i++) {
			if (i == selectedIndex) {
				((MainMenuToolBarButtonCtrl) buttons.get(i))
						.setBitmap(GlobalState.digitBitmaps[i]);
			} else if (i == previousIndex && previousIndex != selectedIndex) {
				((MainMenuToolBarButtonCtrl) buttons.get(i))
						.setBitmap(GlobalState.frameBitmaps[i]);
			}
		}
	}

	public final void setSelectedIndex(int index) {
		previousIndex = MainMenuCtrl.selectedIndex;
		MainMenuCtrl.selectedIndex = index;
		refreshButtons();
	}

	public final void setListener(MenuSelectListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Swaps current and previous. After selecting 2 and then 5, a swap makes 2 current again and
	 * repaints 5 as normal.
	 */
	public final void swapSelection(){
		int temp = previousIndex;
		previousIndex = selectedIndex;
		selectedIndex = temp;
		refreshButtons();
	}

	/**
	 * Screen type 0 pads with widthPadding and any other value with heightPadding, halved for each
	 * side. A widthPadding of 20 gives 10 pixels left and 10 right.
	 */
	public final void applyPadding(int screenType) {
		if (screenType == 0) {
			for (int i = 0; i < 8; i++) {
				((MainMenuToolBarButtonCtrl) this.buttons.get(i)).setPadding(
						widthPadding >> 1, 0, widthPadding >> 1, 0);
			}
		} else {
			for (int i = 0; i < 8; i++) {
				((MainMenuToolBarButtonCtrl) this.buttons.get(i)).setPadding(
						heightPadding >> 1, 0, heightPadding >> 1, 0);
			}
		}
	}
}
