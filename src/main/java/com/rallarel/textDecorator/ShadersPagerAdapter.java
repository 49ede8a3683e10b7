/*
 * Defines the gradient specs shared with DesignPagerAdapter, two fixed pages of them, and the
 * withPage and pageOf helpers that pass a page index to fragments through their arguments. The
 * pager reports no pages until load sets count to PAGES.length. Each page fragment reads its
 * clamped index, shows every spec as a swatch background behind a white shadowed label in
 * FontsPagerAdapter.ItemAdapter, and on a click builds a shader sized for a new text box and sends
 * it to a TextChangeListener activity. PAGE_TITLES and PAGES are indexed by the same position and
 * must keep the same length.
 */
package com.rallarel.textDecorator;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.vcsapps1.birthday_invitation.R;

import java.util.Arrays;

/**
 * Shader pager of the text panel: a page of two-colour linear gradients and a page of
 * several-colour combinations. Each item shows its gradient; a tap builds the shader and hands it
 * to the host's TextChangeListener.applyTextShader(Shader).
 */
public class ShadersPagerAdapter extends FragmentStatePagerAdapter {

    /** Gradient direction of a swatch. */
    static final int HORIZONTAL = 0, VERTICAL = 1, DIAGONAL = 2;

    /** One gradient: its name, colours and direction. */
    static final class ShaderSpec {
        final String name;
        /**
         * Passed to LinearGradient with null positions, so the colours are spaced evenly;
         * LinearGradient needs at least two, which every spec here supplies.
         */
        final int[] colors;
        final int direction;

        ShaderSpec(String name, int direction, int... colors) {
            this.name = name;
            this.direction = direction;
            this.colors = colors;
        }

        /**
         * The shader spread over width x height pixels from the origin, mirrored beyond that.
         */
        Shader createShader(int width, int height) {
            // End point by direction: HORIZONTAL gives (width, 0), VERTICAL gives (0, height),
            // DIAGONAL gives (width, height); e.g. createShader(500, 200) for a diagonal spec runs
            // from (0,0) to (500,200).
            float x1 = direction == VERTICAL ? 0 : width;
            float y1 = direction == HORIZONTAL ? 0 : height;
            // MIRROR reflects the colours past the end point, so text larger than the box sees the
            // gradient run back instead of stopping at the last colour.
            return new LinearGradient(0, 0, x1, y1, colors, null, Shader.TileMode.MIRROR);
        }

        /**
         * The shader sized to a new text's box (250 x 100 dp, as MainActivity creates texts).
         */
        Shader createTextShader(Context context) {
            // At density 2.0 this is createShader(500, 200).
            return createShader(dp(context, 250), dp(context, 100));
        }

        GradientDrawable createSwatch() {
            // Uses the same direction mapping as createShader so the swatch looks like the applied
            // shader; any direction other than HORIZONTAL or VERTICAL is treated as diagonal in
            // both.
            GradientDrawable.Orientation orientation = direction == HORIZONTAL
                    ? GradientDrawable.Orientation.LEFT_RIGHT
                    : direction == VERTICAL ? GradientDrawable.Orientation.TOP_BOTTOM
                    : GradientDrawable.Orientation.TL_BR;
            return new GradientDrawable(orientation, colors);
        }
    }

    /** Page titles (string resources) and their gradients, in page order. */
    static final int[] PAGE_TITLES = {R.string.text_decor_gradients, R.string.text_decor_combos};
    /**
     * PAGES[i] is the page titled PAGE_TITLES[i].
     */
    static final ShaderSpec[][] PAGES = {
            {
                    new ShaderSpec("Sunset", HORIZONTAL, 0xFFFF5F6D, 0xFFFFC371),
                    new ShaderSpec("Ocean", HORIZONTAL, 0xFF2193B0, 0xFF6DD5ED),
                    new ShaderSpec("Berry", HORIZONTAL, 0xFF8E2DE2, 0xFF4A00E0),
                    new ShaderSpec("Lime", VERTICAL, 0xFF56AB2F, 0xFFA8E063),
                    new ShaderSpec("Rose", VERTICAL, 0xFFE0457B, 0xFFFFB6C1),
                    new ShaderSpec("Night", DIAGONAL, 0xFF232526, 0xFF6A6F73),
            },
            {
                    new ShaderSpec("Rainbow", HORIZONTAL, 0xFFFF0000, 0xFFFF7F00, 0xFFFFFF00,
                            0xFF00C000, 0xFF0000FF, 0xFF8B00FF),
                    new ShaderSpec("Gold", VERTICAL, 0xFFBF953F, 0xFFFCF6BA, 0xFFB38728, 0xFFAA771C),
                    new ShaderSpec("Silver", VERTICAL, 0xFF757F9A, 0xFFD7DDE8, 0xFF757F9A),
                    new ShaderSpec("Fire", VERTICAL, 0xFFF12711, 0xFFF5AF19, 0xFFF12711),
                    new ShaderSpec("Candy", DIAGONAL, 0xFFFF6FD8, 0xFF3813C2, 0xFFFF6FD8),
                    new ShaderSpec("Flag", HORIZONTAL, 0xFFFF9933, 0xFFFFFFFF, 0xFF138808),
            }};

    private final Context context;
    /**
     * Zero until load runs, so a pager attached earlier shows no pages and never asks for a title
     * or fragment.
     */
    private int count;

    public ShadersPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
    }

    /**
     * Makes the pages available. Call before handing the adapter to a pager.
     */
    public void load() {
        count = PAGES.length;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Resolved with the constructor's context each time, so titles follow that context's
        // resources.
        return context.getString(PAGE_TITLES[position]);
    }

    @Override
    public Fragment getItem(int position) {
        return ShaderPageFragment.newInstance(position);
    }

    static int dp(Context context, int dp) {
        // The cast truncates, e.g. 25 dp at density 1.5 is 37.5 and becomes 37 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * One key shared by the shader and design page fragments, so pageOf reads what withPage wrote
     * for either.
     */
    private static final String ARG_PAGE = "page";

    /** The fragment with its page number as its argument. */
    static <F extends Fragment> F withPage(F fragment, int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        // Arguments survive the fragment being destroyed and recreated by the state pager, unlike
        // fields, so the page index must live here.
        fragment.setArguments(args);
        return fragment;
    }

    /** The fragment's page number, kept within 0..count-1. */
    static int pageOf(Fragment fragment, int count) {
        int page = fragment.getArguments() != null ? fragment.getArguments().getInt(ARG_PAGE, 0) : 0;
        // A stored 3 with count 2 becomes 1 and a negative value becomes 0; with count 0, min
        // gives -1 and max then gives 0.
        return Math.max(0, Math.min(page, count - 1));
    }

    /**
     * One page of gradient swatches.
     */
    public static class ShaderPageFragment extends Fragment {

        public static ShaderPageFragment newInstance(int page) {
            return withPage(new ShaderPageFragment(), page);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.text_decor_page, container, false);
            // Specs are looked up again on every view creation rather than held by the fragment.
            final ShaderSpec[] specs = PAGES[pageOf(this, PAGES.length)];
            GridView grid = view.findViewById(R.id.text_decor_grid);
            grid.setAdapter(new FontsPagerAdapter.ItemAdapter(Arrays.asList(specs)) {
                @Override
                void bind(TextView item, int position) {
                    // ItemAdapter reuses convertView items, so bind sets text, colour, shadow and
                    // background every time to overwrite what the last bind left.
                    item.setText(specs[position].name);
                    item.setTextColor(0xFFFFFFFF);
                    item.setShadowLayer(2, 1, 1, 0xFF000000);
                    // Each bind creates a new GradientDrawable for the swatch.
                    item.setBackground(specs[position].createSwatch());
                }
            });
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // The shader is sized to a new text's 250 x 100 dp box, whatever the size of
                    // the selected text.
                    if (getActivity() instanceof TextChangeListener) {
                        ((TextChangeListener) getActivity())
                                .applyTextShader(specs[position].createTextShader(getActivity()));
                    }
                }
            });
            return view;
        }
    }
}
