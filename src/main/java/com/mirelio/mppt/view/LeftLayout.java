/*
 * A side panel four-fifths of the screen wide that lists seven settings rows and turns taps into
 * dialogs or callbacks on an OnChanged listener. init inflates the layout, wires the close button
 * and list, and fills rows typed 1–7. Tapping a row picks its action by type. Confirmed dialogs
 * then call back into the listener. setBlueName and setBlueCode write device values into the
 * second line of rows 1–3 and refresh the list. The listener must be set before any close click or
 * confirmed dialog calls it.
 */
package com.mirelio.mppt.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirelio.mppt.R;
import com.mirelio.mppt.activity.ThemeActivity;
import com.mirelio.mppt.adapter.InAdapter;
import com.mirelio.mppt.dialog.BleNameDialog;
import com.mirelio.mppt.dialog.LanguageDialog;
import com.mirelio.mppt.dialog.TipsDialog;
import com.mirelio.mppt.model.InBean;
import com.mirelio.mppt.util.Utils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class LeftLayout extends LinearLayout implements BaseQuickAdapter.OnItemClickListener {
    private InAdapter mAdapter;
    private TextView mText;
    private TextView mTextVersion;
    private OnChanged mOnChanged;

    public LeftLayout(Context context) {
        super(context);
        init(context);
    }

    public LeftLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.leftlayout, null);
        // The inflated root is given four-fifths of the screen width and full height.
        root.setLayoutParams(new LayoutParams(widthPixels * 4 / 5, ViewGroup.LayoutParams.MATCH_PARENT));
        // The root is added before findViewById(R.id.close) on this view, so the search can reach
        // the close button inside it.
        addView(root);
        mText = root.findViewById(R.id.message);
        findViewById(R.id.close).setOnClickListener(v -> {
            mOnChanged.DClose();
        });
        RecyclerView recyclerView = root.findViewById(R.id.inRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new InAdapter();
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        // Rows are loaded only after the adapter exists, because initdata replaces the adapter's
        // data.
        initdata();

        mTextVersion = root.findViewById(R.id.version);
        mTextVersion.setText(getContext().getResources().getString(R.string.version) + ":" + Utils.getVersion(getContext()));
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        InBean inBean = mAdapter.getData().get(position);
        // The row's type, not its position, chooses the action. Types 2 and 3 only display values
        // and do nothing on tap.
        switch (inBean.type) {
            case 1:
                byte[] bytes = "AT+NAME=abcd".getBytes(StandardCharsets.UTF_8);
                StringBuffer sb = new StringBuffer();
                for (byte bb : bytes) {
                    Log.e("xxx", "bb:" + bb);
                    sb.append(bb);
                }
                Log.e("xxx", "sb:" + sb.toString());
                BleNameDialog inNameDialog = new BleNameDialog(getContext());
                inNameDialog.show();
                inNameDialog.setOnCommitListener(new BleNameDialog.Commit() {
                    @Override
                    public void commit(String name) {
                        // The new name goes to the listener; this view does not change row 1
                        // itself.
                        mOnChanged.upName(name);
                    }
                });
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                TipsDialog resetDialog = new TipsDialog(getContext());
                resetDialog.show();
                resetDialog.setOnCommitListener(new TipsDialog.Commit() {
                    @Override
                    public void commit() {
                        mOnChanged.reset();
                    }
                });
                // Each confirm dialog is shown first and given its listener and text afterwards,
                // and only a confirm reaches the callback.
                resetDialog.setTips(R.string.commit_reset);
                break;
            case 5:
                TipsDialog clearDialog = new TipsDialog(getContext());
                clearDialog.show();
                clearDialog.setOnCommitListener(new TipsDialog.Commit() {
                    @Override
                    public void commit() {
                        mOnChanged.clearData();
                    }
                });
                clearDialog.setTips(R.string.commit_clear);
                break;
            case 6:
                LanguageDialog languageDialog = new LanguageDialog(getContext());
                languageDialog.show();
                languageDialog.setOnLocalChangedListener(new LanguageDialog.OnLocalChange() {
                    // After a language switch, texts set outside the adapter are reloaded from
                    // resources and the rows are redrawn, so they pick up the new locale before
                    // the host is told.
                    @Override
                    public void change() {
                        mText.setText(getContext().getResources().getString(R.string.main_in_1));
                        mTextVersion.setText(getContext().getResources().getString(R.string.version) + ":" + Utils.getVersion(getContext()));
                        mAdapter.notifyDataSetChanged();
                        mOnChanged.LaunChange();
                    }
                });
                break;
            case 7:
                ((Activity) getContext()).startActivityForResult(new Intent(getContext(), ThemeActivity.class), 1000);
                mOnChanged.DClose();
                break;
        }
    }

    /**
     * Builds the seven rows with types 1–7. Rows 1–3 start with the main_in_null string as their
     * second line until setBlueName or setBlueCode fill it; rows 4–7 have an empty second line.
     */
    private void initdata() {
        List<InBean> list = new ArrayList<>();
        list.add(new InBean(1, R.string.main_in_2, R.string.main_in_null, R.mipmap.icon_bluetooth_name));
        list.add(new InBean(2, R.string.main_in_3, R.string.main_in_null, R.mipmap.icon_bluetooth_type));
        list.add(new InBean(3, R.string.main_in_4, R.string.main_in_null, R.mipmap.icon_bluetooth_version));
        list.add(new InBean(4, R.string.main_in_5, "", R.mipmap.icon_refresh));
        list.add(new InBean(5, R.string.main_in_6, "", R.mipmap.icon_clear_history));
        list.add(new InBean(6, R.string.main_in_7, "", R.mipmap.icon_language));
        list.add(new InBean(7, R.string.main_theme, "", R.mipmap.theme));
        mAdapter.replaceData(list);
    }

    public void setOnChangedListener(OnChanged onChanged) {
        mOnChanged = onChanged;
    }

    public interface OnChanged {
        void DClose();

        void LaunChange();

        void clearData();

        void reset();

        void upName(String name);
    }

    /**
     * Sets the second line of every type-1 row to the given name and redraws the list after each
     * one changed.
     */
    public void setBlueName(String blueName) {
        for (InBean inBean : mAdapter.getData()) {
            if (inBean.type == 1) {
                inBean.secondname = blueName;
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Row 2 gets the type text, and row 3 gets the code through double-to-string conversion: 1.5
     * shows "1.5", and 2 shows "2.0".
     */
    public void setBlueCode(String blueType, double blueCode) {
        for (InBean inBean : mAdapter.getData()) {
            switch (inBean.type) {
                case 2:
                    inBean.secondname = blueType;
                    break;
                case 3:
                    inBean.secondname = blueCode + "";
                    break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }
}
