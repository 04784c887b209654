package com.valneZa.epaper.domain.internalmapstates

import com.valneZa.epaper.ui.activities.BaseActivity

/**
 * Named by ActivityBuilder only; nothing in the app opens it.
 */
class CustomDisplayedAlertsDebugActivity : BaseActivity()
