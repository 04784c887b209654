package com.valneZa.epaper.ui.screens.push.prompt

import dagger.android.support.DaggerFragment

/**
 * Named by ActivityBuilder only; nothing in the app opens it.
 */
class PushPromptFragment : DaggerFragment()
