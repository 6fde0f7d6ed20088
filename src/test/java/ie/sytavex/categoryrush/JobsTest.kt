/*
 * Drives the app under Robolectric the way a player moves through it, from MainActivity through
 * ChooseCategoriesActivity and GameActivity to ResultsActivity, then checks the views and
 * CategorySingleton state each screen leaves. Each step reads the intent the current screen
 * started and builds the next activity from that intent. setUp runs background tasks inline and
 * opens a listening loopback socket whose port the connectivity check uses, so the menu finds
 * itself online; tearDown closes that socket. The helpers build on each other: round reaches a
 * game screen, and results also types answers and advances the clock a full minute so the timer
 * ends the round.
 */
package ie.sytavex.categoryrush

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.google.android.gms.ads.AdView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowToast
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration

/** One test a job of shared/JOBS.md, each started from MainActivity as the launcher starts it. */
@RunWith(RobolectricTestRunner::class)
class JobsTest {

    /**
     * Listening socket that makes the connectivity check succeed; null until setUp assigns it.
     */
    private var server: ServerSocket? = null

    @Before
    fun setUp() {
        // The connectivity check runs at once; a port listening on this machine means online.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        // Port 0 lets the system pick a free port, and binding to loopback keeps the socket on
        // this machine.
        server = ServerSocket(0, 5, InetAddress.getLoopbackAddress())
        // This must be set before menu() builds MainActivity, because with the inline executor the
        // check runs during setup.
        MainActivity.InternetCheck.port = server!!.localPort
        // Confetti animates forever unless frames wait for the clock.
        ShadowChoreographer.setPaused(true)
        // Each test starts from an empty category list in Zen mode; building the menu fills the
        // list, as menuLoadsCategoriesAndResetsTheGame checks.
        CategorySingleton.listOfCategories = ArrayList()
        CategorySingleton.isChaosMode = false
    }

    @After
    fun tearDown() {
        // Safe call, because setUp may throw before the field is assigned.
        server?.close()
    }

    /**
     * setup() takes the activity through create, start and resume, so its views and listeners
     * exist when get() returns it.
     */
    private fun menu(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * nextStartedActivity removes the intent it returns from the queue, so a later null check sees
     * only newer starts. A missing intent fails the test at the class check, and the activity is
     * built from that same intent so its extras arrive.
     */
    private fun <T : Activity> next(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Typing the text and then firing IME_ACTION_DONE follows the same path as pressing done on
     * the keyboard, through the field's editor-action listener.
     */
    private fun answer(game: GameActivity, input: String) {
        val field = game.findViewById<EditText>(R.id.add_item_et)
        field.setText(input)
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
    }

    /**
     * The main looper is paused, so timers run only when this moves its clock forward and runs
     * everything that falls due.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun round(chaos: Boolean, singlePlayer: Boolean = true): GameActivity {
        val menu = menu()
        click(menu, if (singlePlayer) R.id.singlePlayButton else R.id.multiPlayButton)
        val choose = next(menu, ChooseCategoriesActivity::class.java)
        click(choose, if (chaos) R.id.chaosModeButton else R.id.zenModeButton)
        return next(choose, GameActivity::class.java)
    }

    /**
     * Answers go in before any time passes; the 60 seconds matches the round length asserted in
     * the timer test.
     */
    private fun results(chaos: Boolean, singlePlayer: Boolean, answers: List<String>): ResultsActivity {
        val game = round(chaos, singlePlayer)
        answers.forEach { answer(game, it) }
        idle(60)
        return next(game, ResultsActivity::class.java)
    }

    /**
     * A RecyclerView creates row views only after measure and layout, so it gets a fixed 480 by
     * 800 size. Only rows that fit in that size are returned, which is why the opponent check
     * below compares against the first rows.size answers.
     */
    private fun rows(activity: Activity, id: Int): List<String> {
        val list = activity.findViewById<RecyclerView>(id)
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        return (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
    }

    @Test
    fun menuLoadsCategoriesAndResetsTheGame() {
        // A leftover score of 4 shows that opening the menu resets it to 0.
        CategorySingleton.score = 4
        val menu = menu()
        assertEquals(0, CategorySingleton.score)
        assertTrue(CategorySingleton.listOfCategories.contains("famous_leaders"))
        assertTrue(CategorySingleton.chaosCategories.contains("sports"))
        assertEquals("Single Player", text(menu, R.id.singlePlayButton))
    }

    @Test
    fun offlineShowsReloadWhichStartsTheMenuAgain() {
        // The socket is opened and closed again, so its port refuses connections and the check
        // finds the device offline.
        val closed = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        MainActivity.InternetCheck.port = closed.localPort
        closed.close()
        val menu = menu()
        // When offline the menu shows no play button; btn_reload starts MainActivity again.
        assertNull(menu.findViewById(R.id.singlePlayButton))
        click(menu, R.id.btn_reload)
        assertEquals(MainActivity::class.java.name, shadowOf(menu).nextStartedActivity.component!!.className)
    }

    @Test
    fun singlePlayerHidesTheOpponent() {
        val menu = menu()
        click(menu, R.id.singlePlayButton)
        val choose = next(menu, ChooseCategoriesActivity::class.java)
        assertTrue(CategorySingleton.isSinglePlayerMode)
        assertEquals(View.GONE, choose.findViewById<View>(R.id.choosingOpponentMessage).visibility)
    }

    @Test
    fun twoPlayersNamesTheOpponent() {
        val menu = menu()
        click(menu, R.id.multiPlayButton)
        val choose = next(menu, ChooseCategoriesActivity::class.java)
        val message = text(choose, R.id.choosingOpponentMessage)
        // The message is passed as the assertion text, so a failing match prints the name it got.
        assertTrue(message, Regex("Your Opponent: [a-z]+[A-Z][a-z]+[0-9]+").matches(message))
        assertEquals("Your Opponent: " + CategorySingleton.randomOpponentName, message)
    }

    @Test
    fun rateUsOpensTheStorePage() {
        val menu = menu()
        click(menu, R.id.rateUsButton)
        val intent = shadowOf(menu).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The store link is built from CategorySingleton.APP_NAME.
        assertEquals("market://details?id=" + CategorySingleton.APP_NAME, intent.data.toString())
    }

    @Test
    fun aboutAndBack() {
        val menu = menu()
        click(menu, R.id.otherAppsButton)
        val about = next(menu, AboutActivity::class.java)
        click(about, R.id.backButton)
        next(about, MainActivity::class.java)
    }

    @Test
    fun zenRoundScoresNewCorrectAnswersOnly() {
        // The menu loads the categories first; replacing the list with "actors" alone then makes
        // the shown category certain.
        menu()
        CategorySingleton.listOfCategories = arrayListOf("actors")
        val game = round(chaos = false)
        assertEquals("actors(surname)", text(game, R.id.category_tv))
        answer(game, "hanks")
        assertEquals("adding answer hanks", ShadowToast.getTextOfLatestToast())
        assertEquals("1", text(game, R.id.score_tv_zen))
        // A repeated answer, an empty one and a wrong one all leave the score at 1.
        answer(game, "hanks")
        answer(game, "")
        answer(game, "zebra")
        assertEquals("1", text(game, R.id.score_tv_zen))
    }

    @Test
    fun chaosRoundDrawsANewLetterAndCategoryPerAnswer() {
        val game = round(chaos = true)
        val shown = Regex("(.+) starting with ([a-z])")
        // The label reads "<category> starting with <letter>"; group 1 must be a chaos category
        // and group 2 the letter.
        assertTrue(CategorySingleton.chaosCategories.contains(shown.matchEntire(text(game, R.id.category_tv))!!.groupValues[1]))
        // The first element of the drawn category counts as correct, so the score becomes 1 and
        // the opponent also reaches 1. The label then shows the newly chosen letter.
        answer(game, CategorySingleton.listOfCategoryElements[0])
        assertEquals("1", text(game, R.id.score_tv_zen))
        assertEquals(1, CategorySingleton.opponentScore)
        assertEquals(CategorySingleton.chosenLetter.toString(), shown.matchEntire(text(game, R.id.category_tv))!!.groupValues[2])
    }

    @Test
    fun timerBarShrinksTurnsRedAndEndsTheRoundAtSixtySeconds() {
        val bar = DrawView(RuntimeEnvironment.getApplication())
        bar.setTotalTime(4)
        val drawn = ArrayList<String>()
        // This canvas records each rectangle's right edge and colour instead of drawing it.
        val canvas = object : Canvas(Bitmap.createBitmap(400, 40, Bitmap.Config.ARGB_8888)) {
            override fun drawRect(left: Float, top: Float, right: Float, bottom: Float, paint: Paint) {
                drawn.add(right.toInt().toString() + if (paint.color == android.graphics.Color.RED) " red" else " green")
            }
        }
        repeat(4) { bar.draw(canvas) }
        // With a total of 4 and a 400-wide canvas, each draw shortens the bar by 400 / 4 = 100,
        // and only the last quarter is red.
        assertEquals(listOf("400 green", "300 green", "200 green", "100 red"), drawn)

        // A game screen left before the end, as on rotation, opens no results of its own.
        menu()
        // A game screen destroyed early must not start results later; the single results start
        // checked at 239 and 240 depends on this.
        Robolectric.buildActivity(GameActivity::class.java).setup().pause().stop().destroy()
        val game = round(chaos = false)
        assertEquals(60, game.timerView!!.totalTime)
        // At 59 seconds the round has not ended; the 60th second starts ResultsActivity exactly
        // once.
        idle(59)
        assertNull(shadowOf(game).nextStartedActivity)
        idle(1)
        next(game, ResultsActivity::class.java)
        assertNull(shadowOf(game).nextStartedActivity)
    }

    @Test
    fun singlePlayerResultsShowScoreRankAndAnswers() {
        // With no answers the score is 0, giving the lowest rank and a single placeholder row.
        val results = results(chaos = false, singlePlayer = true, answers = listOf())
        assertEquals("SCORE: 0", text(results, R.id.score_tv2))
        assertEquals("Newbie Novice!", text(results, R.id.rank_message))
        assertEquals(listOf("No Correct Answers"), rows(results, R.id.answers_recyclerView))
        // Only checks that the results screen added some view to container.
        assertTrue(results.findViewById<ViewGroup>(R.id.container).childCount > 0)
    }

    @Test
    fun twoPlayerResultsShowBothSidesAndTheOutcome() {
        // "zebra" is taken as wrong and scores nothing, so the player has 0. The outcome then
        // depends on the random opponent score: a tie at 0, otherwise a loss.
        val results = results(chaos = false, singlePlayer = false, answers = listOf("zebra"))
        val opponent = CategorySingleton.opponentScore
        assertEquals(CategorySingleton.randomOpponentName, text(results, R.id.opponent_name))
        assertTrue(CategorySingleton.randomOpponentName.isNotEmpty())
        assertEquals("Them: $opponent", text(results, R.id.your_score_2p))
        assertEquals("You: 0", text(results, R.id.score_tv2))
        assertEquals(if (opponent == 0) "It's a tie" else "You Lost", text(results, R.id.you_won_or_lost))
        assertEquals(listOf("No Correct Answers"), rows(results, R.id.answers_recyclerView2p1))
        val opponentRows = rows(results, R.id.answers_recyclerView2p2)
        assertEquals(CategorySingleton.listOfAnswersOpponent.take(opponentRows.size), opponentRows)
    }

    @Test
    fun resultButtonsWaitThreeSecondsThenReplayHomeAndBack() {
        val results = results(chaos = false, singlePlayer = true, answers = listOf())
        // Replay is ignored during the first three seconds, so nothing starts.
        click(results, R.id.replay_button)
        assertNull(shadowOf(results).nextStartedActivity)
        idle(3)
        // A score of 5 set before replay and before back shows that each of them resets it to 0
        // before starting the next screen.
        CategorySingleton.score = 5
        click(results, R.id.replay_button)
        assertEquals(0, CategorySingleton.score)
        next(results, GameActivity::class.java)
        click(results, R.id.home_button)
        next(results, MainActivity::class.java)
        CategorySingleton.score = 5
        results.onBackPressed()
        assertEquals(0, CategorySingleton.score)
        next(results, MainActivity::class.java)
    }

    @Test
    fun bannerLoadsAndWhyTellsThePlayer() {
        val menu = menu()
        // loadAd puts the text "Ad" on the banner, so this shows the banner was loaded.
        assertEquals("Ad", menu.findViewById<AdView>(R.id.adView_menu_mm).text.toString())
        click(menu, R.id.ad_why_tv_mm)
        assertEquals(menu.getString(R.string.ad_why_message), ShadowToast.getTextOfLatestToast())
    }
}
