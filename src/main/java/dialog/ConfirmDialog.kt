/*
 * Builds a platform AlertDialog from settings recorded in a chain of calls.
 */
package dialog

import android.app.Activity
import android.app.AlertDialog

class ConfirmDialog {
    // Collects the settings and applies them when shown; a button runs its action and closes the dialog.
    class Builder {
        /**
         * Each setter records a step instead of touching a dialog. show replays the steps in call
         * order on a fresh AlertDialog.Builder, so one Builder can show many dialogs, and when a
         * setter is called twice the last call wins.
         */
        private val steps = mutableListOf<AlertDialog.Builder.() -> Unit>()

        fun setTitle(title: String) = apply { steps.add { setTitle(title) } }

        fun setMessage(message: String) = apply { steps.add { setMessage(message) } }

        fun setPositiveButton(text: String, action: () -> Unit) =
            apply { steps.add { setPositiveButton(text) { _, _ -> action() } } }

        fun setNegativeButton(text: String, action: () -> Unit) =
            apply { steps.add { setNegativeButton(text) { _, _ -> action() } } }

        fun setCancelable(cancelable: Boolean) = apply { steps.add { setCancelable(cancelable) } }

        fun show(activity: Activity): AlertDialog =
            AlertDialog.Builder(activity).apply { steps.forEach { it() } }.show()
    }
}
