/*
 * Lays out BaseWidgetView items as event rows, with header rows among them and one footer row at
 * the end. getItemViewType returns the position itself, so onCreateViewHolder receives a position
 * and builds the whole row there. A row is either a header titled from the event's category, the
 * footer with optional footerText, or a frame chosen by the event's subType holding the item's own
 * view. onBindViewHolder only attaches the step-permission click and long-click listeners. Those
 * listeners pass item rows on to clickListener and longClickListener.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvalor.deskpet.MyApplication;
import com.solvalor.deskpet.R;
import com.solvalor.deskpet.bean.EventBean;

import app.ui.callbacks.BaseWidgetView;

import java.util.ArrayList;
import java.util.List;

public class EventAdapter extends RecyclerView.Adapter {
    /**
     * The rows before the footer: position p below items.size() maps to items.get(p). The adapter
     * always reports one more row than this list holds.
     */
    public List<BaseWidgetView> items = new ArrayList<>();

    public Context context;
    public LayoutInflater inflater;

    /**
     * Text placed in the footer while its view is built. When it is null or empty, the layout's
     * own text is kept.
     */
    public String footerText;

    public EventAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public boolean isFooterPosition(int position) {
        // The footer is always the last position, getItemCount() - 1. With an empty items list,
        // that is position 0.
        return position == getItemCount() - 1;
    }

    public boolean isHeaderPosition(int position) {
        // The footer position has no entry in items, so it is ruled out before items.get is
        // called. Example: with 3 items the count is 4, and position 3 returns false here instead
        // of indexing past the list.
        if (position == getItemCount() - 1) return false;
        return "header".equals(items.get(position).event.getType());
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the footer row.
        return this.items.size() + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        EventHolder h = (EventHolder) holder;

        // Both listeners keep the holder rather than the position, so they read the holder's
        // current adapter position when the row is pressed.
        h.itemView.setOnClickListener(new StepPermissionClickListener(this, h));
        h.itemView.setOnLongClickListener(new StepPermissionLongClickListener(this, h));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        // viewType equals the position, so the header and footer checks work on it directly.
        if (isHeaderPosition(viewType)) {
            view = inflater.inflate(R.layout.b_item_event_header, parent, false);
            TextView eventTitle = view.findViewById(R.id.b_item_event_header_title);
            String category = items.get(viewType).event.getCategoryStr();
            int resId;
            // Looks up a string resource whose name is the category string, in this app's package.
            // getIdentifier returns 0 when there is no such name, and getString(0) then throws
            // Resources.NotFoundException.
            resId = MyApplication.appContext.getResources().getIdentifier(category,"string", context.getPackageName());
            eventTitle.setText(MyApplication.appContext.getResources().getString(resId));
            return  new EventHolder(view);
        } else if (isFooterPosition(viewType)) {
            view = inflater.inflate(R.layout.b_item_event_footer, parent, false);
            if (!TextUtils.isEmpty(footerText)) {
                TextView eventFooter = view.findViewById(R.id.b_item_event_footer_text);
                eventFooter.setText(footerText);
            }
            return  new EventHolder(view);
        } else {
            EventBean event = items.get(viewType).event;
            int subType = event.getSubType();
            // The item builds its own content view here, once per created holder. The result may
            // be null.
            View eventView = items.get(viewType).createView();

            // subType picks the row frame layout. Any value not listed here falls through to
            // b_item_event_wreg8; for example, subType 21 gives wreg5 and subType 99 gives wreg8.
            if (subType == 11) {
                view = inflater.inflate(R.layout.b_item_event_wreg, parent, false);
            } else if (subType == 12) {
                view = inflater.inflate(R.layout.b_item_event_wreg2, parent, false);
            } else if (subType == 14) {
                view = inflater.inflate(R.layout.b_item_event_wreg3, parent, false);
            } else if (subType == 21) {
                view = inflater.inflate(R.layout.b_item_event_wreg5, parent, false);
            } else if (subType == 22) {
                view = inflater.inflate(R.layout.b_item_event_wreg6, parent, false);
            } else if (subType == 23) {
                view = inflater.inflate(R.layout.b_item_event_wreg7, parent, false);
            } else if (subType == 32) {
                view = inflater.inflate(R.layout.b_item_event_wreg9, parent, false);
            } else if (subType == 41) {
                view = inflater.inflate(R.layout.b_item_event_wreg10, parent, false);
            } else if (subType == 42) {
                view = inflater.inflate(R.layout.b_item_event_wreg11, parent, false);
            } else {
                view = inflater.inflate(R.layout.b_item_event_wreg8, parent, false);
            }

            // The content view and the title are filled in only when the item supplied a view.
            // Otherwise the frame is shown as inflated.
            if (eventView != null) {
                FrameLayout eventContent = view.findViewById(R.id.b_item_event_content);
                eventContent.addView(eventView);
                TextView eventTitle = view.findViewById(R.id.b_item_event_title);
                eventTitle.setText(event.getName());
            }

            return  new EventHolder(view);
        }
    }

    // Every position is its own view type, so onCreateViewHolder receives the position
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class EventHolder extends RecyclerView.ViewHolder {
        public EventHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives taps on item rows. When it is null, the tap handler returns without any callback,
     * although step counting may still start first.
     */
    public interface EventClickListener {
        void onItemClick(BaseWidgetView item);
    }

    public EventClickListener clickListener;

    /**
     * Receives long presses on item rows, following the same null rule as clickListener.
     */
    public interface EventLongClickListener {
        void onItemLongClick(BaseWidgetView item);
    }

    public EventLongClickListener longClickListener;

    /** The item picked in the list; null when nothing is picked. */
    public BaseWidgetView selectedItem;
}
