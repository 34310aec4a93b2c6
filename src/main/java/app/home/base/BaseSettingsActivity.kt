package app.home.base

import app.theme.BaseActivity

/**
 * Base of the settings screen: a themed activity, so the stored light or dark style applies.
 */
open class BaseSettingsActivity : BaseActivity()
