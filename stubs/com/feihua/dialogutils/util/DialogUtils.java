// Stand-in for a dialog library that no registry serves: plain dialogs with views built in code.
package com.feihua.dialogutils.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Shows one dialog at a time for a context; dis() closes the one shown last.
 */
public class DialogUtils {

    private final Context context;
    private Dialog dialog;

    private DialogUtils(Context context) {
        this.context = context;
    }

    public static DialogUtils getdx(Context context) {
        return new DialogUtils(context);
    }

    /**
     * Shows a title, a message and one button, and returns the button for the caller to label
     * and wire.
     */
    public Button dialogt1(String title, String message) {
        LinearLayout layout = layout(title);
        TextView tv_message = new TextView(context);
        tv_message.setText(message);
        tv_message.setPadding(32, 16, 32, 16);
        layout.addView(tv_message);
        Button button = new Button(context);
        layout.addView(button);
        show(layout);
        return button;
    }

    /**
     * Shows a title over a list of items, and returns the list for the caller's item clicks.
     */
    public ListView dialogl(String title, String[] items) {
        LinearLayout layout = layout(title);
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        layout.addView(listView);
        show(layout);
        return listView;
    }

    public void dis() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private LinearLayout layout(String title) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView tv_title = new TextView(context);
        tv_title.setText(title);
        tv_title.setTextSize(18);
        tv_title.setPadding(32, 32, 32, 16);
        layout.addView(tv_title);
        return layout;
    }

    private void show(LinearLayout layout) {
        dis();
        dialog = new Dialog(context);
        dialog.setContentView(layout);
        dialog.show();
    }
}
