/*
 * Shows the about screen and, when its back button is pressed, opens the main screen; other
 * screens start it with the intent built by the companion's getStartActivityIntent.
 */
package ie.sytavex.categoryrush

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button

class AboutActivity : AppCompatActivity() {

    var backButton: Button? = null

    companion object {
        fun getStartActivityIntent(context: Context): Intent {
            return Intent(context, AboutActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_about)

        backButton = findViewById(R.id.backButton) as Button
        // Goes back by starting MainActivity through its own intent helper instead of finishing
        // this activity.
        backButton!!.setOnClickListener {
            startActivity(MainActivity.getStartActivityIntent(this))
        }
    }
}
