package com.rallarel.textDecorator;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.rallarel.utils.TextStyleDefaults;
import com.vcsapps1.birthday_invitation.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Font pager of the text panel: one page per font category. A category is a top-level assets
 * folder (the names MainActivity.selectFontCategory knows) holding .ttf or .otf files. Each page
 * shows its fonts, each in its own typeface; a tap remembers the font under
 * TextStyleDefaults.FONT_NAME_KEY in the default preferences and calls
 * TextDecorCallback.onFontSelected(category, assetPath) on the host activity.
 */
public class FontsPagerAdapter extends FragmentStatePagerAdapter {

    /** The font categories in page order. Only those whose folder holds fonts get a page. */
    public static final String[] CATEGORIES = {
            "Script", "Calligraphic", "Misc", "Decorative", "Modern", "Vintage", "Hindi"};

    private static final HashMap<String, Typeface> typefaceCache = new HashMap<>();

    private final Context context;
    private final ArrayList<String> categories = new ArrayList<>();

    public FontsPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
    }

    /**
     * Reads the category folders from the assets. Call before handing the adapter to a pager.
     */
    public void load() {
        categories.clear();
        for (String category : CATEGORIES) {
            if (!listFonts(context, category).isEmpty()) {
                categories.add(category);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return FontPageFragment.newInstance(categories.get(position));
    }

    /**
     * The asset paths ("category/file") of the fonts in a category folder, sorted by name; empty
     * when the folder is missing.
     */
    public static List<String> listFonts(Context context, String category) {
        ArrayList<String> fonts = new ArrayList<>();
        try {
            String[] files = context.getAssets().list(category);
            if (files != null) {
                Arrays.sort(files, String.CASE_INSENSITIVE_ORDER);
                for (String file : files) {
                    String lower = file.toLowerCase(Locale.US);
                    if (lower.endsWith(".ttf") || lower.endsWith(".otf")) {
                        fonts.add(category + "/" + file);
                    }
                }
            }
        } catch (IOException ignored) {
        }
        return fonts;
    }

    /**
     * The typeface of a font asset (cached); Typeface.DEFAULT when it cannot be loaded.
     */
    public static Typeface getTypeface(Context context, String assetPath) {
        synchronized (typefaceCache) {
            Typeface typeface = typefaceCache.get(assetPath);
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
                } catch (Exception e) {
                    typeface = Typeface.DEFAULT;
                }
                typefaceCache.put(assetPath, typeface);
            }
            return typeface;
        }
    }

    /**
     * The name shown for a font: its file name without folder and extension.
     */
    static String displayName(String assetPath) {
        String name = assetPath.substring(assetPath.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return name.replace('_', ' ');
    }

    /**
     * One category's fonts. The font remembered in the preferences is highlighted, also when
     * MainActivity stores the selected text's font there.
     */
    public static class FontPageFragment extends Fragment
            implements SharedPreferences.OnSharedPreferenceChangeListener {

        private static final String ARG_CATEGORY = "category";

        private String category;
        private List<String> fonts = new ArrayList<>();
        private SharedPreferences prefs;
        private BaseAdapter gridAdapter;

        public static FontPageFragment newInstance(String category) {
            FontPageFragment fragment = new FontPageFragment();
            Bundle args = new Bundle();
            args.putString(ARG_CATEGORY, category);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.text_decor_page, container, false);
            category = getArguments() != null ? getArguments().getString(ARG_CATEGORY, "") : "";
            fonts = listFonts(inflater.getContext(), category);
            prefs = PreferenceManager.getDefaultSharedPreferences(inflater.getContext().getApplicationContext());
            prefs.registerOnSharedPreferenceChangeListener(this);

            GridView grid = view.findViewById(R.id.text_decor_grid);
            view.findViewById(R.id.text_decor_empty).setVisibility(fonts.isEmpty() ? View.VISIBLE : View.GONE);
            gridAdapter = new ItemAdapter(fonts) {
                @Override
                void bind(TextView item, int position) {
                    String font = fonts.get(position);
                    item.setText(displayName(font));
                    item.setTypeface(getTypeface(item.getContext(), font));
                    item.setBackgroundColor(font.equals(getSelectedFont()) ? SELECTED_COLOR : Color.TRANSPARENT);
                }
            };
            grid.setAdapter(gridAdapter);
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    selectFont(fonts.get(position));
                }
            });
            return view;
        }

        @Override
        public void onDestroyView() {
            if (prefs != null) {
                prefs.unregisterOnSharedPreferenceChangeListener(this);
            }
            super.onDestroyView();
        }

        /**
         * Remembers the font and hands it to the host.
         */
        void selectFont(String font) {
            prefs.edit().putString(TextStyleDefaults.FONT_NAME_KEY, font).apply();
            if (getActivity() instanceof TextDecorCallback) {
                ((TextDecorCallback) getActivity()).onFontSelected(category, font);
            }
        }

        String getSelectedFont() {
            return prefs != null ? prefs.getString(TextStyleDefaults.FONT_NAME_KEY, "") : "";
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (TextStyleDefaults.FONT_NAME_KEY.equals(key) && gridAdapter != null) {
                gridAdapter.notifyDataSetChanged();
            }
        }
    }

    /** Background of the highlighted item: translucent blue. */
    static final int SELECTED_COLOR = 0x6633B5E5;

    /**
     * Grid adapter of the decoration pages: one item view per entry of items, filled by bind.
     */
    abstract static class ItemAdapter extends BaseAdapter {
        private final List<?> items;

        ItemAdapter(List<?> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView item = convertView instanceof TextView ? (TextView) convertView
                    : createItemView(parent.getContext());
            bind(item, position);
            return item;
        }

        abstract void bind(TextView item, int position);
    }

    /**
     * A grid item of the decoration pages: one centred line, 48 dp high.
     */
    private static TextView createItemView(Context context) {
        TextView item = new TextView(context);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                context.getResources().getDisplayMetrics());
        item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        item.setGravity(Gravity.CENTER);
        item.setSingleLine(true);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return item;
    }
}
