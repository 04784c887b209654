package com.valneZa.epaper.misc.ui.logger

import javax.inject.Inject

/**
 * Holder for the on-screen debug logger of the main screen. Nothing reads it yet.
 */
class UILoggerController @Inject constructor()
