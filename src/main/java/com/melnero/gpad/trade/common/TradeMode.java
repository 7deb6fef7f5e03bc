package com.melnero.gpad.trade.common;

// Set from login field 1249 ("1": margin-only account); decides the query list of buildFieldList.
public enum TradeMode {
   TRADE_COMMON,
   TRADE_STAND_ALONE_FIN_SECURITIES
}
