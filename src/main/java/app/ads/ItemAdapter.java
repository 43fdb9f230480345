/*
 * Backs a ListView of promoted apps. Each row shows the item's title and its image, loaded by
 * Universal Image Loader, or the fallback drawable when the item has no image URL. Taps are
 * forwarded by position to an optional listener that can be set after construction.
 */
package app.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.greenapps.bangla_gojol_audio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * List rows of promoted apps: image and title; a tap on a row goes to the ItemClickListener.
 */
public class ItemAdapter extends BaseAdapter {

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final List<AdItem> items;
    /**
     * May stay null; taps are then ignored.
     */
    private ItemClickListener itemClickListener;

    public ItemAdapter(Context context, List<AdItem> items) {
        this.context = context;
        // The list is kept by reference rather than copied, so later changes to it show once the
        // adapter is told the data changed.
        this.items = items;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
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
    public long getItemId(int position) {
        // Row ids are positions, so they change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old image and listener until they are overwritten below, which
        // is why every bind sets both.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_adapter_row, parent, false);
        AdItem item = items.get(position);
        ((TextView) row.findViewById(IdRes.TITLE_ID)).setText(item.getTitle());
        ImageView image = row.findViewById(IdRes.IMAGE_ID);
        if (item.getImageUrl() != null && item.getImageUrl().length() > 0) {
            ImageLoader.getInstance().displayImage(item.getImageUrl(), image, PromoHelper.imageOptions);
        } else {
            image.setImageResource(DrawableIds.FALLBACK_IMAGE);
        }
        // A fresh listener on every bind captures this row's position; keeping the recycled one
        // would report the item the row showed before.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
        return row;
    }
}
