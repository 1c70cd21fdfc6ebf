/*
 * The search screen, titled by side_menu_items entry 0 and built by its constructor.
 */
package com.valnonix.search

import base.LeftEdgeFragment

class SearchFragment : LeftEdgeFragment(0)
