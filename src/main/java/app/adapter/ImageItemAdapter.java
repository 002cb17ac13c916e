/*
 * Shows installed-app entries from AppUtils as rows with an icon and a name. A caller fills items
 * and may set listener. Each bind loads the entry's icon drawable through Glide using the
 * application context, sets the name, and attaches an ImageItemClickListener. That listener holds
 * the holder and resolves the tapped row's position when it fires.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvalor.deskpet.MyApplication;
import com.solvalor.deskpet.R;

import com.blankj.utilcode.util.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows AppUtils.AppInfo items as an icon plus a title. Taps go to listener, if one is set.
 */
public class ImageItemAdapter extends RecyclerView.Adapter{
    /**
     * The shown entries, indexed by adapter position. It is empty until a caller adds to it.
     */
    public List<AppUtils.AppInfo> items = new ArrayList<>();
    public LayoutInflater inflater;

    public ImageItemListener listener;

    public ImageItemAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageItemHolder h = (ImageItemHolder) holder;
        // Hand the item's icon drawable to the image request and load it into the icon view
        RequestManager requestManager = Glide.with(MyApplication.appContext);
        Drawable icon = items.get(position).getIcon();
        requestManager.load(icon).into(h.icon);
        // The listener keeps the holder rather than the position, so a tap uses the row's position
        // at tap time.
        h.itemView.setOnClickListener(new ImageItemClickListener(this, h));
        // The title shows the entry's getName() value.
        h.title.setText(items.get(position).getName());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.b_item_image, parent, false);
        return new ImageItemHolder(view);
    }

    /**
     * Receives the AppUtils.AppInfo of a tapped row.
     */
    public interface ImageItemListener {
        void onItemClick(AppUtils.AppInfo item);
    }

    /**
     * Caches the icon and title views once per created row, so binding does no view lookups.
     */
    public static class ImageItemHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;

        public ImageItemHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.b_item_image_icon);
            title = itemView.findViewById(R.id.b_item_image_title);
        }
    }
}
