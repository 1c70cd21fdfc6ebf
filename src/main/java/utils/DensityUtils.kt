/*
 * Small UI helpers: toasts from text or a string resource, adding a DialogFragment tagged with its
 * class name, and finishing with a result.
 */
package utils

import android.app.Activity
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

object DensityUtils {
    fun showToast(activity: Activity, text: String) = showToastMessage(activity, text, Toast.LENGTH_SHORT)

    fun showToast(activity: Activity, textRes: Int) = showToast(activity, activity.getString(textRes))

    fun showToastMessage(activity: Activity, text: String, duration: Int) {
        Toast.makeText(activity, text, duration).show()
    }

    fun showDialog(activity: FragmentActivity, dialog: DialogFragment, allowStateLoss: Boolean) {
        val transaction = activity.supportFragmentManager.beginTransaction().add(dialog, dialog.javaClass.simpleName)
        // Allowing state loss avoids the exception that commit throws after state is saved, but
        // the dialog may then not come back after a restore.
        if (allowStateLoss) transaction.commitAllowingStateLoss() else transaction.commit()
    }

    fun finishWithResult(activity: Activity, ok: Boolean) {
        // The result is set before finish so that the caller receives it.
        activity.setResult(if (ok) Activity.RESULT_OK else Activity.RESULT_CANCELED)
        activity.finish()
    }
}
