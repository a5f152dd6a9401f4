/*
 * Renders a stock quote panel and decodes the quote replies that feed it. Each row pairs a label
 * with a value that stock.getFieldValue() returns for a field code. The code and label tables are
 * chosen by the market4, isFundQuote and fund flags, and the layout by mode: a two-column grid, a
 * single column, or a ten-row paired grid. writeRequest() sends the code, time and tick count.
 * readResponse() parses the reply into stock, updates index and the flags, posts a
 * QuoteRefreshTask and writes both caches. pause() restores that saved state through
 * loadFromCache(), and refresh() resets the code-derived flags and index before starting a new
 * load.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import cn.galvizo.AppConfig;
import cn.galvizo.BlockManager;
import cn.galvizo.SocketThread;
import cn.galvizo.stock.model.CachedStock;
import cn.galvizo.cache.CacheStore;
import cn.galvizo.cache.GoodsCache;
import cn.galvizo.cache.MemoryCache;
import cn.galvizo.serial.JavaSerializer;
import cn.galvizo.codec.BitStreamReader;
import cn.galvizo.codec.Counter;
import cn.galvizo.model.StockSnapshot;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class CBlockQuote extends CBlockGoods implements GestureDetector.OnGestureListener, View.OnTouchListener {
   /*
   * Variables for Block Infos
   */
  public static int MODE_COMPACT = 0;
  /**
   * These mode values are plain static ints, not constants, so assigning one changes it for every
   * instance; drawContent(), drawHeader(), drawPriceRows() and rowCountForMode() compare mode
   * against them.
   */
  public static int MODE_DEFAULT = 1;
  public static int MODE_FULL = 2;
  
  /**
   * Notified through onDone() each time refreshViews() runs; it may stay null, in which case
   * nothing is notified.
   */
  private LoadCallback loadCallback;
  /**
   * Receives every raw touch from onTouch(). Its listener is this view, whose gesture callbacks
   * here all return false or do nothing.
   */
  GestureDetector detector = new GestureDetector(this);
  /**
   * Row offset into the active code table. The two-column grid starts at index * 2,
   * drawPriceRows() resets it to 0, full mode sets it to 0 or 13, and readResponse() resets it to
   * 0 when it falls past a changed item count.
   */
  private int index = 0;
  /**
   * Selects the short compactCodes table in itemCount(), rowCountForMode() and drawing. refresh()
   * sets it from StockSnapshot.isFundQuote(); readResponse() sets it from a bit in the snapshot
   * section.
   */
  private boolean fund = false;
  /**
   * Set from flag bit 0x08 of each decoded reply; when fund is set it chooses all 10 compact
   * entries instead of the first 7.
   */
  private boolean extraFlag = false;
  /**
   * Chooses the marketCodes table ahead of every other table. It is set by refresh() and set again
   * in readResponse() from StockSnapshot.isMarket4() whenever the snapshot's fund bit is clear.
   */
  private boolean market4 = false;
  /**
   * Set from flag bit 0x20. When true, the header part of the bit stream carries four price
   * codecs, and the tail carries five extra FIELD_AE values.
   */
  private boolean optionFlag = false;
  /** Set when a reply's flags carry 0x10. */
  private boolean refreshOnLoad = false;
  /** Extra left offset of the title text. */
  protected int offsetX = 0;
  /**
   * Holds one of the three MODE_ values; both constructors start it at MODE_DEFAULT.
   */
  protected int mode;
  /**
   * Ordinary-stock table of 33 entries: 13 single fields, then 20 entries that alternate between
   * two code series, forming the pairs that the grids draw side by side. Each position matches the
   * label at the same position in fieldLabels.
   */
  private short[] fieldCodes = { 1, 3, 4, 27, 0, 6, 40, 91, 92, -0x05, 0x405, -0x07, -06, 0x38, 0x4C, 0x39, 0x4D, 0x3A, 0x4E, 0x3B, 0x4F, 0x3C, 0x50, 0x3D, 0x51, 0x3E, 0x52, 0x3F, 0x53, 0x40, 0x54, 0x41, 0x55 };
  /**
   * Same length as fieldCodes, 33 entries. The empty strings give the second entry of each pair no
   * label.
   */
  private String[] fieldLabels = { "\u5F00\u76D8", "\u6700\u9AD8", "\u6700\u4F4E", "\u73B0\u624B", "\u6628\u6536", "\u91D1\u989D", "\u91CF\u6BD4", "\u6362\u624B", "5\u65E5", "\u5916\u76D8", "\u5185\u76D8", "\u59D4\u6BD4", "\u59D4\u5DEE", "\u5356\u4E94", "", "\u5356\u56DB", "", "\u5356\u4E09", "", "\u5356\u4E8C", "", "\u5356\u4E00", "", "\u4E70\u4E00", "", "\u4E70\u4E8C", "", "\u4E70\u4E09", "", "\u4E70\u56DB", "", "\u4E70\u4E94", "" };
  /**
   * Used when fund is set. itemCount() drops the last three entries unless extraFlag is set,
   * giving 7 or 10 rows.
   */
  private short[] compactCodes = { 0, 1, 42, 3, 4, 6, 40, 97, 98, 99 };
  /**
   * Same length as compactCodes, so every compact offset has a label.
   */
  private String[] compactLabels = { "\u6628\u6536", "\u5F00\u76D8", "\u6da8\u5E45", "\u6700\u9AD8", "\u6700\u4F4E", "\u91D1\u989D", "\u91CF\u6BD4", "\u4E0A\u6da8","\u5e73\u76d8","\u4e0b\u8dcc"};
  /**
   * Table of 24 codes, used whenever market4 is set, whatever the other flags are.
   */
  private short[] marketCodes = { 14, 13, 12, -0x0B, 16, 17, 18, 19, 49, 50, 0x405, -0x05, 60, 80, 61, 81, 1, 3, 5, 4, 27, 40, 6, 46 };
  /**
   * Same length as marketCodes, 24 entries; the empty strings mark the second entry of a pair.
   */
  private String[] marketLabels = { "\u6301\u4ED3", "\u65E5\u589E", "\u589E\u4ED3", "\u5F00\u5E73", "\u7ED3\u7B97", "\u524D\u7ED3", "\u57FA\u5DEE", "\u5DEE\u5E45", "\u6da8\u505c","\u8dcc\u505c", "\u5185\u76D8", "\u5916\u76D8", "\u5356\u4E00", "", "\u4E70\u4E00", "", "\u5F00\u76D8", "\u6700\u9AD8", "\u603B\u624B", "\u6700\u4F4E", "\u73B0\u624B", "\u91CF\u6BD4", "\u91D1\u989D", "\u9707\u5E45" };
  /**
   * Table of 32 codes used for fund quotes: 12 single fields, then 20 paired entries. The value
   * 1029 equals the 0x405 used in the other tables, and -5 also appears in them.
   */
  private short[] fundCodes = { 1, 3, 5, 4, 27, 94, 6, 40, 91, 92, -5, 1029, 56, 76, 57, 77, 58, 78, 59, 79, 60, 80, 61, 81, 62, 82, 63, 83, 64, 84, 65, 85 };
  /**
   * Only 24 labels, eight fewer than fundCodes. This is why the two-column grid checks offset <
   * fundLabels.length before drawing one.
   */
  private String[] fundLabels = { "\u5f00\u76d8", "\u6700\u9ad8", "\u603b\u624b", "\u6700\u4f4e", "\u73b0\u624b", "\u6309\u76d8", "\u91d1\u989d", "\u91cf\u6bd4", "\u6362\u624b", "5\u65e5", "\u5916\u76d8", "\u5185\u76d8", "\u5356\u4e00", "", "\u4e70\u4e00", "", "\u4e70\u4e8c", "", "\u4e70\u4e09", "", "\u4e70\u56db", "", "\u4e70\u4e94", "" };

  /**
   * Starts in MODE_DEFAULT, installs this view as its own touch listener and binds the shared
   * memory cache.
   */
  public CBlockQuote(Context context) {
    super(context);
    this.mode = MODE_DEFAULT;
    // The inherited touch-handler pair is created only when neither exists yet; the new
    // GoodsGestureListener is given this view.
    if(gestureDetector == null && touchHandler == null){
    	touchHandler = new GoodsGestureListener(this);
    	gestureDetector = new GestureDetector(touchHandler);
    }
    
    
    // Long press stays enabled on detector, although onLongPress() here does nothing.
    detector.setIsLongpressEnabled(true);
    setOnTouchListener(this);
    
    // Binds the MemoryCache singleton as this block's cache through setCache().
    QuoteChanged(MemoryCache.getInstance());
  }
  
  /**
   * Constructor used for layout inflation; it takes the same setup steps, in the same order, as
   * the one-argument constructor.
   */
  public CBlockQuote(Context context, AttributeSet attributeSet) {
	    super(context, attributeSet);
	    this.mode = MODE_DEFAULT;
	    if(gestureDetector == null && touchHandler == null){
	    	touchHandler = new GoodsGestureListener(this);
	    	gestureDetector = new GestureDetector(touchHandler);
	    }
	    
	    detector.setIsLongpressEnabled(true);
	    setOnTouchListener(this);
	    
	    QuoteChanged(MemoryCache.getInstance());
	  }

  /**
   * Only forwards the cache to setCache().
   */
  private void QuoteChanged(MemoryCache cache) {
    setCache(cache);
  }

  /**
   * Constant answers to the base class; neither depends on the stock, the flags or the mode.
   */
  @Override
  public final int getDataLength() {
    return 13;
  }

  @Override
  public final short getDataType() {
    return 21111;
  }

  @Override
  public final void refresh() {
    super.refresh();
    // Flags derived from the code are recomputed before startLoad(), so any drawing before the
    // reply arrives uses the table for this code. index returns to the first row.
    fund = StockSnapshot.isFundQuote(stock.code);
    market4 = StockSnapshot.isMarket4(stock.code);
    this.index = 0;
    startLoad();
  }

  /**
   * Restores the last decoded state from the caches before the base class pauses; the boolean from
   * loadFromCache() is not used.
   */
  @Override
  public final void pause() {
    loadFromCache();
    super.pause();
  }

  /**
   * Restores the state saved by readResponse(). A block-cache entry is used only when its stock code
   * matches the current one; it brings back the index and all four flags. When the block cache has
   * no entry at all, the goods cache supplies just the prices and the flags stay unchanged. Only a
   * block-cache hit returns true. An entry for another code returns false without trying the goods
   * cache.
   */
  private boolean loadFromCache() {
    CacheStore cache = getCacheStore();
    if ( cache != null )
    {
        CachedStock memCache = null;
        Object obj = cache.load( buildKey(), JavaSerializer.getInstance() );
        // A missing entry, or one of another type, leaves memCache null, and control then goes to
        // the goods cache.
        if ( obj != null && obj instanceof CachedStock ) memCache = (CachedStock) obj;
        if( memCache == null ){
        	if( stock != null ){
        		StockSnapshot stock2 = null;
        		// Goods-cache entries are keyed by the decimal code string, the same key
        		// readResponse() writes.
        		Object obj2 = GoodsCache.getInstance().load( ""+stock.code, JavaSerializer.getInstance() );
        		if ( obj2 != null ){
        			stock2 = (StockSnapshot) obj2;
        			stock.copyFrom( stock2 );
        			refreshViews();
        		}
        	}
        }
        else{
	        StockSnapshot stock1 = memCache.getStock();
	        // An entry saved for a different stock code is not applied, so switching stocks does
	        // not restore another stock's values.
	        if ( stock1 != null && stock1.code == stock.code )
	        {
	            stock.copyFrom( stock1 );
	            // The accessor names differ from the fields, but this mapping mirrors the argument
	            // order used when the entry is built in readResponse().
	            index = memCache.getIndex();
	            fund = memCache.isVisible();
	            extraFlag = memCache.isSelected();
	            market4 = memCache.isLocked();
	            optionFlag = memCache.isPinned();
	            refreshViews();
	            return true;
	        }
        }
    }
    return false;
  }

  @Override
  public final void release() {
    super.release();
  }

  /**
   * Dispatches on mode. MODE_DEFAULT draws the header and a single column. MODE_FULL draws the
   * header, then the single column when fund is set, or else a ten-row paired grid. Any other mode
   * value, MODE_COMPACT included, draws the two-column grid in the first branch.
   */
  @Override
  protected final void drawContent( Canvas canvas ) {
	  if(this.mode == MODE_DEFAULT){
		  drawHeader(canvas);
		  drawPriceRows(canvas);
		  return;
	  }
	  
	  if(this.mode != MODE_FULL){
		    
		    // Anti-aliasing is off only while the outline is drawn, then on again for the text.
		    paint.setAntiAlias(false);
		    
		    applyTextSize(paint, 0xD);
		    
		    AppConfig.drawRectOutline(canvas, getPaddingLeft(), 1 + getPaddingTop(), getLeft() + getWidth() - 0x02, getBottom() - getTop() - 0x01 - this.getPaddingBottom(), AppConfig.fallColor,
		        paint);
		    paint.setAntiAlias(true);
		    
		    
		    // Number of entries in the active table; the row loop returns at the first offset at
		    // or past it.
		    int itemCounts = itemCount();
		    
		    int textSize = AppConfig.pageSize - 2;
		    // hist carries the code and base price into every cell; fieldType and value are set
		    // again for each cell before it is drawn.
		    HisTextPainter hist = new HisTextPainter(paint);
		    hist.code = stock.code;
		    hist.base = stock.basePrice;
		    boolean isFundQuote = StockSnapshot.isFundQuote(stock.code);
		    
		    this.applyTextSize(paint, textSize);
		    float titleX = (float) ( this.getPaddingLeft() + this.offsetX );
		    float titleY = (float) ( this.getPaddingTop() + AppConfig.chartType - paint.ascent() );
		    // The colour and alignment here apply only when the stock has a name, but hist draws
		    // the title in either case.
		    if( stock.name.length() != 0 )
		    {
		        paint.setColor( AppConfig.yellowColor );
		        paint.setTextAlign( Paint.Align.LEFT );
		    }
		    // The title cell is drawn through hist with fieldType -2 and the stock code as its
		    // value.
		    hist.fieldType = -2;
		    hist.value = stock.code;
		    hist.draw( canvas, titleX, titleY, Paint.Align.LEFT );
		    
		    // Width of six digits, kept free at the right edge of some right-column cells.
		    float digitsWidth = paint.measureText( "000000" );
		    float timeX = (float) ( width - getPaddingRight() );
		    paint.setColor( AppConfig.yellowColor );
		    // The time is split as time / 10000 before the colon, then two zero-padded digits from
		    // time % 10000 / 100. For 93512 this gives 9:35.
		    String timeText = stock.time / 10000 + ":" + AppConfig.padLeftZeros( stock.time % 10000 / 100, 2 );
		    paint.setTextAlign( Paint.Align.RIGHT );
		    canvas.drawText( timeText, timeX, titleY, paint );
		    short fieldCode;
		  
		    // For every table except the fund table, the paired codes from 0x50 to 0x51 (market4
		    // or fund quote), or from 0x4C to 0x55 (ordinary stocks), are queried once before the
		    // rows; the returned values are not kept.
		    if( fund == false ) {
		      if( market4 == true || isFundQuote == true) fieldCode = 0x50;
		      else fieldCode = 0x4C;
		      
		      for( ; fieldCode <= ( market4 == true || isFundQuote == true ? 0x51 : 0x55 ); fieldCode++ ) stock.getFieldValue( fieldCode );
		    }
		    
		    // Two cells per row: even loop indexes fill the left half and odd ones the right half.
		    // offset starts at this.index * 2, so index counts whole rows; with index 3 the first
		    // cell is offset 6.
		    for( int index = 0; index < rowCountForMode() * 2; index++ ) {
		      int offset = this.index * 2 + index;
		      if( offset >= itemCounts ) return;
		      // Rows start one row down, below the title line; rowTop is the baseline before
		      // chartType is added.
		      float rowTop = this.rowHeight * ( index / 2 + 1 ) - this.paint.ascent();
		      float y = rowTop + AppConfig.chartType;
		      float startx = 0, getMaxX = 0;
		      
		      if ( index % 2 == 0 ){
		    	  startx = 0;
		          getMaxX = getRight() / 0x02 - 1;
		      }else if( market4 == true || isFundQuote == true ? offset <= 3 : offset >= 0x12 ) {
		          startx = getRight() / 2;
		          getMaxX = getRight() - digitsWidth;
		      }else{
		          startx = getRight() / 2;
		          getMaxX = getRight();
		      }
		      
		      paint.setColor( AppConfig.lightColor );
		      
		      if( fund != true ) {
	    		  paint.setTextAlign( Paint.Align.LEFT );
		          if( market4 == true ) {
		        	  // market4 labels are drawn only past offset 16, but every cell still draws
		        	  // its value.
		        	  if( offset > 16 )
		        	  {
		        		  canvas.drawText( marketLabels[ offset ], startx, y, paint );
		        	  }
		        	  hist.fieldType = marketCodes[ offset ];
		          } else if( isFundQuote == true ) {
		        	  paint.setTextAlign( Paint.Align.LEFT );
		        	  if( offset < fundLabels.length ) canvas.drawText( fundLabels[ offset ], startx, y, paint );
		              hist.fieldType = fundCodes[ offset ];
		          } else {
		        	  canvas.drawText( fieldLabels[ offset ], startx, y, paint );
		              hist.fieldType = fieldCodes[ offset ];
		          }
		      } else {
		    	  paint.setTextAlign( Paint.Align.LEFT );
		          if( compactLabels != null && offset < compactLabels.length ) {
		        	  canvas.drawText( compactLabels[ offset ], startx, y, paint );
		          }
		          if( offset < compactCodes.length ) hist.fieldType = compactCodes[ offset ];
		      }
		      // Each cell's value comes from getFieldValue() with the chosen code, even when no
		      // label was drawn.
		      hist.value = stock.getFieldValue( hist.fieldType );
		      // Code 0x1B also passes stock.tradeDirection to the painter as status.
		      if ( hist.fieldType == 0x1B ) hist.status = stock.tradeDirection;
		      hist.draw( canvas, getMaxX, y, Paint.Align.RIGHT );
		      // Separator rules above certain rows: offsets 3, 5, 17, 25 and 27 for market4 and
		      // fund-quote tables, 15, 17, 19 and 29 for ordinary stocks, none for the fund table.
		      // Each line sits 2 pixels below the top of the row's text.
		      if( fund == false && (
		          ( market4 == true || isFundQuote == true ) ?
		        		  ( offset == 3 || offset == 5 || offset == 17 || offset == 25 || offset == 27 )
		        		  : (offset == 15 || offset == 17 || offset == 19 || offset == 29 )
		    	) ){
		    	  paint.setColor( AppConfig.fallColor );
		    	  canvas.drawLine( 0, 2.0F + ( paint.ascent() + rowTop ), getRight(), 2.0F + ( paint.ascent() + rowTop ), paint );
		      }
		      if( ( market4 == true || isFundQuote == true ? ( offset <= 3 ) : ( offset >= 18 ) ) && ( offset % 2 != 0 ) && hist.value > 0 ) {
		          paint.setColor( AppConfig.compareColor( (int) stock.getFieldValue( (short) ( hist.fieldType - 0x14 ) ), hist.base ) );
		          getRight();
		          long barValue = hist.value;
		      }
		    }
	  }
	  else{
	    drawHeader(canvas);
	    if(mode == MODE_FULL){
	    	if(fund == true){
	    		drawPriceRows(canvas);
	    	}else{
		    	int itemCounts = itemCount();

			    // Ten rows share the full height, since rowCountForMode() is 10 in this mode; a
			    // 300-pixel view gives 30-pixel rows.
			    rowHeight = ((getHeight() - 0.0F) / rowCountForMode());
			    
			    HisTextPainter hist = new HisTextPainter(paint);
			    hist.code = stock.code;
			    hist.base = stock.basePrice;
			    boolean isFundQuote = StockSnapshot.isFundQuote(stock.code);

			    applyTextSize(paint, 13);
			    
				hist.fieldType = -2;
			    hist.value = stock.code;
			    paint.setColor( AppConfig.yellowColor );
		        paint.setTextAlign( Paint.Align.RIGHT );
			    
		        // Same one-time query of the paired codes as in the two-column grid.
		        if( fund == false ) {   
		        	  short start = 0; 
		        	  if( market4 == true || isFundQuote == true) start = 0x50;
		              else start = 0x4C;
		        	  for( ; start <= ( market4 == true || isFundQuote == true ? 0x51 : 0x55 ); start++ ) stock.getFieldValue( start );
		        }
		        
		        // Full mode ignores the saved index. Ordinary stocks start at offset 13, the first
		        // paired entry of fieldCodes, skipping the 13 single fields. Other kinds start at
		        // 0. This overwrites this.index, which readResponse() and the caches also store.
		        if(market4){
		        	index = 0;
		        }else{
		        	if(isFundQuote)
		        		index = 0;
		        	else
		        		index = 13;
		        }
		        // Twenty cells, two per row. With index 13, an ordinary stock shows offsets 13 to
		        // 32, exactly the 20 paired entries of its 33.
		        for( int i = 0; i < rowCountForMode() * 2; i++ ) {
		        	int offset = index + i;
				    if( offset >= itemCounts) return;
				    // Unlike the two-column grid, the first row here is at the top, with 2 pixels
				    // added.
				    float y = rowHeight * ( i / 2 ) - this.paint.ascent()+2;
				    
				    // The column split is moved right by half the width of a two-character label:
				    // it lies at (width + textLength) / 2.
				    float textLength = paint.measureText("买一");
				    float startx = 0;
				    float getMaxX = 0;
				    if ( i % 2 == 0 ){
				          startx = getPaddingLeft();
				          getMaxX = (getRight() - getLeft()+textLength) / 0x02 - 1;
				    } else{
				          startx = (getRight() - getLeft()+textLength) / 0x02;
				          getMaxX = getRight() - getLeft() - 2;
				      }
				    
				    paint.setColor( AppConfig.lightColor );
				      if( fund != true ) {
			    		  paint.setTextAlign( Paint.Align.LEFT );
				          if( market4 == true ) {
				        	  // Java keeps the sign of %, so below i = 11 the value of (i - 11) %
				        	  // 2 is -1 or 0. Past 11, even i gets the right-edge limit and odd i
				        	  // the middle limit, and startx is then forced to the left padding.
				        	  if((i-11)%2 == 0){
				        		  startx = getPaddingLeft();
				        		  getMaxX = (getRight() - getLeft()+textLength) / 0x02 - 1;
				        	  }else{
				        		  startx = (getRight() - getLeft()+textLength) / 0x02;
				        		  getMaxX = getRight() - getLeft() - 2;
				        	  }
				        	  
				        	  if(i > 11){
				        		  startx = getPaddingLeft();
				        	  }
				        	  
				        	  // Labels are drawn only for offsets 12 to 23. Offsets 12 to 15 share
				        	  // rows, temp = (i - 12) / 2, so 12 and 13 are on row 0. From 16 on
				        	  // each label gets its own row, temp = i - 14, so 16 is row 2 and 23
				        	  // is row 9.
				        	  if( offset > 11 && offset < marketLabels.length){
				        		  int temp = (i-12)/2;
				        		  if(offset > 15)
				        			  temp = i - 14;
				        		  y = temp * rowHeight - this.paint.ascent();
				        		  canvas.drawText( marketLabels[ offset ], startx, y, paint );
				        	  }
				        	  
				        	  hist.fieldType = marketCodes[ offset ];
				          } else if( isFundQuote == true ) {
				        	  // Fund quotes take the column from (i - 12) % 2. Labels and values
				        	  // appear only past offset 11, at y = rowHeight * ((i - 10) / 2) -
				        	  // rowHeight / 2, so offsets 12 and 13 share a baseline half a row
				        	  // down and each later pair sits one row lower.
				        	  if((i-12)%2 == 0){
				        		  startx = getPaddingLeft();
				        		  getMaxX = (getRight() - getLeft()+textLength) / 0x02 - 1;
				        	  }else{
				        		  startx = (getRight() - getLeft()+textLength) / 0x02;
				        		  getMaxX = getRight() - getLeft() - 2;
				        	  }
				        	  paint.setTextAlign( Paint.Align.LEFT );
				        	  hist.fieldType = fundCodes[ offset ];
				        	  if( offset > 11 ){
				        		  y = rowHeight * ( ( i - 10 ) / 2 ) - rowHeight / 2.0F;
				        		  canvas.drawText( fundLabels[ offset ], startx, y, paint );
				        	  }
				        	  
				          } else {
				        	  canvas.drawText( fieldLabels[ offset ], startx, y, paint );
				        	  hist.fieldType = fieldCodes[ offset ];
				          }
				      } else {
				    	  paint.setTextAlign( Paint.Align.LEFT );
				          if( compactLabels != null && offset < compactLabels.length ) {
				        	  canvas.drawText( compactLabels[ offset ], startx, y, paint );
				          }
				          if( offset < compactCodes.length ) hist.fieldType = compactCodes[ offset ];
				      }
				      hist.value = stock.getFieldValue( hist.fieldType );
					  // Value placement: fund quotes skip offsets up to 11. market4 draws values
					  // only past 11, using the right-edge limit past 16, then continues so the
					  // shared draw below is skipped. Ordinary stocks draw at the label's
					  // baseline.
					  if(isFundQuote){
						  if(offset <= 11){
							  continue;
						  }
					  }else{
						  if(market4){
							  if(offset > 11){
								  if(offset > 16)
									  getMaxX = getRight() - getLeft() - 2;
								  hist.draw( canvas, getMaxX, y, Paint.Align.RIGHT );
							  }
							  continue;
						  }
					  }
					  hist.draw( canvas, getMaxX, y, Paint.Align.RIGHT );
			      }
		    }
	    }
	  }
  }
  
  /**
   * Draws the panel outline and leaves paint at size 13, centred and in the light colour, then
   * returns 0. In any mode other than default and full it only turns anti-aliasing off.
   */
  private float drawHeader(Canvas canvas){
	    paint.setAntiAlias(false);
		 if(mode == MODE_DEFAULT){
			    // The outline spans the padded width and the height less the padding; it is drawn
			    // with anti-aliasing off, and anti-aliasing is switched back on right after.
			    AppConfig.drawRectOutline(canvas, getPaddingLeft(), 1 + getPaddingTop(), getPaddingLeft() + getWidth() - 0x02, getBottom() - getTop() - 0x01 - this.getPaddingBottom(), AppConfig.fallColor,
					        paint);
			 paint.setAntiAlias(true);
		     
		     paint.setTextAlign( Paint.Align.CENTER);
		     applyTextSize(paint, 13);
		     paint.setColor(AppConfig.lightColor);
		 }else{
			 if(mode == MODE_FULL){
				    AppConfig.drawRectOutline(canvas, getPaddingLeft(), 1 + getPaddingTop(), getPaddingLeft() + getWidth() - 0x02, getBottom() - getTop() - 0x01 - getPaddingBottom(), AppConfig.fallColor,
						        paint);
			    
			    paint.setAntiAlias(true);
			    applyTextSize(paint, 13);
			     
			    paint.setTextAlign( Paint.Align.CENTER );
			    paint.setColor( AppConfig.lightColor );
			    
			 }
		 }
		 return 0.0F;
  }
  
  /**
   * Single-column list with one label and one value per row; each value is right-aligned 2 pixels
   * inside maxx. It draws nothing unless mode is MODE_DEFAULT or fund is set.
   */
  private void drawPriceRows( Canvas canvas )
  {
      if( mode == MODE_DEFAULT || fund ) {
      int itemCounts = this.itemCount();

      HisTextPainter hist = new HisTextPainter(paint);
      
      hist.code = stock.code;
      hist.base = stock.basePrice;
      boolean isFundQuote = StockSnapshot.isFundQuote(stock.code);
      this.applyTextSize(paint, 13 );
      // y is the baseline of the first row. Each later row adds rowHeight, and chartType is added
      // again in yOffset, so it counts twice in every baseline.
      float y = AppConfig.chartType + getPaddingTop() - paint.ascent() + 0;
      
      // rowHeight splits the whole height by the mode's row count: 13 rows in a 260-pixel ordinary
      // default view give 20-pixel rows.
      rowHeight = ( ( getHeight() - 0.0F ) / rowCountForMode() );
      hist.fieldType = -2;
      hist.value = stock.code;
      paint.setColor(AppConfig.yellowColor);
      paint.setTextAlign(Paint.Align.RIGHT);
      if( fund == false ) {   
    	  short start = 0; 
    	  if( market4 == true || isFundQuote == true) start = 0x50;
          else start = 0x4C;
    	  for( ; start <= ( market4 == true || isFundQuote == true ? 0x51 : 0x55 ); start++ ) stock.getFieldValue( start );
      }
      // Overwrites the saved index, so this list always starts at the first entry; the loop
      // variable below shadows the field.
      this.index = 0;
      // The loop may run to twice the row count, but it stops at the end of the table or at the
      // first paired code, whichever comes first.
      for( int index = 0; index < rowCountForMode() * 2; index++ )
      {
          int offset = this.index + index;
          if( offset >= itemCounts ) return;
          float yOffset = rowHeight * index + y + AppConfig.chartType;

          float x = getPaddingLeft();
          float maxx = getRight() - getLeft() - 1;
          int code;
          paint.setColor( AppConfig.lightColor );
          if( fund == false ) {
        	  paint.setTextAlign(Paint.Align.LEFT);
	          if( market4 == true ) {
	        	  // market4 labels appear only for offsets below 12, and code 60, at offset 12,
	        	  // ends the list after that label row is skipped.
	        	  if( offset < 12 ) canvas.drawText( marketLabels[ offset ], x, yOffset, paint );
	        	  code = marketCodes[ offset ];
	        	  hist.fieldType = (short) code;
	              if( code == 61 || code == 60 ) return;
	          } else if( isFundQuote == true ) {
	        	  paint.setTextAlign(Paint.Align.LEFT);
	              // In fundCodes, code 60 first appears at offset 20, so offsets 12 to 19 draw
	              // values without labels before the list ends.
	              if( offset < 12 ) canvas.drawText( fundLabels[ offset ], x, yOffset, paint );
	              code = fundCodes[ offset ];
	              hist.fieldType = (short) code;
	              if( code == 61 || code == 60 ) return;
	          } else {
	              // The check runs before the label is drawn, so code 56 at offset 13 ends the
	              // list after exactly the 13 single fields.
	              code = fieldCodes[ offset ];
	              hist.fieldType = (short) code;
	              if( code == 65 || code == 56 ) return;
	              canvas.drawText( fieldLabels[ offset ], x, yOffset, paint );
	          }
          } else{
        	  paint.setTextAlign(Paint.Align.LEFT);
        	  if( compactLabels != null && offset < compactLabels.length )
        	  {
        		  canvas.drawText( compactLabels[ offset ], x, yOffset, paint );
        	  }
        	  if( offset < compactCodes.length )
              {
        		  hist.fieldType = compactCodes[ offset ];
              }
          }
          hist.value = stock.getFieldValue( hist.fieldType );
          // As in the grid, code 0x1B also passes tradeDirection to the painter.
          if ( hist.fieldType == 0x1B )
          {
              hist.status = stock.tradeDirection;
          }
          hist.draw( canvas, maxx - 2, yOffset, Paint.Align.RIGHT );
      }
      }
  }

  @Override
  protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {

    int adjustedWidthSize = 0;
    // Width: an exact spec is used as given. Otherwise the parent's current width is used, or 0
    // without a parent, capped by an AT_MOST spec.
    final int specWidthMode = MeasureSpec.getMode( widthMeasureSpec );
    final int specWidthSize = MeasureSpec.getSize( widthMeasureSpec );
    if ( specWidthMode == MeasureSpec.EXACTLY ) {
      adjustedWidthSize = specWidthSize;
    } else {
      final View parent = (View)getParent();
      adjustedWidthSize = parent != null ? parent.getWidth() : 0;
      if ( specWidthMode == MeasureSpec.AT_MOST ) {
        adjustedWidthSize = Math.min( adjustedWidthSize, specWidthSize );
      }
    }

    int adjustedHeightSize = 0;
    final int specHeightMode = MeasureSpec.getMode( heightMeasureSpec );
    final int specHeightSize = MeasureSpec.getSize( heightMeasureSpec );
    // Line height from the current paint's font metrics, bottom minus top.
    int height = (int) ( paint.getFontMetrics().bottom - paint.getFontMetrics().top );
    if ( specHeightMode == MeasureSpec.EXACTLY ) {
        adjustedHeightSize = specHeightSize;
    } else {
      // Adds half a spare row, plus chartType, both paddings and 2 pixels. Thirteen rows of
      // 20-pixel text, with no padding and chartType 0, give 272.
      adjustedHeightSize =
          (int) ( ( rowCountForMode() + 0.5 ) * height ) + AppConfig.chartType + getPaddingTop()
              + getPaddingBottom() + 0x02;
      if ( specHeightMode == MeasureSpec.AT_MOST ) {
        adjustedHeightSize = Math.min( adjustedHeightSize, specHeightSize );
      }
    }

    setMeasuredDimension( adjustedWidthSize, adjustedHeightSize );
  }
  
  /**
   * Compact mode uses the full length of the active table, the same count itemCount() returns.
   * Full mode is always 10. Default mode uses fixed counts of 17, 11, 10 or 13 by table, 10 for
   * the fund table even when itemCount() is 7. Any other mode gives 0.
   */
  private int rowCountForMode() {
	    int count = 0;
	    boolean isFundQuote = StockSnapshot.isFundQuote(stock.code);
	    if(mode == MODE_COMPACT){
	      if(market4==true){
	    	  count = marketCodes.length;
	      }else{
	    	  if(isFundQuote == true){
	    		  count = fundCodes.length;
	    	  }else{
	    		  if(fund == true){
	    			  if(extraFlag == false)
	    				count = compactCodes.length-3;
	    			  else
	    				count = compactCodes.length;
	    		  }else{
	    			  count = fieldCodes.length;
	    		  }
	    	  }
	      }
	    }else if(mode == MODE_FULL){
	      count = 10;
	    }else if( mode == MODE_DEFAULT ){
	    	if(market4){
	    		count = 17;
	    	}else{
		    	if(isFundQuote)
		    		count = 11;
		    	else{
		    		if(fund)
		    			count = 10;
		    		else
		    			count = 13;
		    	}
	    	}
	    }
	    return count;
	  }
  
  private int itemCount()
  {
      int count = 0;
      boolean isFundQuote = StockSnapshot.isFundQuote(stock.code);
      
      // Length of the active table, with the same precedence as drawing: marketCodes 24, fundCodes
      // 32, compactCodes 10, or 7 without extraFlag, and fieldCodes 33. readResponse() compares it
      // before and after decoding.
      count += market4 == true ? marketCodes.length : ( isFundQuote == true ? fundCodes.length :
          (
              fund ? (
                  extraFlag == true ? compactCodes.length : compactCodes.length - 3
              ) : fieldCodes.length
          )
      );
      
      return count;
  }

  @Override
  public final void updateMetrics() {
    // Stores the current size and sets rowHeight to the text ascent at pageSize - 2; the drawing
    // paths that assign rowHeight themselves replace this value.
    requestLayout();
    height = getHeight();
    width = getWidth();
    
    applyTextSize(paint, AppConfig.pageSize - 2 );
    rowHeight = -paint.ascent();
  }

  @Override
  protected final boolean onTouchPoint( float x, float y ) {
    // Any touched point counts as a click and is consumed.
    performClick();
    return true;
  }

  public final void setLoadCallback( LoadCallback callback ) {
    this.loadCallback = callback;
  }

  @Override
  public final void onEnter() {
    super.onEnter();

  }

  @Override
  public final void onTitleSet( String title ) {
    super.onTitleSet( title );
  }

  /**
   * This gesture callback and the ones below all return false or do nothing.
   */
  @Override
  public boolean onSingleTapUp( MotionEvent e ) {
    if ( StockSnapshot.isFund( stock.code ) == true ){
    }

    return false;
  }

  @Override
  public boolean onDown( MotionEvent e ) {

    return false;
  }

  @Override
  public boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX,
                          float velocityY ) {

    return false;
  }

  @Override
  public boolean onKeyDown( int keyCode, KeyEvent event ) {
    return super.onKeyDown( keyCode, event );
  }

  @Override
  public void onLongPress( MotionEvent e ) {

  }

  @Override
  public boolean onScroll( MotionEvent e1, MotionEvent e2, float distanceX,
                           float distanceY ) 
  {
	  return false;
  }

  @Override
  public void onShowPress( MotionEvent e ) {

  }

  @Override
  public boolean onTouch( View v, MotionEvent event ) {
    // Every touch goes to detector, and its result is returned as is.
    return detector.onTouchEvent( event );
  }

  /**
   * Writes the code, the update time and the tick count, then a byte equal to the header flag that
   * readResponse() tests. An IO failure is swallowed and may leave partial output.
   */
  @Override
  public final void writeRequest( DataOutputStream output ) {
    try {
      output.writeInt( stock.code );
      output.writeInt( stock.time );
      output.writeInt( stock.tickCount );
      output.writeByte( 0x02 );
    } catch ( Exception e ) {
    }
  }

  protected final void refreshViews(){
	  // Notifies the load callback and the current block, which gets this stock. Then it refreshes
	  // the title and requests both layout and a redraw, since onMeasure() depends on row counts
	  // that change with the flags.
	  if ( loadCallback != null )
	  {
		  loadCallback.onDone();
	  }
	  if ( BlockManager.instance != null && BlockManager.instance.currentBlock != null )
	  {
		  BlockManager.instance.currentBlock.onQuoteChanged( stock );
	  }
	  
	  refreshTitle();
	  requestLayout();
	  invalidate();
  }

  /**
   * Decodes one quote reply for the current stock. Layout: int code, then a flags byte, then
   * byte-aligned header fields, then a bit stream. The reads must stay in exactly this order,
   * since every field's position depends on the ones before it. If the code differs from
   * stock.code or the flags are 0, nothing is decoded, but the refresh is still posted, both
   * caches are still written and true is returned. Any exception returns false without posting or
   * caching, though the fields decoded so far stay in stock.
   */
  @Override
  public final boolean readResponse( DataInputStream data, SocketThread request ) {
    try {
      // Holds the tick count from flag bit 0x04; it becomes stock.tickCount only after a snapshot
      // is decoded.
      int count = 0;
      byte flags;
      int code = data.readInt();
      if ( code == stock.code )
      {
          // Flag bits: 0x02 header fields, 0x04 tick count and snapshot, 0x08 extraFlag, 0x10
          // refreshOnLoad, 0x20 optionFlag.
          flags = data.readByte();
          if ( flags != 0 )
          {
        	  // Item count before decoding, compared at the end to keep index in range.
        	  int temll = itemCount();
        	  boolean front = false;
        	  int hasSnapshot = 0;
        	  int timeInSeconds = 0;
       	  // timeInSeconds is held until the bit stream is read and is stored in stock.time only
       	  // for non-option quotes.
       	  if ( ( flags & 0x02 ) != 0 )
             {
                 timeInSeconds = data.readInt();
                 // basePrice also seeds prevClose and is the base of later price codecs.
                 stock.basePrice = data.readInt();
                 stock.prevClose = stock.basePrice;
                 stock.name = AppConfig.readString( data );
                 stock.label = AppConfig.readString( data );

                 
                 // Three ints follow: the first two become new Counter objects, and the third
                 // passes through a Counter that keeps only its value, as limitUp.
                 int pendingSellValue = data.readInt();
                 stock.pendingAmount = new Counter();
                 stock.pendingAmount.set( pendingSellValue );
                 
                 pendingSellValue = data.readInt();
                 stock.pendingSell = new Counter();
                 stock.pendingSell.set( pendingSellValue );
                 Counter zj = new Counter();
                 zj.set( data.readInt() );
                 stock.limitUp = zj.value();
                 
                 stock.rank = AppConfig.readString( data );
                 System.out.println( "------>quote:[zj:" + stock.limitUp + "],[rank:" + stock.rank + "]" );
                 // A nonzero byte means a note string follows; otherwise nothing is read for it,
                 // and the next int is counterB.
                 stock.noteFlag = data.readByte() != 0x00;
                 if ( stock.noteFlag == true )
                 {
                     stock.stateNote = AppConfig.readString( data );
                 }
                 stock.counterB = data.readInt();
                 stock.counterC = data.readInt();
                 // Records the code and name with AppConfig each time a header arrives.
                 AppConfig.addRecentEntry( stock.code, stock.name );
                 front = true;
             }

              if ( ( flags & 0x04 ) != 0 )
              {
                  // The tick count comes before the bit stream, so it must be read here even
                  // though it is applied last.
                  count = data.readInt();
                  hasSnapshot = 1;
              }

        	  if ( ( flags & 0x20 ) != 0 )
                  optionFlag = true;
              else
                  optionFlag = false;

              if ( ( flags & 0x08 ) != 0 )
                  extraFlag = true;
              else
                  extraFlag = false;

              // This method only sets refreshOnLoad; it never clears it.
              if ( ( flags & 0x10 ) != 0 )
                  refreshOnLoad = true;
             
              // From here on, values are bit-packed. Every readBits, readField and readCodec call
              // advances the same reader, so dropping or reordering one misaligns everything after
              // it.
              BitStreamReader btReader = new BitStreamReader( data );
              if(front)
              {
            	  // Option quotes carry four prices coded against basePrice instead of sumAmount,
            	  // and their baseValue comes from a FIELD_AE counter.
            	  if ( !optionFlag )
                  {
                      stock.sumAmount = btReader.readField( BitStreamReader.FIELD_N, null );
                      stock.dealCounter = btReader.readField( BitStreamReader.FIELD_K, null );
                      stock.extraFlow = btReader.readField( BitStreamReader.FIELD_N, null );
                      stock.time = timeInSeconds;
                  }
                  else
                  {
                      stock.strikePrice = btReader.readCodec( BitStreamReader.CODECS, stock.basePrice, false );
                      stock.settlement = btReader.readCodec( BitStreamReader.CODECS, stock.basePrice, false );
                      stock.openInterest = btReader.readCodec( BitStreamReader.CODECS, stock.basePrice, false );
                      stock.preSettlePrice = btReader.readCodec( BitStreamReader.CODECS, stock.basePrice, false );
                      stock.dealCounter = btReader.readField( BitStreamReader.FIELD_K, null );
                      stock.extraFlow = btReader.readField( BitStreamReader.FIELD_N, null );
                      Counter xs = btReader.readField( BitStreamReader.FIELD_AE, null );
                      stock.baseValue = xs.value();
                  }
              }
              if ( hasSnapshot != 0 )
              {
                  int b = 0;

                  // Three one-bit switches: delta or full snapshot, the depth mode passed to the
                  // depth readers, and a price unit of 1 or 10.
                  int snapshotByte = (int) btReader.readBits( 0x01, true );
                  b = (byte) snapshotByte;
                  snapshotByte = (int) btReader.readBits( 0x01, true );
                  
                  byte depthMode = (byte) snapshotByte;
                  snapshotByte = (int) btReader.readBits( 0x01, true );
                  if ( snapshotByte == 0 )
                  {
                      stock.priceUnit = 1;
                  }
                  else
                  {
                      stock.priceUnit = 10;
                  }
                  // Delta snapshot: fields are coded against the values already in stock, so those
                  // values are kept in snapshot0 before being overwritten.
                  if ( b != 0 )
                  {
                      b = 0;

                      StockSnapshot snapshot0 = new StockSnapshot();
                      snapshot0.mainInflow = stock.mainInflow;
                      snapshot0.buyTotal = stock.buyTotal;
                      snapshot0.sellTotal = stock.sellTotal;
                      
                      // Copies 20 levels of depth prices and volumes.
                      while ( b < 20 )
                      {
                          snapshot0.depthPrices[b] = stock.depthPrices[b];
                          snapshot0.depthVolumes[b] = stock.depthVolumes[b];
                          ++b;
                      }
                      // Seconds to add to the stored time through AppConfig.addSecondsToTime().
                      int delta = btReader.readCodec( BitStreamReader.FIELD_H, null, false );
                      stock.time = AppConfig.addSecondsToTime( stock.time, delta );
                      // Three-bit price mask: 0 reads no prices; 1 reads current; 2 current and
                      // low; 3 current and high; 4 current, low, high and open; 5 to 7 act like 3.
                      int depthCount = (int) btReader.readBits( 0x03, true );
                      
                      if ( depthCount > 0 )
                      {
                          // Prices are coded in priceUnit steps against the previous value. With
                          // priceUnit 10 and a previous currentPrice of 1230 the base is 123, and
                          // a decoded 125 stores 1250.
                          stock.currentPrice =
                              btReader.readCodec( BitStreamReader.CODECS, stock.currentPrice / stock.priceUnit, false )
                                  * stock.priceUnit;
                          if ( depthCount == 0x02 || depthCount == 0x04 )
                          {
                              stock.lowPrice =
                                  btReader.readCodec( BitStreamReader.CODECS, stock.lowPrice / stock.priceUnit, false )
                                      * stock.priceUnit;
                          }
                          if ( depthCount >= 0x03 )
                          {
                              stock.highPrice =
                                  btReader.readCodec( BitStreamReader.CODECS, stock.highPrice / stock.priceUnit, false )
                                      * stock.priceUnit;
                              if ( depthCount == 0x04 )
                              {
                                  stock.openPrice =
                                      btReader.readCodec( BitStreamReader.CODECS, stock.openPrice / stock.priceUnit, false )
                                          * stock.priceUnit;
                              }
                          }
                      }
                      int mainfundFlag = (int) btReader.readBits( 0x01, true );
                      
                      // A set bit marks fund data and sets fund. A clear bit clears fund,
                      // recomputes market4 and leads to the depth layout.
                      if ( mainfundFlag != 0 )
                      {
                          fund = true;
                          mainfundFlag = (int) btReader.readBits( 0x01, true );
                          
                          if ( mainfundFlag != 0 )
                          {
                              stock.mainInflow = btReader.readField( BitStreamReader.FIELD_L, stock.mainInflow );
                              stock.volumeDetail = btReader.readField( BitStreamReader.FIELD_N, stock.volumeDetail );
                          }
                          // A further bit gates the bid, ask and trade-count values.
                          mainfundFlag = (int) btReader.readBits( 0x01, true );
                          
                          if ( mainfundFlag != 0 )
                          {
                              stock.bidVolume = btReader.readCodec( BitStreamReader.FIELD_S, null, false );
                              stock.askVolume = btReader.readCodec( BitStreamReader.FIELD_S, null, false );
                              stock.tradeCount = btReader.readCodec( BitStreamReader.FIELD_S, null, false );
                          }
                          
                      }else
                      {
                          fund = false;
                          market4 = StockSnapshot.isMarket4( (long) code );
                          mainfundFlag = (int) btReader.readBits( 0x01, true );
                          
                          if ( mainfundFlag != 0x00 )
                          {
                              stock.mainInflow = btReader.readField( BitStreamReader.FIELD_L, stock.mainInflow );
                              // The expected volumeDetail grows by the inflow change times the
                              // current price: 1000000 + (520 - 500) * 1250 = 1025000, and FIELD_O
                              // is decoded against that estimate.
                              long amount = stock.volumeDetail.value()
                                  + ( stock.mainInflow.value() - snapshot0.mainInflow.value() )
                                  * stock.currentPrice;
                              Counter estimatedAmount = new Counter( amount );
                              stock.volumeDetail = btReader.readField( BitStreamReader.FIELD_O, estimatedAmount );
                          }
                          mainfundFlag = (int) btReader.readBits( 0x01, true );
                          if ( mainfundFlag != 0 )
                          {
                              // A second bit picks a single level at depth indexes 9 and 10
                              // instead of a full delta through readDepthDelta().
                              mainfundFlag = (int) btReader.readBits( 0x01, true );
                              if ( mainfundFlag != 0 )
                              {
                                  try {
                                      stock.depthPrices[9] =
                                          btReader.readCodec(
                                              BitStreamReader.CODECS,
                                              snapshot0.depthPrices[9]
                                                  / stock.priceUnit,
                                              false )
                                              * stock.priceUnit;
                                      // Index 10 gets the same price as index 9 and, for volumes,
                                      // the same Counter object.
                                      stock.depthPrices[10] = stock.depthPrices[9];
                                      stock.depthVolumes[9] = btReader.readField( BitStreamReader.FIELD_L, snapshot0.depthVolumes[9] );
                                      stock.depthVolumes[10] = stock.depthVolumes[9];
                                      // The next bit says whether the extra volume goes to index 8
                                      // or to index 11; the other index is set to 0.
                                      mainfundFlag = (int) btReader.readBits( 0x01, true );
                                      if ( mainfundFlag != 0 )
                                      {
                                          stock.depthVolumes[8] =
                                              btReader.readField(
                                                  BitStreamReader.FIELD_L,
                                                  snapshot0.depthVolumes[8] );
                                          stock.depthVolumes[11].set( 0x00 );
                                      }
                                      else
                                      {
                                          stock.depthVolumes[11] =
                                              btReader.readField(
                                                  BitStreamReader.FIELD_L,
                                                  snapshot0.depthVolumes[11] );
                                          stock.depthVolumes[8].set( 0x00 );
                                      }
                                      // A failure anywhere in this block is swallowed, so
                                      // depthUpdated keeps its earlier value and reading continues
                                      // from wherever the reader stopped.
                                      stock.depthUpdated = 1;

                                  } catch ( Exception exce ) {}
                              } else
                              {
                            	  btReader.readDepthDelta( stock, snapshot0, depthMode );
                              }
                          }
                      }
                      
                      // Common tail behind one presence bit: outflow, dayVolume and
                      // tradeDirection.
                      mainfundFlag = (int) btReader.readBits( 0x01, true );
                      if ( mainfundFlag != 0 )
                      {
                          stock.outflow = btReader.readField( BitStreamReader.FIELD_L, stock.outflow );
                          stock.dayVolume = btReader.readField( BitStreamReader.FIELD_L, null );
                          // Two bits minus 1 give a direction from -1 to 2.
                          stock.tradeDirection =
                              (byte) ( (int) btReader.readBits( 0x02, true ) - 0x01 );
                          if ( optionFlag )
                          {
                              stock.lastPrice = btReader.readField( BitStreamReader.FIELD_AE, null ).value();
                              stock.weightedPrice = btReader.readField( BitStreamReader.FIELD_AE, null ).value();
                              stock.turnover = btReader.readField( BitStreamReader.FIELD_AE, null ).value();
                              stock.totalAmount = btReader.readField( BitStreamReader.FIELD_AE, null ).value();
                              stock.positionVolume = btReader.readField( BitStreamReader.FIELD_AE, null ).value();
                          }
                          
                          // For option markets one more codec value is read and not stored, so the
                          // reader moves past it.
                          if ( stock.isOptionMarket() )
                          {
                              btReader.readCodec(
                                  BitStreamReader.CODECS,
                                  stock.basePrice
                                      / stock.priceUnit,
                                  false );
                          }
                      }
                      
                  }
                  else
                  {
                      // Full snapshot: every price is rebuilt rather than updated.
                      b = 0;
                      int prevPrice = 0;
                      int prevStatus = 0;
                      // An 18-bit time, at most 262143; the grid draws it as time / 10000 and time
                      // % 10000 / 100.
                      stock.time = (int)btReader.readBits( 0x12, true );
                     
                      // Chained prices: open is coded against basePrice, high and low against open
                      // (low with the codec's last flag true), and current against low. prevPrice
                      // ends up holding the high, prevStatus the low and volume the current price.
                      prevPrice =
                          btReader.readCodec(
                              BitStreamReader.CODECS,
                              stock.basePrice / stock.priceUnit,
                              false );
                      b = prevPrice;
                      prevPrice =
                          btReader.readCodec(
                              BitStreamReader.FIELD_I,
                              b,
                              false );
                      prevStatus =
                          btReader.readCodec(
                              BitStreamReader.FIELD_I,
                              b,
                              true );
                      
                      int volume =
                          btReader.readCodec( BitStreamReader.FIELD_I, prevStatus, false );
                      
                      // All four prices are scaled back up by priceUnit.
                      stock.openPrice = b * stock.priceUnit;
                      stock.highPrice = stock.priceUnit * prevPrice;
                      stock.lowPrice = stock.priceUnit * prevStatus;
                      stock.currentPrice = volume * stock.priceUnit;
                      int mainfundFlag = (int) btReader.readBits( 0x01, true );
                      if ( mainfundFlag != 0 )
                      {
                          fund = true;
                          stock.mainInflow = btReader.readField( BitStreamReader.FIELD_K, null );
                          stock.volumeDetail = btReader.readField( BitStreamReader.FIELD_N, null );
                          mainfundFlag = (int) btReader.readBits( 0x01, true );
                          if ( mainfundFlag != 0 )
                          {
                              stock.bidVolume =
                                  btReader.readCodec( BitStreamReader.FIELD_S, null, false );
                              stock.askVolume =
                                  btReader.readCodec( BitStreamReader.FIELD_S, null, false );
                              stock.tradeCount =
                                  btReader.readCodec( BitStreamReader.FIELD_S, null, false );
                          }
                          
                      }
                      else
                      {
                          fund = false;
                          market4 = StockSnapshot.isMarket4( (long) code );
                          
                          stock.mainInflow = btReader.readField( BitStreamReader.FIELD_K, null );
                          long inflow = stock.mainInflow.value();
                          // With no previous value, volumeDetail is coded against the midpoint
                          // price times inflow. High 125, low 121, inflow 1000 and priceUnit 10
                          // give 123 * 1000 * 10 = 1230000; the midpoint uses integer division.
                          long amount = ( prevPrice + prevStatus ) / 0x02 * inflow * stock.priceUnit;
                          
                          Counter estimatedAmount = new Counter( amount );
                          stock.volumeDetail = btReader.readField( BitStreamReader.FIELD_N, estimatedAmount );
                          mainfundFlag = (int) btReader.readBits( 0x01, true );
                          
                          if ( mainfundFlag != 0 )
                          {
                              mainfundFlag = (int) btReader.readBits( 0x01, true );
                              if ( mainfundFlag != 0 )
                              {
                                  try {
                                      // Here the single level is coded against the current price,
                                      // not against a saved depth value.
                                      stock.depthPrices[9] =
                                          btReader.readCodec(
                                              BitStreamReader.CODECS,
                                              stock.currentPrice
                                                  / stock.priceUnit,
                                              false )
                                              * stock.priceUnit;
                                      stock.depthPrices[10] = stock.depthPrices[9];
                                      stock.depthVolumes[9] = btReader.readField( BitStreamReader.FIELD_K, null );
                                      stock.depthVolumes[10] = stock.depthVolumes[9];
                                      mainfundFlag = (int) btReader.readBits( 0x01, true );
                                      if ( mainfundFlag != 0 )
                                      {
                                          stock.depthVolumes[8] =
                                              btReader.readField( BitStreamReader.FIELD_K, null );
                                          // The zeroed side gets a new Counter here.
                                          stock.depthVolumes[11] = new Counter( 0 );
                                      }
                                      else
                                      {
                                          stock.depthVolumes[11] =
                                              btReader.readField( BitStreamReader.FIELD_K, null );
                                          stock.depthVolumes[8] = new Counter( 0 );
                                      }
                                      stock.depthUpdated = 1;

                                  } catch ( Exception exce ) {}
                              }
                          	else
                          	{
                          		// readDepth() decodes the full depth without a snapshot base.
                          		btReader.readDepth( stock, depthMode );
                          	}
                              
                        
                          }
                      }
                      
                      // In the full snapshot these tail fields are absolute, with no earlier value
                      // as base, and have no presence bit.
                      stock.outflow = btReader.readField( BitStreamReader.FIELD_K, null );
                      stock.dayVolume = btReader.readField( BitStreamReader.FIELD_L, null );
                      stock.tradeDirection =
                          (byte) ( btReader.readBits( 0x02, true ) - 0x01 );
                      if ( optionFlag )
                      {
                          stock.lastPrice = btReader.readField( BitStreamReader.FIELD_AE, null ).value();
                          stock.weightedPrice = btReader.readField( BitStreamReader.FIELD_AE, null ).value();
                          stock.turnover = btReader.readField( BitStreamReader.FIELD_AE, null ).value();
                          stock.totalAmount = btReader.readField( BitStreamReader.FIELD_AE, null ).value();
                          stock.positionVolume = btReader.readField( BitStreamReader.FIELD_AE, null ).value();
                      }
                      
                      if ( stock.isOptionMarket() )
                      {
                          btReader.readCodec(
                              BitStreamReader.CODECS,
                              stock.basePrice / stock.priceUnit,
                              false );
                      }
                      
                  }
                  
                  // Set only when flag 0x04 brought a snapshot; otherwise tickCount keeps its
                  // value.
                  stock.tickCount = count;
              }
              
              // If the table changed size, an index past its new end returns to 0. Index 20, after
              // a switch from the 33-entry table to the 7-entry fund table, becomes 0.
              int temll2 = itemCount();
              if( temll2!= temll){
            	  if(index >= temll2)
            		  index = 0;
              }
          }
      }	} catch ( Exception ex ) {
      // On failure nothing is posted or cached.
      return false;
    }
    
    // The refresh is posted even when the code did not match.
    handler.post( new QuoteRefreshTask( this ) );
    

	// The block-cache entry, keyed by buildKey(), holds the stock with index and the four flags,
	// and is read back by loadFromCache().
	CacheStore cache = getCacheStore();
	if ( cache != null )
	{
	  StockSnapshot stock1 = stock;
      // These locals shadow the fields only to pass them in the constructor's order.
      int index = this.index;
      boolean fund = this.fund;
      boolean extraFlag = this.extraFlag;
      boolean market4 = this.market4;
      boolean optionFlag = this.optionFlag;
      CachedStock memCache = new CachedStock( stock1, index, fund, extraFlag, market4, optionFlag );

    	cache.save( buildKey(), memCache, JavaSerializer.getInstance() );
	}
	
	GoodsCache goodsCache = GoodsCache.getInstance();
	if(stock != null){
		StockSnapshot stock2 = null;
		// The goods cache keeps one entry per decimal code. An existing entry is updated from
		// stock and saved again; otherwise stock itself is saved.
		Object obj2 = goodsCache.load( ""+stock.code, JavaSerializer.getInstance() );
		if ( obj2 != null ){
			stock2 = (StockSnapshot) obj2;
			stock2.copyFrom( stock );
			goodsCache.save( ""+stock.code, stock2, JavaSerializer.getInstance() );
		}else{
			goodsCache.save( ""+stock.code, stock, JavaSerializer.getInstance() );
		}
	}
    return true;
  }
}
