package com.rallarel.imageLib.Main;

import android.hardware.Camera;

import com.rallarel.imageLib.Activities.MainActivity;

/**
 * Holds the camera opened for the editor's in-app preview; MainActivity takes its pictures with
 * camera.takePicture and calls release() when it is destroyed.
 */
@SuppressWarnings("deprecation")
public class CameraHolder {

	/** The open camera, or null when none is open. */
	public Camera camera;

	/**
	 * Stops the preview and releases the camera; does nothing when none is open.
	 */
	public void release() {
		if (camera == null) {
			return;
		}
		try {
			camera.stopPreview();
		} catch (Exception e) {
			if (MainActivity.debugMode) {
				e.printStackTrace();
			}
		}
		try {
			camera.release();
		} catch (Exception e) {
			if (MainActivity.debugMode) {
				e.printStackTrace();
			}
		}
		camera = null;
	}
}
