/*
 * Shows a non-cancelable rating dialog whose window scales in and then plays five Lottie star
 * animations, one after another, before it accepts taps. onCreateDialog inflates the layout, and
 * onStart runs the intro once per dialog. The end of the fifth star posts a step that sets
 * ratingEnabled and binds the rating groups through bindRatingButtons. A tap on a group runs
 * hideTitle, updateContent and highlightStars, which stores the chosen value in rating. The rate
 * button then runs dismissWithAnimation, which reports rating to the RatingListener and closes the
 * dialog once the shrink finishes.
 */
package rating

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.transition.Explode
import android.transition.Fade
import android.transition.Slide
import android.transition.TransitionManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.DialogFragment
import com.airbnb.lottie.LottieAnimationView

/**
 * Built through create(min), so the feedback threshold travels in the arguments Bundle rather than
 * a constructor parameter.
 */
class RatingDialogFragment : DialogFragment() {

    /**
     * Guards onStart so the intro and star chain start only once for each created dialog;
     * onCreateDialog sets it back to false so a rebuilt dialog plays them again.
     */
    private var introPlayed = false
    /**
     * Stays false until the fifth star's animation has ended and the 125 ms follow-up has run, so
     * every rating click handler returns early during the intro.
     */
    var ratingEnabled = false
    /**
     * Threshold for the rate button text: a rating below it gets the low-rating text. With 4,
     * ratings 1 to 3 get the low text and 4 and 5 the high text.
     */
    private var minRateForFeedback = 4

    private var listener: RatingListener? = null
    /**
     * Zero means no star has been chosen yet; only highlightStars sets it, to a value from 1 to 5.
     */
    var rating: Int = 0
        private set

    fun setRatingListener(listener: RatingListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dark = ContextThemeWrapper(requireContext(), Styles.dialogContextTheme)
        val builder = AlertDialog.Builder(dark, Styles.dialogTheme)
        introPlayed = false
        // Together with setCancelable(false) below, back presses and outside taps cannot close the
        // dialog, so dismissWithAnimation is the only exit shown here.
        isCancelable = false
        return builder.setView(buildDialogView(requireContext()))
            .setCancelable(false)
            .create()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // Bundle.getInt returns 0 when the key is absent, so a fragment built without create
            // would treat every rating as at or above the threshold.
            minRateForFeedback = it.getInt("_key_min_rate_for_feedback_")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the fragment stops referencing the host after detaching; a later onRated call
        // through the safe call then does nothing.
        listener = null
    }

    override fun onStart() {
        super.onStart()

        // onStart also runs when the dialog becomes visible again, so without this check the intro
        // and the star chain would replay and add a second click listener.
        if (introPlayed) return
        introPlayed = true

        val alertDialog = dialog as AlertDialog?

        // Play intro animation: scale in dialog window
        ObjectAnimator.ofPropertyValuesHolder(dialog?.window?.decorView,
            PropertyValuesHolder.ofFloat("scaleX", 0f, 1f),
            PropertyValuesHolder.ofFloat("scaleY", 0f, 1f),
            PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
        ).apply {
            // The star chain starts only after these 650 ms, in onAnimationEnd, so stars do not
            // animate while the window is still growing.
            duration = 650
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    // start star animation
                    scheduleStarAnimation(1)
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationStart(animation: Animator) {}
            })
        }.start()

        // Rate button
        alertDialog?.findViewById<Button>(Ids.rateButton)?.setOnClickListener(::dismissWithAnimation)
    }

    private fun buildDialogView(context: Context): View {
        val view = LayoutInflater.from(context).inflate(Layouts.dialogRating, null)
        // Every handler here repeats the ratingEnabled check; bindRatingButtons later calls
        // setOnClickListener on the same groups, which replaces these listeners.
        findRatingGroup(1)?.setOnClickListener {
            if (!ratingEnabled) return@setOnClickListener
            hideTitle(view)
            updateContent(view, 1)
            highlightStars(1)
        }
        findRatingGroup(2)?.setOnClickListener {
            if (!ratingEnabled) return@setOnClickListener
            hideTitle(view)
            updateContent(view, 2)
            highlightStars(2)
        }
        findRatingGroup(3)?.setOnClickListener {
            if (!ratingEnabled) return@setOnClickListener
            hideTitle(view)
            updateContent(view, 3)
            highlightStars(3)
        }
        findRatingGroup(4)?.setOnClickListener {
            if (!ratingEnabled) return@setOnClickListener
            hideTitle(view)
            updateContent(view, 4)
            highlightStars(4)
        }
        findRatingGroup(5)?.setOnClickListener {
            if (!ratingEnabled) return@setOnClickListener
            hideTitle(view)
            updateContent(view, 5)
            highlightStars(5)
        }
        return view
    }

    private fun updateContent(view: View, rate: Int) {
        val title = view.findViewById<TextView>(Ids.feedbackTitle)!!
        val feedbackContainer = view.findViewById<ViewGroup>(Ids.feedbackContainer)
        val contents = view.findViewById<ViewGroup>(Ids.contentContainer)

        // Both transitions are started before the views change, so the swaps below animate.
        TransitionManager.beginDelayedTransition(feedbackContainer, Slide(Gravity.LEFT))
        TransitionManager.beginDelayedTransition(contents, Explode())

        // Update image resources
        when {
            // Image and title use a fixed split at 3, while the button text below uses
            // minRateForFeedback. With a threshold of 5, a rating of 4 gets the high title but the
            // low button text.
            rate <= 3 -> {
                when (rate) {
                    1 -> view.findViewById<ImageView>(Ids.feedbackImage)!!.setImageResource(Drawables.feedbackRating1)
                    2 -> view.findViewById<ImageView>(Ids.feedbackImage)!!.setImageResource(Drawables.feedbackRating2)
                    else -> view.findViewById<ImageView>(Ids.feedbackImage)!!.setImageResource(Drawables.feedbackRating3)
                }
                title.text = context?.resources?.getString(AdClickSender.lowRatingTitle)
            }
            else -> {
                view.findViewById<ImageView>(Ids.feedbackImage)!!.setImageResource(
                    if (rate == 4) Drawables.feedbackRating4 else Drawables.feedbackRating5
                )
                title.text = context?.resources?.getString(AdClickSender.highRatingTitle)
            }
        }

        // Update rating button
        val rateButton = view.findViewById<Button>(Ids.rateButton)!!
        when {
            // Example with the default 4: rate 3 takes this branch and rate 4 falls to else.
            rate < minRateForFeedback -> {
                rateButton.text = context?.resources?.getString(AdClickSender.buttonTextLowRating)
            }
            else -> {
                rateButton.text = context?.resources?.getString(AdClickSender.buttonTextHighRating)
            }
        }
    }

    /**
     * Returns null for an index outside 1 to 5 or when the fragment has no dialog yet.
     */
    private fun findRatingGroup(index: Int): ViewGroup? {
        return with(dialog as AlertDialog?) {
            when (index) {
                1 -> this?.findViewById(Ids.ratingGroup1)
                2 -> this?.findViewById(Ids.ratingGroup2)
                3 -> this?.findViewById(Ids.ratingGroup3)
                4 -> this?.findViewById(Ids.ratingGroup4)
                5 -> this?.findViewById(Ids.ratingGroup5)
                else -> null
            }
        }
    }

    private fun findStarView(index: Int): LottieAnimationView? {
        return with(dialog as AlertDialog?) {
            when (index) {
                1 -> this?.findViewById(Ids.star1)
                2 -> this?.findViewById(Ids.star2)
                3 -> this?.findViewById(Ids.star3)
                4 -> this?.findViewById(Ids.star4)
                5 -> this?.findViewById(Ids.star5)
                else -> null
            }
        }
    }

    /**
     * Each call waits 75 ms on the main thread, plays star index, and when that animation ends
     * schedules index + 1. Five stars therefore take five delays plus five animation lengths, and
     * star 5 triggers the enabling step instead.
     */
    private fun scheduleStarAnimation(index: Int) {
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            val star = findStarView(index)
            if (star != null) {
                star.addAnimatorListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {}
                    override fun onAnimationStart(animation: Animator) {}
                    // Both onAnimationEnd overloads below carry the same body, so the chain
                    // advances whichever overload the animation reports through.
                    override fun onAnimationStart(animation: Animator, isReverse: Boolean) {}
                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
                        // Indexes 1 to 4 pass the next index on; only star 5 reaches the else
                        // branch.
                        if (index <= 4) {
                            scheduleStarAnimation(index + 1)
                        } else {
                            // all 5 stars are animated
                            resetStars()
                            Handler(Looper.getMainLooper()).postDelayed({
                                val group = dialog?.findViewById<ViewGroup>(Ids.ratingGroup5)
                                TransitionManager.beginDelayedTransition(group!!, Fade())
                                star.rotation = 360f
                                // From here on rating taps take effect; this step runs 125 ms
                                // after the fifth star ends.
                                ratingEnabled = true
                                val content = (dialog as AlertDialog).findViewById<ViewGroup>(Ids.dialogContent)
                                // Rebinds the groups against the dialog's content view, so the
                                // click handlers also turn the rate button on.
                                bindRatingButtons(content!!)
                            }, 125)
                        }
                    }
                    override fun onAnimationEnd(animation: Animator) {
                        if (index <= 4) {
                            scheduleStarAnimation(index + 1)
                        } else {
                            // all 5 stars are animated
                            resetStars()
                            Handler(Looper.getMainLooper()).postDelayed({
                                val group = dialog?.findViewById<ViewGroup>(Ids.ratingGroup5)
                                TransitionManager.beginDelayedTransition(group!!, Fade())
                                star.rotation = 360f
                                ratingEnabled = true
                                val content = (dialog as AlertDialog).findViewById<ViewGroup>(Ids.dialogContent)
                                bindRatingButtons(content!!)
                            }, 125)
                        }
                    }
                })
            }
            star?.playAnimation()
        }, 75)
    }

    /**
     * The fifth star takes its own empty drawable, starEmptyLast, while the first four share
     * starEmpty.
     */
    private fun resetStars() {
        findStarView(1)?.setImageResource(Drawables.starEmpty)
        findStarView(2)?.setImageResource(Drawables.starEmpty)
        findStarView(3)?.setImageResource(Drawables.starEmpty)
        findStarView(4)?.setImageResource(Drawables.starEmpty)
        findStarView(5)?.setImageResource(Drawables.starEmptyLast)
    }

    /**
     * Resets first so that lowering the choice clears stars above it. For n = 3, stars 1 to 3 get
     * starFilled, star 4 starEmpty and star 5 starEmptyLast, and rating becomes 3.
     */
    private fun highlightStars(n: Int) {
        resetStars()
        for (i in 1..n) {
            findStarView(i)?.setImageResource(Drawables.starFilled)
        }
        rating = n
    }

    /**
     * Safe to call on every tap: after the first one the title is already gone and the container
     * already visible.
     */
    private fun hideTitle(view: View) {
        val title = view.findViewById<TextView>(Ids.title)!!
        val feedbackContainer = view.findViewById<FrameLayout>(Ids.feedbackContainer)!!
        if (title.visibility == View.VISIBLE) {
            title.visibility = View.GONE
        }
        feedbackContainer.visibility = View.VISIBLE
    }

    private fun dismissWithAnimation(view: View) {
        // Ignores the button until a star has been chosen, so onRated never receives 0.
        if (rating == 0) return
        ObjectAnimator.ofPropertyValuesHolder(dialog?.window?.decorView,
            PropertyValuesHolder.ofFloat("scaleX", 1f, 0f),
            PropertyValuesHolder.ofFloat("scaleY", 1f, 0f),
            PropertyValuesHolder.ofFloat("alpha", 1f, 0f)
        ).apply {
            duration = 350
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    // The listener hears the rating only once the 350 ms shrink ends; dismiss runs
                    // right after it.
                    listener?.onRated(rating)
                    dismiss()
                }
            })
        }.start()
    }

    /**
     * rateButton is looked up once and shared by all five handlers; each handler turns it on the
     * first time any star is tapped.
     */
    private fun bindRatingButtons(root: View) {
        val rateButton = root.findViewById<Button>(Ids.rateButton)!!
        findRatingGroup(1)?.let {
            it.setOnClickListener {
                if (!ratingEnabled) return@setOnClickListener
                hideTitle(root)
                updateContent(root, 1)
                highlightStars(1)
                if (!rateButton.isEnabled) {
                    rateButton.isEnabled = true
                }
            }
        }
        findRatingGroup(2)?.let {
            it.setOnClickListener {
                if (!ratingEnabled) return@setOnClickListener
                hideTitle(root)
                updateContent(root, 2)
                highlightStars(2)
                if (!rateButton.isEnabled) {
                    rateButton.isEnabled = true
                }
            }
        }
        findRatingGroup(3)?.let {
            it.setOnClickListener {
                if (!ratingEnabled) return@setOnClickListener
                hideTitle(root)
                updateContent(root, 3)
                highlightStars(3)
                if (!rateButton.isEnabled) {
                    rateButton.isEnabled = true
                }
            }
        }
        findRatingGroup(4)?.let {
            it.setOnClickListener {
                if (!ratingEnabled) return@setOnClickListener
                hideTitle(root)
                updateContent(root, 4)
                highlightStars(4)
                if (!rateButton.isEnabled) {
                    rateButton.isEnabled = true
                }
            }
        }
        findRatingGroup(5)?.let {
            it.setOnClickListener {
                if (!ratingEnabled) return@setOnClickListener
                hideTitle(root)
                updateContent(root, 5)
                highlightStars(5)
                if (!rateButton.isEnabled) {
                    rateButton.isEnabled = true
                }
            }
        }
    }

    /**
     * Receives the value from 1 to 5 held in rating when the dialog closes through the rate
     * button.
     */
    interface RatingListener {
        fun onRated(rating: Int)
    }

    companion object {

        /**
         * Stores min under the key read back in onCreate, so the value outlives fragment recreation.
         */
        fun create(min: Int): RatingDialogFragment {
            // Callers use this instead of the bare constructor so the threshold reaches
            // minRateForFeedback through the arguments read in onCreate.
            val fragment = RatingDialogFragment()
            val args = Bundle()
            args.putInt("_key_min_rate_for_feedback_", min)
            fragment.arguments = args
            return fragment
        }
    }
}
