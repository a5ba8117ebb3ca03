/*
 * Callbacks for the start of an operation, for an error with a code and message, and for its
 * finish.
 */
package com.dallanex.payplugin.callback;

public abstract interface BasePrintCallback
{
  public abstract void onStart();

  public abstract void onError(int code, String message);

  public abstract void onFinish();
}
