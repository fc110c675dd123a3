package com.prilarel.englishcardslite.entities.account

/**
 * User information based on their score
 * within the game
 */
class UserInGameData (var userEarnedPoints: Int = 0) {
    /**
     * Hearts and tries start at fixed values no matter how many points were earned.
     */
    var userHearts: Int = 5 // default user hearts
    var userTries: Int = 3 // default user tries

}
