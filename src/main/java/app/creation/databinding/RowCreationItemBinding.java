/*
 * Row binding for a creation card: inflates row_creation_item and caches the preview image, file
 * name and the delete and share buttons. The card is stored both as the private root and as
 * cardRoot.
 */
package app.creation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.qualevia.photovideomakerwithsong.R;

/**
 * The views of layout row_creation_item (the row CreationAdapter also uses), looked up once.
 */
public class RowCreationItemBinding {
    private final CardView root;
    public final CardView cardRoot;
    public final ImageView videoPlayer;
    public final TextView fileName;
    public final ImageView delete;
    public final ImageView shareWhatsApp;

    private RowCreationItemBinding(CardView root) {
        this.root = root;
        // cardRoot and root are the same CardView, kept public so callers can style the card
        // directly.
        cardRoot = root;
        videoPlayer = root.findViewById(R.id.videoplayer_vl);
        fileName = root.findViewById(R.id.txtfilename_vl);
        delete = root.findViewById(R.id.ic_delete_vl);
        shareWhatsApp = root.findViewById(R.id.ic_sharewhatsapp_vl);
    }

    public static RowCreationItemBinding inflateWithParent(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // The layout's root element must be a CardView. With attach true, inflate returns parent
        // instead of the row, and the cast would then require parent itself to be a CardView, so a
        // list adapter passes false.
        return new RowCreationItemBinding((CardView) inflater.inflate(R.layout.row_creation_item, parent, attach));
    }

    public View getRoot() {
        return root;
    }
}
