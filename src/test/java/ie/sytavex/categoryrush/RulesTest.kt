/*
 * Tests CategorySingleton's scoring rules directly, without going through the screens: answer
 * matching, ranks, the opponent's scores and the two-player outcome. setUp clears the singleton,
 * sets Zen mode and one round, and tearDown restores one round because the rank test changes it.
 * The elements helper fills the list that answers are checked against, so each case controls
 * exactly what counts as correct. Only the last test builds an activity, ResultsActivity, to read
 * the outcome text it shows.
 */
package ie.sytavex.categoryrush

import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowChoreographer

/** The rules under the jobs: answer matching, ranks, the opponent's scores and the outcome. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {

    @Before
    fun setUp() {
        CategorySingleton.clear()
        CategorySingleton.isChaosMode = false
        // getRank scales with num_of_rounds, so each test starts from one round.
        CategorySingleton.num_of_rounds = 1
    }

    @After
    fun tearDown() {
        CategorySingleton.num_of_rounds = 1
    }

    private fun elements(vararg items: String) {
        CategorySingleton.listOfCategoryElements = arrayListOf(*items)
    }

    @Test
    fun answersMatchExactlyByWordOrByNearSpelling() {
        // The six answers score one each: "  Lion " matches lion once spaces and case are ignored.
        // "bear" and "mountain lion" share a word with an element. "elephent", "elepphant" and
        // "elphant" are one change, one extra letter and one missing letter away from elephant,
        // giving 6.
        elements("lion", "polar bear", "elephant", "emu")
        // Near spelling takes one letter changed, one too many or one missing.
        for (answer in listOf("  Lion ", "bear", "mountain lion", "elephent", "elepphant", "elphant")) {
            CategorySingleton.handleAnswer(answer)
        }
        assertEquals(6, CategorySingleton.score)
        // Under five letters only exact or word matches count; near spelling needs the first letter.
        for (answer in listOf("emy", "xlephant", "giraffe")) {
            CategorySingleton.handleAnswer(answer)
        }
        assertEquals(6, CategorySingleton.score)
        assertEquals("emy,xlephant,giraffe,", CategorySingleton.listOfWrongAnswersString)
    }

    @Test
    fun repeatsAndEmptyAnswersScoreNothing() {
        // A blank line of a category file becomes an empty element.
        elements("", "lion")
        // handleAnswer returns whether the answer scored; the same word in other case is a repeat
        // and returns false.
        assertTrue(CategorySingleton.handleAnswer("lion"))
        assertFalse(CategorySingleton.handleAnswer("LION"))
        // Even with an empty element in the list, an empty answer does not score, and only "lion"
        // is recorded.
        CategorySingleton.handleAnswer("")
        assertEquals(1, CategorySingleton.score)
        assertEquals(arrayListOf("lion"), CategorySingleton.listOfAnswers)
    }

    @Test
    fun rankThresholdsGrowWithTheRounds() {
        // With one round the scores map to ranks in order: 2 Newbie Novice!, 3 Wordless Wonder, up
        // to 13 Word Genius.
        val ranks = listOf(2, 3, 5, 7, 9, 11, 13).map {
            CategorySingleton.score = it
            CategorySingleton.getRank()
        }
        assertEquals(listOf("Newbie Novice!", "Wordless Wonder", "All Round Improver", "Middle of the Class",
                "Clever Clogs", "Smarty Pants", "Word Genius"), ranks)
        CategorySingleton.num_of_rounds = 2
        CategorySingleton.score = 5
        // With two rounds, a score of 5 falls back to the lowest rank.
        assertEquals("Newbie Novice!", CategorySingleton.getRank())
    }

    @Test
    fun opponentScoresInZenAndChaos() {
        // An empty category gives the opponent nothing.
        assertEquals(0, CategorySingleton.generateOpponentScore())
        val context = RuntimeEnvironment.getApplication()
        // After clear() the element list is empty until chooseCategory loads "animals". The zen
        // opponent score then equals its answer count, is at most 9, and uses only that category's
        // elements.
        CategorySingleton.initCategoryArray(context)
        CategorySingleton.listOfCategories = arrayListOf("animals")
        CategorySingleton.chooseCategory(context)
        val zen = CategorySingleton.generateOpponentScore()
        assertEquals(CategorySingleton.listOfAnswersOpponent.size, zen)
        assertTrue(zen <= 9 && CategorySingleton.listOfCategoryElements.containsAll(CategorySingleton.listOfAnswersOpponent))

        CategorySingleton.clear()
        CategorySingleton.isChaosMode = true
        // Right after clear() the chaos opponent score is 0.
        CategorySingleton.generateOpponentScoreChaosMode()
        assertEquals(0, CategorySingleton.opponentScore)
        // clear() empties the chaos list; chooseCategory loads it again.
        assertTrue(listOf("animals", "countries", "sports").contains(CategorySingleton.chooseCategory(context)))
        // Each setNewChaosChange adds one to opponentScore, so three calls give 3.
        repeat(3) { CategorySingleton.setNewChaosChange() }
        assertEquals(3, CategorySingleton.opponentScore)
        // The value returned here for chaos mode is expected to fall in 0..8 and to equal the
        // opponent's answer count.
        val disrupted = CategorySingleton.getOpponentScoreForAnyMode()
        assertTrue(disrupted in 0..8)
        assertEquals(CategorySingleton.listOfAnswersOpponent.size, disrupted)
    }

    @Test
    fun twoPlayerOutcomeIsWinLossOrTie() {
        // Paused frames stop the results screen from animating without end.
        ShadowChoreographer.setPaused(true)
        CategorySingleton.isSinglePlayerMode = false
        val outcomes = listOf(0, 1, 2).map {
            // With two elements the opponent picks nothing new and keeps its one earlier answer.
            CategorySingleton.clear()
            elements("lion", "tiger")
            CategorySingleton.listOfAnswersOpponent.add("tiger")
            CategorySingleton.score = it
            // Scores 0, 1 and 2 against the opponent's single earlier answer give lost, tie and
            // won. The activity is built with no intent, reading only the singleton.
            val results = Robolectric.buildActivity(ResultsActivity::class.java).setup().get()
            results.findViewById<TextView>(R.id.you_won_or_lost).text.toString()
        }
        assertEquals(listOf("You Lost", "It's a tie", "You Won"), outcomes)
    }
}
