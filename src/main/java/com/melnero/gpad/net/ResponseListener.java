/*
 * Single-method callback through which a Response is delivered.
 */
package com.melnero.gpad.net;

public interface ResponseListener {
  void onResponse(Response response);
}
