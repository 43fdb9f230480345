/*
 * Binds promo apps to the reused grid cells of AppPromoView's horizontal list. Each cell shows a
 * title, a subtitle and an image loaded asynchronously, with a progress bar visible while the
 * image loads. Empty or failing fields are cleared, or fall back to a fixed drawable. Taps go to
 * an AdapterView.OnItemClickListener with the cell's position, so the click handling stays with
 * the caller.
 */
package app.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

class PromoAdapter extends RecyclerView.Adapter<PromoAdapter.PromoViewHolder> {
    /**
     * Held by reference, so the item count follows the caller's list.
     */
    private List<AdItem> apps;
    /**
     * The layout inflated for every cell.
     */
    private int layoutRes;
    private AdapterView.OnItemClickListener clickListener;
    private Context context;

    public PromoAdapter(List<AdItem> list, Context context, int layoutRes, AdapterView.OnItemClickListener listener) {
        this.apps = list;
        this.context = context;
        this.layoutRes = layoutRes;
        this.clickListener = listener;
    }

    @Override
    public void onBindViewHolder(final PromoViewHolder holder, final int position) {
        final AdItem item = this.apps.get(position);
        try {
            // Text is cleared first because holders are reused; otherwise a reused cell could keep
            // the previous app's text when the new title is empty. A null title throws at
            // length(), and the catch leaves the text cleared.
            holder.titleView.setText("");
            if (item.getTitle().length() > 0) {
                holder.titleView.setText(item.getTitle());
            }
        } catch (Exception e) {
        }
        try {
            holder.subtitleView.setText("");
            if (item.getSubtitle().length() > 0) {
                holder.subtitleView.setText(item.getSubtitle());
            }
        } catch (Exception e) {
        }
        try {
            if (item.getImageUrl().length() > 0) {
                // The listener only shows and hides the progress bar; the loader sets the bitmap
                // itself.
                ImageLoader.getInstance().displayImage(item.getImageUrl(), holder.imageView, PromoHelper.imageOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String url, View view, FailReason failReason) {
                        if (holder.progressBar != null) {
                            holder.progressBar.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onLoadingStarted(String url, View view) {
                        if (holder.progressBar != null) {
                            holder.progressBar.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String url, View view, Bitmap bitmap) {
                        if (holder.progressBar != null) {
                            holder.progressBar.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String url, View view) {
                        if (holder.progressBar != null) {
                            holder.progressBar.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            } else {
                if (holder.progressBar != null) {
                    holder.progressBar.setVisibility(View.INVISIBLE);
                }
                // Cancels any load still pending on this reused ImageView, so an earlier app's
                // image can't arrive after the fallback is set.
                ImageLoader.getInstance().cancelDisplayTask(holder.imageView);
                holder.imageView.setImageResource(DrawableIds.FALLBACK_IMAGE);
            }
        } catch (Exception e) {
            // A null URL throws at length() and ends up here, so the cell shows the fallback
            // image.
            if (holder.progressBar != null) {
                holder.progressBar.setVisibility(View.INVISIBLE);
            }
            holder.imageView.setImageResource(DrawableIds.FALLBACK_IMAGE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes a null parent and id 0; the listener reads only the position, which was
                // captured when the cell was bound.
                PromoAdapter.this.clickListener.onItemClick(null, holder.itemView, position, 0);
            }
        });
    }

    @Override 
    public PromoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; passing the parent
        // still applies its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(this.layoutRes, parent, false);
        return new PromoViewHolder(view);
    }

    @Override 
    public int getItemCount() {
        return this.apps.size();
    }

    /**
     * Looks each view up once per created holder rather than on every bind; a layout missing a
     * view leaves that field null.
     */
    public static class PromoViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView subtitleView;
        ProgressBar progressBar;
        ImageView imageView;

        public PromoViewHolder(View itemView) {
            super(itemView);
            try {
                this.titleView = itemView.findViewById(IdRes.TITLE_ID);
            } catch (Exception e) {
            }
            try {
                this.subtitleView = itemView.findViewById(IdRes.SUBTITLE_ID);
            } catch (Exception e) {
            }
            try {
                this.progressBar = itemView.findViewById(IdRes.PROGRESS_ID);
            } catch (Exception e) {
            }
            try {
                this.imageView = itemView.findViewById(IdRes.IMAGE_ID);
            } catch (Exception e) {
            }
        }
    }
}
