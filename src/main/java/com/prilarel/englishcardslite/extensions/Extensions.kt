package com.prilarel.englishcardslite.extensions

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import java.text.Normalizer

private val NON_SPACING_MARKS = "\\p{Mn}+".toRegex()

/**
 * Shows this text in a short toast.
 */
fun String.toast(context: Context) {
    Toast.makeText(context, this, Toast.LENGTH_SHORT).show()
}

/**
 * Shows [text] in a short toast.
 */
@JvmName("toastText")
fun toast(text: String, context: Context) {
    text.toast(context)
}

/**
 * Strips accents, e.g. "José" gives "Jose".
 */
fun String.unaccent(): String {
    return Normalizer.normalize(this, Normalizer.Form.NFD).replace(NON_SPACING_MARKS, "")
}

/**
 * Inflates [layoutRes] with this view group as parent.
 */
fun ViewGroup.inflate(layoutRes: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}
