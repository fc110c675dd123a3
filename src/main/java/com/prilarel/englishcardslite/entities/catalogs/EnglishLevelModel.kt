package com.prilarel.englishcardslite.entities.catalogs

class EnglishLevelModel {

    companion object{

        var bookCategoriesList: MutableList<EnglishLevel> = mutableListOf()
        var bookCategoryValues = enumValues<EnglishLevel>()

        // Filled on first access with all enum values
        val englishLevelsList: MutableList<EnglishLevel>
            get() {

                // Fills only while empty; the list is shared and mutable, so caller changes
                // persist.
                if(bookCategoriesList.size == 0){
                    bookCategoryValues = enumValues()
                    for (bookCategory in bookCategoryValues) {
                        bookCategoriesList.add(bookCategory)
                    }
                }
                return bookCategoriesList
            }


        private val map = EnglishLevel.values().associateBy(EnglishLevel::englishLevelId)
        /**
         * Returns null for an unknown id, e.g. "4".
         */
        fun fromEnglishLevelId(type: String) = map[type]

    }
}
