/*
 * Shows the data portability screen through data binding, with a back view that closes it and two
 * text views filled with a support email and data officer name from PrivacyRegistry.settings.
 */
package com.synerix.android.downloader.privacy.ui.dataport

/**
 * The activity to show data portability information
 */
class DataPortabilityActivity : androidx.appcompat.app.AppCompatActivity() {

    var binding: app.databinding.ContactBindingBase? = null

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)

        binding = androidx.databinding.DataBindingUtil.setContentView(
            this,
            all.video.downloader.etm.videodownloader.R.layout.activity_data_portability
        )
        binding?.lifecycleOwner = this

        // Tapping the back view simply ends the activity.
        binding?.backView?.setOnClickListener {
            finish()
        }


        // When PrivacyRegistry.settings is null the run block is skipped, so neither text view is
        // touched.
        with(app.privacy.PrivacyRegistry.settings) {
            this?.run {
                binding?.emailView?.text = supportEmail
                binding?.nameView?.text = dataOfficerName
            }
        }
    }
}
