package app.battery;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.solvalor.deskpet.util.BatteryUtils;

import g.d.a.b;
import g.d.a.n.g.c;

/**
 * Glide-backed ImageEngine. Every load is skipped when BatteryUtils.isContextValid rejects the
 * context.
 */
public class GlideImageEngine implements ImageEngine {
    public static GlideImageEngine instance;

    /**
     * Lazily creates the one shared engine under a class lock.
     */
    public static GlideImageEngine getInstance() {
        if (instance == null) {
            synchronized (GlideImageEngine.class) {
                if (instance == null) {
                    instance = new GlideImageEngine();
                }
            }
        }
        return instance;
    }

    /**
     * Folder images are not loaded straight into the view. The target callback wraps the bitmap in
     * a drawable before setting it.
     */
    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        if (!BatteryUtils.isContextValid(context)) {
            return;
        }
        g.d.a.e_2 request = b.d(context).i();
        request.J = url;
        request.M = true;
        g.d.a.n.a options = (g.d.a.e_2) request.g(180, 180);
        // Throwing null raises a NullPointerException, so a null result here aborts the load.
        if (options == null) {
            throw null;
        }
        ((g.d.a.e_2) ((g.d.a.e_2) ((g.d.a.e_2) options.p(DownsampleStrategy.c, new g.d.a.j.s.c.i_2())).m(0.5f))
                .h(com.luck.picture.lib.R.drawable.picture_image_placeholder)).u(new c(imageView) {
            @Override
            public void i(Bitmap bitmap) {
                Resources resources = context.getResources();
                e.j.c.k.a drawable = new e.j.c.k.a(resources, bitmap);
                // The fields are reset and invalidateSelf runs only when the value is not already
                // 8.0f.
                if (drawable.g != 8.0f) {
                    drawable.k = false;
                    drawable.d.setShader(drawable.e);
                    drawable.g = 8.0f;
                    drawable.invalidateSelf();
                }
                imageView.setImageDrawable(drawable);
            }
        });
    }

    /**
     * Passes 200, 200 instead of 180, 180, skips the m(0.5f) call and loads directly into
     * imageView.
     */
    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        if (!BatteryUtils.isContextValid(context)) {
            return;
        }
        g.d.a.e_2 request = b.d(context).j();
        request.J = url;
        request.M = true;
        g.d.a.n.a options = (g.d.a.e_2) request.g(200, 200);
        if (options == null) {
            throw null;
        }
        ((g.d.a.e_2) ((g.d.a.e_2) options.p(DownsampleStrategy.c, new g.d.a.j.s.c.i_2()))
                .h(com.luck.picture.lib.R.drawable.picture_image_placeholder)).w(imageView);
    }

    /**
     * Plain load with no size or placeholder settings. An invalid context loads nothing.
     */
    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        if (BatteryUtils.isContextValid(context)) {
            g.d.a.e_2 request = b.d(context).j();
            request.J = url;
            request.M = true;
            request.w(imageView);
        }
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, final OnImageCompleteCallback callback) {
        if (BatteryUtils.isContextValid(context)) {
            g.d.a.e_2 request = b.d(context).i();
            request.J = url;
            request.M = true;
            request.u(new g.d.a.n.g.d_2(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                @Override
                public void b(Object obj, g.d.a.n.h.b transition) {
                    Bitmap bitmap = (Bitmap) obj;
                    // callback is optional, so loading is reported only when it is set.
                    if (callback != null) {
                        callback.onHideLoading();
                    }
                    boolean isLongImg = MediaUtils.isLongImg(bitmap.getWidth(), bitmap.getHeight());
                    longImageView.setVisibility(isLongImg ? View.VISIBLE : View.GONE);
                    imageView.setVisibility(isLongImg ? View.GONE : View.VISIBLE);
                    if (isLongImg) {
                        longImageView.setQuickScaleEnabled(true);
                        longImageView.setZoomEnabled(true);
                        longImageView.setDoubleTapZoomDuration(100);
                        longImageView.setMinimumScaleType(2);
                        longImageView.setDoubleTapZoomDpi(2);
                        longImageView.setImage(ImageSource.cachedBitmap(bitmap), new ImageViewState(0, new PointF(0, 0), 0));
                        // The return keeps the hidden plain ImageView from also receiving the
                        // bitmap.
                        return;
                    }
                    imageView.setImageBitmap(bitmap);
                }

                @Override
                public void c(Drawable drawable) {
                    // Hides loading on this path too, so an indicator shown in d is not left on
                    // screen.
                    if (callback != null) {
                        callback.onHideLoading();
                    }
                }

                @Override
                public void d(Drawable drawable) {
                    if (callback != null) {
                        callback.onShowLoading();
                    }
                }

                @Override
                public void f(Drawable drawable) {
                }
            });
        }
    }
}
