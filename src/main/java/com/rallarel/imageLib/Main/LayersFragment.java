/*
 * Lists the stickers and text views on an editing canvas as draggable rows and, when a row is
 * dropped in a new place, restacks those views on the canvas. setViews must supply the canvas,
 * panel and button, and onCreateView must have run, before refreshLayers is called, since that
 * method reads the canvas and the empty-state layout and builds a new list adapter. A tap on the
 * fragment's root slides the panel out and brings the layers button back.
 */
package com.rallarel.imageLib.Main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.rallarel.animres.IdRes;
import com.rallarel.animres.LayoutRes;
import com.rallarel.imageLib.Activities.MainActivity;
import com.rallarel.sticker_text_control.view.ResizableStickerView;
import com.rallarel.textDecorator.textmodule.AutofitTextRel;
import com.rallarel.utils.FontUtils;
import com.woxthebox.draglistview.DragItem;
import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;

public class LayersFragment extends Fragment {

  private static class LayerDragItem extends DragItem {

    LayerDragItem(Context context, int layoutId) {
      super(context, layoutId);
    }

    /**
     * Draws the pressed row into an ARGB_8888 bitmap of the same size and sets it on the floating
     * drag view, so the preview looks like the row.
     */
    @Override
    public void onBindDragView(View clickedView, View dragItemView) {
      // Create a bitmap of the dragged layer.
      Bitmap bitmap = Bitmap.createBitmap(clickedView.getWidth(), clickedView.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      clickedView.draw(canvas);
      // Set the preview image of the dragged layer.
      ((ImageView) dragItemView.findViewById(IdRes.layer_background_iv)).setImageBitmap(bitmap);
    }
  }

  private ArrayList<View> layerViews = new ArrayList<>();
  private DragListView dragListView;
  /**
   * Holds one entry per listed view, keyed by its child index at refresh time; it is passed to the
   * adapter, and the drag handler walks it to restack the views.
   */
  private ArrayList<Pair<Long, View>> layerEntries = new ArrayList<>();
  RelativeLayout stickerContainer, emptyStateLayout;
  FrameLayout layersPanel;
  Button layersButton;


  /**
   * Builds a new adapter over layerEntries on each call, allows vertical dragging only, and uses
   * LayerDragItem as the floating view.
   */
  private void setupList() {
    dragListView.setLayoutManager(new LinearLayoutManager(getContext()));
    LayerItemAdapter listAdapter = new LayerItemAdapter(getActivity(), layerEntries, LayoutRes.layer_list_item, IdRes.touch_rel, false);
    dragListView.setAdapter(listAdapter, true);
    dragListView.setCanDragHorizontally(false);
    DragItem dragItem = new LayerDragItem(getContext(), LayoutRes.layer_list_item);
    dragListView.setCustomDragItem(dragItem);
  }

  // Collects the placed stickers and text views, topmost first, for the layer list.
  public void refreshLayers() {
    layerViews.clear();
    layerEntries.clear();
    if (stickerContainer.getChildCount() != 0) {
    	emptyStateLayout.setVisibility(View.GONE);
      // Walks from the last child down, so the first entry is the child drawn on top; with 3
      // children the indices come as 2, 1, 0.
      for (int i = stickerContainer.getChildCount(); i-- > 0; ) {
        boolean isSticker = false;
        if (stickerContainer.getChildAt(i) instanceof ResizableStickerView) {
          ResizableStickerView view = (ResizableStickerView) stickerContainer.getChildAt(i);
          if (!view.isLayerEnabled()) {
            boolean primaryMode = MainActivity.primaryImageMode;
          }
          // Every sticker is listed whether or not its layer is enabled; any other child is listed
          // only if it is a text view.
          isSticker = true;
        }
        if (isSticker || stickerContainer.getChildAt(i) instanceof AutofitTextRel) {
          layerEntries.add(new Pair<Long, View>((long) i, stickerContainer.getChildAt(i)));
          layerViews.add(stickerContainer.getChildAt(i));
        }
      }
    } else {
      emptyStateLayout.setVisibility(View.VISIBLE);
    }
    // The card image is a child of the canvas too, so the empty text also shows when no sticker
    // or text was listed.
    if (layerEntries.isEmpty()) emptyStateLayout.setVisibility(View.VISIBLE);
    setupList();
  }

  public void setViews(RelativeLayout stickerContainer, FrameLayout layersPanel, Button layersButton) {
    this.stickerContainer = stickerContainer;
    this.layersPanel = layersPanel;
    this.layersButton = layersButton;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(LayoutRes.layer_items_list_layout, container, false);
    LinearLayout ll = (LinearLayout) view.findViewById(IdRes.swipe_refresh_layout);
    dragListView = (DragListView) view.findViewById(IdRes.drag_list_view);
    dragListView.getRecyclerView().setVerticalScrollBarEnabled(true);
    dragListView.setDragListListener(new DragListView.DragListListenerAdapter() {
      @Override
      public void onItemDragStarted(int position) {
      }

      @Override
      public void onItemDragEnded(int fromPosition, int toPosition) {
        if (toPosition != fromPosition) {
          try {
            // Re-stack the views in list order.
            for (int i = layerEntries.size(); i-- > 0; ) {
              if (layerEntries.get(i).second instanceof ResizableStickerView) {
                ResizableStickerView view = (ResizableStickerView) layerEntries.get(i).second;
                // A sticker with its layer disabled is not moved, so it falls behind every view
                // that is.
                if (view.isLayerEnabled()) {
                  view.bringToFront();
                }
              } else {
                layerEntries.get(i).second.bringToFront();
              }
            }
            // The new child order takes effect through this relayout and redraw; any exception
            // while restacking is ignored.
            stickerContainer.requestLayout();
            stickerContainer.postInvalidate();
          } catch (Exception e) {

          }
        }
      }
    });
    TextView tv = view.findViewById(IdRes.empty_layers_tv);
    Typeface typeface = FontUtils.getDefaultTypeface(getActivity());
    tv.setTypeface(typeface);

    emptyStateLayout = view.findViewById(IdRes.text_rl);
    RelativeLayout mainRelative = (RelativeLayout) view.findViewById(IdRes.layer_items_list_main_rl);
    mainRelative.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Slides the panel left by its right edge over 200 ms, and only after the same 200 ms
        // hides it and shows the layers button, so the slide is seen before the panel goes.
        if (layersPanel.getVisibility() == View.VISIBLE) {
          layersPanel.animate().
                  translationX(-layersPanel.getRight()).setDuration(200).
                  setInterpolator(new AccelerateInterpolator()).start();
          Handler handler = new Handler();
          Runnable runnable = new Runnable() {
            @Override
            public void run() {
              layersPanel.setVisibility(View.GONE);
              layersButton.setVisibility(View.VISIBLE);
            }
          };
          handler.postDelayed(runnable, 200);
        }
      }
    });
    return view;
  }
}
