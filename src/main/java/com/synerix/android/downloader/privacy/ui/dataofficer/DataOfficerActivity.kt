/*
 * Screen that shows data-officer contact details taken from `PrivacyRegistry.settings` and closes
 * when its back view is tapped. When settings are null, the text views keep whatever the layout
 * defines.
 */
package com.synerix.android.downloader.privacy.ui.dataofficer

import all.video.downloader.etm.videodownloader.R
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import app.databinding.DataOfficerBindingBase
import app.privacy.PrivacyRegistry

class DataOfficerActivity : AppCompatActivity() {
    private var binding: DataOfficerBindingBase? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_data_officer)
        // Binding the lifecycle owner lets LiveData-based bindings in the layout update while this
        // activity is active.
        binding?.setLifecycleOwner(this)
        binding?.backView?.setOnClickListener {
            finish()
        }

        val registry = PrivacyRegistry
        val settings = registry.settings
        if (settings != null) {
            // The description string takes two format arguments, the settings title and the
            // support email, in that order.
            binding?.descView?.text = resources.getString(
                R.string.data_officer_desc,
                settings.title,
                settings.supportEmail
            )
            // The support email is shown both in the description and in its own view.
            binding?.emailView?.text = settings.supportEmail
            binding?.addressView?.text = settings.dataOfficerAddress
            binding?.nameView?.text = settings.dataOfficerName
        }
    }
}
