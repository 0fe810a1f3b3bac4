/*
 * Shows the options of a micro-theme multiple-choice question in a RecyclerView and tracks which
 * of them are selected. Each option gets a plain row or a comment row, depending on
 * addingCommentAvailable. Tapping a row starts a delayed transition on the holder's animation
 * root, toggles the option in selectedItems and rebinds only that position, so the row redraws
 * with its new selected state.
 */
package com.talsano.surveys.presentation.question.multiple.micro

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager

import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.questions.question.QuestionPointAnswer
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.base.DebouncingOnClickListener
import com.talsano.surveys.presentation.question.single.micro.vh.MicroQuestionCommentViewHolder
import com.talsano.surveys.presentation.question.single.micro.vh.MicroQuestionViewHolder
import com.talsano.surveys.utils.TalsanoViewUtils

import java.util.ArrayList

class MicroQuestionMultipleAdapter(
    private val items: List<QuestionPointAnswer>,
    private val colorScheme: MicroColorScheme
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Replaced with a new list on each toggle instead of being changed in place. Newly selected
     * items are appended, so the list keeps the order of selection.
     */
    var selectedItems: List<QuestionPointAnswer> = ArrayList()
        private set

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return if (viewType == WITHOUT_COMMENT_VIEW_TYPE) {
            val itemView = layoutInflater.inflate(R.layout.item_micro_question, parent, false)
            MicroQuestionViewHolder(itemView, colorScheme, true)
        } else {
            val itemView = layoutInflater.inflate(R.layout.item_micro_question_comment, parent, false)
            MicroQuestionCommentViewHolder(itemView, colorScheme, true)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        val callback = object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                TransitionManager.beginDelayedTransition(
                    TalsanoViewUtils.getMicroHolderAnimationRoot(holder),
                    TalsanoViewUtils.DEFAULT_QUESTION_COMMENT_TRANSITION
                )
                onItemClicked(item)
            }
        }

        // Found by equality, so the bound state reflects selectedItems as it is at bind time.
        val isSelected = selectedItems.contains(item)

        when (holder) {
            is MicroQuestionViewHolder -> {
                holder.bind(item, isSelected, callback)
            }

            is MicroQuestionCommentViewHolder -> {
                holder.bind(item, isSelected, callback)
            }
        }
    }

    internal fun onItemClicked(item: QuestionPointAnswer) {
        // Removes the item if it is present and appends it otherwise: selecting A then B gives [A,
        // B], and tapping A again leaves [B].
        selectedItems = if (selectedItems.contains(item)) {
            selectedItems.minus(item)
        } else {
            selectedItems.plus(item)
        }
        // indexOf returns the position of the first equal item, and only that row is rebound.
        notifyItemChanged(items.indexOf(item))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int =
        if (items[position].addingCommentAvailable) WITH_COMMENT_VIEW_TYPE else WITHOUT_COMMENT_VIEW_TYPE

    companion object {
        /**
         * The two values only need to differ; onCreateViewHolder chooses the plain layout by
         * comparing against this one.
         */
        private const val WITHOUT_COMMENT_VIEW_TYPE = 101
        private const val WITH_COMMENT_VIEW_TYPE = 102
    }
}
