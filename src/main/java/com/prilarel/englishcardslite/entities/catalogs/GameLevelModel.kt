package com.prilarel.englishcardslite.entities.catalogs

class GameLevelModel {
    companion object{

        var bookCategoriesList: MutableList<GameLevel> = mutableListOf()
        var bookCategoryValues = enumValues<GameLevel>()

        // Filled on first access with all enum values
        val levelList: MutableList<GameLevel>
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


        private val map = GameLevel.values().associateBy(GameLevel::levelId)
        /**
         * Returns null outside 1..10, e.g. fromLevelId(0).
         */
        fun fromLevelId(type: Int) = map[type]

    }
}
