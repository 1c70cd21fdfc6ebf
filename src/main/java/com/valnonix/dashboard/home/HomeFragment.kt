/*
 * The home screen, titled by side_menu_items entry 1; newInstance builds it.
 */
package com.valnonix.dashboard.home

import base.LeftEdgeFragment

class HomeFragment : LeftEdgeFragment(1) {
    companion object {
        fun newInstance() = HomeFragment()
    }
}
