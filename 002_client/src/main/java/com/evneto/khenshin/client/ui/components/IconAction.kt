/*
 * Groups an icon, a URI string, a description id and optional intent settings for one action.
 */
package com.evneto.khenshin.client.ui.components

import android.content.Intent

data class IconAction(
    val icon: Int,
    val uri: String,
    val descriptionId: Int,
    val intent: Intent? = null,
    val emailExtras: ((Intent) -> Unit)? = null,
)
