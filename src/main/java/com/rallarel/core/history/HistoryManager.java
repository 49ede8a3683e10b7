package com.rallarel.core.history;

import android.view.View;
import android.view.ViewGroup;

import com.rallarel.imageLib.Main.UndoRedoButtons;

import java.util.ArrayList;
import java.util.List;

/**
 * Undo and redo of the canvas edits: every view added to or removed from the canvas is one step.
 * The steps are seen through the canvas's OnHierarchyChangeListener, so the code that adds and
 * removes stickers and texts needs no extra calls. undo() takes the last step back, redo() makes it
 * again, and the undo and redo buttons are shown only while there is something to undo or redo.
 */
public class HistoryManager implements ViewGroup.OnHierarchyChangeListener {

    private static class Step {
        final View view;
        final boolean added;
        /** The view's place among the canvas's children when it was added or removed. */
        final int index;

        Step(View view, boolean added, int index) {
            this.view = view;
            this.added = added;
            this.index = index;
        }
    }

    private final ViewGroup canvas;
    private final UndoRedoButtons buttons;
    private final List<Step> undoSteps = new ArrayList<>();
    private final List<Step> redoSteps = new ArrayList<>();
    /**
     * The canvas's children as last seen, bottom first. A removed view's place is looked up here,
     * because the canvas reports a removal only after the view is gone.
     */
    private final List<View> children = new ArrayList<>();
    /** Set while undo or redo changes the canvas, so those changes are not recorded. */
    private boolean replaying;

    public HistoryManager(ViewGroup canvas, UndoRedoButtons buttons) {
        this.canvas = canvas;
        this.buttons = buttons;
        syncChildren();
        canvas.setOnHierarchyChangeListener(this);
        updateButtons();
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        syncChildren();
        if (replaying) {
            return;
        }
        record(new Step(child, true, canvas.indexOfChild(child)));
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        int index = children.indexOf(child);
        children.remove(child);
        if (replaying) {
            return;
        }
        record(new Step(child, false, index < 0 ? canvas.getChildCount() : index));
    }

    /**
     * Takes back the last recorded step; does nothing when there is none.
     */
    public void undo() {
        if (undoSteps.isEmpty()) {
            return;
        }
        Step step = undoSteps.remove(undoSteps.size() - 1);
        if (apply(step, !step.added)) {
            redoSteps.add(step);
        }
        updateButtons();
    }

    /**
     * Makes the last undone step again; does nothing when there is none.
     */
    public void redo() {
        if (redoSteps.isEmpty()) {
            return;
        }
        Step step = redoSteps.remove(redoSteps.size() - 1);
        if (apply(step, step.added)) {
            undoSteps.add(step);
        }
        updateButtons();
    }

    private void record(Step step) {
        undoSteps.add(step);
        // A new edit starts a new branch: what was undone before cannot be redone any more.
        redoSteps.clear();
        updateButtons();
    }

    /**
     * Puts the step's view on the canvas at its place (add true) or takes it off (add false).
     * False when that cannot be done, for example when the view now belongs to another parent.
     */
    private boolean apply(Step step, boolean add) {
        replaying = true;
        try {
            if (add) {
                if (step.view.getParent() != null) {
                    return false;
                }
                canvas.addView(step.view, Math.min(Math.max(step.index, 0), canvas.getChildCount()));
            } else {
                if (step.view.getParent() != canvas) {
                    return false;
                }
                canvas.removeView(step.view);
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        } finally {
            replaying = false;
            syncChildren();
        }
    }

    private void syncChildren() {
        children.clear();
        for (int i = 0; i < canvas.getChildCount(); i++) {
            children.add(canvas.getChildAt(i));
        }
    }

    private void updateButtons() {
        if (buttons == null) {
            return;
        }
        if (undoSteps.isEmpty()) {
            buttons.hideUndoButton();
        } else {
            buttons.showUndoButton();
        }
        if (redoSteps.isEmpty()) {
            buttons.hideRedoButton();
        } else {
            buttons.showRedoButton();
        }
    }
}
