package com.valneZa.epaper.misc.utils

import javax.inject.Inject

/**
 * Injected into the login bar; the keyboard itself is shown through Activity.showKeyboard.
 */
class KeyboardUtils @Inject constructor()
