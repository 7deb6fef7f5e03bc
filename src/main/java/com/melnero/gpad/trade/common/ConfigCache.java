package com.melnero.gpad.trade.common;

// Type of TradeSession's configCache field, which is only declared and cleared.
final class ConfigCache {
}
