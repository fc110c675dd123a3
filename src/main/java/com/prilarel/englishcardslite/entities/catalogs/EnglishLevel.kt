/*
 * Catalog of three English levels, keyed by string ids "1" to "3".
 */
package com.prilarel.englishcardslite.entities.catalogs

enum class EnglishLevel(val englishLevelId: String, val englishLvelName: String){
    Beginner("1", "Begginer"),
    Intermediate("2", "Intermediate"),
    Advanced("3", "Advanced"),
}
