/*
 * Checks the share intents that the share helper starts from a fresh activity: plain text, an
 * image copied into the external cache, and nothing for a file that cannot be read. Native
 * graphics mode makes Bitmap compression and decoding produce real image data.
 */
package com.renrimex.puzzlegames.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.renrimex.puzzlegames.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareHelperTest {

    private UnityPlayerActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @Test
    public void textIsSharedAsPlainText() {
        // ShareDeafultImage sends only the given text, typed text/plain.
        activity.shareHelper.ShareDeafultImage("Try this puzzle");
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals("Try this puzzle", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void imageIsWrittenAsTheOnlyJpegInTheCacheAndShared() throws Exception {
        File image = new File(activity.getFilesDir(), "puzzle.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File cache = activity.getExternalCacheDir();
        // A leftover file in the cache shows that the cache is emptied before the copy is written,
        // so the new image ends up as the only file.
        new File(cache, "older.jpg").createNewFile();

        activity.shareHelper.ShareOneImage(image.getPath());

        File[] cached = cache.listFiles();
        assertEquals(1, cached.length);
        // The copy decodes as a bitmap. The intent carries a file URI to it, type image/jpg and
        // the fixed subject.
        assertNotNull(BitmapFactory.decodeFile(cached[0].getPath()));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/jpg", sent.getType());
        assertEquals("Puzzle Games", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(Uri.fromFile(cached[0]), sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void unreadableImageSendsNothing() {
        // A path to a file that does not exist starts no activity at all.
        activity.shareHelper.ShareOneImage(new File(activity.getFilesDir(), "missing.png").getPath());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
