package com.valneZa.epaper.ui.adapters

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder

/**
 * Adapter of the main screen lists (regions, editions, footer).
 */
class MainGroupAdapter<VH : ViewHolder> : GroupAdapter<VH>()
