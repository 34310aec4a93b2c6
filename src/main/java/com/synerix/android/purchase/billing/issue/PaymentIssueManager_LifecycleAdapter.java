/*
 * Forwards lifecycle events to a PaymentIssueManager: ON_CREATE calls onCreate and ON_DESTROY
 * calls onDestroy, and every other event is ignored.
 */
package com.synerix.android.purchase.billing.issue;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class PaymentIssueManager_LifecycleAdapter implements GeneratedAdapter {
  public final PaymentIssueManager manager;

  public PaymentIssueManager_LifecycleAdapter(PaymentIssueManager manager) {
    this.manager = manager;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = (logger != null);
    // No ON_ANY handler exists, so the any-event pass returns at once.
    if (onAny)
      return; 
    if (event == Lifecycle.Event.ON_CREATE) {
      // When a logger is supplied, approveCall lets each method name run once per dispatch, which
      // stops a second adapter from repeating onCreate.
      if (!hasLogger || logger.approveCall("onCreate", 1))
        this.manager.onCreate(); 
    } else if (event == Lifecycle.Event.ON_DESTROY && (
      !hasLogger || logger.approveCall("onDestroy", 1))) {
      this.manager.onDestroy();
    } 
  }
}
