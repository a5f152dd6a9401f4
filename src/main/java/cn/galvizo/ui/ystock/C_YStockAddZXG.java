/*
 * A watch-list editing block with a drag-and-drop list whose rows come from ZxgListAdapter, a
 * title bar with a fixed title and two buttons, and a bottom bar holding a delete button.
 * setupView builds it in order: it fills the menu bar, calls initTitle, wires the delete button,
 * then calls refreshLayout. refreshLayout creates the list once and refreshes it on every call.
 * copyFrom lets a fresh instance take over another block's scroll position, load flag and checks
 * before the list is shown again.
 */
package cn.galvizo.ui.ystock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.stock.R;
import cn.galvizo.ui.CBlock;
import cn.galvizo.ui.CBlockAddZXG;

public class C_YStockAddZXG extends CBlockAddZXG {
    private TextView editButton;
    private TextView titleText2;
    private TextView leftButton2;
    /** Copied along with the block; the rows' checks themselves go through saveChecked. */
    protected boolean[] checkedState;

    public C_YStockAddZXG(Context context) {
        super(context);
        // Both constructors clear flagUnused, so either creation path starts in the same state.
        this.flagUnused = false;
    }

    public C_YStockAddZXG(Context context, AttributeSet attribute) {
        super(context, attribute);
        this.flagUnused = false;
    }

    @Override
    public final boolean copyFrom(CBlock block) {
        // Only another C_YStockAddZXG can be copied, and the base copy must succeed first;
        // otherwise none of this class's own fields change and false is returned.
        if (!(block instanceof C_YStockAddZXG) || !super.copyFrom(block)) {
            return false;
        }
        this.loaded = block.loaded;
        this.pos = ((C_YStockAddZXG) block).pos;
        // The source's rows go through saveChecked, while checkedState is assigned by reference,
        // so both blocks share one array afterwards.
        saveChecked(((C_YStockAddZXG) block).items);
        this.checkedState = ((C_YStockAddZXG) block).checkedState;
        // Drops any adapter held so far; createAdapter gives a new ZxgListAdapter bound to this
        // block, not to the source.
        this.adapter = null;
        return true;
    }

    @Override
    public final void reset() {
        super.reset();
    }

    @Override
    protected final boolean hasChecked() {
        return super.hasChecked();
    }

    @Override
    protected final void setupView() {
        // The bar is inflated without a parent and becomes the menu bar's only child after the
        // menu bar is cleared; with no menu bar it is never shown, but its delete button is still
        // wired.
        LinearLayout bottomBar =
                (LinearLayout) inflate(getContext(), R.layout.ystock_optional_addzxg_bottombar, null);
        bottomBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout
                .LayoutParams.FILL_PARENT));
        this.deleteButton = (Button) bottomBar.findViewById(R.id.addZXG_del);
        if (this.menuBar != null) {
            this.menuBar.removeAllViews();
            this.menuBar.addView(bottomBar);
        }
        initTitle();
        // Delete starts disabled; its click handling goes through AddZxgClickListener.
        if (this.deleteButton != null) {
            this.deleteButton.setEnabled(false);
            this.deleteButton.setOnClickListener(new AddZxgClickListener(this));
        }
        refreshLayout();
    }

    @Override
    protected final void initTitle() {
        if (this.titleBar != null) {
            this.titleBar.setLayout(R.layout.ystock_title_btnboth);
            this.titleText2 = (TextView) this.titleBar.findViewById(R.id.title_text);
            if (this.titleText2 != null) this.titleText2.setText("编辑");
            this.editButton = (TextView) this.titleBar.findViewById(R.id.btn_right);
            if (this.editButton != null) this.editButton.setOnClickListener(new AddZxgClickListener2(this));
            this.leftButton2 = (TextView) this.titleBar.findViewById(R.id.btn_left);
            if (this.leftButton2 != null) this.leftButton2.setOnClickListener(new AddZxgClickListener3(this));
        }
    }

    @Override
    public final void onTitleRefresh() {
        setTitleText("编辑");
    }

    @Override
    protected final BaseAdapter createAdapter() {
        return new ZxgListAdapter(this);
    }

    /**
     * No separate bottom bar is built here; setupView inflates its own into the menu bar.
     */
    @Override
    protected final void createBottomBar() {
    }

    @Override
    public final void refreshLayout() {
        // The drag list is created only on the first call; later calls reuse it and only refresh
        // its contents and title.
        if (this.listView == null) {
            this.listView = createDragList();
            this.listView.setDropListener(this.dragDropCallback);
            this.listView.setOnScrollListener(new AddZXGScrollListener(this));
            this.listView.setMoveListener(new ZxgMoveListener(this));
            ((LinearLayout) findViewById(R.id.yaddZXG_ListView)).addView(this.listView);
            this.listView.setOnTouchListener(new ZxgTouchListener(this));
        }
        refreshList();
        setTitleText("编辑");
        if (this.listView != null) {
            // Scrolls back to pos, which copyFrom carries over from the source block.
            this.listView.setSelection(this.pos);
        }
    }
}
