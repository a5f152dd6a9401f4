/*
 * Row view that inflates a layout holding a name label, a CTrlPriceArea and an arrow. It sets
 * itself up to open the goods block when tapped. bindGoods stores a code-and-name snapshot for the
 * click handler and fills the row. A HisTextPainter formats the field-41 value as change text, the
 * current price as price text and the field-42 value as percent text. The arrow's look follows the
 * same sign rule as the price colour. A static field tracks one attached item's arrow, and attach
 * and detach keep it pointing at a live view.
 */
package cn.galvizo.ctrl.ystock;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.ctrl.CTrlPriceArea;
import cn.galvizo.stock.R;
import cn.galvizo.model.StockSnapshot;
import cn.galvizo.ui.HisTextPainter;

public class YStockHorizontalPriceAreaItem extends LinearLayout {

	protected TextView goodsName = null;
	protected StockSnapshot goods = null;
	protected CTrlPriceArea priceArea = null;
	protected int position = -1;

	/**
	 * Static, so each new item overwrites it and it holds the most recently inflated item's
	 * arrow while that item is attached to a window.
	 */
	public static TextView goodsArrow;
	
    /**
     * Field initialisers run before the constructor body, so this listener already exists when
     * initViews attaches it.
     */
    private View.OnClickListener clickListener = new HorizontalPriceAreaItemClickListener(this);

	// Constructor
	public YStockHorizontalPriceAreaItem(Context context) {
		super(context);
		initViews(context);
	}

	public YStockHorizontalPriceAreaItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater inflater =
            (LayoutInflater)context.getSystemService(infService);
        // Inflating with this row as root adds the layout's views directly as children of the
        // LinearLayout.
        inflater.inflate(R.layout.ystock_horizontal_pricearea_item, this);
        
        goodsName = (TextView) findViewById(R.id.goods_name);
        priceArea = (CTrlPriceArea) findViewById(R.id.goods_pricearea);
        goodsArrow = (TextView) findViewById(R.id.goods_arrow);
        setOnClickListener(clickListener);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// This only fills the static when it is empty, so an arrow already held from another item
		// is kept.
		if (goodsArrow == null) {
			goodsArrow = (TextView) findViewById(R.id.goods_arrow);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The static is cleared only if it points at this item's own arrow, so detaching one item
		// does not drop another item's arrow.
		if (goodsArrow != null && goodsArrow == findViewById(R.id.goods_arrow)) {
			goodsArrow = null;
		}
		super.onDetachedFromWindow();
	}
	
    public final int getPosition() {
		return position;
	}

	public final void setPosition(int position) {
		this.position = position;
	}

	public final void bindGoods(StockSnapshot quote) {
		// A null quote leaves all earlier bound data in place.
		if(quote == null) {
			return;
		}
		// goods is replaced before the name check, so a quote with an empty name still becomes
		// tappable but its texts are left unchanged.
		goods = new StockSnapshot(quote.code, quote.name);
        HisTextPainter painter = new HisTextPainter(new Paint());
        if( (quote.name==null) || quote.name.length()<=0 )
        {
	       	return;
        }
       	painter.goodsId = quote.code;
       	painter.prevClose = quote.prevClose;
        if(goodsName != null){
        	painter.fieldId = -1;
        	goodsName.getPaint().setFakeBoldText(true);
        	goodsName.setText(quote.name);
        }
        if(priceArea != null) {
        	// fieldId is set before getFieldValue and format, because both read it.
        	painter.fieldId = 41;
        	painter.value = quote.getFieldValue(painter.fieldId);
        	String change = painter.format();
        	priceArea.setChangeText(change);
        	
    		// The arrow is looked up on this row rather than through the static, so each row
    		// colours its own arrow.
    		View view = findViewById(R.id.goods_arrow);
    		if (view != null) {
        		if (change.indexOf('-') >= 0) {
        			view.setBackgroundResource(R.drawable.ystock_fall_arrow);
        		} else if(change.equals("0.0") || change.equals("0.00")) {
        			view.setBackgroundColor(Color.BLACK);
        		} else {
        			view.setBackgroundResource(R.drawable.ystock_rise_arrow);
        		}
    		}
        	
        	painter.fieldId = 2;
        	// The price comes straight from currentPrice, while the change and percent values are
        	// read through getFieldValue.
        	painter.value = quote.currentPrice;
        	priceArea.setPriceText(painter.format());
        	painter.fieldId = 42;
        	painter.value = quote.getFieldValue(painter.fieldId);
        	priceArea.setPercentText(painter.format());
        }
	}
}
