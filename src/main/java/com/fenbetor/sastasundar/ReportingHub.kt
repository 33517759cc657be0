package com.fenbetor.sastasundar

import android.util.Log

/** Where the native side reports what its tools did or why they failed. */
object ReportingHub {
    var reporter: Reporter = Reporter { tag, message -> Log.i("ReportingHub", "$tag: $message") }
}

fun interface Reporter {
    fun report(tag: String, message: String?)
}
