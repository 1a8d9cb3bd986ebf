// Stand-in for the Kotlin Android Extensions accessors the plugin generated for this layout.
package kotlinx.android.synthetic.main.login_topic_exes_layout

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.ralmevia.queen.login.widget.TopicExListView
import com.ralmevia.queen.R

/**
 * Each read calls findViewById again; the plugin's accessors cache views.
 */
val Activity.ex_root: View get() = findViewById<View>(R.id.ex_root)!!
val Activity.ex_title: TextView get() = findViewById<TextView>(R.id.ex_title)!!
val Activity.topic_ex_list: TopicExListView get() = findViewById<TopicExListView>(R.id.topic_ex_list)!!
val Activity.skip: TextView get() = findViewById<TextView>(R.id.skip)!!
val Activity.next: TextView get() = findViewById<TextView>(R.id.next)!!
