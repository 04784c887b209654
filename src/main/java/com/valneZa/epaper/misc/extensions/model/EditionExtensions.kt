/*
 * Looks up an edition's first store product whose store name is GOOGLE_PLAY and rewrites its
 * productId in place, applying each key-to-value replacement from the application's
 * singleEditionIDReplacing map.
 */
package com.valneZa.epaper.misc.extensions.model

import com.valneZa.epaper.EPApplication
import com.valneZa.epaper.data.models.network.Edition
import com.valneZa.epaper.data.models.network.StoreProduct

private const val GOOGLE_PLAY_STORE_NAME = "GOOGLE_PLAY"

/**
 * The product is changed in place, so every call applies the replacements again to the already
 * rewritten id.
 */
fun Edition.getStoreProduct(): StoreProduct? = storeProducts
    ?.firstOrNull { it.storeName == GOOGLE_PLAY_STORE_NAME }
    ?.also { storeProduct ->
        EPApplication.get().firebaseConfigValuesProvider.singleEditionIDReplacing?.let { replaceValues ->
            replaceValues.forEach { entry ->
                storeProduct.productId = storeProduct.productId?.replace(entry.key, entry.value)
            }
        }
    }
