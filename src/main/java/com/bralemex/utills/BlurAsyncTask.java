package com.bralemex.utills;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Shows a dialog over a blurred copy of the screen. The screen is captured on the main thread,
 * blurred in the background, laid over the activity while the dialog is up and removed when the
 * dialog goes away. The dialog is shown only while the caller reports the screen as active and the
 * activity is not finishing.
 */
public class BlurAsyncTask extends AsyncTask<Void, Void, Bitmap> {

    /**
     * The capture is shrunk by this factor before blurring; the overlay stretches it back.
     */
    private static final int SCALE = 8;
    private static final int RADIUS = 3;

    private final Dialog dialog;
    private final Activity activity;
    private final boolean isActive;
    private Bitmap screenshot;

    public BlurAsyncTask(Dialog dialog, Activity activity) {
        this(dialog, activity, true);
    }

    public BlurAsyncTask(Dialog dialog, Activity activity, boolean isActive) {
        this.dialog = dialog;
        this.activity = activity;
        this.isActive = isActive;
    }

    @Override
    protected void onPreExecute() {
        View decorView = activity.getWindow().getDecorView();
        int width = decorView.getWidth() / SCALE;
        int height = decorView.getHeight() / SCALE;
        if (width > 0 && height > 0) {
            screenshot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(screenshot);
            canvas.scale(1f / SCALE, 1f / SCALE);
            decorView.draw(canvas);
        }
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        if (screenshot == null) {
            return null;
        }
        return blur(screenshot);
    }

    @Override
    protected void onPostExecute(Bitmap blurred) {
        if (!isActive || activity.isFinishing()) {
            return;
        }
        if (blurred != null) {
            final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            final ImageView overlay = new ImageView(activity);
            overlay.setScaleType(ImageView.ScaleType.FIT_XY);
            overlay.setImageBitmap(blurred);
            decorView.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The dialog's window is detached when it is dismissed; the blur goes with it.
            dialog.getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    view.removeOnAttachStateChangeListener(this);
                    decorView.removeView(overlay);
                }
            });
        }
        dialog.show();
    }

    /**
     * Box blur, one horizontal and one vertical pass over the pixels.
     */
    private static Bitmap blur(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[width * height];
        boxBlur(pixels, buffer, width, height, 1, width);
        boxBlur(buffer, pixels, height, width, width, 1);
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    /**
     * Averages each pixel with its RADIUS neighbours on both sides along one axis. A line has
     * `length` pixels `step` apart; `lines` lines start `lineStep` apart.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++) {
                    int pixel = in[start + k * step];
                    a += pixel >>> 24;
                    r += (pixel >> 16) & 0xff;
                    g += (pixel >> 8) & 0xff;
                    b += pixel & 0xff;
                    count++;
                }
                out[start + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }
}
