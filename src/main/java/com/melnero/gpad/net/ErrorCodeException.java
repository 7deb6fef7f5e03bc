/*
 * Checked exception carrying an integer error code, which stays 0 until setErrorCode is called.
 */
package com.melnero.gpad.net;

public final class ErrorCodeException extends Exception {
  private int errorCode;
  
  public final int getErrorCode() {
    return this.errorCode;
  }
  
  public final void setErrorCode(int errorCode) {
    this.errorCode = errorCode;
  }
}
