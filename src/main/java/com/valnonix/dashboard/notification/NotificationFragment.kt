/*
 * The notification screen, titled by side_menu_items entry 9; newInstance builds it.
 */
package com.valnonix.dashboard.notification

import base.LeftEdgeFragment

class NotificationFragment : LeftEdgeFragment(9) {
    companion object {
        fun newInstance() = NotificationFragment()
    }
}
