package com.talsano.surveys.utils

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ChangeBounds
import androidx.transition.Transition

object TalsanoViewUtils {

    /**
     * Bounds change when a comment field opens or closes; TransitionManager clones it on each use,
     * so one instance serves every row.
     */
    @JvmField
    val DEFAULT_QUESTION_COMMENT_TRANSITION: Transition = ChangeBounds().setDuration(200)

    /**
     * The list holding the row, so the rows below move along when the row changes height.
     */
    @JvmStatic
    fun getMicroHolderAnimationRoot(holder: RecyclerView.ViewHolder): ViewGroup =
        holder.itemView.parent as ViewGroup
}
