/*
 * Outcomes passed to callers after an attempt to show a rewarded ad.
 */
package com.prilarel.englishcardslite.managers

enum class AdResponse {
    Success,
    Failed,
    Open,
    NotLoaded
}
