/*
 * A bottom sheet of text choices. It stretches BaseDialog to the full screen width, pins it to the
 * bottom with its own animation, and fills a vertical RecyclerView with one row per item. The
 * adapter's click lambda dismisses the dialog and then passes the row index on.
 */
package com.yz.base.dialog;

import android.view.Gravity;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yz.base.R;
import com.yz.base.adapter.BottomDialogAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * 底部选择弹框：每项一行，点击后关闭并回调该项的下标
 */
public class BottomDialog extends BaseDialog {

    public BottomDialog(AppCompatActivity activity, String[] items, OnClickListener listener) {
        // An array is wrapped as a fixed-size list view, so both constructors feed the same setup.
        this(activity, Arrays.asList(items), listener);
    }

    public BottomDialog(AppCompatActivity activity, List<String> items, OnClickListener listener) {
        super(activity, R.layout.dialog_bottom);
        setWidth(1.0);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.BottomAnimStyle);
        }
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new BottomDialogAdapter(activity, items, (adapter, view, position) -> {
            dismiss();
            listener.onClick(position);
        }));
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    public interface OnClickListener {
        void onClick(int position);
    }
}
