/*
 * Handles file uploads for a WebView page. Each open method records the MIME type to accept and,
 * where given, the callback to answer, then launchChooser starts a GET_CONTENT chooser under
 * request code 101. That chooser can add a camera entry that writes to a temporary JPEG held in
 * cameraFile. The host activity must forward its result to onActivityResult. On API 21 and above
 * it answers filePathCallback with a URI array; on older versions it answers uploadMessage with a
 * single URI. It then clears the answered callback and deletes or media-scans the camera file.
 */
package com.ralsavo.ui.web;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.ralsavo.util.SLog;
import com.ralsavo.util.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileChooser {
    private static final String TAG = FileChooser.class.getSimpleName();

    private final Activity activity;
    private final boolean captureEnabled;
    private ValueCallback<Uri[]> filePathCallback;
    private File cameraFile;
    private String acceptType;
    private ValueCallback uploadMessage;

    public FileChooser(Activity activity) {
        this.activity = activity;
        this.captureEnabled = true;
    }

    public final void openFileChooser() {
        SLog.traceDebug(TAG, "openFleChooser1");
        acceptType = "image/*";
        launchChooser();
    }

    public final void openFileChooserWithAccept(ValueCallback valueCallback, String accept) {
        SLog.traceDebug(TAG, "openFileChooser2");
        uploadMessage = valueCallback;
        acceptType = accept;
        launchChooser();
    }

    public final void openFileChooserWithUri(ValueCallback<Uri> valueCallback, String accept) {
        SLog.traceDebug(TAG, "openFileChooser3");
        uploadMessage = valueCallback;
        acceptType = accept;
        launchChooser();
    }

    public final boolean showFileChooser(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams fileChooserParams) {
        SLog.traceDebug(TAG, "onShowFileChooser");
        // A still-pending earlier request is answered with null before it is replaced, so it is
        // not left waiting.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;

        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        if (acceptTypes == null || acceptTypes.length <= 0) {
            acceptType = "image/*";
        } else {
            acceptType = acceptTypes[0];
        }

        launchChooser();
        // Returning true tells WebView that the callback will be answered later, from
        // onActivityResult.
        return true;
    }

    private void launchChooser() {
        Intent chooser;
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType(acceptType);

        Intent initialIntent = null;
        // captureEnabled is always true, as the constructor sets it.
        if (captureEnabled) {
            Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            // The camera entry is offered only when some activity can handle IMAGE_CAPTURE.
            if (captureIntent.resolveActivity(activity.getPackageManager()) != null) {
                try {
                    cameraFile = createImageFile();
                } catch (IOException e) {
                    SLog.error(TAG, "Image file creation failed");
                }
                // The camera option is only offered when it has a file to write to
                if (cameraFile != null) {
                    // "output" is the MediaStore extra key that makes the camera write the
                    // full-size image into cameraFile.
                    captureIntent.putExtra("output", Uri.fromFile(cameraFile));
                    initialIntent = captureIntent;
                }
            } else {
                initialIntent = null;
            }
        }
        // Both branches build the same chooser and differ only in whether the camera intent is
        // listed as an initial entry.
        if (initialIntent != null) {
            chooser = Intent.createChooser(intent, "Select Picture");
            chooser.putExtra("android.intent.extra.INITIAL_INTENTS", new Intent[]{initialIntent});
        } else {
            chooser = Intent.createChooser(intent, "Select Picture");
            chooser.putExtra("android.intent.extra.INITIAL_INTENTS", new Intent[0]);
        }
        // 101 is the request code that onActivityResult checks before using the result.
        activity.startActivityForResult(chooser, 101);
    }

    /**
     * The name carries a timestamp to the second, and createTempFile adds a unique suffix, so
     * repeated captures within one second do not collide.
     */
    private static File createImageFile() throws IOException {
        return File.createTempFile(
                "live_img_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_",
                ".jpg", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Uri uri;
        Uri[] results;
        // API 21 and above answers the array callback from showFileChooser; older versions answer
        // the single-URI uploadMessage.
        if (Build.VERSION.SDK_INT >= 21) {
            // -1 is RESULT_OK, so a cancelled chooser or another request code yields null, which
            // WebView treats as no file chosen.
            if (-1 != resultCode || 101 != requestCode) {
                results = null;
            } else if (filePathCallback == null) {
                results = null;
            } else {
                // A result with no data URI is taken as a camera capture, which is only usable if
                // cameraFile exists.
                if (intent == null || intent.getData() == null) {
                    if (cameraFile == null || !cameraFile.exists()) {
                        results = null;
                    } else {
                        Uri[] cameraUris = new Uri[1];
                        Bitmap bitmap = BitmapFactory.decodeFile(cameraFile.getAbsolutePath());
                        if (bitmap != null) {
                            // The decoded photo is copied into the media store and its content URI
                            // is preferred. The raw file URI is used when decoding or inserting
                            // fails.
                            String insertedUrl = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, null, null);
                            if (!bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                            if (!TextUtils.isEmpty(insertedUrl)) {
                                uri = Uri.parse(insertedUrl);
                            } else {
                                uri = Uri.fromFile(cameraFile);
                            }
                        } else {
                            uri = Uri.fromFile(cameraFile);
                        }
                        cameraUris[0] = uri;
                        results = cameraUris;
                    }
                } else {
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    } else {
                        results = null;
                    }
                }
            }
            // The callback is answered once and then cleared, so a later result cannot answer it
            // twice.
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(results);
                filePathCallback = null;
            }
        } else if (requestCode == 101 && uploadMessage != null) {
            Uri data = (intent == null || -1 != resultCode) ? null : intent.getData();
            if (data != null) {
                String path = null;
                // Content URIs are turned into a filesystem path through the "_data" column; other
                // schemes use their path directly.
                if ("content".equalsIgnoreCase(data.getScheme())) {
                    Cursor cursor = activity.getContentResolver().query(data, new String[]{"_data"}, null, null, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        path = cursor.getString(0);
                        cursor.close();
                    }
                } else {
                    path = data.getPath();
                }
                if (!TextUtils.isEmpty(path)) {
                    uri = Uri.fromFile(new File(path));
                } else {
                    uri = null;
                }
            } else if (-1 == resultCode && cameraFile != null && cameraFile.exists()) {
                uri = Uri.fromFile(cameraFile);
            } else {
                uri = null;
            }
            uploadMessage.onReceiveValue(uri);
            uploadMessage = null;
        }
        // The temp file is deleted unless the result is OK with no intent, which is the camera
        // case where the file holds the photo. A failed delete shows a toast.
        if (intent != null || resultCode != -1 ? !(cameraFile == null || cameraFile.delete()) : false) {
            ToastUtils.INSTANCE.showToast("delete file fail", 1, android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL);
        }
        // A camera file that still exists is announced to the media scanner so it appears in the
        // gallery.
        if (cameraFile != null && cameraFile.exists()) {
            Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            scanIntent.setData(Uri.fromFile(cameraFile));
            activity.sendBroadcast(scanIntent);
        }
    }
}
