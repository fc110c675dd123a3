/*
 * Runs one deck of a card game driven by speech: once recording is allowed, setUpActivity creates
 * the recognizer, installs the swipe listener, loads the deck asynchronously and wires the record
 * button. The record button toggles between startSpeech and stopSpeech. Each time the top card
 * changes, setCurrentCard binds a fresh recognition listener, dBm handler and visualizer link to
 * that card's view holder. nextCard credits a card's points and moves on, while removeTry spends
 * tries and hearts. Both share currentCardPosition, userInGameData and LevelManager's swiped-card
 * count, which decide when the deck ends. The end-of-deck, game-over and exit dialogs then either
 * reopen a deck through SharedMainActivity or return to the home fragment.
 */
package com.prilarel.englishcardslite.activities

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat

import com.cleveroad.audiovisualization.DbmHandler
import com.cleveroad.audiovisualization.GLAudioVisualizationView
import com.cleveroad.audiovisualization.SpeechRecognizerDbmHandler
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.prilarel.englishcardslite.R
import com.prilarel.englishcardslite.adapters.CardAdapter
import com.prilarel.englishcardslite.common.ApplicationPreferences
import com.prilarel.englishcardslite.common.DeckCompletedDialogResult
import com.prilarel.englishcardslite.common.DialogManager
import com.prilarel.englishcardslite.common.ExitDialogResult
import com.prilarel.englishcardslite.common.GameOverDialogResult
import com.prilarel.englishcardslite.common.Utils
import com.prilarel.englishcardslite.entities.SpeechRecognitionState
import com.prilarel.englishcardslite.entities.account.UserInGameData
import com.prilarel.englishcardslite.entities.cards.CardData
import com.prilarel.englishcardslite.entities.cards.CardViewHolderData
import com.prilarel.englishcardslite.entities.cards.DeckData
import com.prilarel.englishcardslite.extensions.toast
import com.prilarel.englishcardslite.fragments.FragmentHome
import com.prilarel.englishcardslite.listeners.SpeechRecognizerListener
import com.prilarel.englishcardslite.managers.LevelManager
import com.prilarel.englishcardslite.managers.SoundManager
import com.prilarel.englishcardslite.models.DeckModel
import com.prilarel.kodolacardswipe.Koloda
import com.prilarel.kodolacardswipe.KolodaListener

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip

import kotlinx.android.synthetic.main.activity_card_swipe.*

import java.util.HashMap

class CardSwipeActivity : AppCompatActivity() {
    private lateinit var currentDeckData: DeckData
    private var cardAdapter: CardAdapter? = null
    /**
     * Count of cards finished, passed to LevelManager.levelIsFinished. nextCard and removeTry add
     * one, while the swipe callbacks overwrite it with the position Koloda reports.
     */
    private var currentCardPosition: Int = 0
    private var totalCardsNumber: Int = 0
    private lateinit var speechRecognizer: SpeechRecognizer
    /**
     * View holders keyed by adapter position. setCurrentCard switches cards only for positions
     * registered here through addCardVhiewHolderData.
     */
    private var cardViewHolderMap = HashMap<Int, CardViewHolderData>()
    /**
     * Holder of the card being read. It stays uninitialized until a registered holder is found,
     * which startSpeech checks before touching it.
     */
    lateinit var currentViewHolderData : CardViewHolderData
    /**
     * Assigned a new handler in setCurrentCard and again in stopSpeech, each time carrying a
     * listener bound to currentViewHolderData.
     */
    private lateinit var speechRecHandler : SpeechRecognizerDbmHandler
    private lateinit var visualizerView : GLAudioVisualizationView
    /**
     * Drives the record button toggle: StartSpeechRecognizer means idle, and RecognitionInProgress
     * means the next press stops listening.
     */
    private var speechRecognitionState : SpeechRecognitionState = SpeechRecognitionState.StartSpeechRecognizer
    /**
     * Session score, hearts and tries. Only the points start from the saved account, and changes
     * reach the screen through updateUserInGameData.
     */
    private lateinit var userInGameData : UserInGameData
    var readAloudTip : SimpleTooltip? = null
    /**
     * Stays -1 until onCreate reads the deck id from the launching intent.
     */
    private var currentDeckId = -1
    private lateinit var levelManager : LevelManager

    companion object {
        /**
         * Set in onCreate, so it refers to the most recently created activity of this class.
         */
        lateinit var instance : CardSwipeActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_swipe)
        CardSwipeActivity.instance = this
        levelManager = LevelManager(this)
        // The deck id must come in the launching intent's extras, because the !! throws when the
        // bundle is absent.
        currentDeckId = intent.extras!!.getInt(Utils.EXTRA_DECK_ID)
        cardViewHolderMap = HashMap()
        // Permission comes before anything deck-related. setUpActivity runs either right here or
        // later from onRequestPermissionsResult, so the deck loads only once recording is allowed.
        requestPersmission()
        userInGameData = UserInGameData(ApplicationPreferences.data.userAccountData.userPoints)
        // The labels show the starting values before the deck has loaded.
        updateUserInGameData()
        ApplicationPreferences.loadPreferences(this)
        // First-play hint pointing at the record button. startSpeech clears the flag, so the hint
        // keeps appearing until the first recording.
        if(ApplicationPreferences.data.firstTimePlaying) {
            SimpleTooltip.Builder(this)
                .anchorView(findViewById<FloatingActionButton>(R.id.recordButton))
                .text("Press the button to start")
                .gravity(Gravity.BOTTOM)
                .animated(true)
                .transparentOverlay(false)
                .build()
                .show()
        }
    }

    /**
     * Runs setup directly when RECORD_AUDIO is already granted. Otherwise the system dialog
     * answers through onRequestPermissionsResult with Utils.REQUEST_RECORD_AUDIO.
     */
    fun requestPersmission(){
        if (!Utils.permissionGranted(this, Manifest.permission.RECORD_AUDIO)){
            Utils.requestPermission(this, Manifest.permission.RECORD_AUDIO, Utils.REQUEST_RECORD_AUDIO)
        }
        else{
            setUpActivity()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == Utils.REQUEST_RECORD_AUDIO) {
            // Only the first result is read, matching the single permission requested; an
            // interrupted request has none. Any non-granted result shows a toast and asks again,
            // unless the user denied it for good, so setup runs only once recording is allowed.
            if (grantResults.getOrNull(0) == PackageManager.PERMISSION_GRANTED) {
                setUpActivity()
            } else if (grantResults.getOrNull(0) == PackageManager.PERMISSION_DENIED) {
                toast("You can't play if you can't record audio", this)
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                    requestPersmission()
                }
            }
            else{
                toast("You can't play if you can't record audio", this)
                requestPersmission()
            }
        }
    }

    /**
     * The recognizer must exist before fillData, because the deck callback calls setCurrentCard,
     * which attaches a listener to it.
     */
    fun setUpActivity(){
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this)
        initializeDeck()
        fillData()
        setUpCLickListeners()
        initToolbar()
    }

    /**
     * Stores or replaces the holder for a position, so a position that is bound again keeps only
     * its latest holder.
     */
    fun addCardVhiewHolderData(position: Int, cardViewHolderData: CardViewHolderData){
        if (cardViewHolderMap.containsKey(position)){
            cardViewHolderMap[position] = cardViewHolderData
        }
        else{
            cardViewHolderMap.put(position, cardViewHolderData)
        }
    }

    /**
     * Returns the screen to idle without stopping the handler or rebuilding listeners, unlike
     * stopSpeech.
     */
    fun changeSpeechState(){
        speechRecognitionState = SpeechRecognitionState.StartSpeechRecognizer
        recordButton.setImageDrawable(resources.getDrawable(R.drawable.ic_record_white))
        currentViewHolderData.view.findViewById<LinearLayout>(R.id.speakButton).isEnabled = true
    }

    /**
     * Stops listening, then rebuilds the listener, handler and visualizer link for the same card.
     * Releasing the visualizer drops the old handler, so the next startSpeech needs the fresh one
     * built here.
     */
    private fun stopSpeech(){
        recordButton.setImageDrawable(resources.getDrawable(R.drawable.ic_record_white))
        speechRecognitionState = SpeechRecognitionState.StartSpeechRecognizer
        speechRecHandler.stopListening()
        currentViewHolderData.view.findViewById<LinearLayout>(R.id.speakButton).isEnabled = true
        if (visualizerView != null){
            visualizerView.release()
            visualizerView.stopRendering()
        }
        val speechRecListener = SpeechRecognizerListener(findViewById<FloatingActionButton>(R.id.recordButton), this, currentViewHolderData)
        speechRecognizer.setRecognitionListener(speechRecListener)
        speechRecHandler = DbmHandler.Factory.newSpeechRecognizerHandler(this)
        speechRecHandler.innerRecognitionListener(speechRecListener)
        if (visualizerView != null){
            visualizerView.linkTo(speechRecHandler)
        }
    }

    private fun startSpeech(){
        // Until the deck has loaded and a card holder was found there is no card to read.
        if (!::currentViewHolderData.isInitialized) return
        recordButton.setImageDrawable(resources.getDrawable(R.drawable.ic_stop))
        currentViewHolderData.view.findViewById<LinearLayout>(R.id.speakButton).isEnabled = false
        speechRecognitionState = SpeechRecognitionState.RecognitionInProgress
        // Sound is on only for the first 300 ms after listening starts. The delayed task, posted
        // to the looper of the calling thread, mutes it again.
        SoundManager(this).unMuteSound()
        // Free-form English recognition with partial results and up to five candidates. The intent
        // goes to the dBm handler, not to the speechRecognizer field.
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, "voice.recognition.test")
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US")
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5)

        speechRecHandler.startListening(intent)

        Handler().postDelayed({
            SoundManager(this).muteSound()
                              }, 300)

        // The guide tooltip shows only on the first recording. The flag is saved at once, and
        // readAloudTip is kept so nextCard can dismiss it.
        if (ApplicationPreferences.data.firstTimePlaying) {
            readAloudTip = SimpleTooltip.Builder(this)
                .anchorView(currentViewHolderData.view.findViewById<TextView>(R.id.englishText))
                .text("Read the text on the card aloud")
                .gravity(Gravity.BOTTOM)
                .animated(true)
                .transparentOverlay(false)
                .build()
            readAloudTip!!.show()
            ApplicationPreferences.data.firstTimePlaying = false
            ApplicationPreferences.savePreferences(this)
        }
        toast("Speak", this)
    }

    private fun initToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.title = "Albums"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        Utils.setSystemBarColor(this)
    }

    private fun initializeDeck() {
        koloda.setKolodaListener(object : KolodaListener {
            internal var cardsSwiped = 0
            // A new top card makes the holder at the next position current. For example, a report
            // of position 2 selects the holder registered for 3.
            override fun onNewTopCard(position: Int) {
                setCurrentCard(position + 1)
            }
            override fun onCardSwipedRight(position: Int) {
                // Swipes in either direction store the swiped position, replacing the count kept
                // by nextCard and removeTry.
                this@CardSwipeActivity.currentCardPosition = position
            }
            override fun onCardSwipedLeft(position: Int) {
                this@CardSwipeActivity.currentCardPosition = position

            }

            override fun onEmptyDeck() {
            }
        })
    }

    /**
     * Does nothing when no holder is registered for the position, leaving the previous card
     * current. Otherwise the old visualizer is released before a new handler is linked, so the
     * waves follow only the new card's listener.
     */
    private fun setCurrentCard(position: Int){
        if (cardViewHolderMap.containsKey(position)) {
            currentViewHolderData = cardViewHolderMap[position] as CardViewHolderData
            val speechRecListener = SpeechRecognizerListener(findViewById<FloatingActionButton>(R.id.recordButton), this, currentViewHolderData)
            speechRecognizer.setRecognitionListener(speechRecListener)
            if (visualizerView != null) {
                visualizerView.release()
                visualizerView.stopRendering()
            }
            speechRecHandler = DbmHandler.Factory.newSpeechRecognizerHandler(this)
            speechRecHandler.innerRecognitionListener(speechRecListener)
            if (visualizerView != null) {
                visualizerView.linkTo(speechRecHandler)
            }
        }
    }

    /**
     * The deck arrives through a callback, so everything that needs it is set up inside that
     * callback: colors, visualizer, adapter and the first card.
     */
    private fun fillData() {
        DeckModel(this).getDeckData(currentDeckId) { deckData ->
            currentDeckData = deckData

            levelManager.setCurrentDeckData(currentDeckData)

            // Deck colors are strings parsed with Color.parseColor, which throws on a malformed
            // value.
            recordButton.backgroundTintList =
                ColorStateList.valueOf(Color.parseColor(currentDeckData.deckPrimaryColor))
            Utils.setSystemBarColor(this, Color.parseColor(this.currentDeckData.deckPrimaryColor), 1)
            recordButton.setColorFilter(Color.parseColor(currentDeckData.deckSecondaryColor), PorterDuff.Mode.SRC_IN)

            visualizerView = GLAudioVisualizationView.Builder(this)
                .setLayersCount(1)
                .setWavesCount(6)
                .setWavesHeight(R.dimen.aar_wave_height)
                .setWavesFooterHeight(R.dimen.aar_footer_height)
                .setBubblesPerLayer(20)
                .setBubblesSize(R.dimen.aar_bubble_size)
                .setBubblesRandomizeSize(true)
                .setBackgroundColor(Color.parseColor(currentDeckData.deckPrimaryColor))
                .setLayerColors(intArrayOf(Color.parseColor(currentDeckData.deckSecondaryColor)))
                .build()
            // Index 0 puts the visualizer first among activityViewHolder's children, so it is
            // drawn beneath the others.
            activityViewHolder.addView(visualizerView, 0)

            cardAdapter = CardAdapter(this, deckData.deckCards)
            koloda.adapter = cardAdapter
            koloda.setNeedCircleLoading(true)

            // Position 0 is selected directly because no top-card event has made a card current
            // yet.
            setCurrentCard(0)
        }
    }

    /**
     * Returns true as soon as LevelManager reports the level finished, before the unlock callback
     * or any dialog answers. removeTry uses that result to skip the heart dialog. A deck with
     * levelToUnlock above -1 shows the achievement dialog first, then the same completion dialog.
     */
    fun checkIfGameWasFinished(): Boolean{
        if (levelManager.levelIsFinished(currentCardPosition)) {
            levelManager.unlockDeckOrLevel(userInGameData.userEarnedPoints) { deckData ->
                if(currentDeckData.levelToUnlock > -1){
                    DialogManager.showAchievementDialog(this) {
                        DialogManager.showDeckCompletedDialog(this, deckData) { result ->
                            if (result == DeckCompletedDialogResult.NextDeck) {
                                // NextDeck finishes this screen and asks SharedMainActivity to
                                // open deckToUnlock.
                                this@CardSwipeActivity.finish()
                                SharedMainActivity.instance.loadCardSwipeActivity(
                                    currentDeckData.deckToUnlock
                                )
                            }

                            // GoToMainMenu refreshes the home fragment before finishing.
                            if (result == DeckCompletedDialogResult.GoToMainMenu) {
                                FragmentHome.instance.refreshFragment()
                                this@CardSwipeActivity.finish()
                            }
                        }
                    }
                }
                else{
                    DialogManager.showDeckCompletedDialog(this, deckData) { result ->
                        if (result == DeckCompletedDialogResult.NextDeck) {
                            this@CardSwipeActivity.finish()
                            SharedMainActivity.instance.loadCardSwipeActivity(
                                currentDeckData.deckToUnlock
                            )
                        }

                        if (result == DeckCompletedDialogResult.GoToMainMenu) {
                            FragmentHome.instance.refreshFragment()
                            this@CardSwipeActivity.finish()
                        }
                    }
                }
            }
            return true
        }
        return false
    }

    /**
     * Rewards the current card. For example, 10 earned points and a card worth 5 give 15. The end
     * check runs before the card is swiped away, and tries reset to 3 for the next card.
     */
    fun nextCard(cardData: CardData) {
        if (readAloudTip != null) {
            readAloudTip!!.dismiss()
        }
        currentCardPosition++
        levelManager.addUserSwipedCard()
        userInGameData.userEarnedPoints = userInGameData.userEarnedPoints + cardData.cardPoints
        checkIfGameWasFinished()

        koloda.onClickRight()
        userInGameData.userTries = 3
        updateUserInGameData()
    }

    /**
     * Spends one try. At zero the card counts as lost: a heart goes, the position advances, and
     * the card is swiped right like a solved one. For example, tries 1 and hearts 3 become 0 and
     * 2, the dialog says "You have 2 Hearts", and tries return to 3.
     */
    fun removeTry(){
        userInGameData.userTries -= 1
        if (userInGameData.userTries <= 0){
            userInGameData.userHearts -=1
            currentCardPosition++
            levelManager.addUserSwipedCard()

            // With no hearts left, the game-over dialog offers Retry, which reopens the same deck
            // id, or a return to the main menu. The card is still swiped afterwards.
            if (userInGameData.userHearts <= 0){
                DialogManager.showGameOverDialog(this) { result ->
                    if (result == GameOverDialogResult.Retry) {
                        this@CardSwipeActivity.finish()
                        SharedMainActivity.instance.loadCardSwipeActivity(
                            currentDeckData.deckId
                        )
                    }

                    if (result == GameOverDialogResult.GoToMainMenu) {
                        FragmentHome.instance.refreshFragment()
                        this@CardSwipeActivity.finish()
                    }
                }
            }
            else {
                if(!checkIfGameWasFinished()) {
                    DialogManager.showHeartBreakDialog(
                        this,
                        "You have " + userInGameData.userHearts.toString() + " Hearts"
                    )
                }

            }

            koloda.onClickRight()
            userInGameData.userTries = 3
        }
        updateUserInGameData()
    }

    /**
     * Copies the three counters into their labels. Each change to userInGameData in this class is
     * followed by a call here.
     */
    fun updateUserInGameData(){
        userEarnedPoints.text = userInGameData.userEarnedPoints.toString()
        userHearts.text = userInGameData.userHearts.toString()
        userTries.text = userInGameData.userTries.toString()
    }

    /**
     * A press starts recognition unless it is already in progress, in which case the press stops
     * it.
     */
    private fun setUpCLickListeners() {
        recordButton.setOnClickListener {
            if (speechRecognitionState != SpeechRecognitionState.RecognitionInProgress){
                startSpeech()
            }
            else{
                stopSpeech()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_card_swipe, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Reload makes Koloda reload its adapter data. The item still falls through to the
            // default handling.
            R.id.actionReload -> koloda.reloadAdapterData()
            else -> {
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The toolbar's up arrow goes through the same exit confirmation as the back key.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releasing the visualizer also releases the handler linked to it, and its recognizer.
        if (::speechRecognizer.isInitialized) speechRecognizer.destroy()
        if (::visualizerView.isInitialized) visualizerView.release()
    }

    /**
     * Back leaves only after the dialog returns Exit, refreshing the home fragment first. Any
     * other answer keeps the game open.
     */
    override fun onBackPressed() {
        DialogManager.showExitActivity(this) { result ->
            if (ExitDialogResult.Exit == result) {
                FragmentHome.instance.refreshFragment()
                super.onBackPressed()
            }
        }
    }
}
