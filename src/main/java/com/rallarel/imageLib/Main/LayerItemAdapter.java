package com.rallarel.imageLib.Main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.util.Pair;

import com.rallarel.imageLib.Activities.MainActivity;
import com.vcsapps1.birthday_invitation.R;
import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;

/**
 * Rows of the layers panel: one per (child index, view) pair, each showing a small picture of its
 * view in R.id.layer_background_iv. The adapter works on the very list it is given, so a drag
 * reorders that list.
 */
public class LayerItemAdapter extends DragItemAdapter<Pair<Long, View>, LayerItemAdapter.ViewHolder> {

	/** Largest side of a row's picture, in dp. */
	private static final int PREVIEW_DP = 64;

	private final Activity activity;
	private final int layoutId;
	private final int grabHandleId;
	private final boolean dragOnLongPress;

	/**
	 * @param layoutId        the row layout
	 * @param grabHandleId    the row view that starts a drag
	 * @param dragOnLongPress true to drag after a long press, false on touch
	 */
	public LayerItemAdapter(Activity activity, ArrayList<Pair<Long, View>> list, int layoutId,
			int grabHandleId, boolean dragOnLongPress) {
		this.activity = activity;
		this.layoutId = layoutId;
		this.grabHandleId = grabHandleId;
		this.dragOnLongPress = dragOnLongPress;
		setItemList(list);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = activity.getLayoutInflater().inflate(layoutId, parent, false);
		return new ViewHolder(view, grabHandleId, dragOnLongPress);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		View layer = mItemList.get(position).second;
		ImageView preview = holder.itemView.findViewById(R.id.layer_background_iv);
		if (preview != null) {
			preview.setImageBitmap(createPreview(layer));
		}
	}

	@Override
	public long getUniqueItemId(int position) {
		return mItemList.get(position).first;
	}

	/**
	 * The view drawn into a bitmap whose larger side is at most PREVIEW_DP; null for a view that
	 * is not laid out yet.
	 */
	Bitmap createPreview(View view) {
		int width = view.getWidth();
		int height = view.getHeight();
		if (width <= 0 || height <= 0) {
			return null;
		}
		try {
			float maxSide = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PREVIEW_DP,
					activity.getResources().getDisplayMetrics());
			float scale = Math.min(1f, maxSide / Math.max(width, height));
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, Math.round(width * scale)),
					Math.max(1, Math.round(height * scale)), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.scale(scale, scale);
			view.draw(canvas);
			return bitmap;
		} catch (Exception e) {
			if (MainActivity.debugMode) {
				e.printStackTrace();
			}
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	public static class ViewHolder extends DragItemAdapter.ViewHolder {
		ViewHolder(View itemView, int grabHandleId, boolean dragOnLongPress) {
			super(itemView, grabHandleId, dragOnLongPress);
		}
	}
}
