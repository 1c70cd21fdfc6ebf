/*
 * A DialogFragment that builds a one-button alert from string resources. The OK button has no
 * listener, so it only closes the dialog, and onCreateDialog rebuilds the alert after recreation.
 */
package dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.social.master.player.R

/** Tells that the chosen playlist has no channels. */
class MessageDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.alert)
            .setMessage(R.string.no_channels_msg)
            .setPositiveButton(R.string.ok, null)
            .create()
}
