/*
 * Shows a subscription status dialog that depends on an entitlement's flags. Account hold and
 * grace period both show a payment-failed image, and their OK sends the user to the Play Store
 * subscriptions page. A valid entitlement shows a recovered message instead. The layout is set in
 * init, the views are filled in onCreate, and onStart sizes the window. Touching outside the
 * dialog does not cancel it.
 */
package app.purchase.dialog

import all.video.downloader.etm.videodownloader.R
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.purchase.PurchaseAgent
import com.synerix.android.purchase.data.EntitlementsBean

class PurchaseWarningDialog(context: Context, val entitlement: EntitlementsBean) : Dialog(context, R.style.CustomDialog) {
    init {
        setContentView(R.layout.purchase_warning_dialog)
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val tvDesc1 = findViewById<TextView>(R.id.tvDesc1)
        val tvDesc2 = findViewById<TextView>(R.id.tvDesc2)
        val tvTopTitle = findViewById<TextView>(R.id.tvTopTitle)
        val topPic = findViewById<ImageView>(R.id.ivTopPic)
        val ok = findViewById<View>(R.id.tvOk)

        // Account hold is checked first, so an entitlement that is both on hold and in its grace
        // period takes this branch.
        if (entitlement.isAccountHold) {
            topPic.setImageResource(R.mipmap.top_pic_pay_failed)
            tvTopTitle.setText(R.string.premium_payment_failed)
            tvDesc1.setText(R.string.desc_account_hold)
            tvDesc2.setText(R.string.desc_fix_payment)
            ok.setOnClickListener {
                dismiss()
                openUrl("https://play.google.com/store/account/subscriptions")
            }
        } else if (entitlement.isInGracePeriod) {
            topPic.setImageResource(R.mipmap.top_pic_pay_failed)
            tvTopTitle.setText(R.string.premium_payment_failed)
            // Whole days left, truncated toward zero: 2.5 days remaining gives 2, and an expiry
            // already in the past gives 0 or a negative number.
            val graceDays = (entitlement.expires_date_ms - System.currentTimeMillis()) / (1000 * 60 * 60 * 24)
            tvDesc1.text = context.resources.getString(R.string.desc_grace_period, graceDays)
            tvDesc2.setText(R.string.desc_fix_payment)
            ok.setOnClickListener {
                dismiss()
                // Deep-links to this product's subscription by adding the product identifier and
                // the configured app package as query parameters.
                openUrl("https://play.google.com/store/account/subscriptions" + "?sku=" + entitlement.product_identifier + "&package=" + PurchaseAgent.configSettings.appPackage)
            }
        } else {
            // If none of the three flags holds, no view is changed and OK gets no click listener.
            if (entitlement.isValid) {
                topPic.setImageResource(R.mipmap.top_pic_pay_succeed)
                tvTopTitle.setText(R.string.congratulations)
                tvDesc1.setText(R.string.subscription_recovered)
                tvDesc2.visibility = View.GONE
                ok.setOnClickListener {
                    dismiss()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        window?.let {
            // The dialog takes 90% of the screen width, so a 1080-pixel-wide screen gives a
            // 972-pixel dialog with a content-sized height.
            val windowWidth = (context.resources.displayMetrics.widthPixels * 0.9).toInt()
            it.setLayout(windowWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    private fun openUrl(url: String) {
        // Failures such as no app being able to open the URL are caught and logged, and the dialog
        // is already dismissed.
        try {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setData(uri)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
