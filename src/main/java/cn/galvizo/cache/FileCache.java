/*
 * Stores each entry as one file named by its key inside a directory fixed at construction. That
 * directory is the external storage root when requested and readable, otherwise the app cache
 * directory, followed by "/yStock/" and the subpath. The Serializer given to load and save
 * converts the object to and from the file's bytes. Every cache operation is synchronized on the
 * instance. I/O errors are printed and swallowed, so a failed load yields null and a failed save
 * reports nothing to the caller.
 */
package cn.galvizo.cache;

import android.content.Context;
import android.os.Environment;

import cn.galvizo.stock.CStock;
import cn.galvizo.serial.Serializer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileCache extends CacheStore
{
	private boolean useExternalStorage = true;
	private String directory;

	public FileCache(Context ctx, String subpath)
	{
		this(ctx, subpath, CStock.isSdCardMounted());
	}

	public FileCache(Context context, String subpath, boolean useExternalStorage)
	{
		this.useExternalStorage = useExternalStorage;
		// resolveDirectory reads useExternalStorage, so the field has to be assigned before this
		// call.
		directory = resolveDirectory(context, subpath);
	}

	/**
	 * Returns how many entries were deleted, including the given file itself. Children are removed
	 * before their directory, because a directory can only be deleted once it is empty. Example: a
	 * directory holding one file and a subdirectory with two files gives 1 + 3 (the recursion
	 * counts the subdirectory itself) + 1 for the top directory = 5.
	 */
	private synchronized int deleteRecursively(File file)
	{
		int i = 0;
		if (file != null)
		{
			if (file.isDirectory())
			{
				try
				{
					// listFiles returns null when the listing fails; the exception from reading
					// its length is caught below, and deleting the directory is still attempted.
					File afile[] = file.listFiles();
					int j = 0;
					for (int k = afile.length; j < k; j++)
					{
						File file1 = afile[j];
						if (file1.isDirectory())
							i += deleteRecursively(file1);
						// A subdirectory has already been deleted by the recursive call, so this
						// delete returns false and the subdirectory is not counted twice.
						if (file1.delete())
							i++;
					}
				}
				catch (Exception exception)
				{
					exception.printStackTrace();
				}
			}
			if (file.exists())
				if (file.delete())
					i++;
		}
		return i;
	}

	private String resolveDirectory(Context context, String subpath)
	{
		String s = "";
		// SD卡数据存储路径
		if (useExternalStorage)
			try
			{
				s = s + Environment.getExternalStorageDirectory().getAbsolutePath();
			}
			catch (Exception exception)
			{
			}
		// s cannot be null after concatenation; it stays empty when external storage was not
		// requested or the lookup threw, and then the app cache directory is used.
		if (s == null || s.equals(""))
			s = context.getApplicationContext().getCacheDir().getAbsolutePath();
		// Example: an external root of /sdcard with subpath "goods" gives /sdcard/yStock/goods.
		s = s + "/yStock/" + subpath;
		new File(s).mkdirs();
		return s;
	}

	@Override
	public final synchronized int clear()
	{
		// The count includes the cache directory itself, which is then recreated so that later
		// saves have a parent directory to write into.
		int i = deleteRecursively(new File(directory));
		new File(directory).mkdirs();
		return i;
	}

	@Override
	public final synchronized Object load(String s, Serializer serializer)
	{
		Object obj = null;
		// The key is used directly as a relative file name, so a key containing "/" refers to a
		// file in a subdirectory.
		File file = new File(directory + "/" + s);
		BufferedInputStream bufferedinputstream = null;
		try
		{
			if (file.exists())
			{
				bufferedinputstream = new BufferedInputStream(new FileInputStream(file));
				obj = serializer.read(bufferedinputstream);
			}
		}
		// 文件不存在
		catch (FileNotFoundException filenotfoundexception)
		{
			filenotfoundexception.printStackTrace();
		}
		// 读取失败
		catch (IOException exception)
		{
			exception.printStackTrace();
		}
		finally
		{
			if (bufferedinputstream != null)
			{
				try
				{
					bufferedinputstream.close();
				}
				// 关闭文件失败
				catch (IOException exception)
				{
				}
			}
		}
		return obj;
	}

	@Override
	public final synchronized void remove(String s)
	{
		File file = new File(directory + "/" + s);
		if (file.exists())
			file.delete();
	}

	@Override
	public final synchronized void save(String s, Object obj, Serializer serializer)
	{
		File file = new File(directory + "/" + s);
		BufferedOutputStream bufferedoutputstream = null;
		try
		{
			// FileOutputStream truncates an existing file, so a new value replaces the old one.
			// deleteOnExit registers the file for deletion when the VM terminates normally.
			file.createNewFile();
			file.deleteOnExit();
			bufferedoutputstream = new BufferedOutputStream(new FileOutputStream(file));
			serializer.write(bufferedoutputstream, obj);
		}
		catch (FileNotFoundException filenotfoundexception)
		{
			// 文件不存在
			filenotfoundexception.printStackTrace();
		}
		catch (IOException ioexception)
		{
			ioexception.printStackTrace();
		}
		finally
		{
			if (bufferedoutputstream != null)
				try
				{
					bufferedoutputstream.close();
				}
				catch (IOException ioexception2)
				{
				}
		}
	}

	@Override
	public final synchronized int removeMatching(String s)
	{
		int i = 0;
		File file = new File(directory);
		if (file.isDirectory())
			try
			{
				File afile[] = file.listFiles();
				// As in deleteRecursively, a null listing throws here and the exception is caught
				// below.
				for (int j = 0; j < afile.length; j++)
				{
					File file1 = afile[j];
					// Children are handled before the entry itself is tested. A matching directory
					// that still holds non-matching files fails to delete and is not counted.
					if (file1.isDirectory())
						i += removeMatchingIn(file1, s);
					// Matching is against the path below the cache directory, so a key containing s
					// matches and the cache directory's own path plays no part.
					if (file1.getAbsolutePath().substring(directory.length()).contains(s) && file1.delete())
						i++;
				}

			}
			catch (Exception exception)
			{
				exception.printStackTrace();
			}
		// The cache directory itself is deleted too, uncounted, only when s is empty.
		if (file.exists() && file.getAbsolutePath().substring(directory.length()).contains(s))
			file.delete();
		return i;
	}

	/**
	 * Applies the same relative-path match at every level below the top directory, skipping a
	 * directory whose listing is null.
	 */
	private int removeMatchingIn(File dir, String s)
	{
		int i = 0;
		File afile[] = dir.listFiles();
		if (afile != null)
			for (File f : afile)
			{
				if (f.isDirectory())
					i += removeMatchingIn(f, s);
				if (f.getAbsolutePath().substring(directory.length()).contains(s) && f.delete())
					i++;
			}
		return i;
	}
}
