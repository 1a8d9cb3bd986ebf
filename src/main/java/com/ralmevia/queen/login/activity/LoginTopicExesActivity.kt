/*
 * Shows the topic examples screen that follows sign-up: a full-screen page that loads example
 * topics, animates in and leads either to topic creation or to the home screen. onCreate makes the
 * status bar translucent, starts the example request and hides the list, title and button. It then
 * runs two animations: on Lollipop and later a circular reveal of the root view, started once its
 * first layout pass is done, and a slide-up of the title whose end makes the list and the next
 * button visible. Animators and media playback are released in onPause and onDestroy.
 */
package com.ralmevia.queen.login.activity

import android.animation.Animator
import android.animation.ObjectAnimator
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import com.ralmevia.common.util.toast.ToastUtils
import com.ralmevia.queen.R
import com.ralmevia.queen.audio.MediaManager
import com.ralmevia.queen.base.BaseActivity
import com.ralmevia.queen.login.LoginNavigator
import com.ralmevia.queen.topic.TopicNavigator
import com.ralmevia.queen.topic.TopicNetMannager
import com.ralmevia.queen.topic.entity.TopicCreateParam
import com.ralmevia.queen.tracker_report.TrackerReporter
import com.ralmevia.track.codegen.TrackBjTopicexampleEscapeClick
import com.ralmevia.track.codegen.TrackBjTopicexampleVisit
import com.quavatro.ingkee.base.utils.AppUtils
import com.ralmevia.common.util.ClickUtils
import com.quavatro.ingkee.network.http.DefaultSubscriber
import kotlinx.android.synthetic.main.login_topic_exes_layout.*
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class LoginTopicExesActivity : BaseActivity() {

    private var schedule: Subscription? = null
    private var animator: ObjectAnimator? = null
    private var circularReveal: Animator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_topic_exes_layout)
        // A translucent status bar together with the layout-fullscreen flags lets the content draw
        // behind the status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        var decorView: View = window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

        // Results are handled on the main thread. A failed response, or one with no entity or
        // list, only shows its error message and leaves the list empty.
        TopicNetMannager.getUserExample().observeOn(AndroidSchedulers.mainThread()).doOnNext {
            if (!it.isSuccess || it.resultEntity == null || it.resultEntity.list == null) {
                ToastUtils.showToast(it.errorMessage)
                return@doOnNext
            }

            topic_ex_list.setData(it.resultEntity.list)
        }.subscribe(DefaultSubscriber("getTopicUserExample"))

        next.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View) {
                if (!ClickUtils.isCommonClick(view)) {
                    return
                }
                // Fixed parameters for creating a topic from this screen, with isRegister set to
                // true.
                var params = TopicCreateParam()
                params.tag = ""
                params.activity_id = 0
                params.content_type = 2
                params.isRegister = true
                params.from = 1
                params.showType = 0
                params.lrc_id = 0
                TopicNavigator.startCreate(this@LoginTopicExesActivity, params)
            }

        })

        TrackerReporter.report(TrackBjTopicexampleVisit())
        initView()

        //分步动画
        topic_ex_list.visibility = View.INVISIBLE
        next.visibility = View.INVISIBLE
        ex_title.visibility = View.INVISIBLE
        startAnim()
        skip.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The ignore request's result and errors are both discarded, and the app goes home
                // without waiting for it.
                TopicNetMannager.guideIgnore().subscribe({ }, { })
                LoginNavigator.startHome(this@LoginTopicExesActivity)
                TrackerReporter.report(TrackBjTopicexampleEscapeClick())
            }

        })
    }

    /**
     * Cancelling the animators here stops them from touching views after the activity is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        MediaManager.release()
        if (schedule != null) {
            schedule!!.unsubscribe()
        }
        if (animator != null) {
            animator!!.cancel()
        }
        if (circularReveal != null) {
            circularReveal!!.cancel()
        }
    }

    /**
     * The reveal grows from radius 0 at (x, y) to 1.1 times the view's longer side. For a
     * 1080x1920 view that is 1920 * 1.1 = 2112 px, enough to cover the corners from the centre.
     * Below Lollipop nothing happens.
     */
    private fun revealActivity(view: View, x: Int, y: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            var finalRadius = (Math.max(view.width, view.height) * 1.1).toFloat()
            circularReveal = ViewAnimationUtils.createCircularReveal(
                    view, x, y, 0f, finalRadius)
            circularReveal?.setDuration(600)
            circularReveal?.setInterpolator(AccelerateInterpolator())

            // make the view visible and start the animation
            view.visibility = View.VISIBLE
            circularReveal?.start()
        }
    }

    /**
     * The root view is hidden, and the reveal waits for the first global layout, because the view
     * has no size before that. The listener removes itself, so the reveal runs only once.
     */
    private fun initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ex_root.visibility = View.INVISIBLE
            var viewTreeObserver = ex_root.viewTreeObserver
            if (viewTreeObserver.isAlive) {
                viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

                    override fun onGlobalLayout() {
                        // The screen centre, not the view centre, is used as the reveal origin.
                        revealActivity(ex_root, AppUtils.getScreenInfo().width / 2, AppUtils.getScreenInfo().height / 2)
                        ex_root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }

                })
            }
        }
    }

    override fun onPause() {
        super.onPause()
        MediaManager.release()
    }

    private fun startAnim(){
        // Slides the title from half the screen height below its place up to its place over 300
        // ms.
        animator = ObjectAnimator.ofFloat(ex_title, View.TRANSLATION_Y, AppUtils.getDisplayMetrics().heightPixels / 2f, 0f)
        animator?.duration = 300
        animator?.start()
        ex_title.visibility = View.VISIBLE

        animator?.addListener(object : Animator.AnimatorListener{
            override fun onAnimationRepeat(animation: Animator?) {

            }

            // Fires on normal finish and also after a cancel, so the list and the button show in
            // both cases.
            override fun onAnimationEnd(animation: Animator?) {
                next.visibility = View.VISIBLE
                topic_ex_list.visibility = View.VISIBLE
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {

            }
        })
    }
}
