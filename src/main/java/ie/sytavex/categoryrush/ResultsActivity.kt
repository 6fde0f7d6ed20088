/*
 * Shows the end-of-round results screen from the scores and answer lists held in
 * CategorySingleton, with falling confetti, ads and buttons to replay or go home. onCreate starts
 * a three-second timer first; its onFinish sets buttonsActivated, and both button listeners check
 * that flag, so early taps do nothing. onCreate then picks a single-player or two-player layout
 * from CategorySingleton.isSinglePlayerMode and fills one or two answer lists. Replay and back
 * clear CategorySingleton before the next activity starts.
 */
package ie.sytavex.categoryrush

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.support.annotation.LayoutRes
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.github.jinatonic.confetti.CommonConfetti
import com.google.android.gms.ads.AdView

class ResultsActivity : AdActivity() {
    /**
     * Set to true only by the timer's onFinish; until then the replay and home listeners ignore
     * clicks.
     */
    var buttonsActivated: Boolean = false
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var linearLayoutManagerOpp: LinearLayoutManager
    private lateinit var adapter: AnswersListAdapter
    private lateinit var adapterOpp: AnswersListAdapter
    var opponent_name: TextView? = null
    var player_name: TextView? = null
    protected var container: ViewGroup? = null
    var mTimer: CountDownTimer? = null
    var rl_main: RelativeLayout? = null
    var home_button: Button? = null
    var replay_button: Button? = null

    @get:LayoutRes
    protected val layoutRes: Int
        get() = R.layout.activity_results

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutRes)

        // The confetti below is drawn into this container, so it must be looked up before
        // rainingConfetti is called.
        container = findViewById<ViewGroup>(R.id.container)

        startTimer()

        val colors = intArrayOf(
                android.graphics.Color.BLACK,
                android.graphics.Color.RED,
                android.graphics.Color.GREEN,
                android.graphics.Color.WHITE,
                android.graphics.Color.YELLOW,
                android.graphics.Color.BLUE)

        // Confetti pieces take their colors from the array above, and infinite() keeps them
        // falling with no end set here.
        CommonConfetti.rainingConfetti(container, colors).infinite()
        linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManagerOpp = LinearLayoutManager(this)
        rl_main = findViewById<View>(R.id.rl_results) as RelativeLayout
        // The inherited mAdView and ad_why_button fields are assigned here, before adStuff(true)
        // is called.
        mAdView = findViewById<View>(R.id.adView_menu_res) as AdView
        ad_why_button = findViewById<View>(R.id.ad_why_tv_res) as Button
        adStuff(true)

        val score = CategorySingleton.score
        val rank_message = findViewById<View>(R.id.rank_message) as TextView
        val you_won_or_lost = findViewById<View>(R.id.you_won_or_lost) as TextView
        val rl_multi_player = findViewById<View>(R.id.rl_multi_player) as LinearLayout
        val answers = CategorySingleton.listOfAnswers
        // If the player has no answers, a single placeholder row is added to the list taken from
        // CategorySingleton, so the list shows a message instead of staying blank.
        if (answers.size == 0) {
            answers.add("No Correct Answers")
        }
        player_name = findViewById<View>(R.id.player_name) as TextView
        opponent_name = findViewById<View>(R.id.opponent_name) as TextView
        opponent_name!!.setText(CategorySingleton.randomOpponentName)
        val score_tv = findViewById<View>(R.id.score_tv2) as TextView
        val scoreString = score.toString()
        if (CategorySingleton.isSinglePlayerMode) {
            // Single-player mode uses one RecyclerView plus the rank message and hides every
            // two-player view.
            findViewById<RecyclerView>(R.id.answers_recyclerView).layoutManager = linearLayoutManager
            findViewById<RecyclerView>(R.id.answers_recyclerView).visibility = View.VISIBLE
            adapter = AnswersListAdapter(answers)
            findViewById<RecyclerView>(R.id.answers_recyclerView).adapter = adapter
            rank_message.visibility = View.VISIBLE
            rank_message.text = CategorySingleton.getRank()
            you_won_or_lost.visibility = View.GONE
            rl_multi_player.visibility = View.GONE
            player_name!!.visibility = View.GONE
            opponent_name!!.visibility = View.GONE

            score_tv.text = "SCORE: " + scoreString


        } else {
            findViewById<RecyclerView>(R.id.answers_recyclerView).visibility = View.GONE
            findViewById<LinearLayout>(R.id.rl_multi_player_result_names).visibility = View.VISIBLE
            rl_multi_player.visibility = View.VISIBLE
            rank_message.visibility = View.GONE
            // Outcome example: opponent 5 and player 7 gives "You Won"; 7 and 7 gives "It's a
            // tie"; any case where the opponent scores higher keeps the default "You Lost".
            val scoreOpponent = CategorySingleton.getOpponentScoreForAnyMode()
            var result = "You Lost"
            if (scoreOpponent < score) {
                result = "You Won"
            }
            if (scoreOpponent == score) {
                result = "It's a tie"
            }
            // The opponent's score is written into the view with id your_score_2p.
            val theirScore2p = findViewById<View>(R.id.your_score_2p) as TextView
            theirScore2p.visibility = View.VISIBLE
            theirScore2p.text = "Them: $scoreOpponent"
            you_won_or_lost.visibility = View.VISIBLE
            you_won_or_lost.text = result
            findViewById<RecyclerView>(R.id.answers_recyclerView2p1).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.answers_recyclerView2p2).visibility = View.VISIBLE
            // Each RecyclerView gets its own LinearLayoutManager, because one layout manager
            // cannot be attached to two RecyclerViews at the same time.
            findViewById<RecyclerView>(R.id.answers_recyclerView2p1).layoutManager = linearLayoutManager
            adapter = AnswersListAdapter(answers)
            findViewById<RecyclerView>(R.id.answers_recyclerView2p1).adapter = adapter

            val opponentAnswers = CategorySingleton.listOfAnswersOpponent
            // Same placeholder rule as for the player's answers, applied to the opponent's list.
            if (opponentAnswers.size == 0) {
                opponentAnswers.add("No Correct Answers")
            }
            adapterOpp = AnswersListAdapter(opponentAnswers)
            findViewById<RecyclerView>(R.id.answers_recyclerView2p2).layoutManager = linearLayoutManagerOpp
            findViewById<RecyclerView>(R.id.answers_recyclerView2p2).adapter = adapterOpp

            score_tv.text = "You: " + scoreString
        }

        // This local val shadows the replay_button field, which stays null.
        val replay_button = findViewById<View>(R.id.replay_button) as Button
        // Replay clears CategorySingleton before starting GameActivity, so the next round does not
        // begin with this round's answers and scores.
        replay_button.setOnClickListener {
            if (buttonsActivated) {
                CategorySingleton.clear()
                startActivity(GameActivity.getStartActivityIntent(this@ResultsActivity))
            }
        }
        val home_button = findViewById<View>(R.id.home_button) as Button
        // Unlike replay and back, home starts MainActivity without clearing CategorySingleton.
        home_button.setOnClickListener {
            if (buttonsActivated) {
                startActivity(MainActivity.getStartActivityIntent(this@ResultsActivity))
            }
        }
    }

    // The buttons only respond once three seconds have passed.
    private fun startTimer() {
        // The timer runs for 3000 ms in total and ticks every 1000 ms; onTick does nothing, so
        // only onFinish has an effect.
        mTimer = object : CountDownTimer(3000L, 1000L) {

            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                buttonsActivated = true
            }

        }

        mTimer!!.start()
    }

    /**
     * Back is not held by the three-second delay: it runs the default back handling, clears
     * CategorySingleton and starts MainActivity.
     */
    public override fun onBackPressed() {
        super.onBackPressed()
        CategorySingleton.clear()
        startActivity(MainActivity.getStartActivityIntent(this))
    }

    private fun loadBackground() {
        Glide.with(applicationContext).load("category_rush_bk2").asBitmap().into(object : SimpleTarget<Bitmap>(600, 800) {

            override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {
                val background = BitmapDrawable(resource)

                rl_main!!.setBackground(background)
            }
        })
    }

    companion object {

        /**
         * The intent carries no extras, because the results screen reads all of its data from
         * CategorySingleton.
         */
        fun getStartActivityIntent(context: Context): Intent {
            return Intent(context, ResultsActivity::class.java)
        }
    }
}
