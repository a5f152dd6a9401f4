package cn.galvizo.ui;

import android.view.View;

final class PicHisTabClickListener implements View.OnClickListener {
    private final int index;
    final C_YStockPicHis owner;

    PicHisTabClickListener(C_YStockPicHis picHis, int i) {
        owner = picHis;
        index = i;
    }

    @Override
    public final void onClick(View view) {
        // This is a reference comparison, so the alternate arrays are used only when the active
        // labels are that exact array. The index must be valid in whichever pair is chosen.
        if (owner.subTitles == C_YStockPicHis.dailyWeeklyTitles) {
            owner.klineType2 = C_YStockPicHis.periodFlags[index];
            owner.selectedTitle = C_YStockPicHis.dailyWeeklyTitles[index];
        } else {
            owner.klineType2 = C_YStockPicHis.klineTypes[index];
            owner.selectedTitle = C_YStockPicHis.tabTitles[index];
        }
        // The flipper shows the tab's chart before the redraw, and that chart is the one loaded below.
        owner.selectTabByTitle(owner.selectedTitle);
        owner.postInvalidate();
        owner.subTitleBar.selectView(view);
        View currentView = owner.chartFlipper.getCurrentView();
        // The chart is handed the page's stock, as loadData does (the others get it only when preloaded).
        if (currentView instanceof CBlock) ((CBlock) currentView).onQuoteSet(owner.stock);
        if (currentView instanceof CBlockCurChart) {
            CBlockCurChart chart = (CBlockCurChart) currentView;
            chart.chartMode = owner.mode;
            chart.loadData();
        } else if (currentView instanceof CBlockHisChart) {
            CBlockHisChart histChart = (CBlockHisChart) currentView;
            histChart.autoSnapToData = owner.mode;
            histChart.loadData();
            histChart.setPeriod(owner.klineType2);
            owner.currentChart = histChart;
        }
    }
}
