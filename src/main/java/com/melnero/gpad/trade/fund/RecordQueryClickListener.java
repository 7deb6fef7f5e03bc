/*
 * Runs the record panel's queryRecords on click, which restarts paging from record 0.
 */
package com.melnero.gpad.trade.fund;

import android.view.View;

final class RecordQueryClickListener implements View.OnClickListener {
    final TransferRecordPanel panel;
    RecordQueryClickListener(TransferRecordPanel page) {
        panel = page; 
    }
    
    @Override
    public final void onClick(View view) {
         panel.queryRecords();
    }
}
