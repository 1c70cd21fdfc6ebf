/*
 * The live TV screen, titled by side_menu_items entry 2; newInstance builds it.
 */
package com.valnonix.dashboard.livetv

import base.LeftEdgeFragment

class LiveTVFragment : LeftEdgeFragment(2) {
    companion object {
        fun newInstance() = LiveTVFragment()
    }
}
