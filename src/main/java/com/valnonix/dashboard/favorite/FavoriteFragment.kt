/*
 * The favourites screen, titled by side_menu_items entry 6; newInstance builds it.
 */
package com.valnonix.dashboard.favorite

import base.LeftEdgeFragment

class FavoriteFragment : LeftEdgeFragment(6) {
    companion object {
        fun newInstance() = FavoriteFragment()
    }
}
