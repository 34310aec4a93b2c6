/*
 * Forwards lifecycle events to a BillingRepository: ON_CREATE calls create and ON_DESTROY calls
 * destroy, and every other event is ignored.
 */
package com.synerix.android.purchase.billing;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BillingRepository_LifecycleAdapter implements GeneratedAdapter {
  public final BillingRepository repository;

  public BillingRepository_LifecycleAdapter(BillingRepository repository) {
    this.repository = repository;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = (logger != null);
    // No ON_ANY handler exists, so the any-event pass does nothing.
    if (onAny)
      return; 
    if (event == Lifecycle.Event.ON_CREATE) {
      // When a logger is supplied, approveCall lets each method name run once per dispatch, which
      // stops a second adapter from repeating create.
      if (!hasLogger || logger.approveCall("create", 1))
        this.repository.create(); 
    } else if (event == Lifecycle.Event.ON_DESTROY && (
      !hasLogger || logger.approveCall("destroy", 1))) {
      this.repository.destroy();
    } 
  }
}
