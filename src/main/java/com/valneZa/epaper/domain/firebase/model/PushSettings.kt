/*
 * Push configuration that Gson fills from JSON: receiver URLs for iOS and Android, URLs for the
 * group list and group subscription calls, and the push groups with their items.
 */
package com.valneZa.epaper.domain.firebase.model

import com.google.gson.annotations.SerializedName

class PushSettings(
    @field:SerializedName(value = "push_iOS_url_APNSReceiverManager") val iOSAPNSReceiverManagerURL: String?,
    @field:SerializedName(value = "push_Android_url_APNSReceiverManager") val androidAPNSReceiverManagerURL: String?,
    @field:SerializedName(value = "push_url_GroupsGetList") val groupsGetListURL: String?,
    @field:SerializedName(value = "push_url_GroupsSubscription") val groupsSubscriptionURL: String?,
    @field:SerializedName(value = "push_groups") val pushGroups: List<PushGroup>
)
