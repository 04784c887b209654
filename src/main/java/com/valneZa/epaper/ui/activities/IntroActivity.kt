package com.valneZa.epaper.ui.activities

import androidx.appcompat.app.AppCompatActivity

/**
 * Help screen opened from the toolbar's help button, for flavours that show it (none here).
 */
class IntroActivity : AppCompatActivity()
