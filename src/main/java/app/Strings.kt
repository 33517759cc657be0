package app

import com.fenbetor.sastasundar.R

/** The string resources of the React Native shell. */
object Strings {
    val location_enabled = R.string.location_enabled
}
