/*
 * The settings screen, titled by side_menu_items entry 8; newInstance builds it.
 */
package com.valnonix.settings

import base.LeftEdgeFragment

class SettingFragment : LeftEdgeFragment(8) {
    companion object {
        fun newInstance() = SettingFragment()
    }
}
