/*
 * Starts share intents from the activity. ShareDeafultImage shares plain text. ShareOneImage
 * decodes an image file, writes it as a JPEG named by timestamp into the external cache directory,
 * and shares it by file URI with the app name as subject. In either method, an exception is logged
 * and ends with DismissProgresDialog, which onResume also calls when the user returns.
 */
package com.renrimex.puzzlegames.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.renrimex.puzzlegames.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShareHelper {

    /**
     * Created on the first ShowProgressDialog call and reused; stays null until then, which
     * DismissProgresDialog allows for.
     */
    ProgressDialog progresDialog;
    /**
     * Only stored here; no method in this class calls ShareFinished.
     */
    ShareHelperInterface shareHelperInterface = null;
    private Activity activityInstance = null;

    public ShareHelper(Activity activityIn) {
        activityInstance = activityIn;
    }


    public interface ShareHelperInterface {
        void ShareFinished();
    }

    public void setShareHelperInterface(ShareHelperInterface shareHelperInterface) {
        this.shareHelperInterface = shareHelperInterface;
    }


    /**
     * Shares the message as plain text, not as an image attachment.
     */
    public void ShareDeafultImage(String message) {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, message);
            // Any exception while starting the chooser, such as no app handling ACTION_SEND, is
            // caught below.
            activityInstance.startActivity(sharingIntent);
        } catch (Exception ex) {
            Log.i("SHARE", ex.toString());
            DismissProgresDialog();
        }
    }

    public void ShareOneImage(String filePath) {

        try {
            // decodeFile returns null for an unreadable file; compress then throws, and the catch
            // logs it and dismisses the dialog.
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, null);

            try {
                // Clears the cache before writing, so files from earlier shares are removed; a
                // failure here is ignored and the share goes on.
                UtilsHelper.ClearCache(activityInstance);
            } catch (Exception ex) {
            }

            // Names are unique only to the second, so two shares within the same second write to
            // the same file.
            String imagename = new SimpleDateFormat("yyyyMMdd_HH_mm_ss").format(new Date());
            File file = new File(activityInstance.getExternalCacheDir() + "/" + imagename + ".jpg");

            FileOutputStream outputStream = new FileOutputStream(file);
            try {
                // Quality 100 is the highest JPEG quality the encoder accepts.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
            } finally {
                // Closing in finally releases the file even when compress or flush throws.
                outputStream.close();
            }

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("image/jpg");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, activityInstance.getResources().getString(R.string.app_name));
            sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            // Started for a result with request code 1, so the activity receives a result when the
            // share screen returns.
            activityInstance.startActivityForResult(sharingIntent, 1);
        } catch (Exception ex) {
            Log.i("SHARE", ex.toString());
            DismissProgresDialog();
        }

    }

    public void onResume() {
        // Returning from the share screen resumes the activity and clears any spinner still
        // showing.
        DismissProgresDialog();
    }

    public void DismissProgresDialog() {
        if (progresDialog != null)
            progresDialog.dismiss();
    }

    private void ShowProgressDialog() {
        if (progresDialog == null) {
            progresDialog = new ProgressDialog(activityInstance);
            progresDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progresDialog.setIndeterminate(true);
            progresDialog.setCanceledOnTouchOutside(false);
            // The user cannot dismiss the spinner; only DismissProgresDialog closes it.
            progresDialog.setCancelable(false);
        }
        progresDialog.show();
    }

    private void ToastMessage(String message) {
        Toast.makeText(activityInstance, message, Toast.LENGTH_SHORT).show();
    }
}
