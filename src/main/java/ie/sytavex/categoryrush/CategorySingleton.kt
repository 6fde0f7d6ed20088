/*
 * Holds one process-wide game state for a word round: a letter, a category read from app assets,
 * the accepted answers for that category, the player's answers and score, and a simulated opponent
 * with a name and score. Category names are loaded by initCategoryArray, a round is set up by
 * chooseLetter and chooseCategory, typed answers go through handleAnswer, and the opponent's score
 * comes from getOpponentScoreForAnyMode. Every caller shares these fields through the one object,
 * and clear() resets the per-game parts between games. Non-chaos chooseCategory needs
 * initCategoryArray first, since with an empty listOfCategories rand(0, -1) calls nextInt(0),
 * which throws IllegalArgumentException.
 */
package ie.sytavex.categoryrush

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.AssetManager
import java.io.IOException
import java.nio.charset.Charset
import java.util.Random

/**
 * The object keeps a Context in a static field, so the lint warning is suppressed for the whole
 * object as well as for the field.
 */
@SuppressLint("StaticFieldLeak")
object CategorySingleton {
    /**
     * Switches chooseCategory to the chaos list, turns on letter filtering in
     * loadCategoryListFromFile and sends getOpponentScoreForAnyMode down the step-by-step opponent
     * path.
     */
    var isChaosMode = false
    var APP_NAME = "Category Rush"
    @SuppressLint("StaticFieldLeak")
    var context : Context? = null
    var isSinglePlayerMode = true
    /**
     * Multiplies the rank thresholds in getRank and sets how many rounds generateOpponentScore
     * simulates.
     */
    var num_of_rounds = 1
    var chosenCategory = ""
    var chosenLetter = 'a'
    val random = Random()
    /**
     * Filled once in init with 18 letters; calling initLettersArray again appends duplicates,
     * which makes those letters more likely in chooseLetter.
     */
    val listOfLetters = ArrayList<Char>()
    var listOfCategories = ArrayList<String>()
    /**
     * Lowercased, trimmed accepted answers for the chosen category; loading appends rather than
     * replaces, so only clear() empties it.
     */
    var listOfCategoryElements = ArrayList<String>()
    var listOfAnswers = ArrayList<String>()
    var listOfAnswersOpponent = ArrayList<String>()
    /**
     * Comma-terminated list of accepted answers, e.g. "cat,dog,".
     */
    var listOfAnswersString = ""
    var listOfWrongAnswersString = ""
    var listOfAnswersOpponentString = ""
    var randomOpponentName : String = ""
    val animalList = ArrayList<String>()
    val numberList = ArrayList<String>()
    val colourList = ArrayList<String>()
    var chaosCategories = ArrayList<String>()
    var score = 0
    var opponentScore = 0

    /**
     * Fills the letters once; the other assignments repeat the declared defaults.
     */
    init {
        initLettersArray()
        listOfCategoryElements = ArrayList()
        listOfAnswers = ArrayList()
        listOfAnswersOpponent = ArrayList()
        listOfAnswersString = ""
        listOfWrongAnswersString = ""
        listOfAnswersOpponentString = ""
        score = 0
        opponentScore = 0
        randomOpponentName = ""
    }

    /**
     * Resets per-game state only, leaving the letters, category names, mode, round count and
     * context in place. Emptying chaosCategories means the next chaos chooseCategory reloads it
     * from assets, while chooseCategoryChaosMode does no reload of its own.
     */
    fun clear() {
        chosenCategory = ""
        chosenLetter = 'a'
        listOfCategoryElements = ArrayList()
        listOfAnswers = ArrayList()
        listOfAnswersOpponent = ArrayList()
        listOfAnswersString = ""
        listOfWrongAnswersString = ""
        listOfAnswersOpponentString = ""
        score = 0
        opponentScore = 0
        randomOpponentName = ""
        chaosCategories = ArrayList()
    }

    /**
     * Loads each list only while it is empty, because fileAsList appends and repeated calls would
     * otherwise duplicate every name.
     */
    fun initCategoryArray(context: Context) {
        if (listOfCategories.size == 0)
            listOfCategories = context.assets.fileAsList("list_of_categories.txt",listOfCategories)
        if (chaosCategories.size == 0)
            chaosCategories = context.assets.fileAsList("list_of_categories_for_chaos.txt",chaosCategories)
    }
    fun initLettersArray() {
        listOfLetters.add('a')
        listOfLetters.add('b')
        listOfLetters.add('c')
        listOfLetters.add('d')
        listOfLetters.add('e')
        listOfLetters.add('f')
        listOfLetters.add('g')
        listOfLetters.add('h')
        listOfLetters.add('i')
        listOfLetters.add('l')
        listOfLetters.add('m')
        listOfLetters.add('n')
        listOfLetters.add('o')
        listOfLetters.add('p')
        listOfLetters.add('r')
        listOfLetters.add('s')
        listOfLetters.add('t')
        listOfLetters.add('w')
    }

    /**
     * rand is inclusive at both ends, so rand(0, 17) can pick any of the 18 letters.
     */
    fun chooseLetter() : Char {
        val max = listOfLetters.size - 1
        val randomNumber = rand(0,max)
        chosenLetter = listOfLetters.get(randomNumber)
        return chosenLetter
    }

    /**
     * In chaos mode an empty chaos list is reloaded from assets before picking, so this path works
     * right after clear().
     */
    fun chooseCategory(context: Context) : String {
        this.context = context
        if (isChaosMode) {
            var catSize = chaosCategories.size - 1
            if (catSize < 0) {
                chaosCategories = context.assets.fileAsList("list_of_categories_for_chaos.txt",chaosCategories)
                catSize = chaosCategories.size - 1
            }
            val randomNumber = rand(0, catSize)
            chosenCategory = chaosCategories.get(randomNumber)
            loadCategoryListFromFile(context)
        }
        else {
            val catSize = listOfCategories.size - 1
            val randomNumber = rand(0, catSize)
            chosenCategory = listOfCategories.get(randomNumber)
            loadCategoryListFromFile(context)
        }

        return chosenCategory
    }

    fun chooseCategoryChaosMode(context: Context) : String {
        val catSize = chaosCategories.size - 1
        this.context = context
        val randomNumber = rand(0,catSize)
        chosenCategory = chaosCategories.get(randomNumber)
        loadCategoryListFromFile(context)
        return chosenCategory
    }

    /**
     * Reads the asset named after the trimmed category plus ".txt" and appends its lines,
     * lowercased and trimmed, to listOfCategoryElements. In chaos mode, when the category is not
     * in chaosCategories, only lines starting with chosenLetter are kept.
     */
    fun loadCategoryListFromFile(context: Context) {
        var listOfCategoryElementsTemp = ArrayList<String>()
        chosenCategory = chosenCategory.trim()
        if (chosenCategory.endsWith(" "))
            chosenCategory = chosenCategory.substring(chosenCategory.length-2)
        listOfCategoryElementsTemp = context.assets.fileAsList(chosenCategory + ".txt", listOfCategoryElementsTemp)
        if (isChaosMode && !chaosCategories.contains(chosenCategory)) {
            listOfCategoryElementsTemp = ArrayList(listOfCategoryElementsTemp.filter { line: String -> (line.trim().startsWith(chosenLetter)) })
        }
        for ( element in listOfCategoryElementsTemp) {
            listOfCategoryElements.add(element.toLowerCase().trim())
        }
    }

    /**
     * Appends every line of the asset to the given list and returns that same list;
     * AssetManager.open throws IOException when the file is missing, and use closes the reader
     * either way.
     */
    fun AssetManager.fileAsList(filename: String, listOfCategoryElementsTemp : ArrayList<String>) : ArrayList<String> {
        open(filename).bufferedReader().use {
            it.lineSequence().forEach {  line->
                listOfCategoryElementsTemp.add(line)
            }
        }

        return listOfCategoryElementsTemp
    }

    @Throws(IOException::class)
    fun AssetManager.fileAsString(filename: String) : String {
        return open(filename).use { it.readBytes().toString(Charset.defaultCharset()) }
    }

    /**
     * Inclusive at both ends: rand(2, 5) calls nextInt(4) and adds 2, giving 2 to 5. If e is less
     * than s the bound is not positive and nextInt throws IllegalArgumentException.
     */
    fun rand(s:Int,e:Int) : Int {
        return Random().nextInt(e+1-s)+s
    }

    /**
     * Returns false and changes nothing for an answer already accepted; any other answer returns
     * true, whether it scored or went to the wrong list. The answer is lowercased but not trimmed
     * here. An empty answer is always counted wrong and appends a lone comma.
     */
    public fun handleAnswer(answer: String) : Boolean {
        var handled = false
        var answer = answer
        answer = answer.toLowerCase()
        if (!listOfAnswers.contains(answer)) {
            if (answerOnList(answer) && answer.length > 0) {
                listOfAnswers.add(answer)
                listOfAnswersString = listOfAnswersString + answer + ","
                score++
            }
            else {
                listOfWrongAnswersString = listOfWrongAnswersString + answer + ","
            }
            handled = true
        }

        return handled
    }

    /**
     * Tries, in order: exact match, trimmed lowercase match, word matches between one-word and
     * multi-word entries, and then near-spelling matches for answers of five or more characters.
     */
    private fun answerOnList(answer: String) : Boolean {
        var found = false

        if (listOfCategoryElements.contains(answer))
            found = true
        else {
            val answerLowerCase = answer.trim().toLowerCase()
            if (listOfCategoryElements.contains(answerLowerCase)) {
                found = true
            }
            else {
                // A one-word answer matches any single word of an entry with two or three words,
                // e.g. "apple" for "green apple".
                if (!answerLowerCase.contains(" ")) {
                    for (item in listOfCategoryElements) {
                        if (item.contains(" ")) {
                            var parts = item.split(" ")
                            if (parts.size < 4) {
                                for (part in parts) {
                                    if (part == answerLowerCase) {
                                        return true
                                    }
                                }
                            }
                        }
                    }
                }

                // A two- or three-word answer matches when one of its words is a one-word entry,
                // e.g. "big cat" for "cat".
                if (answerLowerCase.contains(" ")) {
                    for (item in listOfCategoryElements) {
                        if (!item.contains(" ")) {
                            var parts = answerLowerCase.split(" ")
                            if (parts.size < 4) {
                                for (part in parts) {
                                    if (part == item) {
                                        return true
                                    }
                                }
                            }
                        }
                    }
                }

                // Answers shorter than five characters get no near-spelling match.
                if (answerLowerCase.length < 5) {
                    return false
                }

                // Near-spelling checks only look at entries starting with the same first character
                // as the answer.
                var firstLetterMatches = ArrayList<String>()
                var answerFirstLetter = answerLowerCase.subSequence(0,1)
                for (item in listOfCategoryElements) {
                    if (item.length > 0) {
                        var itemFirstLetter = item.subSequence(0,1)
                        if (itemFirstLetter == answerFirstLetter) {
                            firstLetterMatches.add(item)
                        }
                    }
                }

                // Same length: for each i it drops characters i-1 and i and the last character
                // from both strings and compares the rest. "lxmon" against "lemon" at i=1 compares
                // "mo" with "mo" and is accepted.
                for (match in firstLetterMatches) {
                    if (match.length == answerLowerCase.length) {
                        for (indexToIgnore in 1 until match.length) {
                            if (answerLowerCase.length-1 > indexToIgnore+1) {
                                var part1 =
                                    answerLowerCase.subSequence(0, indexToIgnore-1).toString()+
                                    answerLowerCase.subSequence(indexToIgnore+1, answerLowerCase.length-1).toString()
                                var part2 =
                                    match.subSequence(0, indexToIgnore-1).toString()+
                                    match.subSequence(indexToIgnore+1, match.length-1).toString()
                                if (part1 == part2) {
                                    return true
                                }
                            }
                        }
                    }

                    // If the length of the match is less than the length of answerLowerCase
                    if (match.length == answerLowerCase.length-1) {
                        for (indexToIgnore in 1 until match.length) {
                            if (match.length-1 > indexToIgnore+1) {
                                var part2 =
                                    match.subSequence(0, indexToIgnore-1).toString()+
                                            match.subSequence(indexToIgnore+1, match.length-1).toString()
                                if (
                                    part2 == answerLowerCase.subSequence(0, indexToIgnore-1).toString()+
                                            answerLowerCase.subSequence(indexToIgnore+2, answerLowerCase.length-1).toString()
                                ) {
                                    return true
                                }
                            }
                        }
                    }


                    // If the length of the match is greater than the length of answerLowerCase
                    if (match.length == answerLowerCase.length+1) {
                        for (indexToIgnore in 1 until answerLowerCase.length) {
                            if (answerLowerCase.length-1 > indexToIgnore+1) {
                                var part1 =
                                    answerLowerCase.subSequence(0, indexToIgnore-1).toString()+
                                            answerLowerCase.subSequence(indexToIgnore+1, answerLowerCase.length-1).toString()
                                if (part1 == match.subSequence(0, indexToIgnore-1).toString()+
                                            match.subSequence(indexToIgnore+2, match.length-1).toString()) {
                                    return true
                                }
                            }
                        }
                    }
                }
            }
        }
        return found
    }


    /**
     * Stores the name so later screens can read randomOpponentName.
     */
    public fun getRandomOpponent() : String? {
        randomOpponentName = chooseName()
        return randomOpponentName
    }

    /**
     * Concatenated with no separator, e.g. "tealPanda1234".
     */
    private fun chooseName() : String {
        var animal = generateAnimal()
        var colour = generateColour()
        var number = generateNumber()
        return colour+animal+number
    }

    private fun generateNumber() : String {
        // Range 0 to 3000 inclusive.
        val randomNumber = rand(0,3000)
        return randomNumber.toString()
    }

    private fun generateColour() : String {
        // Filled with 15 colours on first use only.
        if (colourList.size == 0) {
            colourList.add("blue")
            colourList.add("green")
            colourList.add("red")
            colourList.add("yellow")
            colourList.add("pink")
            colourList.add("orange")
            colourList.add("tangerine")
            colourList.add("indigo")
            colourList.add("fuchsia")
            colourList.add("violet")
            colourList.add("purple")
            colourList.add("mauve")
            colourList.add("cyan")
            colourList.add("aqua")
            colourList.add("teal")
        }

        var randomNumber: Int = rand(0, colourList.size-1)
        return colourList.get(randomNumber)
    }


    private fun generateAnimal() : String {
        // Filled with 20 animals on first use only.
        if (animalList.size == 0) {
            animalList.add("Aardvark")
            animalList.add("Alligator")
            animalList.add("Bandicoot")
            animalList.add("Bison")
            animalList.add("Bobcat")
            animalList.add("Chameleon")
            animalList.add("Catfish")
            animalList.add("Coyote")
            animalList.add("Deer")
            animalList.add("Dormouse")
            animalList.add("Eagle")
            animalList.add("Flamingo")
            animalList.add("Gecko")
            animalList.add("Hyena")
            animalList.add("Kangaroo")
            animalList.add("Limpet")
            animalList.add("Mongoose")
            animalList.add("Ocelot")
            animalList.add("Panda")
            animalList.add("Quail")
        }

        var randomNumber: Int = rand(0, animalList.size-1)
        return animalList.get(randomNumber)
    }

    /**
     * Thresholds scale with the round count: with 2 rounds a score of 5 is below 6, so "Newbie
     * Novice!", and 13 is below 14, so "All Round Improver"; 26 or more gives "Word Genius".
     */
    fun getRank(): String {
        if (score < num_of_rounds * 3)
            return "Newbie Novice!"
        if (score < num_of_rounds * 5)
            return "Wordless Wonder"
        if (score < num_of_rounds * 7)
            return "All Round Improver"
        if (score < num_of_rounds * 9)
            return "Middle of the Class"
        if (score < num_of_rounds * 11)
            return "Clever Clogs"
        if (score < num_of_rounds * 13)
            return "Smarty Pants"
        return "Word Genius"
    }

    /**
     * Adds one random accepted entry to the opponent and raises their score by one; with no
     * entries it does nothing.
     */
    fun generateOpponentScoreChaosMode() : Int {
        if (listOfCategoryElements.size > 0) {
            val randomNumberNext = rand(0, listOfCategoryElements.size - 1)
            listOfAnswersOpponent.add(listOfCategoryElements.get(randomNumberNext))
            opponentScore++
        }
        return opponentScore
    }

    /**
     * Picks a target within five of the opponent's answer count. Below the count, it removes
     * answers from the end, one point each, until the count reaches the target or the list is
     * empty: 3 answers and a target of -1 remove all 3. Above the count, it picks a new chaos
     * category, which overwrites chosenCategory and appends that category's entries, then adds one
     * answer. An equal target changes nothing.
     */
    fun chaosModeOppDisrupter() : Int {
        val biggest = listOfAnswersOpponent.size+5
        val smallest = listOfAnswersOpponent.size-5
        var randomNumber = rand(smallest,biggest)
        if (listOfAnswersOpponent.size > randomNumber) {
            while (listOfAnswersOpponent.size > randomNumber) {
                if (listOfAnswersOpponent.size > 0) {
                    listOfAnswersOpponent.removeAt(listOfAnswersOpponent.size - 1)
                    opponentScore--
                }
                else break
            }
        }
        else if (listOfAnswersOpponent.size < randomNumber) {
            chooseCategoryChaosMode(context!!)
            // rand(1, size) minus one gives the same range as rand(0, size - 1).
            val randomNumberNext = rand(1, listOfCategoryElements.size)
            val itemSelected = listOfCategoryElements.get(randomNumberNext-1)
            listOfAnswersOpponent.add(itemSelected)
            opponentScore++
        }
        return opponentScore
    }

    /**
     * Resets the score, then for each round adds randomNumberNext minus one random entries, with
     * repeats possible, and adds the running list size to the score. Two rounds adding 3 and then
     * 2 entries give 3 + 5 = 8. With no entries the re-roll yields 1, so no entries are added and
     * nothing is indexed.
     */
    fun generateOpponentScore() : Int {
        opponentScore = 0
        for (y in 0 until num_of_rounds) {
            var randomNumberNext = rand(0,10)
            if (listOfCategoryElements.size < 10) {
                randomNumberNext = rand(0, listOfCategoryElements.size)
            }

            if (randomNumberNext > listOfCategoryElements.size-1) {
                randomNumberNext = rand(1, maxOf(1, listOfCategoryElements.size-1))
            }

            for (x in 1 until randomNumberNext) {
                val randIndex = rand(0, listOfCategoryElements.size - 1)
                listOfAnswersOpponent.add(listOfCategoryElements[randIndex])
                listOfAnswersOpponentString += listOfCategoryElements[randIndex] + ","
            }
            opponentScore+=listOfAnswersOpponent.size
        }
        return opponentScore
    }

    /**
     * One random chaos step, not a stored or pre-computed value.
     */
    fun getPreGenOppScores() : Int {
        chaosModeOppDisrupter()
        return opponentScore
    }

    /**
     * Gives the opponent one more random answer.
     */
    fun setNewChaosChange() {
        generateOpponentScoreChaosMode()
    }

    /**
     * Chaos mode moves the existing score by a single random step, while other modes rebuild it
     * from zero.
     */
    fun getOpponentScoreForAnyMode() : Int {
        opponentScore = if (isChaosMode) {
            getPreGenOppScores()
        } else {
            generateOpponentScore()
        }
        return opponentScore
    }
}
