/*
 * Opens the confirm dialog for clearing the delete window's list; ConfirmDeleteListener does the
 * clearing, and cancel changes nothing.
 */
package com.melnero.gpad.ui.component;

import android.view.View;

import com.melnero.gpad.util.CommonUtils;
import com.brameria.gpad.R;

/**
 * 确认后清空全部条目
 */
 final class DeleteAllClickListener implements View.OnClickListener {
	final DeleteSelectWindow owner;

	DeleteAllClickListener(DeleteSelectWindow owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
        // The dialog has an empty title and takes its message and both button labels from the host
        // activity's strings.
        CommonUtils.createDialog(this.owner.host.getActivity(), "", this.owner.host.getActivity()
                .getString(R.string.if_delete_all), this.owner.host.getActivity().getString(R.string.confirm),
                this.owner.host.getActivity().getString(R.string.cancel), new ConfirmDeleteListener(this),
                new CancelDeleteListener(this)).show();
    }
}
