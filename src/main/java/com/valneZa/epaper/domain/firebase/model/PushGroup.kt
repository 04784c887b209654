/*
 * One entry of the push_groups list in PushSettings, holding its push items.
 */
package com.valneZa.epaper.domain.firebase.model

class PushGroup(val items: List<PushItem>)
