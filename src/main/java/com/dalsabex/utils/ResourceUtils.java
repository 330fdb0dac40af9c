package com.dalsabex.utils;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * 获取资源(R文件)辅助类 Get resource (R file) helper class<br/>
 */
public class ResourceUtils {

	/**
	 * Filled lazily from the app's R.styleable class and never cleared; null values are stored but
	 * not served from here.
	 */
	public static HashMap<String, Object> styleableMap = new HashMap<String, Object>();

	private static Object lookupStyleable(Context context, String attrName) {
		Object value = null;
		// A cached null is treated as a miss, so unknown or null-valued names trigger a full
		// reflective scan on every call.
		if (styleableMap.containsKey(attrName)) {
			value = styleableMap.get(attrName);
			if (null != value) {
				return value;
			}
		}
		// Assumes R is generated under the application package name; when it is not, Class.forName
		// fails and null is returned.
		String className = context.getPackageName() + ".R";
		try {
			Class cls = Class.forName(className);
			for (Class childClass : cls.getClasses()) {
				String simple = childClass.getSimpleName();
				if (simple.equals("styleable")) {
					// Every styleable field is cached during the scan, so one lookup fills the map
					// for all later names.
					for (Field f : childClass.getFields()) {
						String key = f.getName();
						styleableMap.put(key, f.get(null));
						if (key.equals(attrName)) {
							value = f.get(null);
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any reflection failure yields null, which the casting getters below turn into a
			// NullPointerException or ClassCastException.
			return null;
		}
		return value;
	}

	/**
	 * Get resource Animation id.
	 * 
	 * 
	 * @param context
	 * @param name
	 * @return
	 */
	public static int getAnimId(Context context, String name) {
		return getResourceId(context, name, "anim");
	}

	/**
	 * Get resource Attr id.
	 * 
	 * 
	 * @param context
	 * @param name
	 * @return
	 */
	public static int getAttrId(Context context, String name) {
		return getResourceId(context, name, "attr");
	}

	/**
	 * Get resource Color id.
	 * 
	 * 
	 * @param context
	 * @param name
	 * @return
	 */
	public static int getColorId(Context context, String name) {
		return getResourceId(context, name, "color");
	}

	/**
	 * Get resource Dimension id.
	 * 
	 * 
	 * @param context
	 * @param name
	 * @return
	 */
	public static int getDimenId(Context context, String name) {
		return getResourceId(context, name, "dimen");
	}

	/**
	 * Get resource Drawable id.
	 * 
	 * 
	 * @param context
	 * @param name
	 * @return
	 */
	public static int getDrawableId(Context context, String name) {
		return getResourceId(context, name, "drawable");
	}

	/**
	 * Get resource Id.
	 * 
	 * 
	 * @param context
	 * @param name
	 * @return
	 */
	public static int getId(Context context, String name) {
		return getResourceId(context, name, "id");
	}

	/**
	 * Get resource Integer id.
	 * 
	 * 
	 * @param context
	 * @param name
	 * @return
	 */
	public static int getIntegerId(Context context, String name) {
		return getResourceId(context, name, "integer");
	}

	/**
	 * Get resource Layout id.
	 * 
	 * 
	 * @param context
	 * @param name
	 * @return
	 */
	public static int getLayoutId(Context context, String name) {
		return getResourceId(context, name, "layout");
	}

	/**
	 * Get resource Raw Id id.
	 * 
	 * 
	 * @param context
	 * @param name
	 * @return
	 */
	public static int getRawId(Context context, String name) {
		return getResourceId(context, name, "raw");
	}

	/**
	 * Get resource Id.
	 * 
	 * 
	 * @param context
	 * @param name
	 *            The name of the desired resource.
	 * @param defType
	 *            Optional default resource type to find, if "type/" is not
	 *            included in the name.
	 * @return
	 */
	public static int getResourceId(Context context, String name, String defType) {
		// Resources.getIdentifier returns 0 when no resource matches, and callers receive that 0
		// unchanged.
		return context.getResources().getIdentifier(name, defType, context.getPackageName());
	}

	/**
	 * Get resource String id.
	 * 
	 * 
	 * @param context
	 * @param name
	 * @return
	 */
	public static int getStringId(Context context, String name) {
		return getResourceId(context, name, "string");
	}

	/**
	 * Get resource Style id.
	 * 
	 * 
	 * @param context
	 * @param name
	 * @return
	 */
	public static int getStyleId(Context context, String name) {
		return getResourceId(context, name, "style");
	}

	/**
	 * Get styleable id.
	 * 
	 * 
	 * @param context
	 * @param name
	 * @return int[]
	 */
	public static int[] getStyleableArray(Context context, String name) {
		// Works only for names that refer to attribute arrays; an index entry holds an Integer and
		// fails the cast.
		return (int[]) lookupStyleable(context, name);
	}

	/**
	 * Get styleable id.
	 * 
	 * 
	 * @param context
	 * @param name
	 * @return
	 */
	public static int getStyleable(Context context, String name) {
		// Unboxing throws a NullPointerException when the name is absent, and a ClassCastException
		// when it names an array.
		return (Integer) lookupStyleable(context, name);
	}

}
