/*
 * Shows the premium purchase dialog. It registers a new PurchaseListener with PurchaseAgent and
 * fills the price from the first cached product detail. The buy button hands that product to
 * PurchaseAgent. The terms end with a support address made clickable through SupportEmailSpan.
 * Showing, dismissing and buying each log analytics events tagged with the page that opened the
 * dialog.
 */
package app.home.dialog

import all.video.downloader.etm.videodownloader.R
import android.app.Activity
import android.app.Dialog
import android.graphics.Paint
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import app.billing.PurchaseListener
import app.purchase.PurchaseAgent
import app.util.AnalyticsLogger
import app.util.text.TextHelper
import java.util.Currency

class PremiumDialog(
    val activity: Activity,
    private val fromPage: String
) : Dialog(activity, R.style.CustomDialog) {

    private var tracker: PurchaseListener
    private var originalPriceView: TextView? = null

    init {
        tracker =
            PurchaseListener(
                activity.applicationContext,
                fromPage
            )
        // Stored in PurchaseAgent so purchase results reach this dialog's listener; each new
        // dialog replaces the previous one.
        PurchaseAgent.localCache = tracker
        setContentView(R.layout.layout_premium_dialog2)
        originalPriceView = findViewById(R.id.tvOriginPrice)
        // Strikes through the original price so it reads as the crossed-out reference price.
        originalPriceView?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG

        val tvTerms = findViewById<TextView>(R.id.tvTerms)
        tvTerms.movementMethod = ScrollingMovementMethod.getInstance()
        tvTerms.setMovementMethod(LinkMovementMethod.getInstance())
        val string = activity.getString(R.string.premium_terms)
        val supportEmail = "help@app.example"
        val ssb = SpannableString(string + supportEmail)
        val start: Int = ssb.length - supportEmail.length
        val end: Int = ssb.length
        ssb.setSpan(UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.setSpan(SupportEmailSpan(this, start, end), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvTerms.text = ssb

        findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        // Only the first product in the list is used; if the list is not loaded or is empty, the
        // price views keep their layout text.
        val skuDetails = PurchaseAgent.skuQuery.skuDetailsLiveData.value?.getOrNull(0)

        if (skuDetails != null) {
            var priceCurrencyCode = skuDetails.priceCurrencyCode
            // Swaps the ISO currency code for its symbol when one is known, e.g. USD becomes $.
            val currencySymbol = Currency.getInstance(priceCurrencyCode)?.symbol
            if (currencySymbol != null) {
                priceCurrencyCode = currencySymbol
            }

            val priceAmountMicros = skuDetails.priceAmountMicros
            // Micros are millionths of the currency unit: 4990000 micros gives 4.99.
            val price = priceAmountMicros * 1.0f / 1000000
            val tvPrice = findViewById<TextView>(R.id.tvPrice)
            tvPrice.text = priceCurrencyCode + price
            // The original price is shown as twice the real price, e.g. 4.99 shows as 9.98.
            originalPriceView?.text =
                TextHelper.newBuilderFromString(priceCurrencyCode).append(price * 2).toString()
        }
        // Reads the product again at click time, so a list loaded after the dialog opened is still
        // used; the dialog closes whether or not a product was found.
        findViewById<TextView>(R.id.tvBuy).setOnClickListener {
            val skuDetail = PurchaseAgent.skuQuery.skuDetailsLiveData.value?.getOrNull(0)
            if (skuDetail != null) {
                tracker?.productId = skuDetail.sku
                PurchaseAgent.buy(activity, skuDetail)
                AnalyticsLogger.logEvent(context, "vip_subscribe", Bundle().apply {
                    putString("from", fromPage)
                    putString("product_id", skuDetail.sku)
                })
            }
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        activity.resources?.displayMetrics?.let {
            val width = it.widthPixels
            // Width is 85% of the screen, e.g. a 1080 px screen gives 918 px; height wraps
            // content.
            window?.setLayout((width * 0.85).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // Only the close icon or the buy button can close the dialog.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    override fun show() {
        super.show()
        AnalyticsLogger.logEvent(context, "vip_show", Bundle().apply {
            putString("from", fromPage)
        })
    }

    override fun dismiss() {
        super.dismiss()
        AnalyticsLogger.logEvent(context, "vip_close", null)
    }
}
