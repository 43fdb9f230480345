package app.templates;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.greenapps.bangla_gojol_audio.R;

/**
 * A view that shows a native ad's texts in the ad template layout.
 */
public class AdTemplateView extends FrameLayout {
    private int minHeight;
    private TextView headlineView;
    private TextView bodyView;
    private Button callToActionView;

    public AdTemplateView(Context context) {
        super(context);
    }

    /**
     * heightType is the template's height in dp; the type name and the ad's width and height
     * choose nothing else here.
     */
    public void setTemplate(int heightType, String templateType, int adWidth, int adHeight) {
        // Converts dp to pixels and truncates: 100 dp at density 2.75 gives 275 px, and 101 dp
        // gives 277 (277.75).
        this.minHeight = (int) (heightType * getResources().getDisplayMetrics().density);
    }

    /**
     * Call setTemplate first, since the minimum height is read here. setNativeAd needs the views
     * found here.
     */
    public void initView() {
        View content = LayoutInflater.from(getContext()).inflate(R.layout.ad_template, this, true);
        content.setMinimumHeight(minHeight);
        headlineView = findViewById(R.id.ad_headline);
        bodyView = findViewById(R.id.ad_body);
        callToActionView = findViewById(R.id.ad_call_to_action);
    }

    public void setStyles(AdTemplateStyle styles) {
        // A null background leaves the current one in place.
        if (styles.getBackground() != null) {
            setBackground(styles.getBackground());
        }
    }

    public void setNativeAd(NativeAd nativeAd) {
        headlineView.setText(nativeAd.getHeadline());
        bodyView.setText(nativeAd.getBody());
        callToActionView.setText(nativeAd.getCallToAction());
    }
}
