/*
 * Base for settings pages, with a title bar showing back text and a title, and a container holding
 * one view per entry of items. populateItems finds the container once, clears it and asks
 * createItemView for a view per entry. It skips nulls and Node entries whose id is null or "sm".
 * initViews and onAttached both call populateItems, so the rows are rebuilt each time either runs.
 * Subclasses supply items and override createItemView; loadData does nothing and getContentView
 * returns null.
 */
package cn.galvizo.ui.ystock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.ctrl.VDragdropListView;
import cn.galvizo.stock.R;
import cn.galvizo.model2.Node;
import cn.galvizo.ui.CBlock;

public class C_YStockSettingBase extends CBlock {
    public String backText = "返回";
    public String settingsTitle = "系统设置";
    protected LinearLayout container = null;
    protected Object[] items = new Object[]{};

    public C_YStockSettingBase(Context context) {
        super(context);
    }

    public C_YStockSettingBase(Context context, AttributeSet attribute) {
        super(context, attribute);
    }

    protected View createItemView(Context ctx, Object item) {
        return null;
    }

    protected void populateItems() {
        // find the root container
        if (this.container == null) {
            // The lookup result is cached; if the container is missing, nothing is populated and
            // the lookup is retried on the next call.
            this.container = (LinearLayout) this.findViewById(R.id.ystock_settings_base_container);
        }

        if (this.container != null) {
            this.container.removeAllViews();
            this.container.removeAllViewsInLayout();

            Context ctx = this.getContext();
            for (Object theItem : this.items) {
                if (theItem != null) {
                    if (theItem instanceof Node) {
                        Node node = (Node) theItem;
                        if (node.id == null || node.id.equals("sm")) {
                            continue;
                        }
                    }

                    View child = this.createItemView(ctx, theItem);
                    this.container.addView(child);
                }
            }

        }
    }

    /** The rows are built whenever the page's views are set up, also when it is only attached. */
    @Override
    public void initViews() {
        super.initViews();
        onAttached();
    }

    @Override
    public final View getContentView() {
        return null;
    }

    @Override
    public final void loadData() {
    }

    @Override
    public void onAttached() {
        super.onAttached();

        this.populateItems();
    }

    /**
     * Static access to createDragList for callers that hold no instance.
     */
    static VDragdropListView createListView() {
        return createDragList();
    }

    @Override
    protected void initTitle() {
        if (this.titleBar == null) {
            return;
        }
        this.titleBar.setLayout(R.layout.ystock_title_btninleft);

        TextView backButton = (TextView) this.titleBar.findViewById(R.id.btn_left);
        if (backButton != null) {
            // backText and settingsTitle are public and must be set before initTitle runs to take
            // effect.
            backButton.setText(this.backText);
        }

        TextView title = (TextView) this.titleBar.findViewById(R.id.title_text);
        // The title text is set only when showBars is true; it is not null-checked, so the layout
        // must contain title_text.
        if (this.showBars) {
            title.setText(this.settingsTitle);
        }
    }
}
