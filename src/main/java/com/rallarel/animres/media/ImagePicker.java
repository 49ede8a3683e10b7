package com.rallarel.animres.media;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import com.rallarel.imageLib.Activities.MainActivity;
import com.vcsapps1.birthday_invitation.R;

import java.io.File;
import java.util.List;

/**
 * Starts the camera for a photo sticker. The photo is written through a FileProvider URI into the
 * app's pictures folder, and its path is left in MainActivity.cameraPhotoPath, where MainActivity's
 * result for request 2 reads it, turns it upright and adds it as a sticker. Without a camera app
 * (or external storage) the user picks a picture instead, which comes back as request 91.
 */
public class ImagePicker {

    /** MainActivity.onActivityResult: the camera picture at cameraPhotoPath. */
    public static final int REQUEST_CAMERA = 2;
    /** MainActivity.onActivityResult: a picked picture in the result's data URI. */
    public static final int REQUEST_GALLERY = 91;

    private final MainActivity activity;
    private File captureFolder;

    public ImagePicker(MainActivity activity) {
        this.activity = activity;
    }

    void setCaptureFolder(File folder) {
        captureFolder = folder;
    }

    /**
     * Opens the camera (or, without one, the picture chooser) for the tapped camera button.
     */
    public void openCamera(View cameraButton) {
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        PackageManager packageManager = activity.getPackageManager();
        File photo = newPhotoFile();
        if (photo != null && capture.resolveActivity(packageManager) != null) {
            try {
                Uri photoUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photo);
                int grant = Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION;
                capture.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                capture.addFlags(grant);
                // Before Android 5 the flags do not reach EXTRA_OUTPUT, so each camera app is granted the URI.
                List<ResolveInfo> cameras = packageManager.queryIntentActivities(capture, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo camera : cameras) {
                    activity.grantUriPermission(camera.activityInfo.packageName, photoUri, grant);
                }
                MainActivity.cameraPhotoPath = photo.getPath();
                activity.startActivityForResult(capture, REQUEST_CAMERA);
                return;
            } catch (Exception e) {
                // No FileProvider for this folder, or the camera could not start: pick a picture instead.
                if (MainActivity.debugMode) e.printStackTrace();
            }
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(Intent.createChooser(pick, activity.getString(R.string.image_picker_chooser_title)), REQUEST_GALLERY);
    }

    /**
     * A new file name IMG_<millis>.jpg in the pictures folder, or null without external storage.
     */
    private File newPhotoFile() {
        File folder = captureFolder;
        if (folder == null) {
            folder = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        if (folder == null || (!folder.exists() && !folder.mkdirs())) {
            return null;
        }
        return new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}
