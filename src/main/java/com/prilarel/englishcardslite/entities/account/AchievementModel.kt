/*
 * Singleton that builds the achievement list from the enum on first request and looks achievements
 * up by level id.
 */
package com.prilarel.englishcardslite.entities.account

/**
 * Singleton model for Achievement class
 */
object AchievementModel {
    var achievementsList: MutableList<Achievement> = mutableListOf()
    var achievementValues : Array<Achievement> = Achievement.values()
    private val map = Achievement.values().associateBy(Achievement::achievementLevelId)

    fun getAchievements(): List<Achievement> {
        // Fills only while empty, so later calls return the same list without duplicates.
        if (achievementsList.size == 0) {
            achievementValues = Achievement.values()
            for (value in achievementValues) achievementsList.add(value)
        }
        return achievementsList
    }

    /**
     * Returns null for any id outside 2..7, such as 1.
     */
    fun fromAchievementLevelId(type: Int) = map[type]

}
