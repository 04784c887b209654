package com.valneZa.epaper.domain.internalmapstates

import javax.inject.Inject

/**
 * Handler of internal app state events for the menu navigation; the app raises none of them yet.
 */
class InternalAppStatesEventsHandler @Inject constructor()
