package app

import com.fenbetor.sastasundar.R

/** The drawable resources of the React Native shell. */
object Icons {
    val notification_icon = R.drawable.notification_icon
}
