/*
 * Lists the achievements, each pairing a numeric level id with a display name and two identifier
 * strings.
 */
package com.prilarel.englishcardslite.entities.account

/**
 * Achievements within the app for users according the game levels completed
 */
enum class Achievement(
    var achievementLevelId: Int,
    var achievementName: String,
    var achievementRId: String,
    var drawrableName: String
) {
    /**
     * Level ids run from 2 to 7 with no gaps or repeats, so each id maps to exactly one entry.
     */
    GreenThunder(2, "Green Thunder", "achievementThunderGreen", "achievement_thunder_green"),
    HeartThunder(3, "Heart Thunder", "achievementBlueStar", "achievement_blue_star"),
    Fire(4, "Fire Gem", "achievementFire", "achievement_fire"),
    Water(5, "Water Gem", "achievementWater", "achievement_water"),
    Gem(6, "Ruby", "achievementGem", "achievement_gem"),
    Heart(7, "Heart Gem", "achievementHeart", "achievement_heart")
}
