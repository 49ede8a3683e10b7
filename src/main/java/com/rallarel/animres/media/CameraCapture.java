package com.rallarel.animres.media;

import android.os.Environment;

import com.rallarel.imageLib.Activities.MainActivity;

import java.io.File;

/**
 * The editor's camera and picture manager (MainActivity's cameraCapture). prepare() readies the
 * folder the camera writes into; imagePicker starts the camera or the gallery.
 */
public class CameraCapture {

    public ImagePicker imagePicker;

    private final MainActivity activity;

    public CameraCapture(MainActivity activity) {
        this.activity = activity;
        this.imagePicker = new ImagePicker(activity);
    }

    /**
     * Makes the app's pictures folder on external storage (getExternalFilesDir, no permission
     * needed) and points imagePicker at it. Without external storage, imagePicker falls back to
     * the gallery.
     */
    public void prepare() {
        File folder = null;
        try {
            folder = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (folder != null && !folder.exists() && !folder.mkdirs()) {
                folder = null;
            }
        } catch (Exception e) {
            folder = null;
        }
        if (imagePicker == null) {
            imagePicker = new ImagePicker(activity);
        }
        imagePicker.setCaptureFolder(folder);
    }
}
