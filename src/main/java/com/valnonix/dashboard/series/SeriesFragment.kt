/*
 * The series screen, titled by side_menu_items entry 4; newInstance builds it.
 */
package com.valnonix.dashboard.series

import base.LeftEdgeFragment

class SeriesFragment : LeftEdgeFragment(4) {
    companion object {
        fun newInstance() = SeriesFragment()
    }
}
