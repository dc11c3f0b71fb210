package dev.beans;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.HashMap;
import java.util.Map;

/**
 * Java bean helpers.
 */
public class BeanTools {

	/**
	 * Copies the named properties from one bean to another; a property that either bean lacks
	 * (no getter on the source or no setter on the target) is left out.
	 */
	public static void beanCopy(Object from, Object to, String[] properties) {
		try {
			// A null bean throws here, and the catch below turns that into
			// IllegalArgumentException.
			Map<String, PropertyDescriptor> source = descriptors(from.getClass());
			Map<String, PropertyDescriptor> target = descriptors(to.getClass());
			for (String name : properties) {
				PropertyDescriptor in = source.get(name);
				PropertyDescriptor out = target.get(name);
				if (in != null && out != null && in.getReadMethod() != null && out.getWriteMethod() != null) {
					// The value is passed as it is, null included. If one property fails, the
					// properties before it stay copied, and the failure is rethrown as
					// IllegalArgumentException.
					out.getWriteMethod().invoke(to, in.getReadMethod().invoke(from));
				}
			}
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static Map<String, PropertyDescriptor> descriptors(Class<?> beanClass) throws Exception {
		BeanInfo info = Introspector.getBeanInfo(beanClass);
		Map<String, PropertyDescriptor> result = new HashMap<String, PropertyDescriptor>();
		// Every bean also has the read-only "class" property from getClass(), which has no setter
		// to copy to.
		for (PropertyDescriptor descriptor : info.getPropertyDescriptors()) {
			result.put(descriptor.getName(), descriptor);
		}
		return result;
	}
}
