// Stand-in for the eftimoff pattern view's cell (com.eftimoff:android-patternview, not served
// here): one dot of the grid, by row and column, as PatternView.getPattern() lists them.
package com.eftimoff.patternview.cells

data class Cell(val row: Int, val column: Int)
