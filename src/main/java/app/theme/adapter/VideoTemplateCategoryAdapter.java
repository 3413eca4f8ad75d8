/*
 * Keeps the parent's tab rendering and selection unchanged and overrides only the load hook.
 */
package app.theme.adapter;

import android.content.Context;

import com.qualevia.photovideomakerwithsong.activity.MainActivity;

import app.media.model2.CategoryItem;

import java.util.ArrayList;

/** Category tabs of the home's video template row: the selected row loads through MainActivity.loadVideoTemplateItems. */
public class VideoTemplateCategoryAdapter extends CropImageCategoryAdapter {

    public VideoTemplateCategoryAdapter(Context context, ArrayList<CategoryItem> categories) {
        super(context, categories);
    }

    @Override
    protected void loadItems(MainActivity home, String name, String id) {
        // Receives the selected category's name and id from the parent's bind, once per bind of
        // that row.
        home.loadVideoTemplateItems(name, id);
    }
}
