/*
 * Lets the user choose one of three theme backgrounds from a two-column grid and stores the
 * choice. The adapter starts with the saved index from Utils.getTheme. Tapping a cell only moves
 * the adapter's selection. Only the next button writes mThemeAdapter.getTheme() through
 * Utils.saveTheme and returns RESULT_OK. Close finishes without saving or setting a result.
 */
package com.mirelio.mppt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirelio.mppt.R;
import com.mirelio.mppt.adapter.ThemeAdapter;
import com.mirelio.mppt.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ThemeActivity extends BActivity {

    private ThemeAdapter mThemeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_theme);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.saveTheme(ThemeActivity.this, mThemeAdapter.getTheme());
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(manager);
        mThemeAdapter = new ThemeAdapter();
        recyclerView.setAdapter(mThemeAdapter);
        // The selection is set before the data arrives, so the first bind after replaceData
        // already highlights the saved theme.
        mThemeAdapter.setTheme(Utils.getTheme(this));
        List<Integer> list = new ArrayList<>();
        // The list position is the stored theme value, 0, 1 or 2 in this order. Reordering these
        // drawables changes which saved theme each one stands for.
        list.add(R.drawable.theme_shape_deauft);
        list.add(R.drawable.theme_shape_deauft2);
        list.add(R.drawable.theme_shape_deauft3);
        mThemeAdapter.replaceData(list);
        mThemeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped position becomes the selection. A full notify redraws both the
                // previously selected cell and the new one.
                mThemeAdapter.setTheme(position);
                mThemeAdapter.notifyDataSetChanged();
            }
        });

    }
}
