/*
 * Shows a list of Category items in a RecyclerView through the item hooks of AdRecyclerAdapter,
 * which presumably mixes in ad rows. Every data row uses the one viewType set on the adapter: 199
 * shows only the title, 299 only the image, and 399 both. createItemHolder inflates the matching
 * row layout and can shrink it according to resizeEnabled and sizeMode. bindItemHolder fills the
 * row and loads the icon with the shared AppUtils image options. Taps are passed on to an
 * AdapterView.OnItemClickListener, so setters should be called before rows are created for new
 * sizes to take effect.
 */
package app.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.res.ResourcesCompat;

import com.greenapps.bangla_gojol_audio.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import app.ads.NativeAdLoader;
import app.model.Category;

public class ItemListAdapter extends AdRecyclerAdapter {
    boolean enabled=false;
    /**
     * Row style used for every data row: 199, 299 or 399. Any other value makes createItemHolder
     * return null.
     */
    private int viewType=199;
    /**
     * 1 selects the larger sizes, and any other value selects the compact ones. It is used only
     * while resizeEnabled is true.
     */
    private int sizeMode=1;
    private boolean resizeEnabled=false;
    private Context context;
    private AdapterView.OnItemClickListener itemClickListener;
    private List<Category> items;

    public ItemListAdapter(Context context, List<Category> items, AdapterView.OnItemClickListener itemClickListener) {
        super(context);
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.items=items;
    }

    @Override
    protected void bindItemHolder(final RecyclerView.ViewHolder holder, final int position) {
        // A recycled holder still carries the previous row's text, image and visibility, so every
        // view is reset before anything is shown.
        final Category item = items.get(position);
        final RowHolder rowHolder = (RowHolder) holder;
        rowHolder.thumbView.setImageBitmap(null);
        rowHolder.titleView.setText("");
        rowHolder.titleView.setVisibility(View.GONE);
        rowHolder.thumbView.setVisibility(View.GONE);
        rowHolder.progressBar.setVisibility(View.GONE);
        // Only 199 and 399 show a title, and an empty or null title leaves the title view hidden.
        if((this.viewType==199)||(this.viewType==399)) {
            if (item.title != null && item.title.length() > 0) {
                rowHolder.titleView.setVisibility(View.VISIBLE);
                rowHolder.titleView.setText(item.title);
            }
        }
        if((this.viewType==299)||(this.viewType==399)) {
            // The literal string "null" is treated as a missing icon, like null or empty. A
            // missing icon shows the launcher icon instead.
            if (item.icon != null && (item.icon.length() > 0) && !item.icon.equalsIgnoreCase("null")) {
                rowHolder.thumbView.setVisibility(View.VISIBLE);
                final String imgIcon = item.icon.contains("file:///android_asset/")?item.icon.replace("file:///android_asset/", "assets://"):item.icon;
                ImageLoader.getInstance().displayImage(imgIcon, rowHolder.thumbView, AppUtils.displayOptions
                        , new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                rowHolder.progressBar.setVisibility(View.VISIBLE);
                            }

                            // When loading fails, the launcher icon is shown at xxxhigh density in
                            // the thumbnail and the spinner is hidden.
                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                if (rowHolder.progressBar != null) {
                                    rowHolder.thumbView.setImageDrawable(ResourcesCompat.getDrawableForDensity(rowHolder.titleView.getContext()
                                            .getResources(), R.mipmap.ic_launcher, DisplayMetrics.DENSITY_XXXHIGH, rowHolder.titleView.getContext()
                                            .getTheme()));
                                    rowHolder.progressBar.setVisibility(View.INVISIBLE);
                                }

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (rowHolder.progressBar != null) {
                                    rowHolder.progressBar.setVisibility(View.INVISIBLE);
                                }
                            }

                            // A cancelled load ends like a failed one, with the launcher icon
                            // shown and the spinner hidden.
                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                if (rowHolder.progressBar != null) {
                                    rowHolder.thumbView.setImageDrawable(ResourcesCompat.getDrawableForDensity(rowHolder.titleView.getContext()
                                            .getResources(), R.mipmap.ic_launcher, DisplayMetrics.DENSITY_XXXHIGH, rowHolder.titleView.getContext().getTheme()));
                                    rowHolder.progressBar.setVisibility(View.INVISIBLE);
                                }

                            }

                        });
            }else{
                rowHolder.thumbView.setVisibility(View.VISIBLE);
                rowHolder.thumbView.setImageDrawable(ResourcesCompat.getDrawableForDensity(rowHolder.titleView.getContext()
                        .getResources(), R.mipmap.ic_launcher, DisplayMetrics.DENSITY_XXXHIGH, rowHolder.titleView.getContext()
                        .getTheme()));
            }
        }

        // The position is captured at bind time. The listener gets a null AdapterView and id 0, so
        // handlers must rely only on the view and position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                itemClickListener.onItemClick(null,holder.itemView , position, 0);
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // The resource constant is the default, and the name lookup below can replace it with the
        // id found for that layout name in this package.
        int listItemLayout = R.layout.listview_row_txt_both_template_1;
        ViewGroup row = null;
        switch(viewType) {
            case 199: {
                try{
                    context.getResources().getIdentifier("listview_row_txt_both_template_1".toLowerCase(), "layout",
                            context.getApplicationContext().getPackageName());
                    listItemLayout = context.getResources().getIdentifier("listview_row_txt_both_template_1".toLowerCase(), "layout",
                            context.getApplicationContext().getPackageName());
                }
                catch(Exception e){
                    // keep the default layout
                }
                row = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(listItemLayout, parent, false);
                // Title-only rows shrink only when resizing is on and sizeMode is not 1. A row
                // whose height is wrap_content or match_parent gets a fixed _100sdp height, and
                // the title is stretched to fill it. Rows with a fixed height in the layout are
                // left alone.
                if(this.resizeEnabled && (this.sizeMode!=1)) {
                    ViewGroup.LayoutParams layoutParams = row.findViewById(R.id.mCategoryRowLayout).getLayoutParams();
                    if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT || layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen._100sdp);
                        row.findViewById(R.id.mCategoryRowLayout).setLayoutParams(layoutParams);

                        ViewGroup.LayoutParams titleLayoutParams = row.findViewById(R.id.title).getLayoutParams();
                        titleLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        titleLayoutParams.height = layoutParams.height;
                        row.findViewById(R.id.title).setLayoutParams(titleLayoutParams);
                    }
                }
                break;
            }
            case 299:
            case 399: {
                new NativeAdLoader();
                // 399 uses the big-image template and 299 the image-only blank template.
                listItemLayout = (viewType == 399) ? R.layout.listview_row_bigimg_both_template_1 : R.layout.listview_row_img_both_blank_1;
                try{
                    listItemLayout = context.getResources().getIdentifier(((viewType == 399) ? "listview_row_bigimg_both_template_1" : "listview_row_img_both_blank_1").toLowerCase(), "layout",
                            context.getApplicationContext().getPackageName());
                }
                catch(Exception e){
                    // keep the default layout
                }
                row = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(listItemLayout, parent, false);
                // Image rows resize whenever resizing is on. A thumbnail whose height is
                // wrap_content or match_parent gets _200sdp when sizeMode is 1, and _84sdp
                // otherwise.
                if(this.resizeEnabled) {
                    ViewGroup.LayoutParams layoutParams = row.findViewById(R.id.thumbImage).getLayoutParams();
                    if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT || layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        layoutParams.height =context.getResources().getDimensionPixelSize((this.sizeMode==1)?R.dimen._200sdp:R.dimen._84sdp);
                        row.findViewById(R.id.thumbImage).setLayoutParams(layoutParams);
                    }
                }

                break;
            }
            default:
                // View types other than the three row styles are not handled here, and null is
                // returned.
                return null;
        }
        return new RowHolder(row);
    }


    /**
     * Caches the row's views once per holder. Views a layout lacks come back null.
     */
    private static class RowHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView thumbView;
        ProgressBar progressBar;
        ViewGroup categoryRowLayout;

        RowHolder(final View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            thumbView = itemView.findViewById(R.id.thumbImage);
            progressBar = itemView.findViewById(R.id.progressBar);
            categoryRowLayout = itemView.findViewById(R.id.mCategoryRowLayout);

        }
    }

    public void setViewType(int viewType){
        this.viewType=viewType;
    }

    public void setResizeEnabled(boolean resizeEnabled){
        this.resizeEnabled=resizeEnabled;
    }

    public void setSizeMode(int newMode){
        this.sizeMode=newMode;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getDataCount() {
        return items==null?0:items.size();
    }

    @Override
    protected int getDataViewType(int position) {
        return viewType;
    }
}
