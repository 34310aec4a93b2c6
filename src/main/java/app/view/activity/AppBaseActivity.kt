package app.view.activity

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the app's plain screens, such as the pattern lock.
 */
open class AppBaseActivity : AppCompatActivity()
