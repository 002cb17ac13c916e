/*
 * Feeds an AdapterView with one rounded icon per EventBean, loading each icon with Glide. It uses
 * the holder pattern. A newly inflated row stores its ImageView in the view tag, and a recycled
 * row reads the holder back from that tag. Item ids are simply the positions.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solvalor.deskpet.R;
import com.solvalor.deskpet.bean.EventBean;

import app.ui.RoundedCornersTransformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

public class EventIconAdapter extends BaseAdapter {
    public List<EventBean> items = new ArrayList<>();

    public Context context;

    /**
     * Keeps the given list reference in place of the field's initial list. The caller's later
     * changes to that list show up on the next getView.
     */
    public EventIconAdapter(List<EventBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    @SuppressLint("ViewHolder")
    public View getView(int position, View convertView, ViewGroup parent) {
        EventIconHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the root layout params from the XML are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.b_item_event_icon, null);
            holder = new EventIconHolder();
            holder.icon = convertView.findViewById(R.id.b_item_event_icon);
            convertView.setTag(holder);
        } else {
            holder = (EventIconHolder) convertView.getTag();
        }

        RequestManager requestManager = Glide.with(context);
        // The event's subType is the Glide load model. Glide treats an Integer model as a drawable
        // resource id.
        Integer resourceId = items.get(position).getSubType();
        // Glide cancels any earlier request aimed at the same ImageView, so a recycled row does
        // not end up showing a stale icon.
        requestManager.asDrawable().load(resourceId).transform(new RoundedCornersTransformation(5)).into(holder.icon);
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable across changes to the list.
        return position;
    }

    public class EventIconHolder {
        public ImageView icon;
    }
}
