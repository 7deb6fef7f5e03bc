/*
 * Runnable that cancels the owner's pending task and resets the max-quantity label to "-- 股". It
 * calls requestMaxQuantity only when a trimmed code is entered, accountRows is loaded and
 * nameLabel shows text.
 */
package com.melnero.gpad.trade.fund;

final class DelayedSearchTask implements Runnable {
    final BuySellPage owner;

    DelayedSearchTask(BuySellPage owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String searchCode = this.owner.codeInput.getText().toString().trim();
        if (this.owner.pendingTask != null) {
            this.owner.pendingTask.cancel(true);
        }
        // An empty code stops here, leaving only the reset label.
        if (searchCode == null || searchCode.length() <= 0) {
            this.owner.maxQtyValue.setText("-- 股");
            return;
        }
        this.owner.maxQtyValue.setText("-- 股");
        String name = this.owner.nameLabel.getText().toString();
        // Continues only when the accounts are loaded and a name is already shown.
        if (this.owner.accountRows != null && name != null && !name.equals("")) {
            BuySellPage.requestMaxQuantity(this.owner);
        }
    }
}
