/*
 * Holds two fixed pages of text designs, each pairing a ShaderSpec gradient with a shadow offset,
 * blur radius and shadow colour, and serves them through a FragmentStatePagerAdapter whose page
 * count is simply PAGES.length. Each page fragment receives only its page index, stored by
 * ShadersPagerAdapter.withPage and read back, clamped, by pageOf, so the designs themselves never
 * go into a Bundle. The grid reuses FontsPagerAdapter.ItemAdapter: bind previews each design on
 * its own item, and a click, when the activity implements TextChangeListener, sends the design's
 * shader first and its shadow second.
 */
package com.rallarel.textDecorator;

import android.graphics.Color;
import android.os.Bundle;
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
 * Pager of text design templates: a page of drop-shadow designs and a page of glow designs. Each
 * template is a colour gradient plus a shadow; a tap applies both to the selected text through
 * the host's TextChangeListener (applyTextShader, then applyTextShadow).
 */
public class DesignPagerAdapter extends FragmentStatePagerAdapter {

    /** One design: the text's colours and its shadow. */
    static final class Design {
        /**
         * The gradient applied to the text; its name also serves as the sample label in the grid.
         */
        final ShadersPagerAdapter.ShaderSpec colors;
        /**
         * Shadow offset and blur radius in pixels, as TextView.setShadowLayer takes them; glow
         * designs use dx = dy = 0 so the shadow sits centred behind the glyphs, while drop-shadow
         * designs shift it down and right.
         */
        final float dx, dy, radius;
        final int shadowColor;

        Design(ShadersPagerAdapter.ShaderSpec colors, float dx, float dy, float radius, int shadowColor) {
            this.colors = colors;
            this.dx = dx;
            this.dy = dy;
            this.radius = radius;
            this.shadowColor = shadowColor;
        }
    }

    /**
     * Every design gradient runs top to bottom: with VERTICAL, createShader sets x1 = 0, so only
     * the height argument matters.
     */
    private static final int V = ShadersPagerAdapter.VERTICAL;

    /** The designs, one array per page. */
    static final Design[][] PAGES = {
            {
                    new Design(new ShadersPagerAdapter.ShaderSpec("Classic", V, Color.BLACK, Color.BLACK),
                            3, 3, 4, Color.LTGRAY),
                    new Design(new ShadersPagerAdapter.ShaderSpec("Royal", V, 0xFFFCF6BA, 0xFFB38728),
                            3, 3, 3, 0xFF4A2C00),
                    new Design(new ShadersPagerAdapter.ShaderSpec("Party", V, 0xFFFF4E50, 0xFFF9D423),
                            4, 4, 2, 0xFF3A0CA3),
                    new Design(new ShadersPagerAdapter.ShaderSpec("Chalk", V, Color.WHITE, 0xFFE0E0E0),
                            2, 2, 3, Color.DKGRAY),
            },
            {
                    new Design(new ShadersPagerAdapter.ShaderSpec("Neon", V, 0xFFFF6FD8, 0xFFFF6FD8),
                            0, 0, 12, 0xFFFF00CC),
                    new Design(new ShadersPagerAdapter.ShaderSpec("Ice", V, Color.WHITE, 0xFFB3E5FC),
                            0, 0, 12, 0xFF00B0FF),
                    new Design(new ShadersPagerAdapter.ShaderSpec("Ember", V, 0xFFFFF176, 0xFFFF6F00),
                            0, 0, 12, 0xFFFF3D00),
                    new Design(new ShadersPagerAdapter.ShaderSpec("Mint", V, 0xFFE8FFF3, 0xFF69F0AE),
                            0, 0, 12, 0xFF00C853),
            }};

    /**
     * @param behavior a FragmentStatePagerAdapter behaviour, for example
     *                 BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT (1)
     */
    public DesignPagerAdapter(FragmentManager fragmentManager, int behavior) {
        super(fragmentManager, behavior);
    }

    @Override
    public int getCount() {
        // Always 2 pages, known at construction, so unlike the other pagers no load call is needed
        // before use.
        return PAGES.length;
    }

    @Override
    public Fragment getItem(int position) {
        // Only the index travels with the fragment, so a fragment recreated from saved state still
        // finds its designs.
        return DesignPageFragment.newInstance(position);
    }

    /**
     * One page of designs, each shown as a sample text in its colours and shadow.
     */
    public static class DesignPageFragment extends Fragment {

        public static DesignPageFragment newInstance(int page) {
            return ShadersPagerAdapter.withPage(new DesignPageFragment(), page);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.text_decor_page, container, false);
            // pageOf clamps the stored index into 0..PAGES.length-1, e.g. a stored 5 becomes 1 and
            // missing arguments give 0, so the array access cannot go out of range.
            final Design[] designs = PAGES[ShadersPagerAdapter.pageOf(this, PAGES.length)];
            GridView grid = view.findViewById(R.id.text_decor_grid);
            // Arrays.asList wraps the same array, so the adapter's count equals designs.length and
            // each grid position indexes designs directly.
            grid.setAdapter(new FontsPagerAdapter.ItemAdapter(Arrays.asList(designs)) {
                @Override
                void bind(TextView item, int position) {
                    Design design = designs[position];
                    item.setText(design.colors.name);
                    // The sample uses the same radius, offset and colour that a click applies, so
                    // the preview shadow matches the result.
                    item.setShadowLayer(design.radius, design.dx, design.dy, design.shadowColor);
                    // The sample's gradient spans the height of its text.
                    item.getPaint().setShader(design.colors.createShader(0, (int) item.getTextSize()));
                }
            });
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // getActivity() is null once the fragment is detached, and the instanceof
                    // check then fails, so a late click does nothing.
                    if (getActivity() instanceof TextChangeListener) {
                        Design design = designs[position];
                        TextChangeListener host = (TextChangeListener) getActivity();
                        // The applied shader is sized to a new text's box, not to the sample's
                        // text size, so its scale differs from the preview.
                        host.applyTextShader(design.colors.createTextShader(getActivity()));
                        host.applyTextShadow(design.dx, design.dy, design.radius, design.shadowColor);
                    }
                }
            });
            return view;
        }
    }
}
