package com.melnero.gpad.trade.fund;

final class DelayedSearchTask implements Runnable {
    final BuySellPage owner;

    DelayedSearchTask(BuySellPage owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Any running search is cancelled first. An empty code only resets the share count to "--
        // 股".
        String searchCode = this.owner.codeInput.getText().toString().trim();
        if (this.owner.searchTask != null) {
            this.owner.searchTask.cancel(true);
        }
        if (searchCode == null || searchCode.length() <= 0) {
            this.owner.countButton.setText("-- 股");
            return;
        }
        this.owner.countButton.setText("-- 股");
        String name = this.owner.nameInput.getText().toString();
        // Continues only when a task is pending and a name is already shown.
        if (this.owner.pendingTask != null && name != null && !name.equals("")) {
            BuySellPage.access$1200(this.owner);
        }
    }
}
