// Stand-in for Kotlin Android Extensions' synthetic views of layout activity_card_swipe: each property
// looks its view up by id in the Activity.
package kotlinx.android.synthetic.main.activity_card_swipe

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.prilarel.englishcardslite.R
import com.prilarel.kodolacardswipe.Koloda

val Activity.recordButton: FloatingActionButton
    get() = findViewById(R.id.recordButton)

val Activity.koloda: Koloda
    get() = findViewById(R.id.koloda)

val Activity.activityViewHolder: ViewGroup
    get() = findViewById(R.id.activityViewHolder)

val Activity.userEarnedPoints: TextView
    get() = findViewById(R.id.userEarnedPoints)

val Activity.userHearts: TextView
    get() = findViewById(R.id.userHearts)

val Activity.userTries: TextView
    get() = findViewById(R.id.userTries)
