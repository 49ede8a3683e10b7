/*
 * Shows and hides the undo, redo and colour-change images of the given activity, and canUndo and
 * canRedo track whether the undo and redo images were last shown. Each call looks the view up
 * again, and a failed lookup or cast is caught and printed only in debug mode.
 */
package com.rallarel.imageLib.Main;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.rallarel.animres.IdRes;
import com.rallarel.imageLib.Activities.MainActivity;

public class UndoRedoButtons {

  private Activity activity;
  /**
   * Both flags are public and are written only by the show and hide methods below.
   */
  public boolean canUndo = false;
  public boolean canRedo = false;

  public UndoRedoButtons(Activity activity) {
    this.activity = activity;
  }

  /**
   * The colour button has no flag, so only its visibility changes.
   */
  public void hideColorButton() {
    try {
      ((ImageView) activity.findViewById(IdRes.colorChangeButton)).setVisibility(View.GONE);
    } catch (Exception e) {
      if (MainActivity.debugMode) {
        e.printStackTrace();
      }
    }
  }

  public void showColorButton() {
    try {
      ((ImageView) activity.findViewById(IdRes.colorChangeButton)).setVisibility(View.VISIBLE);
    } catch (Exception e) {
      if (MainActivity.debugMode) {
        e.printStackTrace();
      }
    }
  }

  public void hideRedoButton() {
    try {
      ((ImageView) activity.findViewById(IdRes.redoButton)).setVisibility(View.GONE);
      // The flag is set after setVisibility, so when the view is missing it keeps its old value.
      canRedo = false;
    } catch (Exception e) {
      if (MainActivity.debugMode) {
        e.printStackTrace();
      }
    }
  }

  public void showRedoButton() {
    try {
      ((ImageView) activity.findViewById(IdRes.redoButton)).setVisibility(View.VISIBLE);
      canRedo = true;
    } catch (Exception e) {
      if (MainActivity.debugMode) {
        e.printStackTrace();
      }
    }
  }

  public void hideUndoButton() {
    try {
      ((ImageView) activity.findViewById(IdRes.undoButton)).setVisibility(View.GONE);
      canUndo = false;
    } catch (Exception e) {
      if (MainActivity.debugMode) {
        e.printStackTrace();
      }
    }
  }

  public void showUndoButton() {
    try {
      ((ImageView) activity.findViewById(IdRes.undoButton)).setVisibility(View.VISIBLE);
      canUndo = true;
    } catch (Exception e) {
      if (MainActivity.debugMode) {
        e.printStackTrace();
      }
    }
  }
}
