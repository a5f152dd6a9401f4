/*
 * Holds process-wide login, stock code and group state, and prepares shared resources at startup.
 * onCreate publishes the singleton, creates the storage folders and points the image loader's disk
 * cache at the image folder. It then prunes old child records and loads the group list from
 * ModuleDatabase. setStockCodes marks each code as looked in the database. refreshGroupSelection
 * flags each group whose id matches one of the stored codes.
 */
package cn.galvizo.v2;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import android.app.Application;
import android.content.Context;

import cn.galvizo.v2.database.ChildDatabase;
import cn.galvizo.v2.database.ModuleDatabase;
import cn.galvizo.v2.model.ModuleInfo;
import cn.galvizo.v2.util.PrefsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class YSApplication extends Application {
	/**
	 * Set in onCreate, so getInstance returns null before the application is created.
	 */
	private static YSApplication instance;
	private boolean loggedIn = false;
	private String[] stockCodes = null;
	private List stockGroups = null;
    private ArrayList pendingItems = null;

    public static YSApplication getInstance()
    {
    	return instance;
    }
    
    /**
     * Linear search for the first group whose id equals the argument. It returns null for an empty
     * or unset list. The argument must not be null while groups exist, because equals is called on
     * it.
     */
    public final ModuleInfo findGroupByName(String paramString)
    {
      if ((this.stockGroups == null) || (this.stockGroups.size() <= 0))
        return null;
      Iterator localIterator = this.stockGroups.iterator();
      do
      {
        if (!localIterator.hasNext())
          break;
    	  ModuleInfo localStockGroup = (ModuleInfo)localIterator.next();
        if (paramString.equals(localStockGroup.getId()))
          return localStockGroup;
      }
      while (true);
      return null;
    }
    
    public final void setPendingItems(ArrayList items)
    {
      this.pendingItems = items;
    }
        
    public final void setStockGroups(List stockGroups)
    {
      this.stockGroups = stockGroups;
    }
    
    public final void setLoggedIn(boolean paramBoolean)
    {
      this.loggedIn = paramBoolean;
      System.out.println("YSApplication--------------------setLogin: " + paramBoolean);
    }
    
    public final void setStockCodes(String[] paramArrayOfString)
    {
      this.stockCodes = paramArrayOfString;
      if (paramArrayOfString != null)
      {
        int j = paramArrayOfString.length;
        // Marks each code in array order; a null array only clears the field.
        for (int i = 0; ; i++)
        {
          if (i >= j)
            return;
          ModuleDatabase.getInstance(getApplicationContext()).setLooked(paramArrayOfString[i]);
        }
      }
    }
    
    /**
     * Requires stockGroups to be non-null. All flags are cleared first, so a group stays selected
     * only if a current code matches its id. For example, codes {a} over groups a and b select
     * only a.
     */
    public final void refreshGroupSelection()
    {
      for (int k = 0; k < this.stockGroups.size(); k++)
    	  ((ModuleInfo)this.stockGroups.get(k)).setSelected(false);
      if ((this.stockCodes != null) && (this.stockCodes.length > 0))
        for (int i = 0; i < this.stockCodes.length; i++)
          for (int j = 0; j < this.stockGroups.size(); j++)
            if (this.stockCodes[i].equals(((ModuleInfo)this.stockGroups.get(j)).getId()))
            	((ModuleInfo)this.stockGroups.get(j)).setSelected(true);
    }
    
    public final boolean containsStockCode(String paramString)
    {
      // Scans the whole array even after a match; a null stockCodes gives false.
      boolean bool = false;
      if (this.stockCodes != null)
      {
        int j = this.stockCodes.length;
        for (int i = 0; ; i++)
        {
          if (i >= j)
            return bool;
          String str = this.stockCodes[i];
          if (paramString.equals(str))
        	  bool = true;
        }
      }
      return bool;
    }
    
    public final String[] getStockCodes()
    {
      return this.stockCodes;
    }
    
    public final boolean isLoggedIn()
    {
      System.out.println("YSApplication--------------------isLogin: " + this.loggedIn);
      return this.loggedIn;
    }
    
    public final List getStockGroups()
    {
      return this.stockGroups;
    }
    
    public final ArrayList getPendingItems()
    {
      return this.pendingItems;
    }
  	
	@Override
	public void onCreate()
	{
		super.onCreate();
		System.out.println("yc=app= --- onCreate");
		instance = this;

		// Folders are created before the image loader is set up, so its disk cache folder exists.
		FileUtils.createAppDirectories();
		String imageCachePath = FileUtils.getAppDirectory() + "/ystock/image";
		Context cxt = getApplicationContext();
		// LIFO loads the most recently requested images first. Only one size per image is kept in
		// memory, and cache files are named by the MD5 of their key.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(cxt)
				.denyCacheImageMultipleSizesInMemory()
				.diskCache(new UnlimitedDiskCache(new File(imageCachePath)))
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);

		// Drop child records saved more than 30 days ago
		ChildDatabase mChildDatabase = ChildDatabase.getInstance(this);
		System.out.println("DBChildImpl--------------------deleteByDate");
		// 30 days is 30 × 86,400,000 = 2,592,000,000 ms; the L suffix is needed because the value
		// exceeds int range.
		long cutoff = System.currentTimeMillis() - 2592000000L;
		mChildDatabase.database.execSQL("delete from child where saveDate < ?", new String[] { String.valueOf(cutoff) });

		// Sets dotMyStock to false only when it was never stored, keeping any earlier value.
		if (!PrefsUtil.hasKey(this, "dotMyStock"))
		{
			PrefsUtil.setBoolean(this, "dotMyStock", false);
		}

		// Loaded last, so findGroupByName and refreshGroupSelection work on the database groups
		// from startup on.
		this.stockGroups = ModuleDatabase.getInstance(getApplicationContext()).getAll();
	}
}
