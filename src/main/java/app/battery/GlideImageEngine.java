/*
 * Loads images for the picture-selector library's ImageEngine through Glide, and each load first
 * checks its context with BatteryUtils.isContextValid and does nothing if that fails. Folder
 * thumbnails are decoded as bitmaps at a reduced size and shown with rounded corners, grid
 * thumbnails become center-cropped drawables, and plain loads go straight into the view. The
 * preview load decodes at full size, then picks either a SubsamplingScaleImageView or a plain
 * ImageView depending on whether the bitmap counts as a long image. It reports start and end to an
 * optional callback. One shared instance is reached through getInstance.
 */
package app.battery;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.solvalor.deskpet.util.BatteryUtils;


public class GlideImageEngine implements ImageEngine {
    /**
     * Stays null until the first getInstance call creates it.
     */
    public static GlideImageEngine instance;

    /**
     * Double-checked: the outer null test skips locking once the instance exists, and the test
     * inside the lock stops two racing threads from both creating one.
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

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        if (!BatteryUtils.isContextValid(context)) {
            return;
        }
        RequestBuilder<Bitmap> request = Glide.with(context).asBitmap();
        request = request.load(url);
        // Requests a 180x180 target, and with sizeMultiplier(0.5f) below, Glide loads at half of
        // that, 90x90, before centerCrop fills it.
        RequestBuilder<Bitmap> options = request.override(180, 180);
        if (options == null) {
            throw null;
        }
        options.centerCrop().sizeMultiplier(0.5f)
                .placeholder(com.luck.picture.lib.R.drawable.picture_image_placeholder).into(new BitmapImageViewTarget(imageView) {
            // Overrides how the bitmap reaches the view, so it is shown as a RoundedBitmapDrawable
            // with an 8-pixel corner radius instead of as a plain bitmap.
            @Override
            protected void setResource(Bitmap bitmap) {
                Resources resources = context.getResources();
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(resources, bitmap);
                drawable.setCornerRadius(8.0f);
                imageView.setImageDrawable(drawable);
            }
        });
    }

    /**
     * Passes 200, 200 instead of 180, 180, skips the sizeMultiplier(0.5f) call and loads directly into
     * imageView.
     */
    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        if (!BatteryUtils.isContextValid(context)) {
            return;
        }
        RequestBuilder<Drawable> request = Glide.with(context).asDrawable();
        request = request.load(url);
        // The 200x200 override is then filled by centerCrop, and the placeholder shows until the
        // load completes.
        RequestBuilder<Drawable> options = request.override(200, 200);
        if (options == null) {
            throw null;
        }
        options.centerCrop()
                .placeholder(com.luck.picture.lib.R.drawable.picture_image_placeholder).into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        // There is no size override or transformation here, so Glide sizes the request from the
        // ImageView itself.
        if (BatteryUtils.isContextValid(context)) {
            RequestBuilder<Drawable> request = Glide.with(context).asDrawable();
            request = request.load(url);
            request.into(imageView);
        }
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, final OnImageCompleteCallback callback) {
        if (BatteryUtils.isContextValid(context)) {
            RequestBuilder<Bitmap> request = Glide.with(context).asBitmap();
            request = request.load(url);
            // Integer.MIN_VALUE is Glide's SIZE_ORIGINAL, so the bitmap is decoded at full size
            // and MediaUtils.isLongImg compares the image's own width and height.
            request.into(new CustomTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    if (callback != null) {
                        callback.onHideLoading();
                    }
                    // Only one of the two views stays visible: the subsampling view for long
                    // images, the plain ImageView otherwise.
                    boolean isLongImg = MediaUtils.isLongImg(bitmap.getWidth(), bitmap.getHeight());
                    longImageView.setVisibility(isLongImg ? View.VISIBLE : View.GONE);
                    imageView.setVisibility(isLongImg ? View.GONE : View.VISIBLE);
                    if (isLongImg) {
                        longImageView.setQuickScaleEnabled(true);
                        longImageView.setZoomEnabled(true);
                        longImageView.setDoubleTapZoomDuration(100);
                        longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                        longImageView.setDoubleTapZoomDpi(2);
                        // Starts at scale 0, centre (0,0) and orientation 0, and the return keeps
                        // the bitmap out of the hidden ImageView.
                        longImageView.setImage(ImageSource.cachedBitmap(bitmap), new ImageViewState(0, new PointF(0, 0), 0));
                        return;
                    }
                    imageView.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadFailed(Drawable drawable) {
                    // Hides loading on this path too, so an indicator shown in onLoadStarted is not left on
                    // screen.
                    if (callback != null) {
                        callback.onHideLoading();
                    }
                }

                @Override
                public void onLoadStarted(Drawable drawable) {
                    // Pairs with onResourceReady and onLoadFailed, which both hide the indicator
                    // shown here.
                    if (callback != null) {
                        callback.onShowLoading();
                    }
                }

                // Left empty, so clearing the request does not reset either view.
                @Override
                public void onLoadCleared(Drawable drawable) {
                }
            });
        }
    }
}
