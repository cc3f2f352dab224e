package com.bralemex.utills;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.facebook.share.model.SharePhoto;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the images of the given URLs and wraps each one as a photo for the Facebook share
 * dialog. An image that fails to download or decode is left out.
 */
public class AsyncBitmapFromUrl extends AsyncTask<ArrayList<String>, Void, List<SharePhoto>> {

    @SafeVarargs
    @Override
    protected final List<SharePhoto> doInBackground(ArrayList<String>... urlLists) {
        List<SharePhoto> sharePhotos = new ArrayList<>();
        for (String url : urlLists[0]) {
            try (InputStream inputStream = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                if (bitmap != null) {
                    sharePhotos.add(new SharePhoto.Builder().setBitmap(bitmap).build());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sharePhotos;
    }
}
