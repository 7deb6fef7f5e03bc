/*
 * Receiver for a price string picked from a price display.
 */
package com.melnero.gpad.ctrl;

public interface PriceSink {
   void setPrice(String price);
}
