package com.melnero.gpad.trade.common;

// Holds the margin account table of TradeSession.setTableData.
final class TableCache {
   private String[][] data;

   void setData(String[][] data) {
      this.data = data;
   }

   String[][] getData() {
      return this.data;
   }
}
