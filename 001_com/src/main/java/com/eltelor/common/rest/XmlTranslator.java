package com.eltelor.common.rest;

import java.lang.reflect.Constructor;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.mapper.MapperWrapper;

/**
 * Converts the objects of the REST transport to and from XStream XML. Exceptions are written as
 * a "throwable" element holding their class name, message and cause, so they cross without
 * reflective access to the JDK's Throwable fields.
 */
public final class XmlTranslator {

	private static final String THROWABLE = "throwable";

	// every Throwable is written under one element name, so a reply can be read even where the
	// exception's own class is not available
	private static final XStream xstream = new XStream() {
		protected MapperWrapper wrapMapper(MapperWrapper next) {
			return new MapperWrapper(next) {
				public String serializedClass(Class type) {
					return (type != null && Throwable.class.isAssignableFrom(type)) ? THROWABLE : super.serializedClass(type);
				}

				public Class realClass(String elementName) {
					return THROWABLE.equals(elementName) ? Throwable.class : super.realClass(elementName);
				}
			};
		}
	};

	static {
		xstream.allowTypesByWildcard(new String[] { "com.eltelor.**", "java.util.**", "java.math.*", "java.sql.*" });
		xstream.registerConverter(new ThrowableConverter(), XStream.PRIORITY_VERY_HIGH);
	}

	private XmlTranslator() {
	}

	public static String toXml(Object obj) {
		return xstream.toXML(obj);
	}

	/**
	 * @throws ClassCastException if the XML holds an object of another type
	 */
	public static <T> T toJava(String xml, Class<T> type) {
		return type.cast(xstream.fromXML(xml));
	}

	/**
	 * Writes a Throwable as its class name, message and cause; reads it back through a public
	 * constructor of that class, or as a RuntimeException naming the class when the class cannot
	 * be made here.
	 */
	private static class ThrowableConverter implements Converter {

		public boolean canConvert(Class type) {
			return type != null && Throwable.class.isAssignableFrom(type);
		}

		public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
			Throwable t = (Throwable) source;
			writer.startNode("type");
			writer.setValue(t.getClass().getName());
			writer.endNode();
			if (t.getMessage() != null) {
				writer.startNode("message");
				writer.setValue(t.getMessage());
				writer.endNode();
			}
			if (t.getCause() != null && t.getCause() != t) {
				writer.startNode("cause");
				context.convertAnother(t.getCause(), this);
				writer.endNode();
			}
		}

		public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
			String type = null;
			String message = null;
			Throwable cause = null;
			while (reader.hasMoreChildren()) {
				reader.moveDown();
				if ("type".equals(reader.getNodeName())) {
					type = reader.getValue();
				} else if ("message".equals(reader.getNodeName())) {
					message = reader.getValue();
				} else if ("cause".equals(reader.getNodeName())) {
					cause = (Throwable) context.convertAnother(null, Throwable.class, this);
				}
				reader.moveUp();
			}
			return create(type, message, cause);
		}

		private static Throwable create(String type, String message, Throwable cause) {
			try {
				Class<?> c = Class.forName(type, false, XmlTranslator.class.getClassLoader());
				if (Throwable.class.isAssignableFrom(c)) {
					Throwable t = construct(c, message, cause);
					if (t != null) {
						if (cause != null && t.getCause() == null) {
							t.initCause(cause);
						}
						return t;
					}
				}
			} catch (ReflectiveOperationException | RuntimeException e) {
				// not available here: fall through to a stand-in carrying the name
			}
			return new RuntimeException(type + (message == null ? "" : ": " + message), cause);
		}

		/**
		 * Uses the first public constructor of (message, cause), (cause, message), (message),
		 * (cause) or () that fits the values; null if there is none.
		 */
		private static Throwable construct(Class<?> c, String message, Throwable cause) throws ReflectiveOperationException {
			Constructor<?>[] constructors = c.getConstructors();
			for (int shape = 0; shape < 5; shape++) {
				for (Constructor<?> k : constructors) {
					Class<?>[] p = k.getParameterTypes();
					if (shape == 0 && p.length == 2 && p[0] == String.class && fits(p[1], cause)) {
						return (Throwable) k.newInstance(message, cause);
					} else if (shape == 1 && p.length == 2 && p[1] == String.class && fits(p[0], cause)) {
						return (Throwable) k.newInstance(cause, message);
					} else if (shape == 2 && p.length == 1 && p[0] == String.class) {
						return (Throwable) k.newInstance(message);
					} else if (shape == 3 && p.length == 1 && cause != null && fits(p[0], cause)) {
						return (Throwable) k.newInstance(cause);
					} else if (shape == 4 && p.length == 0) {
						return (Throwable) k.newInstance();
					}
				}
			}
			return null;
		}

		private static boolean fits(Class<?> parameter, Throwable cause) {
			return Throwable.class.isAssignableFrom(parameter) && (cause == null || parameter.isInstance(cause));
		}
	}
}
