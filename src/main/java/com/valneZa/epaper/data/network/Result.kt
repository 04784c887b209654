package com.valneZa.epaper.data.network

/**
 * Outcome of a network call that carries no data back.
 */
sealed class Result {
    object Success : Result()

    class Error(val exception: Throwable?) : Result()
}
