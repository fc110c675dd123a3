package com.prilarel.englishcardslite.common

import android.app.Activity
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.prilarel.englishcardslite.entities.cards.DeckData

enum class DeckCompletedDialogResult {
    NextDeck,
    GoToMainMenu
}

enum class GameOverDialogResult {
    Retry,
    GoToMainMenu
}

enum class ExitDialogResult {
    Exit,
    Stay
}

/**
 * Builds the app's dialogs in code.
 */
object DialogManager {

    /**
     * Shows a non-cancelable loading dialog. The caller dismisses it.
     */
    fun showLoadingDialog(activity: Activity): AlertDialog {
        val padding = (24 * activity.resources.displayMetrics.density).toInt()
        val layout = LinearLayout(activity)
        layout.orientation = LinearLayout.HORIZONTAL
        layout.gravity = Gravity.CENTER_VERTICAL
        layout.setPadding(padding, padding, padding, padding)
        layout.addView(ProgressBar(activity))
        val message = TextView(activity)
        message.text = "Loading..."
        message.setPadding(padding, 0, 0, 0)
        layout.addView(message)

        val dialog = AlertDialog.Builder(activity)
            .setView(layout)
            .setCancelable(false)
            .create()
        dialog.show()
        return dialog
    }

    fun showAboutDialog(activity: Activity) {
        AlertDialog.Builder(activity)
            .setTitle("About")
            .setMessage("English Cards Lite: improve your English speaking by reading cards aloud.")
            .setPositiveButton("OK", null)
            .show()
    }

    /**
     * Shows the user's newest achievement. [onClose] runs once when the dialog closes, or at once
     * when the user has no achievement.
     */
    fun showAchievementDialog(activity: Activity, onClose: () -> Unit) {
        val achievement = ApplicationPreferences.data.userAccountData.userAchievements.lastOrNull()
        if (achievement == null) {
            onClose()
            return
        }
        val iconId = activity.resources.getIdentifier(achievement.drawrableName, "drawable", activity.packageName)
        val dialog = AlertDialog.Builder(activity)
            .setTitle("New achievement")
            .setMessage(achievement.achievementName)
            .setIcon(iconId)
            .setPositiveButton("OK", null)
            .create()
        // The OK button dismisses the dialog too, so onClose runs only here.
        dialog.setOnDismissListener { onClose() }
        dialog.show()
    }

    /**
     * Offers the unlocked deck and the main menu. A deck with deckId 0 means nothing was unlocked,
     * so only the main menu is offered.
     */
    fun showDeckCompletedDialog(activity: Activity, unlockedDeck: DeckData, onResult: (DeckCompletedDialogResult) -> Unit) {
        val builder = AlertDialog.Builder(activity)
            .setTitle("Deck completed")
            .setCancelable(false)
            .setNegativeButton("Main menu") { _, _ -> onResult(DeckCompletedDialogResult.GoToMainMenu) }
        if (unlockedDeck.deckId != 0) {
            builder.setMessage("You unlocked ${unlockedDeck.deckName}")
                .setPositiveButton("Next deck") { _, _ -> onResult(DeckCompletedDialogResult.NextDeck) }
        } else {
            builder.setMessage("You completed this deck")
        }
        builder.show()
    }

    fun showGameOverDialog(activity: Activity, onResult: (GameOverDialogResult) -> Unit) {
        AlertDialog.Builder(activity)
            .setTitle("Game over")
            .setMessage("You have no hearts left")
            .setCancelable(false)
            .setPositiveButton("Retry") { _, _ -> onResult(GameOverDialogResult.Retry) }
            .setNegativeButton("Main menu") { _, _ -> onResult(GameOverDialogResult.GoToMainMenu) }
            .show()
    }

    fun showHeartBreakDialog(activity: Activity, text: String) {
        AlertDialog.Builder(activity)
            .setMessage(text)
            .setPositiveButton("OK", null)
            .show()
    }

    /**
     * Asks whether to leave the game.
     */
    fun showExitActivity(activity: Activity, onResult: (ExitDialogResult) -> Unit) {
        AlertDialog.Builder(activity)
            .setTitle("Exit")
            .setMessage("Do you want to leave the game?")
            .setCancelable(false)
            .setPositiveButton("Exit") { _, _ -> onResult(ExitDialogResult.Exit) }
            .setNegativeButton("Stay") { _, _ -> onResult(ExitDialogResult.Stay) }
            .show()
    }
}
