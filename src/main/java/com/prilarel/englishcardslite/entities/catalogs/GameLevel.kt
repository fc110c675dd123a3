/*
 * Catalog of ten game levels with int ids 1 to 10, each paired with a display name such as "Level
 * 1".
 */
package com.prilarel.englishcardslite.entities.catalogs

enum class GameLevel(val levelName: String, val levelId: Int){
    Level1("Level 1", 1),
    Level2("Level 2", 2),
    Level3("Level 3", 3),
    Level4("Level 4", 4),
    Level5("Level 5", 5),
    Level6("Level 6", 6),
    Level7("Level 7", 7),
    Level8("Level 8", 8),
    Level9("Level 9", 9),
    Level10("Level 10", 10)
}
