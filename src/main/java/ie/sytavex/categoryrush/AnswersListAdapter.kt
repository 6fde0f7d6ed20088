/*
 * Shows a list of answer strings in a RecyclerView. Each row is inflated from
 * recyclerview_item_row with the ViewGroup.inflate extension, and binding writes the string at
 * that position into the row's answers_given_item text view.
 */
package ie.sytavex.categoryrush

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import java.util.ArrayList

/**
 * The caller's list is kept by reference, not copied, so getItemCount always reports its current
 * size.
 */
class AnswersListAdapter(private val answers: ArrayList<String>) : RecyclerView.Adapter<AnswersListAdapter.AnswerHolder>() {

    override fun getItemCount(): Int {
        return answers.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnswerHolder {
        // attachToRoot is false because the RecyclerView attaches rows itself; the parent is still
        // passed so the row's layout params resolve.
        val inflatedView = parent.inflate(R.layout.recyclerview_item_row, false)
        return AnswerHolder(inflatedView)
    }

    override fun onBindViewHolder(holder: AnswerHolder, position: Int) {
        val itemAnswer = answers.get(position)
        holder.bindAnswer(itemAnswer)
    }

    class AnswerHolder(v: View) : RecyclerView.ViewHolder(v) {
        private var view: View = v
        private var answer: String? = null

        fun bindAnswer(answer: String) {
            this.answer = answer
            // The text view is looked up again on every bind rather than cached in the holder.
            val textView = view.findViewById(R.id.answers_given_item) as TextView

            textView.setText(answer)
        }

    }
}
