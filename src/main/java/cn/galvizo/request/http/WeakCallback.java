/*
 * Calls a named method on a target object by reflection, holding the target only weakly so a
 * pending callback does not keep it alive. invoke searches the target's own declared methods, then
 * invokeSuper walks up the superclasses. The first method with that name that takes no arguments,
 * or one argument whose type accepts the passed object, is called, even if private. Reflection
 * failures are printed, not thrown, and nothing happens once the target has been collected.
 */
package cn.galvizo.request.http;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public final class WeakCallback {
    private WeakReference target;
    private String methodName;

	public WeakCallback(Object obj, String method) {
    this.target = new WeakReference(obj);
    this.methodName = method;
  }

	// 在父类中按名称查找回调方法并调用
	private void invokeSuper(Class clz, Object param) {
    // Searches the superclass of clz, then recurses from it, stopping when clz is HttpRequestTask
    // or Object or its superclass is Object. For target class B extends A, invoke checks B, this
    // call checks A, and the next call stops.
    if(clz.getName().equals(HttpRequestTask.class.getName())) {
    }
    else {
      if(clz.getName().equals(Object.class.getName())) {
        
      }
      else {
        Class superCls = clz.getSuperclass();
        if(!superCls.getName().equals(Object.class.getName())) {
           Object obj = this.target.get();
           
          try {
            Method[] methods = superCls.getDeclaredMethods();
            int count = methods.length;
            
            for(int i = 0; i < count; ++i) {
            	Method method = methods[i];
              
              if(method.getName().equals(this.methodName)) {
                Class[] paramClasses = method.getParameterTypes();
                if(paramClasses.length == 0) {
                  method.setAccessible(true);
                  method.invoke(obj);
                  return;
                }
                
                if(paramClasses.length == 1) {
                  Class paramClass = paramClasses[0];
                  if(paramClass.isAssignableFrom(param.getClass())) {
                    method.setAccessible(true);
                    method.invoke(obj, paramClass.cast(param));
                    return;
                  }
                }
              }
            }
            
            this.invokeSuper(superCls, param);
          }
          catch(Exception e2) {
        	  System.out.println("yc=http-handler --- invoke fail"
        			  + "  error: " + e2.toString());
          }
        }
      }
    }
  }

	/**
	 * Does nothing when the target is gone, and a zero-argument method ignores param. With
	 * overloads, which one wins depends on getDeclaredMethods order, which Java does not specify.
	 */
	public final void invoke(Object param) {
    Object obj = this.target.get();
    
    if(obj != null) {
      Class objClass = obj.getClass();
      
      try {
        Method[] methods = objClass.getDeclaredMethods();
        int count = methods.length;
        
        for(int i = 0; i < count; ++i) {
          Method method = methods[i];
          if(method.getName().equals(this.methodName)) {
            Class[] paramClasses = method.getParameterTypes();
            
            if(paramClasses.length == 0) {            	
              method.setAccessible(true);
              method.invoke(obj);
              return;
            }
            
            if(paramClasses.length == 1) {
            	Class paramClass = paramClasses[0];
              // A null param fails here with NullPointerException, which the catch below prints.
              if(paramClass.isAssignableFrom(param.getClass())) {
                method.setAccessible(true);
                method.invoke(obj, paramClass.cast(param));
                return;
              }
            }
          }
        }
        
        this.invokeSuper(objClass, param);
      }
      catch(Exception e2) {
    	  System.out.println("yc=http-handler --- invoke fail"
        			  + "  error: " + e2.toString());
      }
    }
  }
}
