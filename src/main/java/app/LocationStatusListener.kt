package app

/** Hears whether the device's location was turned on. */
interface LocationStatusListener {
    fun onResult(isEnabled: Boolean)
}
