/*
 * Shows the top-level categories (parent 0) from AppDatabase in a padded vertical list and passes
 * a tap to AppUtils.openCategoryItem. The list gets a fresh adapter on each resume, and again
 * whenever a cross-promo is dismissed, fails or shows, through the PromoListener callbacks.
 * SessionManager is started on create, asked for a cross-promo on each resume and told of each
 * pause.
 */
package com.lanrovex;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.greenapps.bangla_gojol_audio.R;

import java.util.List;

import app.ads.PromoListener;
import app.ads.SessionManager;
import app.db.AppDatabase;
import app.model.Category;
import app.share.AppUtils;
import app.share.ItemListAdapter;
import app.share.PaddingItemDecoration;

/**
 * The launcher: lists the top categories, routes a tap, and starts the session whose sync
 * refreshes the list.
 */
public class MainActivity extends AdActivity implements PromoListener {
    private RecyclerView recyclerView;
    /**
     * Replaced on every refresh. The click listener reads this field, so a tap is resolved against
     * the latest list.
     */
    private List<Category> categories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        recyclerView = findViewById(R.id.categoryList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new PaddingItemDecoration(16));
        try {
            // A failing start is swallowed, so the list screen still opens.
            SessionManager.getInstance().start(this);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
        try {
            SessionManager.getInstance().checkCrossPromo(this);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onPause() {
        SessionManager.getInstance().onPause(this);
        super.onPause();
    }

    private void refresh() {
        AppDatabase database = AppDatabase.getInstance(this);
        // This root with id 0 only serves to look up the display mode of the top level; the
        // categories themselves come from parent id 0.
        Category root = new Category();
        root.id = 0L;
        categories = database.getCategoriesByParent(0);
        ItemListAdapter adapter = new ItemListAdapter(this, categories, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppUtils.openCategoryItem(MainActivity.this, categories, position, null);
            }
        });
        adapter.setViewType(database.getCategoryDisplayMode(root));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClicked() {
    }

    @Override
    public void onDismissed() {
        refresh();
    }

    @Override
    public void onFailed() {
        refresh();
    }

    @Override
    public void onShown() {
        refresh();
    }
}
