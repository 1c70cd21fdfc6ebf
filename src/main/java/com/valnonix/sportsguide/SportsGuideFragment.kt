/*
 * The sports guide screen, titled by side_menu_items entry 7, built directly.
 */
package com.valnonix.sportsguide

import base.LeftEdgeFragment

class SportsGuideFragment : LeftEdgeFragment(7)
