// Stand-in for the Kotlin Android Extensions accessors the plugin generated for this layout.
package kotlinx.android.synthetic.main.login_phone_input_layout

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.ralmevia.queen.R

val Activity.country_code: TextView get() = findViewById<TextView>(R.id.country_code)!!
val Activity.tel_input: EditText get() = findViewById<EditText>(R.id.tel_input)!!
val Activity.next: TextView get() = findViewById<TextView>(R.id.next)!!
