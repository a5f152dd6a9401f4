package cn.galvizo.model;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Derived quote figures that the grids and the quote page show by field id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StockSnapshotTest {
    private final int sessionType = StockSnapshot.sessionType;

    @After
    public void restoreSessionType() {
        StockSnapshot.sessionType = sessionType;
    }

    @Test
    public void entrustPriceWithNoTotalsYetGivesZero() {
        StockSnapshot quote = new StockSnapshot();
        quote.code = 600000;
        quote.entrustBuy = 1000;
        assertEquals(0, quote.getFieldValue((short) 39));
    }

    @Test
    public void projectionAtTheCloseOfTheLongSessionIsTheDaysOwnRatio() {
        StockSnapshot.sessionType = 2;
        StockSnapshot quote = new StockSnapshot();
        quote.code = 3000001;
        quote.time = 160000;
        quote.mainInflow.setValue(5000);
        quote.dealCounter.setValue(100);
        assertEquals(5000, quote.getFieldValue((short) 40));
    }
}
