/*
 * Declares a dialog fragment with no members beyond what DialogFragment provides.
 */
package com.fenbetor.sastasundar.ui.pill_manager.fragment;

import android.support.v4.app.DialogFragment;

public class PillReminderDialog extends DialogFragment {
}
