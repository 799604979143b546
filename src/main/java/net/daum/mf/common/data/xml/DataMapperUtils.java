/*
 * Fills bean properties by reflection from values produced while mapping data. The Object overload
 * routes by target: a map gets the value directly, a list with the name "NAME$ARRAY" has the value
 * appended, and any other bean is checked for a public no-arg getter to learn the property's
 * declared type. List-typed properties get their list created on first use and the value appended,
 * while other properties are set outright. The String overload first converts the text to the
 * property's primitive or wrapper type through objectFromString. Exceptions raised while setting
 * are caught and the value is not stored.
 */
package net.daum.mf.common.data.xml;

import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.AbstractList;
import java.util.AbstractMap;

import net.daum.mf.common.lang.reflect.BeanUtils;
import net.daum.mf.common.lang.reflect.ReflectUtils;

/**
 * 클래스를 특정 데이터로 채우기 위해 사용되는 유틸리티 클래스
 * BeanUtils Extensions
 * 
 */
@SuppressWarnings({"rawtypes", "unchecked"} )
public final class DataMapperUtils {

	private DataMapperUtils() {
		// empty
	}

	// Stores the value as given, with no type conversion.
	public static void setProperty(final Object bean, final String name, final Object value) {

		if (bean instanceof AbstractMap) {
			BeanUtils.setProperty(bean, name, value);

		} else if ((bean instanceof AbstractList) && (name.equals("NAME$ARRAY"))) {
			final AbstractList list = (AbstractList) bean;
			setPropertyListItem(list, value);

		} else {
			// The getter is used only to read the declared type; a null result (null bean, empty
			// name, "NAME$ROOT", or no public no-arg getter) means nothing is set.
			final Method getterMethod = getGetterMethodType(bean, name);
			if (getterMethod != null) {
				try {
					Class propertyType =  getterMethod.getReturnType();
					// For list-typed properties the value is appended instead of replacing the
					// list, so repeated items build up one by one.
					if (ReflectUtils.hasSuperclass(propertyType, AbstractList.class)) {
						AbstractList list = (AbstractList) BeanUtils.getProperty(bean, name);
						if (list == null) {
							// The list is created from the getter's declared return type and needs
							// a public no-arg constructor; if instantiation fails, the catch below
							// leaves the property unset.
							list = (AbstractList) propertyType.newInstance();
							BeanUtils.setProperty(bean, name, list);
						}
						setPropertyListItem(list, value);

					} else {
						BeanUtils.setProperty(bean, name, value);
					}

				} catch (Exception e) {
					
				}
			}
		}
	}

	private static void setPropertyListItem(final AbstractList list, final Object value) {
        final AbstractList<Object> listObj = list;
        listObj.add(value);
    }
	
	
	
	private static Object objectFromString(String value, Class<?> castClass) {
		return objectFromString(value, castClass, false);
	}
	
	// Turns text into the primitive or boxed form of castClass; String is passed through and any
	// other class gives null. Only integer types get one lenient retry: for int, "+12px" fails, is
	// trimmed, loses the "+", splits to "12" and returns 12. The retry flag limits this to a
	// single extra pass.
	private static Object objectFromString(String value, Class<?> castClass, boolean retry) {
		
		Object result = null;
		// Set only for byte, short, int and long, so float, double and boolean failures return
		// null without a retry.
		boolean exception = false;
		
		try {
			if(castClass.isPrimitive()) {
				if(castClass.equals(byte.class)) {
					exception = true;
					result = Byte.parseByte(value);
					
				} else if(castClass.equals(short.class)) {
					exception = true;
					result = Short.parseShort(value);
					
				} else if(castClass.equals(int.class)) {
					exception = true;
					result = Integer.parseInt(value);
					
				} else if(castClass.equals(long.class)) {
					exception = true;
					result = Long.parseLong(value);
					
				} else if(castClass.equals(boolean.class)) {
					result = Boolean.parseBoolean(value);
					
				} else if(castClass.equals(float.class)) {
					result = Float.parseFloat(value);
					
				} else if(castClass.equals(double.class)) {
					result = Double.parseDouble(value);
				}
				
			} else {
				
				if(castClass.equals(String.class)) {
					result = value;
					 
				} else {
					if(castClass.equals(Byte.class)) {
						exception = true;
						result = Byte.parseByte(value);
						
					} else if(castClass.equals(Short.class)) {
						exception = true;
						result = Short.parseShort(value);
						
					} else if(castClass.equals(Integer.class)) {
						exception = true;
						result = Integer.parseInt(value);
						
					} else if(castClass.equals(Long.class)) {
						exception = true;
						result = Long.parseLong(value);
						
					} else if(castClass.equals(Boolean.class)) {
						result = Boolean.parseBoolean(value);
						
					} else if(castClass.equals(Float.class)) {
						result = Float.parseFloat(value);
						
					} else if(castClass.equals(Double.class)) {
						result = Double.parseDouble(value);
					}
				}
			}
			
			
		} catch (NumberFormatException e) {
			if(exception && !retry) {
				value = value.trim();
				if(value.startsWith("+")) {
					value = value.substring(1);
				}
				
				// Keeps the part before the first character that is neither a digit nor '-':
				// "1,234" gives "1", while "a12" gives an empty first token whose retry fails and
				// yields null.
				String[] depart = value.split("[^-0-9]");
				if(depart.length > 0) {
					result = objectFromString(depart[0], castClass, true); // try again
				}
			}
			
		} catch (Exception e) {
		}
		
		return result; 
	}

	// Converts the text to the property's type before storing it; map beans receive the raw
	// string. If conversion gives null and the property is list-typed, the raw string is appended
	// to the list.
	public static void setProperty(final Object bean, final String name, final String value) {
		
		if (bean instanceof AbstractMap) {
			BeanUtils.setProperty(bean, name, value);

		} else {
			final Method getterMethod = getGetterMethodType(bean, name);
			if (getterMethod != null) {
				try {
					Class propertyType =  getterMethod.getReturnType();
					
               		Object resultObject = objectFromString(value, propertyType);
               		if(resultObject != null) {
               			BeanUtils.setProperty(bean, name, resultObject);
               			
					} else if (ReflectUtils.hasSuperclass(propertyType, AbstractList.class)) {
						AbstractList list = (AbstractList) BeanUtils.getProperty(bean, name);
						if (list == null) {
							list = (AbstractList) propertyType.newInstance();
							BeanUtils.setProperty(bean, name, list);
						}
						setPropertyListItem(list, value);
					}

				} catch (Exception e) {
					
				}
			}
		}
	}

	// Builds the getter name by upper-casing the first character, e.g. "title" becomes "getTitle"
	// and "x" becomes "getX"; getMethod finds only public methods, inherited ones included.
	private static Method getGetterMethodType(final Object bean, final String name) {
		Method method = null;
		if (bean != null && !TextUtils.isEmpty(name) && !name.equals("NAME$ROOT")) {
			final Class<? extends Object> beanClass = bean.getClass();
            String methodName = "get" + Character.toUpperCase(name.charAt(0));

            if(name.length() > 1) {
            	methodName += name.substring(1);
            }
			
			try {
				method = beanClass.getMethod(methodName);

			} catch (NoSuchMethodException e) {
			}
		}
		
		return method;
	}	
	
}
