@file:JvmName("ListItemKt")

package com.jalrilio.openbleam.features.list

import com.jalrilio.openbleam.features.core.R

/**
 * The icon, if no value, base it on the action value
 *
 * @return Int?
 */
fun ListItem.iconBasedOnAction(): Int? = if (icon != null) {
    // An explicit icon always wins over one derived from action.
    icon
} else if (isItemLinkable()) {
    // Only http(s) links get an icon. PDF is tested before YouTube, so a YouTube link ending in
    // .pdf gets the PDF icon.
    if (isPdfUrl()) {
        R.drawable.ic_pdf_36dp
    } else {
        if (isYoutubeUrl()) R.drawable.ic_youtube_36dp else null
    }
} else null

/**
 * Is the item linkable
 *
 * @return Boolean
 */
fun ListItem.isItemLinkable(): Boolean {
    val link = action
    return when {
        link.isNullOrEmpty() -> false
        link.startsWith("http://") -> true
        link.startsWith("https://") -> true
        else -> false
    }
}

/**
 * Is a youtube url
 *
 * @return Boolean
 */
fun ListItem.isYoutubeUrl(): Boolean {
    val link = action
    return when {
        // The whole string must match, and the pattern also accepts links without a scheme.
        link.isNullOrEmpty() -> false
        else -> link.matches("^(http(s)?:\\/\\/)?((w){3}.)?youtu(be|.be)?(\\.com)?\\/.+".toRegex())
    }
}

/**
 * Is a pdf url
 *
 * @return Boolean
 */
fun ListItem.isPdfUrl(): Boolean {
    val link = action
    return when {
        // Case-sensitive and anchored at the end: "a.PDF" and "a.pdf?x=1" do not match.
        link.isNullOrEmpty() -> false
        else -> link.matches("^.*\\.pdf\$".toRegex())
    }
}
