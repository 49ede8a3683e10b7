package com.rallarel.imageLib.Main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.rallarel.imageLib.Activities.MainActivity;

/**
 * Auto-complete field whose suggestions show without typing: any text, even none, is enough to
 * filter, and a touch brings back the whole suggestion list whatever the field holds.
 */
public class RallarelAutoCompleteTextView extends AppCompatAutoCompleteTextView {

	public RallarelAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean enoughToFilter() {
		return true;
	}

	/**
	 * On a touch, clears the adapter's filter so that the drop-down lists every suggestion, and
	 * shows it once the filter is done. Typing filters again as usual.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			showAllSuggestions();
		}
		return super.onTouchEvent(event);
	}

	private void showAllSuggestions() {
		ListAdapter adapter = getAdapter();
		if (!(adapter instanceof Filterable)) {
			return;
		}
		((Filterable) adapter).getFilter().filter(null, new Filter.FilterListener() {
			@Override
			public void onFilterComplete(int count) {
				try {
					if (count > 0 && getWindowToken() != null && isShown()) {
						showDropDown();
					}
				} catch (Exception e) {
					if (MainActivity.debugMode) {
						e.printStackTrace();
					}
				}
			}
		});
	}
}
