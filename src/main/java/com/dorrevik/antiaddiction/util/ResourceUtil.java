/*
 * Looks up Android resource ids by name and resource type for the running app's package. Most
 * getters pass the name and type to Resources.getIdentifier. Style and styleable lookups instead
 * use reflection on the nested classes of the package's generated R class, and keep their results
 * in static maps shared by every caller. getStyleableMap takes an attribute id array and sorts it
 * in place, then maps each attribute name to its position in the sorted order.
 */
package com.dorrevik.antiaddiction.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class ResourceUtil {
  private static final String ANIM = "anim";
  private static final String ATTR = "attr";
  private static final String COLOR = "color";
  private static final String DIMEN = "dimen";
  private static final String DRAWABLE = "drawable";
  private static final String ID = "id";

  private static final String INTEGER = "integer";

  private static final String LAYOUT = "layout";
  private static final String RAW = "raw";
  private static final String STRING = "string";
  private static final String STYLE = "style";
  private static final String STYLEABLE = "styleable";
  /**
   * Filled on a getStyleableId miss with every field of R.styleable, so one miss caches all names;
   * values are boxed Integer indexes or int[] attribute arrays.
   */
  public static HashMap<String, Object> styleableMap = new HashMap<String, Object>();
  /**
   * Holds only style ids that reflection found as Integer; names that were not found are never
   * stored, so they are looked up again on the next call.
   */
  private static Map<String, Integer> styleMap = new HashMap<String, Integer>();

  public static int getAnimId(Context context, String str) {
    return getResourceId(context, str, ANIM);
  }

  public static int getAttrId(Context context, String str) {
    return getResourceId(context, str, ATTR);
  }

  public static int getColorId(Context context, String str) {
    return getResourceId(context, str, COLOR);
  }

  public static int getDimenId(Context context, String str) {
    return getResourceId(context, str, DIMEN);
  }

  public static int getDrawableId(Context context, String str) {
    return getResourceId(context, str, DRAWABLE);
  }

  public static int getId(Context context, String str) {
    return getResourceId(context, str, ID);
  }

  public static int getIntegerId(Context context, String str) {
    return getResourceId(context, str, INTEGER);
  }

  public static int getLayoutId(Context context, String str) {
    return getResourceId(context, str, LAYOUT);
  }

  public static int getRawId(Context context, String str) {
    return getResourceId(context, str, RAW);
  }

  private static Object reflectResourceId(Context context, String name, String subClazz) {
    String className = context.getPackageName() + ".R";
    return reflectResourceId(className, name, subClazz);
  }

  /**
   * Finds the nested R class whose simple name equals subClazz, then its public field called name,
   * and returns that static value. For example, subClazz "style" and name "AppTheme" give the
   * value of R.style.AppTheme.
   */
  private static Object reflectResourceId(String className, String name, String subClazz) {
    try {
      Class<?> rClass = Class.forName(className);
      Class[] innerClasses = rClass.getClasses();
      int count = innerClasses.length;
      // The loop has no exit condition of its own: it ends by returning a field value, or null
      // once every nested class has been checked. A nested class that matches but has no such
      // field does not stop the scan.
      for (int j = 0;; j++) {
        if (j >= count) {
          return null;
        }
        Class<?> innerClass = innerClasses[j];
        String simpleName = innerClass.getSimpleName();
        if (simpleName.equals(subClazz)) {
          Field[] fields = innerClass.getFields();
          int fieldCount = fields.length;
          for (int m = 0; m < fieldCount; m++) {
            Field field = fields[m];
            String fieldName = field.getName();
            if (fieldName.equals(name)) {
              return field.get(null);
            }
          }
        }
      }
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
      Log.w("ResourceUtil", "cannot found R File:" + className);
      return null;
    } catch (Exception ex) {
      // Any other reflection failure also yields null, but with no log.
      return null;
    }
  }

  /**
   * getIdentifier returns 0 when no resource of that name and type exists.
   */
  public static int getResourceId(Context context, String name, String subClazz) {
    Resources res = context.getResources();
    return res.getIdentifier(name, subClazz, context.getPackageName());
  }

  public static int getStringId(Context context, String str) {
    return getResourceId(context, str, STRING);
  }

  private static Object getStyleableId(Context context, String name) {
    Object object = null;
    // An entry that maps to null does not count as a hit, so that name is looked up again by
    // reflection.
    if (styleableMap.containsKey(name)) {
      object = styleableMap.get(name);
      if (null != object) {
        return object;
      }
    }

    String subClazz = STYLEABLE;
    String packageName = context.getPackageName();
    String rClassName = packageName + ".R";
    try {
      Class<?> rClass = Class.forName(rClassName);
      Class[] innerClasses = rClass.getClasses();
      int count = innerClasses.length;
      for (int j = 0; j < count; j++) {
        Class<?> innerClass = innerClasses[j];
        String simpleName = innerClass.getSimpleName();
        if (simpleName.equals(subClazz)) {
          Field[] fields = innerClass.getFields();
          int fieldCount = fields.length;
          for (int m = 0; m < fieldCount; m++) {
            Field f = fields[m];
            String fieldName = f.getName();
            // The static field is read with a null receiver. Every field is cached, not only the
            // one requested.
            styleableMap.put(fieldName, f.get(null));
            if (fieldName.equals(name)) {
              object = f.get(null);
            }
          }
        }
      }
      // Null when name is not a field of R.styleable; that name stays out of the cache, so the
      // next call scans again.
      return object;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  // Sorts attrs ascending (keeping attrNames aligned) and maps each name to its sorted index.
  public static HashMap<String, Integer> getStyleableMap(int[] attrs,
                                                         String[] attrNames) {
    // Example: attrs {30,10,20} with names {"a","b","c"} become {10,20,30} and {"b","c","a"}, and
    // the map is b=0, c=1, a=2. attrNames must be at least as long as attrs, and a repeated name
    // keeps its last index.
    HashMap<String, Integer> del = new HashMap<String, Integer>();
    // Bubble sort: each pass moves the largest remaining id to the end. Ids are swapped only when
    // strictly greater, so equal ids keep their order.
    for (int i = 0; i < attrs.length - 1; i++) {
      for (int j = 0; j < attrs.length - 1 - i; j++) {
        if (attrs[j] > attrs[(j + 1)]) {
          int m = attrs[j];
          attrs[j] = attrs[(j + 1)];
          attrs[(j + 1)] = m;
          String n = attrNames[j];
          attrNames[j] = attrNames[(j + 1)];
          attrNames[(j + 1)] = n;
        }
      }
    }
    for (int j = 0; j < attrs.length; j++) {
      del.put(attrNames[j], j);
    }
    return del;
  }

  public static int getStyleId(Context context, String str) {
    if (styleMap.containsKey(str)) {
      Integer styleId = styleMap.get(str);
      if (null != styleId) {
        return styleId;
      }
    }
    String packageName = context.getPackageName();
    String fullName = packageName + ".R";
    // Returns 0 when the style is not found or its value is not an Integer.
    Integer styleId = 0;
    Object obj = reflectResourceId(fullName, str, STYLE);
    if (null != obj && obj instanceof Integer) {
      styleId = (Integer) obj;
      styleMap.put(str, styleId);
    }
    return styleId;
  }

  /**
   * Unboxing a null result throws NullPointerException, and an int[] entry throws
   * ClassCastException, so name must refer to an index field.
   */
  public static int getStyleable(Context context, String str) {
    return (Integer) getStyleableId(context, str);
  }

  public static int[] getStyleableArray(Context context, String str) {
    // The cast needs name to refer to an array-valued styleable entry.
    return (int[]) getStyleableId(context, str);
  }
}
