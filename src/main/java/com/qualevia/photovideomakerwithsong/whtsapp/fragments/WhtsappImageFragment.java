/*
 * Photo tab built on StatusTabFragment: it asks the base for .jpg, .jpeg and .png files and shows
 * them in a WhtsappImageAdapter that is rebuilt on each load. Selection lives in the adapter, and
 * every change goes through updateActionMode. That method opens a contextual action mode on the
 * first pick, retitles it with the count and closes it when nothing is picked. mActionMode is
 * static and separate from the video tab's field.
 */
package com.qualevia.photovideomakerwithsong.whtsapp.fragments;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;

import com.qualevia.photovideomakerwithsong.R;

import java.util.ArrayList;

import app.media.model.MediaItem;
import app.status.adapter.AdapterWrapper;
import app.status.adapter.WhtsappImageAdapter;
import app.status.ref.FragmentRef;
import app.ui.listener.ActionModeCallback;

/** Photo tab of the status saver: the image statuses, each with save, share and player. */
public class WhtsappImageFragment extends StatusTabFragment {

    public static ActionMode mActionMode;
    public WhtsappImageAdapter adapter;

    @Override
    public boolean wantsVideos() {
        return false;
    }

    @Override
    public void showItems(ArrayList<MediaItem> list) {
        adapter = new WhtsappImageAdapter(getActivity(), list, this);
        rvView.setAdapter(adapter);
    }

    @Override
    public void refresh() {
        // Finishes any open action mode before reloading, and the reload then builds a new
        // adapter.
        if (mActionMode != null) mActionMode.finish();
        load();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 reloads whatever the result code, so any return from that screen
        // refreshes the list.
        if (requestCode == 101) refresh();
    }

    public void setNullToActionMode() {
        // Drops the reference without finishing the mode.
        mActionMode = null;
    }

    public void onListItemSelect(int position) {
        adapter.toggleSelection(position);
        updateActionMode();
    }

    public void onAllListItemSelected() {
        if (!isAllSelected) {
            // Select-all marks every index of items, the last loaded list. Pressed again, it
            // clears the selection.
            for (int i = 0; i < items.size(); i++) adapter.setSelected(i, true);
        } else {
            adapter.clearSelection();
        }
        isAllSelected = !isAllSelected;
        updateActionMode();
    }

    public void updateActionMode() {
        boolean hasChecked = adapter.getSelectedCount() > 0;
        if (hasChecked && mActionMode == null) {
            // The callback gets the adapter, the current items list and this fragment, all
            // wrapped.
            mActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new ActionModeCallback(getActivity(), new AdapterWrapper<>(adapter), items, new FragmentRef<>(this)));
        } else if (!hasChecked && mActionMode != null) {
            mActionMode.finish();
            mActionMode = null;
        }
        if (mActionMode != null) {
            // Sets a title such as "3 selected", using the string resource for the word.
            mActionMode.setTitle(adapter.getSelectedCount() + " " + getString(R.string.selected));
        }
        // Redraws every row so the check marks follow the selection.
        adapter.notifyDataSetChanged();
    }
}
