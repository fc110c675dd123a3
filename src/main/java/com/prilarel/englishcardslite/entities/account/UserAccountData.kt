package com.prilarel.englishcardslite.entities.account

import android.util.Log
import com.prilarel.englishcardslite.entities.catalogs.EnglishLevel

/**
 * User game information
 */
class UserAccountData {
    var userPoints: Int = 0
    var userId: String = ""
    var userName: String = "Hardcode"
    var userProfilePictureUrl: String = ""
    var userEnglishLevel: EnglishLevel = EnglishLevel.Beginner
    var userCardsSwiped: Int = 0
    var userRank: Int = 200 // Should the be initialize with a random value?
    var currentLevelId: Int = 1 // to give achievements
    var userAchievements: MutableList<Achievement> = mutableListOf()

    /**
     * Adds the achievement for the user by accomplishments in the game
     * currentLevelId + 1 indicates the current level of the user
     */
    fun addCurrentUserLevelAchievement() {
        try {
            val firstLevelAchievement : Achievement = Achievement.GreenThunder
            // With currentLevelId 1 this looks up id 2, which is GreenThunder. An id with no
            // achievement throws, and the error is only logged.
            val userCurrentAchievement : Achievement = AchievementModel.fromAchievementLevelId(currentLevelId+1) ?: throw NullPointerException()

            // Returns early if the user already holds this achievement, so each achievement is
            // stored at most once.
            for (achievement in userAchievements) {
                if (userCurrentAchievement == achievement) return // This prevents the user to get similar achievements
            }
            userAchievements.add(userCurrentAchievement)

        } catch (e: Exception) {
            Log.d("ROK","Error en achievement ${e.message}")
        }

    }

}
