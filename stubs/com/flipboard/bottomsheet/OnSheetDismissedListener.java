// Stand-in for Flipboard bottomsheet (com.flipboard:bottomsheet-core, not served here): the listener told when the sheet is dismissed.
package com.flipboard.bottomsheet;

public interface OnSheetDismissedListener {

    void onDismissed(BottomSheetLayout bottomSheetLayout);
}
