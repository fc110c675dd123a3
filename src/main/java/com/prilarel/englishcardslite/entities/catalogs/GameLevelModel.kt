/*
 * Works like the EnglishLevel model for GameLevel: levelList lazily copies the ten enum values
 * into one shared mutable list, and fromLevelId looks levels up by int id through a map built
 * once.
 */
package com.prilarel.englishcardslite.entities.catalogs

class GameLevelModel {
    companion object{

        var gameLevels: MutableList<GameLevel> = mutableListOf()
        var gameLevelValues = enumValues<GameLevel>()

        // Filled on first access with all enum values
        val levelList: MutableList<GameLevel>
            get() {

                // Every caller gets this same list, so a cleared list is refilled on the next
                // read.
                if(gameLevels.size == 0){
                    gameLevelValues = enumValues()
                    for (gameLevel in gameLevelValues) {
                        gameLevels.add(gameLevel)
                    }
                }
                return gameLevels
            }


        private val map = GameLevel.values().associateBy(GameLevel::levelId)
        /**
         * Ids outside 1 to 10, such as 0 or 11, yield null.
         */
        fun fromLevelId(type: Int) = map[type]

    }
}
