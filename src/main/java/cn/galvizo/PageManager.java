/*
 * Switches the activity's visible screen between CBlock pages and manages the background
 * SocketThread loaders. showBlock and attachToLayout rebuild the activity content from a frame
 * layout and place a block in its e_blockcontent area. showContainer activates a page and records
 * it as currentBlock, and goBack walks from currentBlock to its parentBlock, re-attaching and
 * restoring it through those calls. State is shared through static fields and the CStock.instance
 * activity; the static layout calls return null without that activity. Each start method flags any
 * live earlier loader to stop before starting a new one.
 */
package cn.galvizo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import cn.galvizo.callback.UpdateListener;
import cn.galvizo.stock.CStock;
import cn.galvizo.stock.R;
import cn.galvizo.model.ConfigParser;
import cn.galvizo.request.TextRequest;
import cn.galvizo.ui.CBlock;
import cn.galvizo.ui.CBlockBaseWebPage;
import cn.galvizo.ui.CBlockGrid;
import cn.galvizo.ui.ystock.C_YStockGrid;
import cn.galvizo.ui.ystock.YCBlockSearchZXG;

/**
 * 提供对主包中各种界面元素的动态控制
 */
public class PageManager {


	public static int pendingCount = 0, noticeVersion = 0;
	public static int currentLayoutId = -1;             //保存当前要加载的需要添加到Frame布局文件的ID
	public static PageManager instance = null;
	/**
	 * Start methods replace these references, and stopping only clears them; it never waits for
	 * the thread to end.
	 */
	private SocketThread primaryLoader = null;
	private SocketThread secondaryLoader = null;
	/**
	 * Block last made current by showContainer or goBack; showContainer deactivates it and may
	 * send it onLeave before replacing it.
	 */
	public CBlock currentBlock = null;
	public ViewGroup container = null;
	/**
	 * The grids whose titles the market-tab and quote-column settings pages reload.
	 */
	public final Pages pages = new Pages();

	public static final class Pages {
		public CBlockGrid marketGrid = null;
		public CBlockGrid paramGrid = null;
	}

	/**
	 * Registers the newest manager as the static instance, so a later construction replaces the
	 * earlier one.
	 */
	public PageManager() {
		instance = this;
		try {
			AppConfig.forceFlag = true;
		} catch (Exception ignored) {
		}
	}

	/**
	 * 显示新的Block
	 *
	 * @param parentLayoutId 父布局id
	 * @param childLayoutId  子布局id
	 * @return 显示好的view
	 */
	public static View showBlock(int parentLayoutId, int childLayoutId) {
		CBlock view = null;

		if (CStock.instance == null)

		{
			return null;

		} else {
			LayoutInflater inflater = CStock.instance.getLayoutInflater();          //创建Inflator
			// Replacing the content view discards the previous view tree, so the frame and its
			// e_blockcontent area are looked up afresh.
			CStock.instance.setContentView(parentLayoutId);

			ViewGroup frame = (ViewGroup) CStock.instance.findViewById(R.id.frame);       //获取Frame布局
			LinearLayout blockContent = (LinearLayout) frame.findViewById(R.id.e_blockcontent);     //获取Block内容,默认布局中该标签为LinearLayout

			// With attachToRoot true, inflate adds the child layout to blockContent and returns
			// blockContent itself, so the c_block lookup searches the whole content area.
			ViewGroup holder = (ViewGroup) inflater.inflate(childLayoutId, blockContent, true);       //合并布局

			currentLayoutId = childLayoutId;         //设置当前布局ID

			CStock.instance.onContentChanged();

			view = (CBlock) holder.findViewById(R.id.c_block);       //重新查找Block

			if (view != null) {
				view.requestLayout();
				// frameLayoutId is what attachToLayout later uses to rebuild this same frame.
				view.setLayoutId(childLayoutId);
				view.frameLayoutId = parentLayoutId;         //设定当前背景xml文件的ID
			}
		}
		return view;
	}

	/**
	 * 显示子布局元素
	 *
	 * @param view 要显示的view
	 * @return 显示的view，无法显示时为null
	 */
	public static View attachToLayout(View view) {
		CBlock block = null;

		// A null view or a missing activity returns null without touching the layout.
		if (CStock.instance == null || view == null)
			view = null;
		else {

			// A container that is not itself a CBlock is searched for its c_block, so that block's
			// frame layout is used.
			if (view instanceof CBlock)
				block = (CBlock) view;
			else if (view instanceof ViewGroup)
				block = (CBlock) view.findViewById(R.id.c_block);

			//取Block自身的Frame布局，没有Block时才用R.layout.cstock_frame
			if (block != null) {
				CStock.instance.setContentView(block.frameLayoutId);
			} else {
				//直接取Frame布局
				CStock.instance.setContentView(R.layout.cstock_frame);
			}

			ViewGroup frame = (ViewGroup) CStock.instance.findViewById(R.id.frame);
			LinearLayout blockContent = (LinearLayout) frame.findViewById(R.id.e_blockcontent);
			// The view is detached from its current parent first, since Android refuses to add a
			// view that still has one.
			ViewParent parent = view.getParent();

			if (parent != null && parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(view);
			}

			blockContent.addView(view);

			// The block initialised here is whatever c_block the new tree holds, found from the
			// activity rather than from the argument.
			CBlock lblock = (CBlock) CStock.instance.findViewById(R.id.c_block);
			if (lblock != null) {
				lblock.requestLayout();
				lblock.initViews();   //创建数据
				lblock.refresh();
			}

			CStock.instance.onContentChanged();
		}
		return view;
	}

	/**
	 * 释放当前动态加载的block
	 */
	public final void releaseCurrentBlock() {

		if (currentBlock != null) {
			currentBlock.release();
			currentBlock = null;
		}
		if (currentBlock != null) {
			currentBlock.requestLayout();
			currentBlock.postInvalidate();  //不会立刻刷新
		}


	}

	/**
	 * 显示容器或block
	 *
	 * @param view 容器或block
	 */
	public final void showContainer(ViewGroup view) {
		if (view == null)
			return;

		// The outgoing block is deactivated first, whichever branch follows.
		if (currentBlock != null) {
			currentBlock.deactivate();
		}

		container = view;
		LinearLayout blockContent = (LinearLayout) CStock.instance.findViewById(R.id.e_blockcontent);

		if (view instanceof CBlock) {
			// prev is the c_block currently on screen, which may differ from currentBlock.
			CBlock prev = (CBlock) CStock.instance.findViewById(R.id.c_block);
			if (prev != null)
				prev.deactivate();
			CBlock current = (CBlock) view;

			if ((prev != null) && (prev.frameView != null) && (current.frameView != null)
						&& (!prev.frameView.equals(current.frameView))) {        // 两个Frame均不为空且不相同时，直接切换到当前Block的Frame
				CStock.instance.setContentView(current.frameView);
				current.activate();
			} else {
				// A block without its own frame view goes through attachToLayout, which rebuilds
				// the content from its frameLayoutId.
				if (current.frameView == null) {
					attachToLayout(current);
					current.activate();
				} else {
					// When another block is on screen, currentBlock is removed, and current is
					// added only if it has no parent; this path marks it loading instead of
					// activating it.
					if ((blockContent != null) && (prev != null) && (!prev.equals(view))) {

						blockContent.removeView(currentBlock);
						ViewGroup parent = (ViewGroup) ((ViewGroup) current.getParent());
						if (parent == null) {
							blockContent.removeView(current);
							blockContent.addView(current);
						}
						current.requestLayout();
						current.markLoading();     //设置当前正在加载的标志位
					} else {
						current.requestLayout();
						current.activate();
					}
				}
			}

			current.onShow();
			// loadData is skipped for the search watch-list page and web pages; every other block
			// reloads on each show.
			if (!(current instanceof YCBlockSearchZXG) && !(current instanceof CBlockBaseWebPage))
				current.loadData();

			// The outgoing block gets onLeave only when both blocks share the same parentBlock.
			if (currentBlock != null && current != null
							&& !currentBlock.equals(current)
							&& current.parentBlock != null
							&& current.parentBlock.equals(currentBlock.parentBlock)) {
				currentBlock.onLeave();
			}

			currentBlock = current;
		} else {
			// A plain container replaces everything in the content area, and its inner c_block, if
			// any, becomes current; without one, currentBlock keeps its old value.
			if (blockContent != null) {
				blockContent.removeAllViews();
				blockContent.addView(view);

				CBlock block = (CBlock) view.findViewById(R.id.c_block);
				if (block != null) {
					block.requestLayout();
					block.activate();
					block.onShow();
					block.loadData();

					if (currentBlock != null && block != null
									&& !currentBlock.equals(block)
									&& block.parentBlock != null
									&& block.parentBlock.equals(currentBlock.parentBlock)) {
						currentBlock.onLeave();
					}

					currentBlock = block;
				}
			}
		}

		System.gc();
	}

	/**
	 * 执行返回操作
	 */
	public final void goBack() {
		// Set only on paths that show no previous block; it decides the reload at the end.
		boolean forceLoadBlockFlag = false;

		if (currentBlock != null) {
			//获取上一个Block
			CBlock prevBlock = (CBlock) ((CBlock) currentBlock).parentBlock;
			//获取上一个Block的layout文件
			int lastLayoutId = prevBlock == null ? -1 : prevBlock.getDataId();

			// The link to prevBlock is cut before onLeave, so the outgoing block no longer points
			// back into the chain.
			currentBlock.parentBlock = null;
			currentBlock.onLeave();

			//当前block的Frame不为空 获取的block也不为空
			if (currentBlock.frameView != null && prevBlock != null) {
				//如果两个Block的Frame相同的情况
				if (currentBlock.frameView.equals(prevBlock.frameView)) {
					//清除可能存在的残留block
					currentBlock.frameView.removeView(currentBlock);
					// Both blocks leave the shared frame first, so prevBlock can be added back
					// exactly once below.
					currentBlock.frameView.removeView(prevBlock);
					//获取当前Block的父view
					ViewParent parent = currentBlock.getParent();

					if (parent != null && parent instanceof ViewGroup) {
						//首先移除两个Views  再把上一个Block添加到其中
						((ViewGroup) parent).removeView(currentBlock);
						((ViewGroup) parent).removeView(prevBlock);
						((ViewGroup) parent).addView(prevBlock);
						prevBlock.refresh();
						// attachToLayout finds the parent's c_block, now prevBlock, and rebuilds
						// the frame from that block's frameLayoutId.
						attachToLayout((ViewGroup) parent);
					} else {
						//直接把前一个Block添加到参数
						attachToLayout(prevBlock);
					}

					currentBlock.frameView.removeAllViews();
					currentBlock = prevBlock;
					currentBlock.onRestore();
					showContainer(currentBlock);

					System.gc();
				} else {
					//如果两个Block的Frame不同时
					if (prevBlock != null) { //如果上一个Block不为空
						if (currentBlock != null)
							currentBlock.deactivate();

						if (prevBlock.frameView != null) { //获取上一个block的Frame
							// The block found in prevBlock's frame is checked, since that frame
							// may now hold a different block than prevBlock.
							CBlock image = (CBlock) prevBlock.frameView.findViewById(R.id.c_block);
							// When the c_block in the previous frame is still updating (the
							// watch-list grid), its frame is shown again as it is.
							if (image != null && (image instanceof UpdateListener) && ((UpdateListener) image).isUpdating()) {
								//如果该block正在加载数据
								showContainer(prevBlock);
							} else {
								// A search page showing results gets its items reset from
								// AppConfig.entryArray and the restore continues; otherwise a new
								// search page is built and shown, and the restore steps below are
								// skipped.
								if (image instanceof YCBlockSearchZXG) {
									if (YCBlockSearchZXG.showingSearchResult) {
										//如果目前正开启在搜索结果页面中
										((YCBlockSearchZXG) image).stockItems = AppConfig.entryArray;
									} else {
										//重新加载搜索自选股页面
										YCBlockSearchZXG block = (YCBlockSearchZXG) this.showBlock(R.layout.cstock_frame,
														R.layout.ycstock_add_search_zxg);
										block.recreated = true;
										showContainer(block);
										forceLoadBlockFlag = false;
										return;
									}
								}

								//预先释放资源
								prevBlock.deactivate();
								// prevBlock is emptied from its old frame and sent onLeave before
								// being re-attached, so it passes through a full leave-and-restore
								// cycle.
								prevBlock.frameView.removeAllViews();
								prevBlock.frameView.removeView(prevBlock);
								prevBlock.onLeave();
								ViewParent parent = null;

								//C_YStockGrid 需要取上两级的父view
								if (prevBlock instanceof C_YStockGrid) {
									// A C_YStockGrid sits one level deeper, so the container
									// attachToLayout needs is its grandparent.
									parent = prevBlock.getParent().getParent();
								} else {
									parent = prevBlock.getParent();
								}

								if (parent != null && parent instanceof ViewGroup) {
									prevBlock.frameView.removeView((ViewGroup) parent);
									attachToLayout((ViewGroup) parent);
								} else {
									attachToLayout(prevBlock);
								}
								// The block is activated and reset before onRestore, shown through
								// showContainer, and only then given its own data id through
								// onReturn.
								prevBlock.activate();
								prevBlock.recreated = false;
								prevBlock.reset();
								prevBlock.onRestore();
								showContainer(prevBlock);
								prevBlock.onReturn(lastLayoutId);
								currentBlock = prevBlock;
								System.gc();
							}
						} else {
							// Without a frame on prevBlock, the current block is released and
							// nothing else is shown here.
							if (currentBlock != null) {
								currentBlock.deactivate();
								currentBlock.release();
								forceLoadBlockFlag = false;
							} else {
								forceLoadBlockFlag = true;
							}
							System.gc();
						}
					} else {
						forceLoadBlockFlag = true;
						System.gc();
					}
				}
			} else {
				// Without a frame view or a parent block, going back only deactivates and releases
				// the current block.
				if (currentBlock != null) {

					currentBlock.deactivate();
					currentBlock.release();
					forceLoadBlockFlag = false;
				} else {
					forceLoadBlockFlag = true;
				}
				System.gc();
			}
		} else {
			forceLoadBlockFlag = true;
			System.gc();
		}

		// Example: a block with a frame but no parentBlock sets the flag and reloads here; a
		// released block leaves the flag false.
		if (forceLoadBlockFlag && currentBlock != null)
			currentBlock.loadData();
	}


	/**
	 * 启动次加载线程
	 */
	public final void startSecondaryLoad() {
		stopSecondaryLoader();
		//声明SocketThread线程
		secondaryLoader = new SocketThread(AppConfig.accessFlags, AppConfig.isFirstRun, CStock.initialized);
		// The secondary loader only sends, while init and login are requested by the primary
		// loader. An earlier secondary loader is stopped first.
		secondaryLoader.block = null;
		secondaryLoader.initRequested = false;
		secondaryLoader.loginRequested = false;
		secondaryLoader.sendRequested = true;
		secondaryLoader.start();

	}

	/**
	 * 启动全新的启动过程
	 */
	public final void startPrimaryLoad() {
		//强制回收当前正在进行的SocketThread
		stopLoaders();

		//声明SocketThread线程
		primaryLoader = new SocketThread(AppConfig.accessFlags, AppConfig.isFirstRun, CStock.initialized);
		// This loader handles init and login; stopLoaders has already flagged any live earlier
		// primary loader and progress thread.
		primaryLoader.block = null;
		primaryLoader.initRequested = true;
		primaryLoader.loginRequested = true;
		primaryLoader.start();
	}

	/**
	 * Stop loaders
	 */
	public final void stopLoaders() {
		// Stopping sets the stopped flag, clears block and drops the reference; a thread that has
		// already ended keeps its reference.
		if (primaryLoader != null && primaryLoader.isAlive()) {
			primaryLoader.stopped = true;
			primaryLoader.block = null;
			primaryLoader = null;
		}
		// The progress thread lives in CBlock's static fields, so stopping it also resets the
		// shared tick count to 0.
		if (CBlock.progressThread != null && CBlock.progressThread.isAlive()) {
			CBlock.progressThread.stopped = true;
			CBlock.progressThread = null;
			CBlock.ticks = 0;
		}
	}


	/**
	 * 停止次加载线程
	 */
	public final void stopSecondaryLoader() {
		if (secondaryLoader != null && secondaryLoader.isAlive()) {
			secondaryLoader.stopped = true;
			secondaryLoader.block = null;
			secondaryLoader = null;
		}
	}

	public final void onStringRequestSuccess(TextRequest req) {

		String context = null;
		// Only a non-empty result is parsed into AppConfig.sessionInfo and saved as the info
		// title; a null or empty one leaves the old session info.
		if (req != null && req.getResult() != null && ((String) req.getResult()).length() != 0) {
			context = (String) req.getResult();
			ConfigParser cp = new ConfigParser();
			cp.parseList(context);
			AppConfig.sessionInfo = cp;

			if (CStock.instance != null)
				CStock.instance.saveInfoTitle(context);
		}
	}


	/**
	 * Instance alias for showContainer; the static showBlock builds a new block instead.
	 */
	public final void showBlock(ViewGroup view) {
		showContainer(view);
	}

	public final void back() {
		goBack();
	}
}
