/*
 * Runs one timed round of the game. onCreate takes a category from CategorySingleton, plus a
 * letter in chaos mode, shows it, and starts a 60-second CountDownTimer; each tick redraws the
 * DrawView, and the finish opens ResultsActivity. Each answer sent with the keyboard's Done action
 * goes through addNewAnswer to CategorySingleton.handleAnswer, and the score label is then read
 * back from CategorySingleton.score. In chaos mode every answer also draws a new letter and
 * category. onDestroy cancels the timer, so leaving early does not later open the results screen.
 */
package ie.sytavex.categoryrush

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget

class GameActivity : AppCompatActivity() {
    /**
     * Holds the category key with underscores. onCreate may append "(surname)" to it.
     */
    var chosenCategory: String = ""
    /**
     * Stays empty unless chaos mode is on.
     */
    var chosenLetter: String = ""
    var mTimer : CountDownTimer? = null
    var category_tv: TextView? = null
    var score_tv: TextView? = null
    var add_item_et: EditText? = null
    var rl_main: RelativeLayout? = null
    var timerView: DrawView? = null;


    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game)

        timerView = findViewById(R.id.timer_dv) as DrawView
        // The 60 here matches the 60 * 1000 ms in startTimer, so change both together.
        timerView!!.setTotalTime(60L)
        timerView!!.invalidate()

        if (CategorySingleton.isChaosMode) {
            chosenLetter = CategorySingleton.chooseLetter().toString()
        }
        chosenCategory = CategorySingleton.chooseCategory(applicationContext)
        category_tv = findViewById(R.id.category_tv) as TextView

        // People categories are answered by surname
        if(chosenCategory == "famous_artists" || chosenCategory == "actresses" || chosenCategory == "actors" || chosenCategory == "directors" || chosenCategory == "famous_scientists" || chosenCategory == "famous_leaders"){
            // Here the suffix is stored in chosenCategory itself, for example "actors" becomes
            // "actors(surname)". In addNewAnswer the suffix goes on a separate toShow string
            // instead.
            chosenCategory += "(surname)"
        }

        if (CategorySingleton.isChaosMode) {
            // For example, "famous_leaders(surname)" with letter B is shown as "famous
            // leaders(surname) starting with B".
            category_tv!!.setText(chosenCategory.replace("_", " ") + " starting with " + chosenLetter)
        } else {
            category_tv!!.setText(chosenCategory.replace("_", " "))
        }

        rl_main = findViewById(R.id.rl_game_activity) as RelativeLayout
        score_tv = findViewById(R.id.score_tv_zen) as TextView
        add_item_et = findViewById(R.id.add_item_et) as EditText
        add_item_et!!.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                var handled = false
                // Only the Done action is consumed. Returning false for any other action leaves it
                // to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {


                    val input = add_item_et!!.getText().toString()
                    addNewAnswer(input)
                    add_item_et!!.setText("")
                    // The score is read after addNewAnswer returns, so the label reflects the
                    // answer just handled.
                    score_tv!!.setText(CategorySingleton.score.toString())

                    handled = true
                }
                return handled
            }
        })

        startTimer()

    }

    private fun addNewAnswer(input: String) {

        val toast = Toast.makeText(applicationContext, "adding answer " + input,
                Toast.LENGTH_LONG)
        toast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 20)
        toast.show()


        CategorySingleton.handleAnswer(input)

        if (CategorySingleton.isChaosMode) {
            // In chaos mode each answer triggers setNewChaosChange and draws a fresh letter and
            // category, which replace the header text.
            CategorySingleton.setNewChaosChange()
            chosenLetter = CategorySingleton.chooseLetter().toString()
            chosenCategory = CategorySingleton.chooseCategory(applicationContext)

            var toShow = chosenCategory.replace("_", " ")

            if(chosenCategory == "famous_artists" || chosenCategory == "actresses" || chosenCategory == "actors" || chosenCategory == "directors" || chosenCategory == "famous_scientists" || chosenCategory == "famous_leaders"){
                toShow += "(surname)"
            }

            category_tv!!.setText(toShow + " starting with " + chosenLetter)

        }


    }

    /**
     * Starts ResultsActivity on top of this activity; this one is not finished here.
     */
    fun endGame(){
        val intent = ResultsActivity.getStartActivityIntent(this)
        startActivity(intent)
    }

    override fun onDestroy() {
        // Cancelling before super stops a pending onFinish from calling endGame after the activity
        // is gone.
        mTimer?.cancel()
        super.onDestroy()
    }


    private fun startTimer() {
        // The timer runs 60,000 ms with a tick about every 1,000 ms, so about 60 redraws, then a
        // single onFinish.
        mTimer = object : CountDownTimer(60 * 1000, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                timerView!!.invalidate()
            }

            override fun onFinish() {
                endGame()
            }
        }.start()
    }


    companion object {
        fun getStartActivityIntent(context: Context): Intent {
            return Intent(context, GameActivity::class.java)
        }
    }

    private fun loadBackground(){

        // Decodes "category_rush_bk2" as a 600x800 bitmap and sets it as the background of rl_main
        // once it is ready. rl_main must already be assigned when this is called.
        Glide.with(applicationContext)
                .load("category_rush_bk2")
                .asBitmap()
                .into(object: SimpleTarget<Bitmap>(600, 800)
                {
                    override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>)
                    {
                        val drawable = BitmapDrawable(resource)
                        rl_main!!.background = drawable
                    }
                })

    }


}
