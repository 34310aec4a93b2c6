package com.synerix.android.purchase.billing.issue;

import j.q.g;
import j.q.i_2;
import j.q.m_2;
import j.q.r_2;

public class PaymentIssueManager_LifecycleAdapter implements g {
  public final PaymentIssueManager manager;

  public PaymentIssueManager_LifecycleAdapter(PaymentIssueManager manager) {
    this.manager = manager;
  }

  /**
   * Calls made for the any-event pass are skipped. The logger, when present, lets each method run
   * only once per event, so onCreate and onDestroy are not repeated.
   */
  @Override
  public void a(m_2 owner, i_2.a event, boolean onAny, r_2 logger) {
    boolean hasLogger = (logger != null);
    if (onAny)
      return; 
    if (event == i_2.a.ON_CREATE) {
      if (!hasLogger || logger.a("onCreate", 1))
        this.manager.onCreate(); 
    } else if (event == i_2.a.ON_DESTROY && (
      !hasLogger || logger.a("onDestroy", 1))) {
      this.manager.onDestroy();
    } 
  }
}
