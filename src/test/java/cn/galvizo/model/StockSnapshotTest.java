package cn.galvizo.model;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.galvizo.codec.Counter;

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

    @Test
    public void mergingAnUpdateWithAnEmptyDepthBookKeepsTheBookAndANonEmptyOneReplacesIt() {
        // The goods cache holds the quote page's book (81 is 买一's volume); a grid row merged into it carries no
        // depth (null levels), and a reset snapshot only empty ones.
        StockSnapshot cached = new StockSnapshot();
        cached.depthVolumes[9] = new Counter(500);
        cached.copyFrom(new StockSnapshot());
        assertEquals(500, cached.getFieldValue((short) 81));
        StockSnapshot update = new StockSnapshot();
        update.reset();
        cached.copyFrom(update);
        assertEquals(500, cached.getFieldValue((short) 81));
        // A level that is not empty brings the update's book.
        update.depthVolumes[9] = new Counter(300);
        cached.copyFrom(update);
        assertEquals(300, cached.getFieldValue((short) 81));
    }
}
