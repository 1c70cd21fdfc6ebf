/*
 * The movies screen, titled by side_menu_items entry 3; newInstance builds it.
 */
package com.valnonix.dashboard.movies

import base.LeftEdgeFragment

class MoviesFragment : LeftEdgeFragment(3) {
    companion object {
        fun newInstance() = MoviesFragment()
    }
}
