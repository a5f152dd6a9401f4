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
        if (owner.activeTabLabels == C_YStockPicHis.altTabLabels) {
            owner.tabValue = C_YStockPicHis.altTabValues[index];
            owner.tabLabel = C_YStockPicHis.altTabLabels[index];
        } else {
            owner.tabValue = C_YStockPicHis.tabValues[index];
            owner.tabLabel = C_YStockPicHis.tabLabels[index];
        }
        // The title is updated before the redraw so that the redraw shows the new label.
        C_YStockPicHis.applyTabTitle(owner, owner.tabLabel);
        owner.postInvalidate();
        owner.subTitleBar.selectTab(view);
        View currentView = owner.chartFlipper.getCurrentView();
        if (currentView instanceof CBlockCurChart) {
            CBlockCurChart chart = (CBlockCurChart) currentView;
            chart.setMode(owner.mode);
            chart.loadData();
        } else if (currentView instanceof CBlockHisChart) {
            CBlockHisChart histChart = (CBlockHisChart) currentView;
            histChart.setMode(owner.mode);
            histChart.loadData();
            histChart.setTabValue(owner.tabValue);
            owner.hisChart = histChart;
        }
    }
}
