package com.prilarel.englishcardslite.entities.account

/**
 * Singleton model for Achievement class
 */
object AchievementModel {
    var bookCategoriesList: MutableList<Achievement> = mutableListOf()
    var bookCategoryValues : Array<Achievement> = Achievement.values()
    /**
     * associateBy keeps the last entry if two achievements share a level id.
     */
    private val map = Achievement.values().associateBy(Achievement::achievementLevelId)

    fun getAchievements(): List<Achievement> {
        // Fills the list only once, and later calls return the same mutable list.
        if (bookCategoriesList.size == 0) {
            bookCategoryValues = Achievement.values()
            for (value in bookCategoryValues) bookCategoriesList.add(value)
        }
        return bookCategoriesList
    }

    fun fromAchievementLevelId(type: Int) = map[type]

}
