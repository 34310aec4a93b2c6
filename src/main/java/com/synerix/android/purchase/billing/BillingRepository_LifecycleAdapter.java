package com.synerix.android.purchase.billing;

import j.q.g;
import j.q.i_2;
import j.q.m_2;
import j.q.r_2;

public class BillingRepository_LifecycleAdapter implements g {
  public final BillingRepository repository;

  public BillingRepository_LifecycleAdapter(BillingRepository repository) {
    this.repository = repository;
  }

  /**
   * Calls made for the any-event pass are skipped. The logger, when present, lets each method run
   * only once per event, so duplicate dispatch cannot call create or destroy twice.
   */
  @Override
  public void a(m_2 owner, i_2.a event, boolean onAny, r_2 logger) {
    boolean hasLogger = (logger != null);
    if (onAny)
      return; 
    if (event == i_2.a.ON_CREATE) {
      if (!hasLogger || logger.a("create", 1))
        this.repository.create(); 
    } else if (event == i_2.a.ON_DESTROY && (
      !hasLogger || logger.a("destroy", 1))) {
      this.repository.destroy();
    } 
  }
}
