/*
 * Exposes the EnglishLevel catalog two ways: englishLevelsList, a shared mutable list filled
 * lazily from the enum, and fromEnglishLevelId, a lookup map built once from the string ids.
 */
package com.prilarel.englishcardslite.entities.catalogs

class EnglishLevelModel {

    companion object{

        var englishLevels: MutableList<EnglishLevel> = mutableListOf()
        var englishLevelValues = enumValues<EnglishLevel>()

        // Filled on first access with all enum values
        val englishLevelsList: MutableList<EnglishLevel>
            get() {

                // The list is filled only while it is empty, so callers' additions persist, and
                // clearing it makes the next read refill all three.
                if(englishLevels.size == 0){
                    englishLevelValues = enumValues()
                    for (englishLevel in englishLevelValues) {
                        englishLevels.add(englishLevel)
                    }
                }
                return englishLevels
            }


        private val map = EnglishLevel.values().associateBy(EnglishLevel::englishLevelId)
        /**
         * An unknown id such as "4" returns null.
         */
        fun fromEnglishLevelId(type: String) = map[type]

    }
}
