/*
 * Works on a private copy of the app-wide selected image list. The drag callback reorders it
 * through the swap adapter. The shared list is replaced only when Done is pressed, so leaving with
 * back keeps the old order there. A drag-only ItemTouchHelper reports each step of a drag as a
 * move between two adapter positions.
 */
package com.qualevia.photovideomakerwithsong.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.media.model2.SelectedImage;
import app.ui.adapters.ImageSwapAdapter;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

/**
 * Arrange photos: the cropped photos in a grid; a long press drags one to another place, the
 * cross removes one (one must stay). Done writes the order back and hands the paths to the engine.
 */
public class ImageSwapingActivity extends AppCompatActivity {

    public ArrayList<SelectedImage> selectedImages;
    public ImageSwapAdapter swapAdapter;
    public RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_swaping);
        // A copy, so drags do not touch MyApplication.selectedImages until saveOrder runs.
        selectedImages = new ArrayList<>(MyApplication.selectedImages);
        recyclerView = findViewById(R.id.rvSwapImages);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        swapAdapter = new ImageSwapAdapter(this);
        recyclerView.setAdapter(swapAdapter);
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) {
            @Override
            public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                // Called each time the dragged row passes a neighbour, so a long drag is a chain
                // of adjacent swaps using the holders' current positions.
                swapAdapter.swapImages(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void clearView(RecyclerView rv, RecyclerView.ViewHolder viewHolder) {
                super.clearView(rv, viewHolder);
                // After the drop, a full rebind refreshes every row with the final order.
                swapAdapter.notifyDataSetChanged();
            }
        }).attachToRecyclerView(recyclerView);
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveOrder();
            }
        });
    }

    /**
     * Writes the arranged list back to the app's crop list and sends the paths, joined by "?".
     */
    public void saveOrder() {
        // Clearing and refilling keeps the same list object, so any other holder of
        // MyApplication.selectedImages sees the new order.
        MyApplication.selectedImages.clear();
        MyApplication.selectedImages.addAll(selectedImages);
        // Joins the titles with "?" and no leading separator: titles a, b, c give "a?b?c". With an
        // empty list, paths stays null and null is what gets sent.
        String paths = null;
        for (SelectedImage image : selectedImages) {
            paths = paths == null ? image.getTitle() : paths + "?" + image.getTitle();
        }
        // The engine object SelectImage receives the joined string in its GetSelectedImgPath
        // handler.
        UnityPlayer.UnitySendMessage("SelectImage", "GetSelectedImgPath", paths);
        finish();
    }
}
