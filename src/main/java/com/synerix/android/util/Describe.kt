package com.synerix.android.util

import com.android.billingclient.api.BillingResult

/** A billing result for the logs, e.g. "0 ()". */
fun describe(billingResult: BillingResult) = "${billingResult.responseCode} (${billingResult.debugMessage})"
