/*
 * Base list fragment that adds a multi-selection mode driven by a support action mode. A long
 * press starts the action mode and switches the list to multiple choice. While
 * cellviewDefaultClick is false, taps toggle positions in listSelectionMap and update
 * selectedCells, which is also shown as the action mode title. When the count drops to zero, on a
 * second long press or on a reset, the action mode finishes and onDestroyActionMode clears all
 * selection state. Subclasses supply the single-tap action and register share, rename, delete or
 * copy listeners, which also make the matching menu items visible.
 */
package tts.hypernote.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.inmobi.analytics.InMobiAnalytics;

import java.util.HashMap;

import tts.hypernote.R;
import tts.hypernote.theme.ThemeTextView;
import tts.hypernote.utilities.ActionModeListeners;
import tts.hypernote.utilities.FontIcon;

/**
 * Abstract fragment With customized multi selection using action mode
 */

abstract public class SelectedListFragment extends HyperNoteListFrament implements
        android.widget.AdapterView.OnItemLongClickListener,
        android.support.v7.view.ActionMode.Callback, ActionModeListeners {

    /**
     * True means taps run defaultSingleClick; false means taps toggle selection.
     */
    protected boolean cellviewDefaultClick;
    /**
     * Maps list position to selected state. An entry can stay present as false after being toggled
     * off. It is public so subclasses can read a row's state.
     */
    public HashMap<Integer, Boolean> listSelectionMap;
    private ActionMode actionMode;
    /**
     * Count of positions currently true in listSelectionMap.
     */
    private int selectedCells;
    private TextView actionModeTitle;
    private MenuItem shareMenuItem;
    private MenuItem renameMenuItem;
    private MenuItem deleteMenuItem;
    private MenuItem copyMenuItem;
    private ShareListener shareListener;
    private RenameListener renameListener;
    private DeleteListener deleteListener;
    private CopyListener copyListener;
    private Drawable enabledShareDrawable;
    private Drawable enabledEditDrawable;
    private Drawable enabledDeleteDrawable;
    private Drawable enabledCopyDrawable;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Selection state is reset every time the view is created. The four icon drawables, 20
        // units in the inverted text colour, must exist before onCreateActionMode assigns them.
        cellviewDefaultClick = true;
        listSelectionMap = new HashMap<Integer, Boolean>();
        selectedCells = 0;
        //Drawable drawables to use in Action Bar Menu items
        enabledShareDrawable = FontIcon.getInstance().getDrawable('\ue633', 20.0f, ThemeTextView
                .getTextColorValue(ThemeTextView.type_invertedColor));
        enabledEditDrawable = FontIcon.getInstance().getDrawable('\ue616', 20.0f, ThemeTextView
                .getTextColorValue(ThemeTextView.type_invertedColor));

        enabledDeleteDrawable = FontIcon.getInstance().getDrawable('\ue612', 20.0f, ThemeTextView.
                getTextColorValue(ThemeTextView.type_invertedColor));

        enabledCopyDrawable = FontIcon.getInstance().getDrawable('\ue611', 20.0f, ThemeTextView.
                getTextColorValue(ThemeTextView.type_invertedColor));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // An analytics section named after the concrete subclass opens here and closes in
        // onDestroy.
        InMobiAnalytics.beginSection(getClass().getSimpleName());
        super.onCreate(savedInstanceState);
    }

    // In case of default single tap, defaultSingleClick is invoked;
    // in selection mode the tapped item's selection is toggled.
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        if (cellviewDefaultClick) {
            // Unchecks the tapped row so a default tap leaves no checked state behind.
            getListView().setItemChecked(position, false);
            defaultSingleClick(position);
        } else {
            updateSelectionMap(position);
        }
    }

    // long click on any of the cellViews triggers selection mode.
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {

        if (cellviewDefaultClick) {
            // First long press: starts the action mode, turns on multiple choice, checks the row
            // and records it. A long press during selection leaves selection mode instead.
            actionMode = ((ActionBarActivity) getActivity())
                    .startSupportActionMode(SelectedListFragment.this);
            getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            getListView().setItemChecked(position, true);
            cellviewDefaultClick = false;
            updateSelectionMap(position);
        } else {
            cellviewDefaultClick = true;
            resetMultiSelect();
        }

        // Returning true consumes the long press, so no item click follows it.
        return true;

    }

    /**
     * Toggles one position; a missing entry counts as unselected. Example: tapping rows 2 and 5
     * gives a count of 2 and the title "2". Tapping 5 sets it false and the count to 1. Tapping 2
     * brings it to 0, which finishes selection mode.
     */
    private void updateSelectionMap(int position) {

        if (listSelectionMap.get(position) != null) {
            if (listSelectionMap.get(position) == true) {
                listSelectionMap.put(position, false);
                selectedCells--;
            } else {
                listSelectionMap.put(position, true);
                selectedCells++;
            }
        } else {
            listSelectionMap.put(position, true);
            selectedCells++;
        }

        if (selectedCells == 0) {
            cellviewDefaultClick = true;
            resetMultiSelect();
        } else {
            if (actionModeTitle != null) {
                actionModeTitle.setText(selectedCells + "");
            }
        }
        // Runs after every toggle so the rename item follows the new count.
        handleRenameItem();

    }

    private void clearSelectionMap() {
        // Called from onDestroyActionMode, so every way of leaving the action mode ends up here.
        listSelectionMap.clear();
        selectedCells = 0;
        cellviewDefaultClick = true;
    }

    protected void resetMultiSelect() {
        // Finishing the mode triggers onDestroyActionMode, which does the clearing. If no mode was
        // ever started, nothing happens.
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    public int getSelectedCells() {
        return selectedCells;
    }

    public abstract boolean isItemSelected();

    // Action performed on a single click when not in selection mode
    public abstract void defaultSingleClick(int position);

    public abstract void resetMultiSelectionList();

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {

        // Menu items are stored so the setters can show them later. This means subclasses must
        // call a set...Listener only after this method has run, or the stored item is null.
        mode.getMenuInflater().inflate(R.menu.action_mode_menu, menu);
        shareMenuItem = menu.findItem(R.id.action_mode_menu_share);
        renameMenuItem = menu.findItem(R.id.action_mode_menu_rename);
        deleteMenuItem = menu.findItem(R.id.action_mode_menu_delete);
        copyMenuItem = menu.findItem(R.id.action_mode_menu_copy);

        //Using the font icon drawables as the action bar menu item icons
        shareMenuItem.setIcon(enabledShareDrawable);
        renameMenuItem.setIcon(enabledEditDrawable);
        deleteMenuItem.setIcon(enabledDeleteDrawable);
        copyMenuItem.setIcon(enabledCopyDrawable);

        // A custom title view, whose text updateSelectionMap sets to the selected count.
        actionModeTitle = new TextView(getActivity());
        actionModeTitle.setTextColor(ThemeTextView
                .getTextColorValue(ThemeTextView.type_invertedColor));

        mode.setCustomView(actionModeTitle);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false reports that nothing in the menu changed.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        clearSelectionMap();
        ListView lView = getListView();
        // Clears the list's checked positions and redraws the rows, so no row still looks
        // selected. The cast requires the list's adapter to extend BaseAdapter.
        lView.getCheckedItemPositions().clear();
        ((BaseAdapter) lView.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
        // Each action goes to its registered listener; with none registered, the tap does nothing.
        // True is returned for every item.
        switch (menuItem.getItemId()) {
            case R.id.action_mode_menu_share:
                if (shareListener != null) {
                    shareListener.actionPerformedShare();
                }
                break;

            case R.id.action_mode_menu_copy:
                if (copyListener != null) {
                    copyListener.actionPerformedCopy();
                }
                break;

            case R.id.action_mode_menu_delete:
                if (deleteListener != null) {
                    deleteListener.actionPerformedDelete();
                }
                break;

            case R.id.action_mode_menu_rename:
                if (renameListener != null) {
                    renameListener.actionPerformedRename();
                }
                break;
            default:

        }
        return true;
    }

    @Override
    public void setCopyListener(CopyListener copyListener) {
        this.copyListener = copyListener;
        copyMenuItem.setVisible(true);
    }

    @Override
    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
        shareMenuItem.setVisible(true);
    }

    @Override
    public void setRenameListener(RenameListener renameListener) {
        this.renameListener = renameListener;
        renameMenuItem.setVisible(true);
    }

    @Override
    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
        deleteMenuItem.setVisible(true);
    }

    /**
     * Only applies once a rename listener is registered. Two or more selected rows hide rename;
     * dropping back to one shows it again.
     */
    private void handleRenameItem() {
        if (renameListener != null) {
            if (selectedCells > 1) {
                renameMenuItem.setVisible(false);
            } else {
                renameMenuItem.setVisible(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        InMobiAnalytics.endSection(getClass().getSimpleName());
        memoryCleanUp();
        super.onDestroy();
    }

    private void memoryCleanUp() {
        // Clears each drawable's callback reference. Any exception, such as a null drawable when
        // onCreateView never ran, is swallowed and skips the remaining calls.
        try {
            enabledShareDrawable.setCallback(null);
            enabledEditDrawable.setCallback(null);
            enabledDeleteDrawable.setCallback(null);
            enabledCopyDrawable.setCallback(null);
        } catch (Exception e) {
        }


    }
}
