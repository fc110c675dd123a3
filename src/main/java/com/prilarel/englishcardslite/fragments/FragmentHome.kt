/*
 * Builds the home screen: it loads the stored account from ApplicationPreferences, shows the
 * profile, points, rank and level, and fills a card pager with the decks of the current level. The
 * leaderboard callback, the sign-in result and the level dialog each write to
 * ApplicationPreferences, save it, and then redraw views. Sign-in and level changes redraw through
 * refreshFragment, which reruns initViewPagerCards, while the rank text is only set in
 * onCreateView and its leaderboard callback. Switching accounts signs out, then launches the
 * Google sign-in screen, whose result returns through onActivityResult under RC_SIGN_IN.
 */
package com.prilarel.englishcardslite.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.prilarel.englishcardslite.R
import com.prilarel.englishcardslite.adapters.DeckPagerAdapter
import com.prilarel.englishcardslite.common.AppSettings
import com.prilarel.englishcardslite.common.ApplicationPreferences
import com.prilarel.englishcardslite.customviews.viewpagercards.ShadowTransformer
import com.prilarel.englishcardslite.entities.cards.DeckData
import com.prilarel.englishcardslite.entities.catalogs.GameLevelModel
import com.prilarel.englishcardslite.extensions.toast
import com.prilarel.englishcardslite.extensions.unaccent
import com.prilarel.englishcardslite.models.LevelModel
import com.prilarel.englishcardslite.models.UserAccountModel
import com.prilarel.englishcardslite.webapi.requests.GetTopRequestData
import com.prilarel.englishcardslite.webapi.requests.TopData
import com.mikhaellopez.circularimageview.CircularImageView

class FragmentHome : Fragment()
{
    /**
     * Host activity, taken in onCreateView; the dialog methods use it to reach the support
     * fragment manager, so they need onCreateView to have run first.
     */
    private lateinit var myContext: FragmentActivity

    /**
     * Root view kept after onCreateView so later callbacks (sign-in result, level choice, refresh)
     * can find views and a Context.
     */
    private lateinit var fragmentView: View
    /**
     * Request code matched in onActivityResult to pick out the sign-in result from any other
     * activity result.
     */
    private var RC_SIGN_IN = 2
    /**
     * Built in onCreateView from options that also request the email address.
     */
    lateinit var mGoogleSignInClient: GoogleSignInClient

    /**
     * Replaced with a new adapter each time initViewPagerCards receives level data.
     */
    private lateinit var mDeckAdapter: DeckPagerAdapter
    private lateinit var mCardShadowTransformer: ShadowTransformer

    companion object
    {
        // Points at the fragment whose onCreateView ran last; reading it before any onCreateView
        // throws UninitializedPropertyAccessException.
        lateinit var instance: FragmentHome
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val root = inflater.inflate(R.layout.fragment_home, container, false)

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()

        instance = this
        fragmentView = root
        // The cast throws if the fragment has no activity at this point.
        myContext = activity as FragmentActivity

        // Loads stored data before the account fields below are read, so the request and rank text
        // use saved values.
        ApplicationPreferences.loadPreferences(root.context)
        mGoogleSignInClient = GoogleSignIn.getClient(fragmentView.context, gso)

        val data = TopData()
        data.userId = ApplicationPreferences.data.userAccountData.userId
        data.userName = ApplicationPreferences.data.userAccountData.userName.unaccent()
        data.userScore = ApplicationPreferences.data.userAccountData.userPoints
        // A stored score of 0 is sent as 1; any other score is sent unchanged.
        if (data.userScore == 0) data.userScore = 1
        data.userImage = ApplicationPreferences.data.userAccountData.userProfilePictureUrl

        val userRankTextView: TextView = root.findViewById<TextView>(R.id.userRank)
        // Shows the saved rank at once; the getTop callback overwrites it when the list arrives.
        userRankTextView.text = ApplicationPreferences.data.userAccountData.userRank.toString()

        root.findViewById<CircularImageView>(R.id.imageView2).setOnClickListener {
            changeAccount()
        }

        // getTop hands its response to this block, which stores the list, works out the rank,
        // saves it and redraws the rank text.
        UserAccountModel(root.context).getTop(GetTopRequestData(data)) {
            ApplicationPreferences.data.userTopData = it.top

            // Rank is the 1-based position of the current user in the top list
            var counter = 1
            // Example: if the user's id is the third item, rank becomes 3. If the id is absent,
            // the old stored rank stays; if it appears twice, the later position wins.
            for (item in it.top) {

                if (item.userId == ApplicationPreferences.data.userAccountData.userId) {
                    ApplicationPreferences.data.userAccountData.userRank = counter
                }
                counter++
            }
            // Saving here keeps the new rank and top list for the next launch.
            ApplicationPreferences.savePreferences(root.context)

            val userRankTextView: TextView = root.findViewById<TextView>(R.id.userRank)
            userRankTextView.text = ApplicationPreferences.data.userAccountData.userRank.toString()
        }

        initViewPagerCards(root)

        //Return fragment view.
        return root
    }

    /**
     * Signs out of the client before asking for an account, then starts the sign-in screen; its
     * result is handled in onActivityResult.
     */
    private fun changeAccount()
    {
        GoogleSignIn.getLastSignedInAccount(fragmentView.context)
        mGoogleSignInClient.signOut()

        val signInIntent = mGoogleSignInClient.getSignInIntent()
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    /**
     * Results with other request codes are only passed to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN)
        {
            // A failed or cancelled sign-in makes getResult below throw ApiException, which
            // handleSignInResult catches.
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
    }

    /**
     * On success stores name, photo URL and id, saves them and redraws; a null account changes
     * nothing, and a failure shows a toast with the status code.
     */
    private fun handleSignInResult(task: Task<GoogleSignInAccount>)
    {
        try
        {
            val acct = task.getResult(ApiException::class.java)
            // Signed in successfully, store the account and refresh the UI.
            if (acct != null)
            {
                // toString() turns a missing name or id into the text "null", and a missing photo
                // is stored as "", so these fields are never stored as null.
                ApplicationPreferences.data.userAccountData.userName = acct.displayName.toString()
                ApplicationPreferences.data.userAccountData.userProfilePictureUrl = acct.photoUrl?.toString() ?: ""
                ApplicationPreferences.data.userAccountData.userId = acct.id.toString()
                ApplicationPreferences.savePreferences(fragmentView.context)

                refreshFragment()
            }
        }
        catch (e: ApiException)
        {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            toast("Sigin failed =${e.statusCode}", fragmentView.context)
        }

    }

    /**
     * Rebuilds the pager and profile views from stored data; the rank text is not touched.
     */
    public fun refreshFragment()
    {
        initViewPagerCards(fragmentView)
    }

    /**
     * Work runs inside the getCurrentLevelData callback, so views are filled only once the level's
     * data arrives.
     */
    private fun initViewPagerCards(root: View)
    {
        val levelModel = LevelModel(fragmentView.context)
        levelModel.getCurrentLevelData { it ->
            mDeckAdapter = DeckPagerAdapter(it.levelDecks as MutableList<DeckData>)
            mCardShadowTransformer = ShadowTransformer(root.findViewById<ViewPager>(R.id.deckListViewPager), mDeckAdapter)

            // Reloads stored data so the account fields read below match what was last saved.
            ApplicationPreferences.loadPreferences(fragmentView.context)

            root.findViewById<ViewPager>(R.id.deckListViewPager).adapter = mDeckAdapter
            val params: ViewGroup.LayoutParams = root.findViewById<ViewPager>(R.id.deckListViewPager).getLayoutParams()
            // Pager height is the screen height divided by 2.22; for a 1920 px screen, 1920/2.22 =
            // 864.86, truncated to 864 px.
            params.height = (AppSettings.screenHeight/2.22f).toInt()
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            root.findViewById<ViewPager>(R.id.deckListViewPager).setLayoutParams(params)
            root.findViewById<ViewPager>(R.id.deckListViewPager).setPageTransformer(false, mCardShadowTransformer);

            // Keeps up to three pages on each side of the current one alive, so neighbouring cards
            // stay drawn.
            root.findViewById<ViewPager>(R.id.deckListViewPager).offscreenPageLimit = 3

            val userName = ApplicationPreferences.data.userAccountData.userName.toString()
            val userProfilePicture = ApplicationPreferences.data.userAccountData.userProfilePictureUrl
            val userCardsSwiped = ApplicationPreferences.data.userAccountData.userCardsSwiped
            val userPoints = ApplicationPreferences.data.userAccountData.userPoints
            val userCurrentLevelId = ApplicationPreferences.data.userAccountData.currentLevelId
            val userEnglishLevelName = ApplicationPreferences.data.userAccountData.userEnglishLevel.englishLvelName

            var userNameToDisplay = userName
            // Names longer than 20 characters keep their first 18 plus "...": a 25-character name
            // shows as 21 characters, while a 20-character name is shown whole.
            if (userName.length > 20)
            {
                userNameToDisplay = userName.substring(0, 18) + "..."
            }

            val userNameView: TextView = root.findViewById<TextView>(R.id.userName)
            // The cast throws ClassCastException unless the name view's parent supplies
            // MarginLayoutParams.
            val userNameLayoutParams: ViewGroup.LayoutParams = userNameView.getLayoutParams()
            val marginParams = userNameLayoutParams as ViewGroup.MarginLayoutParams

            // Top margin is screen height over 79.8; for 1920 px that is 24.06, truncated to 24
            // px.
            marginParams.setMargins(0, (AppSettings.screenHeight/79.8f).toInt(), 0, 0)
            userNameView.setLayoutParams(userNameLayoutParams)

            userNameView.text = userNameToDisplay

            val userLevelTextView: TextView = root.findViewById<TextView>(R.id.userLevel)
            userLevelTextView.text = userEnglishLevelName.toString()

            // An empty URL skips loading and shows the placeholder, not the last account's photo.
            if (userProfilePicture != "")
            {
                Glide.with(root)
                    .load(userProfilePicture)
                    .into(root.findViewById<CircularImageView>(R.id.imageView2))
            }
            else
            {
                Glide.with(root).clear(root.findViewById<View>(R.id.imageView2))
                root.findViewById<CircularImageView>(R.id.imageView2).setImageResource(R.drawable.ic_profile_placeholder)
            }

            val userCardsSwipedTextView: TextView = root.findViewById<TextView>(R.id.userCardsSwiped)
            userCardsSwipedTextView.text = userCardsSwiped.toString()

            val userPointsTextView: TextView = root.findViewById<TextView>(R.id.userPointsText)
            userPointsTextView.text = userPoints.toString()

            val userCurrentLevelIdTextView: TextView = root.findViewById<TextView>(R.id.currentLevelIdText)
            userCurrentLevelIdTextView.text = userCurrentLevelId.toString()

            root.findViewById<RelativeLayout>(R.id.rankingButton).setOnClickListener {
                showUserTopDialog()
            }

            root.findViewById<RelativeLayout>(R.id.levelButton).setOnClickListener {
                showLevelsDialog()
            }

            // Restores the deck position the user last selected.
            root.findViewById<ViewPager>(R.id.deckListViewPager).currentItem = ApplicationPreferences.data.currentDeckPositionSelected

            // Show the badge view of each achievement the user has earned
            for (achievementData in ApplicationPreferences.data.userAccountData.userAchievements) {
                try {
                    // achievementRId is a view id name resolved at run time; an unknown name
                    // yields 0, findViewById then returns null, and the empty catch below skips
                    // that badge.
                    var id = getResources().getIdentifier(
                        achievementData.achievementRId,
                        "id",
                        requireContext().packageName
                    )
                    var achievementBadge = root.findViewById<ImageView>(id)
                    achievementBadge.visibility = View.VISIBLE
                }
                catch (e: Exception)
                {
                }
            }
        }
    }

    /**
     * Converts dp to pixels by multiplying by the display density; for example 16 dp at density
     * 2.0 gives 32.0 px.
     */
    fun dpToPixels(dp: Int, context: Context): Float
    {
        val displayMetrics = context.resources.displayMetrics
        return dp * (displayMetrics.density)
    }

    /**
     * Adds the level selector over android.R.id.content on the back stack, so Back closes it, and
     * registers a callback for the chosen level.
     */
    internal fun showLevelsDialog()
    {
        val manager: FragmentManager = myContext.supportFragmentManager
        val levelsSelFragment = LevelSelectorDialog()

        val transaction: FragmentTransaction = manager.beginTransaction()
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        transaction.add(android.R.id.content, levelsSelFragment).addToBackStack(null).commit()

        levelsSelFragment.setOnCallbackResult(object : LevelSelectorDialog.CallbackResult {

            override fun sendResult(levelResultId: Int) {

                // An unknown level id gives null, leaving the stored level unchanged, but the
                // screen is still refreshed.
                val level = GameLevelModel.fromLevelId(levelResultId)
                if (level != null) {
                    ApplicationPreferences.data.userAccountData.currentLevelId = level.levelId
                    ApplicationPreferences.savePreferences(fragmentView.context)
                }

                refreshFragment()
            }
        })
    }

    /**
     * Shows the leaderboard over android.R.id.content on the back stack, the same way as the level
     * selector, but with no callback and no refresh.
     */
    internal fun showUserTopDialog()
    {
        val manager: FragmentManager = myContext.supportFragmentManager
        var topFragment = UserTopDialog()

        val transaction: FragmentTransaction = manager.beginTransaction()
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        transaction.add(android.R.id.content, topFragment).addToBackStack(null).commit()
    }

}
