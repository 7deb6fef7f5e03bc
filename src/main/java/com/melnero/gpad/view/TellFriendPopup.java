/*
 * Builds a centered, focusable popup where the user enters a friend's phone number, then reports
 * the server's answer as a toast. The constructor inflates the layout and wires the send and
 * cancel listeners. show places the window and attaches the dismiss listener, which sets
 * resultCode to -1. handleInviteResponse reads the 2908 record that answers the request sent by
 * TellFriendSendListener.
 */
package com.melnero.gpad.view;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.net.PacketReader;
import com.melnero.gpad.net.Response;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.UiHelper;
import com.melnero.gpad.util.UrlNavigator;
import com.brameria.gpad.R;

/**
 * 推荐给好友弹出框
 */
public final class TellFriendPopup {

	WindowActivity activity;
	/**
	 * Holds 2003 once construction finishes and -1 after the window has been dismissed.
	 */
	int resultCode = 0;
	/**
	 * 弹出窗口
	 */
	PopupWindow popupWindow;

	/**
	 * Taken from the login view width dimension; the height wraps the content.
	 */
	private final int popupWidth;

	private LayoutInflater inflater;

	/**
	 * 内容面板
	 */
	private View contentView;
	/**
	 * 锚点视图
	 */
	private View anchorView;

	/**
	 * Read by TellFriendSendListener and cleared after a successful response.
	 */
	EditText phoneEdit;
	private Button sendButton;
	private Button cancelButton;

	/**
	 * 构造推荐给好友的弹出窗口
	 */
	public TellFriendPopup(WindowActivity activity) {
		this.activity = activity;

		resultCode = 2003;
		inflater = this.activity.getLayoutInflater();
		popupWidth = CommonUtils.getDimensionPixels(this.activity,
				R.dimen.login_view_width);

		contentView = inflater.inflate(R.layout.toldfriend_layout, null);

		popupWindow = new PopupWindow(contentView, popupWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(this.activity
				.getResources().getColor(R.color.touming_color)));
		popupWindow.update();

		sendButton = (Button) contentView.findViewById(R.id.tf_btn1);
		cancelButton = (Button) contentView.findViewById(R.id.tf_btn2);
		// 手机号码
		phoneEdit = (EditText) contentView.findViewById(R.id.tf_et1);

		TextView tipsTv = (TextView) contentView.findViewById(R.id.tf_tv1);
		// The tip text is the string at index 5 from UrlNavigator.
		tipsTv.setText(UrlNavigator.getStringAt(5));
		sendButton.setOnClickListener(new TellFriendSendListener(this));
		cancelButton.setOnClickListener(new TellFriendCancelListener(this));
	}

	public int getResultCode() {
		return resultCode;
	}

	/**
	 * 显示弹出框
	 */
	public void show(View anchor) {
		anchorView = anchor;
		popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
		// A new dismiss listener is attached on every show, replacing the previous one.
		popupWindow.setOnDismissListener(new TellFriendDismissListener(this));
	}

	/**
	 * 处理发送短信接口的响应
	 */
	public void handleInviteResponse(Response response) {
		byte[] result = response.getRecord(2908);
		if (result != null) {
			PacketReader buff = new PacketReader(result);
			// Subcode 0 clears the phone field and shows the success toast. Any other value shows
			// the failure toast.
			int subcode = buff.readByte();
			if (subcode == 0) {
				phoneEdit.setText("");
				UiHelper.showToast(
						"推荐成功，系统会用短信息形式通知您的好友。", activity);
			} else {
				UiHelper.showToast("推荐失败，您的号码有误，或者您还不是注册用户。",
						activity);
			}
		}
	}
}
