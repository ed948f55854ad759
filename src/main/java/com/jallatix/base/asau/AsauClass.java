/*
 * Loads classes either from an external dex or jar file through a DexClassLoader or from the
 * loader of AsauClass itself, and wraps each one in a DexClass that drives reflection. A
 * process-wide singleton holds the jar path and the loader. getInstance keeps the first instance,
 * while getNewInstance replaces it. A DexClass resolves its class as soon as it is built. It can
 * then hold a target object, created with newInstance or given through setInstance, and its
 * instance field reads and method calls run against that object. Static field reads need no
 * target.
 */
package com.jallatix.base.asau;

import android.content.Context;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AsauClass
{
	/**
	 * Static, so each construction overwrites the context shared by every instance; only the
	 * application context is stored, never the caller's.
	 */
	private static Context		mContext;
	private String				mJarPath;
	private DexClassLoader		mDexClassLoader;

	private AsauClass(Context context, String jarPath)
	{
		mContext = context.getApplicationContext();
		mJarPath = jarPath;
		// The loader is built only if the file exists now; otherwise it stays null until
		// getExternalClass finds the file. Optimized output goes to the app files directory, and
		// the parent is the system loader's parent, so lookups delegate past the system loader.
		boolean external = checkExternalJar(mJarPath);
		if (external)
		{
			mDexClassLoader = new DexClassLoader(mJarPath, mContext.getFilesDir().getAbsolutePath(), null,
					ClassLoader.getSystemClassLoader().getParent());
		}
	}

	private static AsauClass	mInstance;

	/**
	 * Only the first call's context and path take effect; later arguments are ignored while an
	 * instance exists.
	 */
	public static synchronized AsauClass getInstance(Context context, String jarPath)
	{
		if (mInstance == null)
		{
			mInstance = new AsauClass(context, jarPath);
		}
		return mInstance;
	}

	public static synchronized AsauClass getNewInstance(Context context, String jarPath)
	{
		mInstance = new AsauClass(context, jarPath);
		return mInstance;
	}

	/**
	 * Checks that the file exists on every call and creates the loader lazily if the file appeared
	 * after construction; each call returns a fresh DexClass with no target object.
	 */
	public DexClass getExternalClass(String name) throws Exception
	{
		if (checkExternalJar(mJarPath))
		{
			if (mDexClassLoader == null)
			{
				mDexClassLoader = new DexClassLoader(mJarPath, mContext.getFilesDir().getAbsolutePath(), null,
						ClassLoader.getSystemClassLoader().getParent());
			}
			DexClass clazz = new DexClass(name, mDexClassLoader);
			return clazz;
		}
		else
			throw new Exception("External Jar File not exists!");
	}

	public DexClass getCoreClass(String name) throws Exception
	{
		// Resolves through the loader that loaded AsauClass, not the external one.
		DexClass clazz = new DexClass(name, getClass().getClassLoader());
		return clazz;
	}

	public boolean checkExternalJar(String path)
	{
		File f = new File(path);
		return f.exists() ? true : false;
	}

	public class DexClass
	{
		private String			mName			= null;
		private Class<?>		mClazz			= null;
		private Object			mInstance		= null;
		private ClassLoader		mClassLoader	= null;

		/**
		 * Loads the class eagerly, so a bad name fails here with ClassNotFoundException.
		 */
		public DexClass(String name, ClassLoader loader) throws ClassNotFoundException
		{
			mName = name;
			mClassLoader = loader;
			getDexClass();
		}

		public Class<?> getDexClass() throws ClassNotFoundException
		{
			if (mClazz == null)
				mClazz = mClassLoader.loadClass(mName);
			return mClazz;
		}

		public void setInstance(Object obj)
		{
			mInstance = obj;
		}

		public boolean hasInstance()
		{
			return mInstance != null;
		}

		/**
		 * Needs the exact declared constructor signature and makes it accessible so non-public
		 * constructors work; the new object replaces any stored target.
		 */
		public Object newInstance(Class<?>[] parameterTypes, Object[] params) throws IllegalAccessException,
				InstantiationException, NoSuchMethodException, ClassNotFoundException, InvocationTargetException
		{
			try
			{
				Constructor<?> constructor = getDexClass().getDeclaredConstructor(parameterTypes);
				constructor.setAccessible(true);
				mInstance = constructor.newInstance(params);
			}
			catch (IllegalArgumentException e)
			{
				throw e;
			}
			catch (InvocationTargetException e)
			{
				throw e;
			}
			return mInstance;
		}

		/**
		 * Counts only fields declared on this class, not inherited ones.
		 */
		public boolean hasField(String name)
		{
			boolean result = false;
			try
			{
				if (getDexClass().getDeclaredField(name) != null)
				{
					result = true;
				}
			}
			catch (SecurityException e)
			{
				result = false;
			}
			catch (NoSuchFieldException e)
			{
				result = false;
			}
			catch (ClassNotFoundException e)
			{
				result = false;
			}
			return result;
		}

		/**
		 * Looks only at this class, not superclasses, and turns every lookup error into false.
		 */
		public boolean hasMethod(String name, Class<?>[] parameterTypes)
		{
			boolean result = false;
			Method method = null;
			try
			{
				method = getDexClass().getDeclaredMethod(name, parameterTypes);
			}
			catch (ClassNotFoundException e)
			{
			}
			catch (SecurityException e)
			{
			}
			catch (NoSuchMethodException e)
			{
			}
			if (method != null)
			{
				result = true;
			}
			return result;
		}

		public Object getDeclaredFieldValue(String name) throws ClassNotFoundException,
				NoSuchFieldException, IllegalAccessException
		{
			Field field = getDexClass().getDeclaredField(name);
			// No setAccessible here, so a non-public field throws IllegalAccessException, and an
			// instance field with no stored target makes Field.get throw NullPointerException.
			return field.get(mInstance);
		}

		public Object getStaticFieldValue(String name) throws ClassNotFoundException,
				NoSuchFieldException, IllegalAccessException
		{
			Field field = getDexClass().getDeclaredField(name);
			return field.get(null);
		}

		public Method getDeclaredMethod(String name, Class<?>... parameterTypes) throws NoSuchMethodError
		{
			Method clazzMethod;
			// Walks from the class up through its superclasses, for example finding a parent's
			// method after the child lookup throws; after Object the superclass is null and the
			// loop ends.
			Class<?> _clazz = mClazz;
			// walk up the class hierarchy until the method is found
			while (_clazz != null)
			{
				try
				{
					clazzMethod = _clazz.getDeclaredMethod(name, parameterTypes);
					clazzMethod.setAccessible(true);
					return clazzMethod;
				}
				catch (IllegalArgumentException e)
				{
					_clazz = _clazz.getSuperclass();
				}
				catch (NoSuchMethodException e)
				{
					_clazz = _clazz.getSuperclass();
				}
			}
			throw new NoSuchMethodError(mClazz.getName() + "No Such " + name + " Method");
		}

		public Object invoke(Method method, Object... params) throws IllegalAccessException,
				InvocationTargetException
		{
			if (method == null)
			{
				return null;
			}
			method.setAccessible(true);
			// Runs on the stored target; static methods ignore it.
			return method.invoke(mInstance, params);
		}

		public Object invoke(String name, Class<?>[] parameterTypes, Object... params)
				throws IllegalAccessException, InvocationTargetException, NoSuchMethodException,
				ClassNotFoundException
		{
			// Resolves through the superclass walk, so inherited methods are reachable here,
			// unlike hasMethod.
			Method method = getDeclaredMethod(name, parameterTypes);
			if (method == null)
			{
				return null;
			}
			else
			{
				return invoke(method, params);
			}
		}
	}
}
