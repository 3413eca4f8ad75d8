/*
 * Inflates tab_fragment and caches every view a creations tab touches: share buttons, state
 * containers, the video surface with its play button, the image preview and the list. Views used
 * only for visibility or clicks are typed as plain View, so a layout change of their widget class
 * needs no change here. The typed fields (SurfaceView, ImageButton, ImageView, RecyclerView) must
 * match the layout, or the constructor throws ClassCastException.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.qualevia.photovideomakerwithsong.R;

/**
 * The views of layout tab_fragment (one my-creations tab, VideoTabFragment), looked up once.
 */
public class TabFragmentBinding {
    private final ConstraintLayout root;
    /**
     * Share targets and back, typed View because only click listeners are set on them.
     */
    public final View btnBack, btnWhatsapp, btnFacebook, btnInstagram, btnYoutube, btnShare;
    /**
     * Container views switched between empty, loading, image and video states; a missing id leaves
     * its field null.
     */
    public final View actionLayout, emptyView, contentView, imageLayout, playerLayout, videoLayout, previewContainer, progressBar;
    public final SurfaceView surfaceView;
    public final ImageButton btnPlayPause;
    public final ImageView imagePreview;
    public final RecyclerView recyclerView;

    /**
     * Runs every lookup once, at inflation, so later code reads fields instead of calling
     * findViewById.
     */
    private TabFragmentBinding(ConstraintLayout root) {
        this.root = root;
        btnBack = root.findViewById(R.id.btnBack);
        btnWhatsapp = root.findViewById(R.id.btnWhatsapp);
        btnFacebook = root.findViewById(R.id.btnFacebook);
        btnInstagram = root.findViewById(R.id.btnInstagram);
        btnYoutube = root.findViewById(R.id.btnYoutube);
        btnShare = root.findViewById(R.id.btnShare);
        actionLayout = root.findViewById(R.id.actionLayout);
        emptyView = root.findViewById(R.id.emptyView);
        contentView = root.findViewById(R.id.contentView);
        imageLayout = root.findViewById(R.id.imageLayout);
        playerLayout = root.findViewById(R.id.playerLayout);
        videoLayout = root.findViewById(R.id.videoLayout);
        previewContainer = root.findViewById(R.id.previewContainer);
        progressBar = root.findViewById(R.id.progressBar);
        surfaceView = root.findViewById(R.id.surfaceView);
        btnPlayPause = root.findViewById(R.id.btnPlayPause);
        imagePreview = root.findViewById(R.id.imagePreview);
        recyclerView = root.findViewById(R.id.recyclerView);
    }

    public static TabFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // The layout root must be a ConstraintLayout. With attach true, inflate returns parent
        // instead, which the cast would then require to be a ConstraintLayout.
        return new TabFragmentBinding((ConstraintLayout) inflater.inflate(R.layout.tab_fragment, parent, attach));
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
