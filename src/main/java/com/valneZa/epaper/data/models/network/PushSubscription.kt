package com.valneZa.epaper.data.models.network

/**
 * A push subscription of this device, as the server lists it; a null name stands for no subscription.
 */
class PushSubscription(val name: String?)
