/*
 * Keeps a ViewFlipper of pages and relays this block's lifecycle and stock changes to the CBlocks
 * inside them. Each recursive helper walks the ViewGroup tree and stops at the first CBlock on a
 * branch. The exceptions are startRecursive and stopRecursive, which call the block and still
 * descend into its children. currentView and currentIndex track the displayed page: pause and
 * loadData reach only that page, while resume, start, releaseViews, onQuoteSet and onIndexChanged
 * reach every page. initFlipper runs on onEnter or on a layout rebuild, finds the flipper by id
 * once and restores currentIndex.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import cn.galvizo.ctrl.CSubTitleBar;
import cn.galvizo.stock.R;
import cn.galvizo.model.StockSnapshot;

public abstract class CBlockEFlipper extends CBlockGoods 
{
	protected CSubTitleBar titleBar = null;

	public CBlockEFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public CBlockEFlipper(Context context) {
		super(context);
	}
	/**
	 * Stops at the first CBlock on each branch, so a CBlock nested in it is left to that block.
	 * loaded is cleared when the block has no goods or another code, so the block reloads.
	 */
	private void applyIndex(ViewGroup curView, final int code)
	{
		if(curView != null)
		{
			if(curView instanceof CBlock)
			{
				if(((CBlock)curView).stock == null || ((CBlock)curView).stock.code != code)
					((CBlock)curView).loaded = false;
				((CBlock)curView).onIndexChanged(code);
			}
			else
			{
				int count = curView.getChildCount();
				for(int i=0;i<count;i++)
				{	
					View child = curView.getChildAt(i);
					if(child!= null && child instanceof ViewGroup)
					applyIndex((ViewGroup)child,code);
				}
			}
		}
	}
	private void dispatchPageInfo(ViewGroup curView, final StockSnapshot snapshot)
	{
		if(curView != null)
		{
			if(curView instanceof CBlock)
			{
				// Same reset rule as applyIndex, compared against the snapshot's code.
				if(((CBlock)curView).stock == null || ((CBlock)curView).stock.code != snapshot.code)
					((CBlock)curView).loaded = false;
				((CBlock)curView).onQuoteSet(snapshot);
			}
			else
			{
				int count = curView.getChildCount();
				for(int i=0;i<count;i++)
				{	
					View child = curView.getChildAt(i);
					if(child!= null && child instanceof ViewGroup)
					dispatchPageInfo((ViewGroup)child,snapshot);
				}
			}
		}
	}
	/**
	 * Calls onLayoutChanged(false) on nested blocks, so they rebind their views without running
	 * their own onEnter.
	 */
	protected final void hideRecursive(ViewGroup curView)
	{
		if(curView != null)
		{
			if(curView instanceof CBlock)
			{
				((CBlock)curView).onLayoutChanged(false);
			}
			else
			{
				int count = curView.getChildCount();
				for(int i=0;i<count;i++)
				{	
					View child = curView.getChildAt(i);
					if(child!= null && child instanceof ViewGroup)
					hideRecursive((ViewGroup)child);
				}
			}
		}
	}
	private void pauseRecursive(ViewGroup curView)
	{
		if(curView != null)
		{
			if(curView instanceof CBlock)
			{	
				((CBlock)curView).pause();
			}
			else
			{
				int count = curView.getChildCount();
				for(int i=0;i<count;i++)
				{	
					View child = curView.getChildAt(i);
					if(child!= null && child instanceof ViewGroup)
					pauseRecursive((ViewGroup)child);
				}
			}
		}
	}
	private void startRecursive(ViewGroup curView)
	{
		if(curView != null)
		{
			if(curView instanceof CBlock)
			{	
				((CBlock)curView).start();
			}	
			int count = curView.getChildCount();
			for(int i=0;i<count;i++)
			{	
				View child = curView.getChildAt(i);
				if(child!= null && child instanceof ViewGroup)
				startRecursive((ViewGroup)child);
			}
		}
	}
	
	private void stopRecursive(ViewGroup curView)
	{
		if(curView != null)
		{
			if(curView instanceof CBlock)
			{	
				((CBlock)curView).releaseViews(); 
			}
			int count = curView.getChildCount();
			for(int i=0;i<count;i++)
			{
				View child = curView.getChildAt(i);
				if(child!= null && child instanceof ViewGroup)
				stopRecursive((ViewGroup)child);
			}
		}
	}
	private void switchToIndex(int index)
	{
		// Accepts 0 up to childCount-1; with no flipper yet, any non-negative index is stored for
		// initFlipper to apply later.
		if(index>=0 && (flipper == null || index<flipper.getChildCount()))
		{
			// The page being left is resumed before the switch, and the new page is not loaded
			// here, unlike in selectChild.
			resumeRecursive(currentView);	
			
			this.currentIndex = index;
			if(flipper != null)
			{
				flipper.setDisplayedChild(index);
				currentView = (ViewGroup) flipper.getCurrentView();
				updateTitleBar(index);
			}
		}
	}
	@Override
	public final void pause()
	{
		pauseRecursive(currentView);		
	}	
	@Override
	public final void resume()
	{
		super.resume();
		if(flipper != null)
		{
			for(int i=0;i<flipper.getChildCount();i++)
			{
				View child = flipper.getChildAt(i);
				if(child != null && child instanceof ViewGroup)
					resumeRecursive((ViewGroup)child);
			}
		}else
			return;
	}
	@Override
	public final void start()
	{	
        super.start();
	    if(flipper != null)
	    {
	    	for(int i=0;i<flipper.getChildCount();i++)
	    	{
				View child = flipper.getChildAt(i);
	    		if(child != null && child instanceof ViewGroup)
	    			startRecursive((ViewGroup)child);
	    	}
	    }else
	    	return;
	}
	protected final void updateTitleBar(final int i)
	{
		// Keeps the title bar's selected index in step with the flipper; an index beyond the title
		// bar's children is ignored.
		if(titleBar!=null && i<titleBar.getChildCount())
		{
			titleBar.selectIndex(i);		//Title内容也需要刷新
		}
	}
	public final void setTitleBar(CSubTitleBar tb)
	{
		titleBar = tb;
	}
	@Override
	public final void onLayoutChanged(boolean changed)
	{
		// true re-enters fully; false only reinitialises the flipper and requests a new layout
		// pass, without the parent's onEnter.
		if(changed)
		{
			onEnter();
		}else
		{
			initFlipper();
			this.requestLayout();
		}
	}
	@Override
	public boolean copyFrom(CBlock block)
	{
		boolean ret = false;
		// Copies only from another flipper block and only after the parent copy succeeds; it then
		// shows the same page, passes on the stock code and copies the displayed page's block into
		// this one's.
		if(block instanceof CBlockEFlipper && super.copyFrom(block))
		{
			//switch internal flipper
			this.switchToIndex(((CBlockEFlipper)block).currentIndex);
	        this.onIndexChanged(((CBlockEFlipper)block).stock.code);
	        if(this.flipper != null
	        	&& this.flipper.getCurrentView() instanceof CBlock
	        	&& ((CBlockEFlipper)block).flipper.getCurrentView() instanceof CBlock)
	        {
	        	((CBlock)this.flipper.getCurrentView()).copyFrom(((CBlock)((CBlockEFlipper)block).flipper.getCurrentView()));
	        }
				
			ret = true;
		}
		return ret;
	}
	@Override
	public final void releaseViews()
	{
		super.releaseViews();
		if(flipper != null)
	    {
			for(int r=0;r<flipper.getChildCount();r++)
			{	
				View child = flipper.getChildAt(r);
				if(child!= null && child instanceof ViewGroup)
				stopRecursive((ViewGroup)child);
			}
	    }
	}
	
    protected abstract void onBeforeFlipperInit();
	
	protected abstract void onAfterFlipperInit();
	
	public final CSubTitleBar getTitleBar()
	{
		return titleBar;
	}
	
	//Internal flipper control
	protected ViewFlipper flipper;
	protected ViewGroup  currentView = null;
	/**
	 * A nonzero value set before initFlipper runs is restored when the flipper is initialised.
	 */
	public  int currentIndex = 0; 
	protected final void initFlipper()
	{
    	onAfterFlipperInit();
    	
		onBeforeFlipperInit();
		
	    if(flipper == null)
	    {
	    	flipper =     (ViewFlipper)findView(R.id.e_flipper);
	    }
	    if(flipper != null)
	    {
	    	// Index 0 means the flipper's current child is taken as it is and its blocks are
	    	// rebound; any other stored index goes through switchToIndex.
	    	if(currentIndex == 0)
	    	{
				currentView = (ViewGroup) flipper.getCurrentView();
				hideRecursive(currentView);
				updateTitleBar(flipper.indexOfChild(currentView));
	    	}else
	    	{
	    		switchToIndex(currentIndex);
	    	}
	    }

	}
	public final ViewGroup getCurrentView()
	{
		return currentView;
	}
	public void selectChild(final int index)
	{
		if(flipper!=null && (index<0 || index>flipper.getChildCount()))
			return;
		resumeRecursive(currentView);	
		
		this.currentIndex = index;
		if(flipper != null)
		{
			flipper.setDisplayedChild(index);
			currentView = (ViewGroup) flipper.getCurrentView();
			// Unlike switchToIndex, the newly shown page's blocks are loaded right away.
			loadRecursive(currentView);
			updateTitleBar(index);
		}
	}
	protected final void loadRecursive(ViewGroup curView)
	{
		if(curView != null)
		{
			if(curView instanceof CBlock)
			{	
				if(curView != null)( (CBlock)curView).loadData();
			}else
			{
				int count = curView.getChildCount();
				for(int i=0;i<count;i++)
				{	
					View child = curView.getChildAt(i);
					if(child!= null && child instanceof ViewGroup)
					loadRecursive((ViewGroup)child);
				}
			}
		}
	}
	@Override
	public void onQuoteSet( StockSnapshot value)
	{
		if(value != null)
		{
			super.onQuoteSet(value);
			if(flipper == null)
		    {
		    	flipper =     (ViewFlipper)findView(R.id.e_flipper);
		    }
		    if(flipper != null)
		    {
		    	// Each page receives its own new snapshot built from only the code and name of
		    	// value.
		    	for(int i=0;i<flipper.getChildCount();i++)
		    	{
		    		View child = flipper.getChildAt(i);
		    		if(child != null && child instanceof ViewGroup)
		    			dispatchPageInfo((ViewGroup)child,new StockSnapshot(value.code,value.name));
		    	}
		    }
		}
	}
	protected final void resumeRecursive(ViewGroup curView)
	{
		if(curView != null)
		{
			if(curView instanceof CBlock)
			{		
				((CBlock)curView).resume();
			}else
			{
				int count = curView.getChildCount();
				for(int i=0;i<count;i++)
				{	
					View child = curView.getChildAt(i);
					if(child!= null && child instanceof ViewGroup)
					resumeRecursive((ViewGroup)child);
				}
			}
		}
	}
	@Override
	public final void onEnter()
	{
		super.onEnter();
		initFlipper();
		
	}
	//槽方法
	@Override
	public void onIndexChanged( int index )
	{
		super.onIndexChanged(index);
		// The flipper is looked up here if initFlipper has not run yet, so the pages still receive
		// the new code.
		if(flipper == null)
	    {
	    	flipper =     (ViewFlipper)findView(R.id.e_flipper);
	    }
	    if(flipper != null)
	    {
	    	for(int i=0;i<flipper.getChildCount();i++)
	    	{
	    		View child = flipper.getChildAt(i);
	    		if(child != null && child instanceof ViewGroup)
	    			applyIndex((ViewGroup)child,index);
	    	}
	    }
	}
	@Override
	public void loadData()
	{
		loadRecursive(currentView);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// When the shown page is a goods block, it alone handles the key and its result is
		// returned.
		if(currentView != null && currentView instanceof CBlockGoods )
		return currentView.onKeyDown(keyCode, event);
		else
		return super.onKeyDown(keyCode, event);
	}

}
