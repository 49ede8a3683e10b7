/*
 * onCreate picks the root folder from the "code" extra, then sets up the grid with its adapter.
 * listCategories scans the assets for sub-folders that hold files, and each one gets a tab.
 * showCategory lists the chosen folder into currentFiles and refreshes the adapter, which reads
 * currentFiles and currentCategory to build each cell. Thumbnails are decoded by thumbnail and
 * cached by asset path across tab switches. A tapped cell's position is checked against
 * currentFiles by returnChoice and sent back. With no categories, the tabs are hidden and only the
 * empty message shows.
 */
package com.rallarel.imageLib.imageCategories;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;
import com.rallarel.utils.ScreenUtils;
import com.vcsapps1.birthday_invitation.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Picker grid over the asset images: one tab per category folder of assets/stamps (extra "code"
 * 98, stickers) or assets/cards (99, card backgrounds), starting on tab extra "category" (int).
 * Choosing an image returns RESULT_OK with "id" (its index in AssetManager.list of the folder, as
 * MainActivity's loaders read it) and "category" (the folder name). Back returns nothing.
 */
public class ImageCategoriesActivity extends AppCompatActivity {

    private static final String TAG = "ImageCategories";

    /**
     * Set once in onCreate; every asset path is built as rootFolder/category/file.
     */
    private String rootFolder;
    private final ArrayList<String> categories = new ArrayList<>();
    private String currentCategory;
    /**
     * An empty array rather than null, so the adapter reports 0 cells before any category is
     * shown.
     */
    private String[] currentFiles = new String[0];
    /**
     * Lives for the whole activity, so switching back to a tab reuses its thumbnails; failed
     * decodes are stored as null.
     */
    private final HashMap<String, Bitmap> thumbnails = new HashMap<>();
    private GridView grid;
    private View emptyText;
    private ImagesAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.applyOrientationExtra(this);
        setContentView(R.layout.activity_image_categories);

        // Only code 99 gives "cards"; any other value, the default 98 when the extra is missing
        // included, gives "stamps".
        rootFolder = getIntent().getIntExtra("code", 98) == 99 ? "cards" : "stamps";
        grid = findViewById(R.id.image_categories_grid);
        emptyText = findViewById(R.id.image_categories_empty);
        adapter = new ImagesAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                returnChoice(position);
            }
        });

        listCategories();
        TabLayout tabs = findViewById(R.id.image_categories_tabs);
        for (String category : categories) {
            tabs.addTab(tabs.newTab().setText(displayName(category)));
        }
        // With no categories no listener is added; showCategory(-1) empties the grid and shows the
        // empty message.
        if (categories.isEmpty()) {
            tabs.setVisibility(View.GONE);
            showCategory(-1);
            return;
        }
        // The listener is registered after the tabs are added, so adding them triggers no
        // showCategory call.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showCategory(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        int first = getIntent().getIntExtra("category", 0);
        // An index out of range falls back to the first tab: with 3 categories, 3 or -1 both
        // become 0.
        if (first < 0 || first >= categories.size()) first = 0;
        TabLayout.Tab firstTab = tabs.getTabAt(first);
        if (firstTab != null) firstTab.select();
        // Called directly because selecting the tab that is already selected (tab 0 after the tabs
        // were added) reaches onTabReselected, which does nothing.
        showCategory(first);
    }

    /** The sub-folders of the root folder that hold at least one file. */
    private void listCategories() {
        try {
            String[] entries = getAssets().list(rootFolder);
            // A null listing leaves categories empty.
            if (entries == null) return;
            for (String entry : entries) {
                // Some asset managers list nested paths ("birthday/a.png"): the folder is the first part.
                String folder = entry.contains("/") ? entry.substring(0, entry.indexOf('/')) : entry;
                // Skips repeats: "birthday/a.png" and "birthday/b.png" both reduce to "birthday",
                // which is added once, in first-seen order.
                if (categories.contains(folder)) continue;
                String[] inside = getAssets().list(rootFolder + "/" + folder);
                // AssetManager.list returns an empty array for a plain file or an empty folder, so
                // neither becomes a tab.
                if (inside != null && inside.length > 0) {
                    categories.add(folder);
                }
            }
        } catch (Exception e) {
            // A listing failure keeps the categories found before it.
            Log.w(TAG, "Cannot list assets/" + rootFolder, e);
        }
    }

    private static String displayName(String folder) {
        if (folder.length() == 0) return folder;
        // Only the first character is upper-cased and underscores become spaces: "party_cards" is
        // shown as "Party cards".
        return Character.toUpperCase(folder.charAt(0)) + folder.substring(1).replace('_', ' ');
    }

    private void showCategory(int index) {
        // Reset first, so an invalid index or a failed listing ends with an empty grid rather than
        // the previous tab's files.
        currentFiles = new String[0];
        currentCategory = null;
        if (index >= 0 && index < categories.size()) {
            currentCategory = categories.get(index);
            try {
                String[] files = getAssets().list(rootFolder + "/" + currentCategory);
                if (files != null) currentFiles = files;
            } catch (Exception e) {
                Log.w(TAG, "Cannot list " + currentCategory, e);
            }
        }
        // The adapter is refreshed before visibility is set, so the grid shows the new category's
        // files when it becomes visible.
        adapter.notifyDataSetChanged();
        boolean empty = currentFiles.length == 0;
        grid.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    private void returnChoice(int position) {
        // Ignores positions that no longer fit the current file list, and taps when no category is
        // shown.
        if (currentCategory == null || position < 0 || position >= currentFiles.length) return;
        Intent result = new Intent();
        result.putExtra("id", position);
        result.putExtra("category", currentCategory);
        setResult(RESULT_OK, result);
        finish();
    }

    /** A small copy of the asset image, or null when it cannot be decoded. */
    private Bitmap thumbnail(String assetPath) {
        if (thumbnails.containsKey(assetPath)) return thumbnails.get(assetPath);
        Bitmap thumb = null;
        InputStream in = null;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass reads only the image's dimensions, without allocating pixels.
            bounds.inJustDecodeBounds = true;
            in = getAssets().open(assetPath);
            BitmapFactory.decodeStream(in, null, bounds);
            // The stream is closed and opened again because the bounds pass has consumed it.
            in.close();
            int sample = 1;
            // Doubles the sample while both halved sides stay at least 192: for 1000x800, sample 1
            // becomes 2 (500x400 fits), then 4 (250x200 fits), and stops at 8 (125 < 192), so the
            // image decodes at about 250x200. If the bounds could not be read, the sizes are -1
            // and the sample stays 1.
            while (bounds.outWidth / (sample * 2) >= 192 && bounds.outHeight / (sample * 2) >= 192) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = getAssets().open(assetPath);
            // decodeStream returns null for data it cannot decode, and that null is cached below.
            thumb = BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            Log.w(TAG, "Cannot read " + assetPath, e);
        } finally {
            try {
                // Closes whichever stream is still open, including the first one if the bounds
                // pass threw before closing it.
                if (in != null) in.close();
            } catch (Exception ignored) {
            }
        }
        // Null results are cached too, so a broken asset is not reopened on every scroll.
        thumbnails.put(assetPath, thumb);
        return thumb;
    }

    private class ImagesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return currentFiles.length;
        }

        @Override
        public Object getItem(int position) {
            return currentFiles[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The cast relies on the item layout's root view being an ImageView.
            ImageView image = (ImageView) (convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_category, parent, false));
            // The path is rebuilt from the current category on every bind, so reused cells show
            // the file of the tab now selected.
            image.setImageBitmap(thumbnail(rootFolder + "/" + currentCategory + "/" + currentFiles[position]));
            return image;
        }
    }
}
