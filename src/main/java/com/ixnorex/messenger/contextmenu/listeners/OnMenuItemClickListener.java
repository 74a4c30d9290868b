package com.ixnorex.messenger.contextmenu.listeners;

/**
 * Implemented by the activity that shows a ContextMenuDialogFragment: told the position of the
 * row tapped, in the order of the menu's list.
 */
public interface OnMenuItemClickListener {
    void onMenuItemClicked(int position);
}
