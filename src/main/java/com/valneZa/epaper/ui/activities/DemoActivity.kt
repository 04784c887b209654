package com.valneZa.epaper.ui.activities

/**
 * Named by ActivityBuilder only; nothing in the app opens it (EPConstants.isDemo is false).
 */
class DemoActivity : BaseActivity()
