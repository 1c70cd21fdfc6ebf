/*
 * The catch-up screen, titled by side_menu_items entry 5; newInstance builds it.
 */
package com.valnonix.dashboard.catchup

import base.LeftEdgeFragment

class CatchUpFragment : LeftEdgeFragment(5) {
    companion object {
        fun newInstance() = CatchUpFragment()
    }
}
