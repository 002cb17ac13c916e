/*
 * Acts as a Glide BitmapTransformation that redraws the source through a shader into an ARGB_8888
 * bitmap of the same size, drawn as a rounded rectangle. The corner radius is converted from dp to
 * pixels once, at construction.
 */
package app.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import java.security.MessageDigest;

public class RoundedCornersTransformation extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {
    /**
     * Per instance, so each transformation keeps the radius it was built with.
     */
    public float radius;

    public RoundedCornersTransformation(int dp) {
        super();
        // Uses the system display density, so 8 dp at density 2.0 gives a radius of 16 px.
        radius = dp * Resources.getSystem().getDisplayMetrics().density;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }

    @Override
    public Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform,
                               int outWidth, int outHeight) {
        if (toTransform == null) return null;

        // Reuses a pooled bitmap when one of this size is available, else allocates one, and
        // outWidth and outHeight are ignored, so the output keeps the source's size.
        Bitmap bitmap = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(toTransform,  Shader.TileMode.CLAMP,  Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        // The rect matches the source exactly, so the CLAMP shader maps pixels one to one, and
        // only the corners outside the radius stay transparent.
        RectF rect = new RectF(0f, 0f, toTransform.getWidth(), toTransform.getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);

        return bitmap;
    }

}
