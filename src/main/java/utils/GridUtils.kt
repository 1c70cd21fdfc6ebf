/*
 * Sets how many columns a leanback VerticalGridView lays out.
 */
package utils

import androidx.leanback.widget.VerticalGridView

object GridUtils {
    fun setupGrid(grid: VerticalGridView, columns: Int) {
        grid.setNumColumns(columns)
    }
}
