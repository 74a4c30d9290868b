/*
 * Builds a vertical menu inside a dialog from a list of MenuObject rows and reports taps to the
 * host activity. newInstance packs the row size and a serializable copy of the list into the
 * fragment arguments. onCreateView unpacks them into rows, each tagged with its index, and onStart
 * places the window. onClick turns a row's tag back into a position for the activity. Because
 * everything the menu needs lives in the arguments, onCreateView can build the same rows again
 * when the fragment is recreated.
 */
package com.ixnorex.messenger.contextmenu;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnorex.messenger.contextmenu.listeners.OnMenuItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Toolbar menu shown as a dialog in the top right corner: one row per MenuObject, top to bottom,
 * each the given size high with its title left of its icon. A tap closes the menu and hands the
 * row's position to the activity, which implements OnMenuItemClickListener.
 */
public class ContextMenuDialogFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = ContextMenuDialogFragment.class.getSimpleName();

    private static final String ARG_ITEM_SIZE = "item_size";
    private static final String ARG_MENU_OBJECTS = "menu_objects";

    /**
     * itemSize is the height of a row and the width of its icon, in pixels (the toolbar height).
     */
    public static ContextMenuDialogFragment newInstance(int itemSize, List<MenuObject> menuObjects) {
        ContextMenuDialogFragment fragment = new ContextMenuDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ITEM_SIZE, itemSize);
        // The list is copied into an ArrayList because putSerializable needs a Serializable and
        // the caller's List type may not be one; MenuObject is Serializable, so the whole list can
        // be stored.
        args.putSerializable(ARG_MENU_OBJECTS, new ArrayList<MenuObject>(menuObjects));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE with theme 0 drops the dialog's title bar and keeps the default dialog
        // theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int itemSize = getArguments().getInt(ARG_ITEM_SIZE);
        List<MenuObject> menuObjects = (List<MenuObject>) getArguments().getSerializable(ARG_MENU_OBJECTS);
        LinearLayout menu = new LinearLayout(getActivity());
        menu.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < menuObjects.size(); i++) {
            MenuObject menuObject = menuObjects.get(i);
            LinearLayout row = new LinearLayout(getActivity());
            row.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
            row.setBackgroundColor(menuObject.getBackgroundColor());
            // The tag holds the row's index in menuObjects, and onClick reads it back as the
            // position; e.g. the third row gets tag 2.
            row.setTag(i);
            row.setOnClickListener(this);

            TextView title = new TextView(getActivity());
            title.setText(menuObject.getTitle());
            title.setTextColor(menuObject.getTextColor());
            // A quarter of the row height goes on each side of the title: with itemSize 56 that is
            // 14 px left and 14 px right.
            title.setPadding(itemSize / 4, 0, itemSize / 4, 0);
            row.addView(title);

            ImageView icon = new ImageView(getActivity());
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            icon.setImageResource(menuObject.getDrawable());
            // The icon is a square of itemSize by itemSize; CENTER_INSIDE scales a larger drawable
            // down to fit without cropping it.
            row.addView(icon, new LinearLayout.LayoutParams(itemSize, itemSize));

            // Rows fill the menu's width and are each itemSize high, so a menu of n rows is n ×
            // itemSize pixels tall.
            menu.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemSize));
        }
        return menu;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // A transparent window background lets only the rows' own colours show, without the
        // dialog's frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.TOP | Gravity.END);
        // This is set in onStart, once the dialog's window exists; WRAP_CONTENT keeps the window
        // no larger than its rows.
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View row) {
        FragmentActivity activity = getActivity();
        // The activity is read before dismiss(), so the callback goes to the host that was found
        // while the menu was still shown.
        dismiss();
        if (activity instanceof OnMenuItemClickListener) {
            ((OnMenuItemClickListener) activity).onMenuItemClicked((Integer) row.getTag());
        }
    }
}
