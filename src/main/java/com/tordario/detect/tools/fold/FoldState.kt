/*
 * Fold postures cached by FoldManager; only FOLD_NORMAL counts as folded.
 */
package com.tordario.detect.tools.fold

enum class FoldState {
    FOLD_NORMAL,
    FLAT_NORMAL,
    FLAT_BOOK,
    FLAT_TABLE_TOP;
}
