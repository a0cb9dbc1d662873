/*
 * Describes the ApelConfig bean to JavaBeans introspection, so the Introspector and builder tools
 * can list its properties, its callable methods and one action event set. Each descriptor factory
 * first resolves the accessor or operation by exact signature with Class.getMethod. If that fails,
 * it uses the name-and-arity search in findMethod, then builds the descriptor, and falls back
 * again to a simpler constructor if building throws. Apart from findMethod and
 * getAdditionalBeanInfo, failures go to handleException and are swallowed, so a descriptor that
 * cannot be built comes back as null rather than stopping introspection. getPropertyDescriptors,
 * getMethodDescriptors and getEventSetDescriptors gather the factories' results into the arrays
 * the Introspector reads.
 */
package com.eltelor.beans.apelconfig;

import java.awt.Image;
import java.awt.event.ActionListener;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.ParameterDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.lang.reflect.Method;

/**
 * BeanInfo Class for an apelConfig bean
 */

public class ApelConfigBeanInfo extends SimpleBeanInfo
{
    /**
     * Bean class read by getBeanDescriptor and getAdditionalBeanInfo. The reflective lookups in
     * the factories use the static getBeanClass instead, so both must keep naming the same class
     * if the bean is renamed or replaced.
     */
    private final Class beanClass = ApelConfig.class;

    /**
     * Builds the descriptor for the one listener method of the action event set, which
     * actionEventSetDescriptor wraps. The method is resolved on ActionListener rather than on the
     * bean, because an event set describes the methods of the listener interface. Returns null
     * only when both descriptor constructors below throw.
     */
    public MethodDescriptor actionactionPerformed_javaawteventActionEventMethodEventDescriptor()
    {
        MethodDescriptor aDescriptor = null;
        try {
            Method aMethod = null;
            try {
                // getMethod matches parameter types exactly, so the array must hold
                // ActionEvent.class. Any lookup failure is caught below instead of leaving aMethod
                // unset.
                Class[] aParameterTypes = { java.awt.event.ActionEvent.class };
                aMethod = ActionListener.class.getMethod("actionPerformed", aParameterTypes);
            } catch (Throwable exception) {
                handleException(exception);
                // Second chance: the first public actionPerformed taking one argument of any type,
                // or null. With a null method the MethodDescriptor constructors below throw on it,
                // and the outer catch then leaves the result null.
                aMethod = findMethod(ActionListener.class, "actionPerformed", 1);
            }
            try {
                // The parameter metadata gives tools a readable name for the single argument. It
                // is built before the descriptor so both can go to the two-argument constructor
                // together.
                ParameterDescriptor aParameterDescriptor1 = new ParameterDescriptor();
                aParameterDescriptor1.setName("arg1");
                // The programmatic name stays arg1 while tools show e as the parameter's label.
                aParameterDescriptor1.setDisplayName("e");
                ParameterDescriptor[] aParameterDescriptors = { aParameterDescriptor1 };
                aDescriptor = new MethodDescriptor(aMethod, aParameterDescriptors);
            } catch (Throwable exception) {
                handleException(exception);
                // Fallback without parameter metadata: tools still see the method, only without
                // the argument label.
                aDescriptor = new MethodDescriptor(aMethod);
            }
            // Reached only when one of the two constructors returned. An exception from the
            // fallback constructor skips straight to the outer catch, so no display name is set in
            // that case.
            aDescriptor.setDisplayName("action.actionPerformed(java.awt.event.ActionEvent)");
        } catch (Throwable exception) {
            handleException(exception);
        }
        // Null when even the fallback failed. The caller puts whatever comes back straight into
        // its own descriptor array.
        return aDescriptor;
    }

    /**
     * Builds the descriptor for the event set named action, listened to through ActionListener,
     * for getEventSetDescriptors. The first attempt supplies the prepared listener-method
     * descriptor and passes null for the add and remove methods. The second attempt lets the
     * EventSetDescriptor constructor work from method names on the bean class instead.
     */
    public EventSetDescriptor actionEventSetDescriptor()
    {
        EventSetDescriptor aDescriptor = null;
            try {
                try {
                    // Calls the factory above, which logs its own failures. This try only sees
                    // failures raised by the EventSetDescriptor constructor.
                    MethodDescriptor[] eventMethodDescriptors = { actionactionPerformed_javaawteventActionEventMethodEventDescriptor() };
                    Method anAddMethod = null;
                    Method aRemoveMethod = null;
                    aDescriptor = new EventSetDescriptor("action", ActionListener.class, eventMethodDescriptors, anAddMethod, aRemoveMethod);
                } catch(Throwable exception) {
                    handleException(exception);
                    String[] eventMethodNames = { "actionPerformed" };
                    // Fallback constructor: resolves actionPerformed on ActionListener by name,
                    // with getBeanClass as the event source class. The null arguments are the add
                    // and remove listener method names.
                    aDescriptor = new EventSetDescriptor(getBeanClass(), "action", java.awt.event.ActionListener.class, eventMethodNames, null, null);
                }
                // A display name and short description let tools show this text in place of the
                // programmatic set name action. They are skipped when both constructors threw,
                // because control has already left for the outer catch.
                aDescriptor.setDisplayName("serverConnectionChanged");
                aDescriptor.setShortDescription("Occurs when the server connection has changed.");
            } catch (Throwable exception) {
                handleException(exception);
            }
        // Null only if the fallback constructor also threw. getEventSetDescriptors stores the
        // value as is.
        return aDescriptor;
    }

    /**
     * Builds the appClass property descriptor using the sequence every property factory in this
     * class repeats. The getter and setter are each looked up by exact signature and then by
     * findMethod. The pair goes to the three-argument PropertyDescriptor constructor. If that
     * throws, the two-argument constructor finds accessors from the property name alone. The
     * result is null only when that last constructor throws as well.
     */
    public PropertyDescriptor appClassPropertyDescriptor()
    {
        PropertyDescriptor aDescriptor = null;
            try {
                try {
                    Method aGetMethod = null;
                    try {
                    // An empty parameter-type array selects the no-argument overload of the
                    // getter.
                    Class[] aGetMethodParameterTypes = new Class[0];
                    aGetMethod = getBeanClass().getMethod("getAppClass", aGetMethodParameterTypes);
                    } catch (Throwable exception) {
                        handleException(exception);
                        // Count 0 limits findMethod to no-argument methods named getAppClass. It
                        // returns the first public one found, or null when none exists.
                        aGetMethod = findMethod(getBeanClass(), "getAppClass", 0);
                    }
                    Method aSetMethod = null;
                    try {
                        // The exact lookup needs a setter whose only parameter is java.lang.Class.
                        // A setter declared with another type falls through to findMethod, which
                        // accepts any single-parameter method with the right name.
                        Class[] aSetMethodParameterTypes = { java.lang.Class.class };
                        aSetMethod = getBeanClass().getMethod("setAppClass", aSetMethodParameterTypes);
                    } catch (Throwable exception) {
                        handleException(exception);
                        aSetMethod = findMethod(getBeanClass(), "setAppClass", 1);
                    }
                    // If this constructor rejects the resolved pair, it throws
                    // IntrospectionException. The catch below then retries using only the property
                    // name.
                    aDescriptor = new PropertyDescriptor("appClass", aGetMethod, aSetMethod);
                } catch (Throwable exception) {
                    handleException(exception);
                    // The name-only form looks up isAppClass or getAppClass and setAppClass on the
                    // bean class by the JavaBeans naming convention, independently of the Method
                    // objects found above.
                    aDescriptor = new PropertyDescriptor("appClass", getBeanClass());
                }
                // Descriptive text builder tools can show beside the property. It is never set
                // when both constructors threw.
                aDescriptor.setShortDescription("Used to load properties from jar if property file fails to load.");
            } catch (Throwable exception) {
                handleException(exception);
            }
        // A null here becomes a null element of the array that getPropertyDescriptors returns.
        return aDescriptor;
    }

    /**
     * Builds the descriptor for the boolean property automaticConnectUsingValues in the same
     * resolve, build and fall-back order as appClassPropertyDescriptor, and adds a short
     * description.
     */
    public PropertyDescriptor automaticConnectUsingValuesPropertyDescriptor()
    {
        PropertyDescriptor aDescriptor = null;
            try {
                try {
                    Method aGetMethod = null;
                    try {
                    Class[] aGetMethodParameterTypes = new Class[0];
                    // The exact lookup uses the get-prefixed reader only. The name-only
                    // constructor further down also accepts an is-prefixed reader for a boolean
                    // property.
                    aGetMethod = getBeanClass().getMethod("getAutomaticConnectUsingValues", aGetMethodParameterTypes);
                    } catch (Throwable exception) {
                        handleException(exception);
                        aGetMethod = findMethod(getBeanClass(), "getAutomaticConnectUsingValues", 0);
                    }
                    Method aSetMethod = null;
                    try {
                        // boolean.class rather than Boolean.class, because getMethod matches
                        // primitive parameter types exactly. A setter taking the wrapper type
                        // would only be reached through findMethod.
                        Class[] aSetMethodParameterTypes = { boolean.class };
                        aSetMethod = getBeanClass().getMethod("setAutomaticConnectUsingValues", aSetMethodParameterTypes);
                    } catch (Throwable exception) {
                        handleException(exception);
                        aSetMethod = findMethod(getBeanClass(), "setAutomaticConnectUsingValues", 1);
                    }
                    aDescriptor = new PropertyDescriptor("automaticConnectUsingValues", aGetMethod, aSetMethod);
                } catch (Throwable exception) {
                    handleException(exception);
                    // The last fallback derives both accessor names from
                    // automaticConnectUsingValues by capitalizing its first letter.
                    aDescriptor = new PropertyDescriptor("automaticConnectUsingValues", getBeanClass());
                }
                // Set after either constructor succeeds, and skipped if the fallback constructor
                // threw.
                aDescriptor.setShortDescription("Set to true if you want to automatically connect using the set values.");
            } catch (Throwable exception) {
                handleException(exception);
            }
        return aDescriptor;
    }

    /**
     * Builds the descriptor for the String property configName. Unlike appClass it sets no short
     * description, so tools have only the name to show.
     */
    public PropertyDescriptor configNamePropertyDescriptor()
    {
        PropertyDescriptor aDescriptor = null;
            try {
                try {
                    Method aGetMethod = null;
                    try {
                    Class[] aGetMethodParameterTypes = new Class[0];
                    // Exact lookup of the no-argument reader. A missing getConfigName takes the
                    // findMethod path just below.
                    aGetMethod = getBeanClass().getMethod("getConfigName", aGetMethodParameterTypes);
                    } catch (Throwable exception) {
                        handleException(exception);
                        aGetMethod = findMethod(getBeanClass(), "getConfigName", 0);
                    }
                    Method aSetMethod = null;
                    try {
                        // The setter must take java.lang.String for the exact lookup. Any other
                        // single parameter type is left to findMethod.
                        Class[] aSetMethodParameterTypes = { java.lang.String.class };
                        aSetMethod = getBeanClass().getMethod("setConfigName", aSetMethodParameterTypes);
                    } catch (Throwable exception) {
                        handleException(exception);
                        aSetMethod = findMethod(getBeanClass(), "setConfigName", 1);
                    }
                    aDescriptor = new PropertyDescriptor("configName", aGetMethod, aSetMethod);
                } catch (Throwable exception) {
                    handleException(exception);
                    // Name-only fallback that looks up the accessors by convention from
                    // configName.
                    aDescriptor = new PropertyDescriptor("configName", getBeanClass());
                }
            } catch (Throwable exception) {
                handleException(exception);
            }
        // Null only if the name-only constructor threw as well.
        return aDescriptor;
    }

    /**
     * Builds a descriptor over getConnectionType and setConnectionType whose programmatic name is
     * the label text rather than connectionType. Type() builds one with the same accessors and
     * label. Here the fallback path uses connectionType as the name, so the name the descriptor
     * carries depends on which constructor succeeded.
     */
    public PropertyDescriptor connectionTypePropertyDescriptor()
    {
        PropertyDescriptor aDescriptor = null;
            try {
                try {
                    Method aGetMethod = null;
                    try {
                    Class[] aGetMethodParameterTypes = new Class[0];
                    // Exact no-argument lookup of the connection type reader.
                    aGetMethod = getBeanClass().getMethod("getConnectionType", aGetMethodParameterTypes);
                    } catch (Throwable exception) {
                        handleException(exception);
                        aGetMethod = findMethod(getBeanClass(), "getConnectionType", 0);
                    }
                    Method aSetMethod = null;
                    try {
                        // int.class must match the setter's primitive parameter exactly. A setter
                        // declared with Integer would only be found by findMethod.
                        Class[] aSetMethodParameterTypes = { int.class };
                        aSetMethod = getBeanClass().getMethod("setConnectionType", aSetMethodParameterTypes);
                    } catch (Throwable exception) {
                        handleException(exception);
                        aSetMethod = findMethod(getBeanClass(), "setConnectionType", 1);
                    }
                    // The first argument becomes the property name the Introspector and tools key
                    // on. Here it is a sentence that lists the codes 0, 1 and 2 alongside their
                    // connection kinds.
                    aDescriptor = new PropertyDescriptor("Connect Type (0 for JDBC, 1 for Socket, 2 for File)", aGetMethod, aSetMethod);
                } catch (Throwable exception) {
                    handleException(exception);
                    // This fallback derives accessor names from connectionType, which leads to the
                    // same getConnectionType and setConnectionType as the exact lookups.
                    aDescriptor = new PropertyDescriptor("connectionType", getBeanClass());
                }
            } catch (Throwable exception) {
                handleException(exception);
            }
        return aDescriptor;
    }

    /**
     * Builds the descriptor for the no-argument operation doConnection. It uses the same two-step
     * method resolution as the property factories, then tries a descriptor with explicit parameter
     * metadata before the plain form.
     */
    public MethodDescriptor doConnectionMethodDescriptor()
    {
        MethodDescriptor aDescriptor = null;
            try {
                Method aMethod = null;
                try {
                    Class[] aParameterTypes = new Class[0];
                    // Exact lookup with no parameter types. An overload taking arguments is not
                    // considered here.
                    aMethod = getBeanClass().getMethod("doConnection", aParameterTypes);
                } catch (Throwable exception) {
                    handleException(exception);
                    // Fallback limited to zero-parameter methods named doConnection, so it picks
                    // the same method whenever one exists.
                    aMethod = findMethod(getBeanClass(), "doConnection", 0);
                }
                try {
                    ParameterDescriptor[] aParameterDescriptors = new ParameterDescriptor[0];
                    // An empty ParameterDescriptor array matches the method's zero parameters. The
                    // plain constructor below is only a fallback if this throws.
                    aDescriptor = new MethodDescriptor(aMethod, aParameterDescriptors);
                } catch (Throwable exception) {
                    handleException(exception);
                    aDescriptor = new MethodDescriptor(aMethod);
                }
            } catch (Throwable exception) {
                handleException(exception);
            }
        return aDescriptor;
    }

    /**
     * Builds the descriptor for the no-argument operation doSearch, shaped exactly like
     * doConnectionMethodDescriptor. It returns null when no public zero-argument doSearch can be
     * resolved.
     */
    public MethodDescriptor doSearchMethodDescriptor()
    {
        MethodDescriptor aDescriptor = null;
            try {
                Method aMethod = null;
                try {
                    Class[] aParameterTypes = new Class[0];
                    // Exact no-argument lookup. If doSearch exists only with parameters, this
                    // throws and the search below finds nothing either.
                    aMethod = getBeanClass().getMethod("doSearch", aParameterTypes);
                } catch (Throwable exception) {
                    handleException(exception);
                    aMethod = findMethod(getBeanClass(), "doSearch", 0);
                }
                try {
                    ParameterDescriptor[] aParameterDescriptors = new ParameterDescriptor[0];
                    // Zero parameter descriptors for a zero-argument method. A null aMethod makes
                    // this throw and then the fallback as well.
                    aDescriptor = new MethodDescriptor(aMethod, aParameterDescriptors);
                } catch (Throwable exception) {
                    handleException(exception);
                    aDescriptor = new MethodDescriptor(aMethod);
                }
            } catch (Throwable exception) {
                handleException(exception);
            }
        return aDescriptor;
    }

    /**
     * Searches the public methods of aClass, inherited ones included, for the first with the given
     * name and parameter count, ignoring parameter types. Example: findMethod(ApelConfig.class,
     * "setPort", 1) skips a getPort with 0 parameters and returns a setPort with 1. If nothing
     * matches, the loop ends and null is returned. Class.getMethods has no fixed order, so when
     * two one-argument overloads share the name, either may come back.
     */
    public static Method findMethod(Class aClass, String methodName, int parameterCount)
    {
        {
            try {
                // getMethods lists public members only, so a non-public accessor is never found by
                // this search.
                Method[] methods = aClass.getMethods();
                for (int index=0; index < methods.length; index++) {
                    Method method = methods[index];
                    // Parameter count is checked before the name, so the string comparison runs
                    // only for methods of the right arity.
                    if (method.getParameterTypes().length != parameterCount) {
                        continue;
                    }
                        // Case-sensitive exact name match. The first hit ends the search, and
                        // later overloads are not looked at.
                        if (method.getName().equals(methodName))
                        {
                            return method;
                        }
                }
                // No match. The caller's descriptor constructor then receives null and falls into
                // its own catch.
                return null;
            } catch (Throwable exception) {
                // Any failure, for example a null aClass or a SecurityException from getMethods,
                // also yields null. Nothing is logged here, unlike in the factories.
                return null;
            }
        }
    }

    /**
     * Supplies a single extra BeanInfo: the introspected info of ApelConfig's superclass, which
     * the Introspector can merge with the descriptors declared in this class. The array always has
     * exactly one element when this method returns normally.
     */
    public BeanInfo[] getAdditionalBeanInfo()
    {
    	try {
    	    BeanInfo[] bi = new BeanInfo[1];
    	    // The superclass is introspected, not beanClass itself. Asking the Introspector about
    	    // beanClass would come back into this BeanInfo.
    	    bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
    	    return bi;
	    }
	    catch (IntrospectionException e) {
	    	// Unlike the factories, failure here is not swallowed. It is rethrown as an Error that
	    	// carries only the exception's text, not the exception itself as a cause, and it ends
	    	// the introspection that called this method.
	    	throw new Error(e.toString());
	    }
	}

    /**
     * Static counterpart of the beanClass field, used for the reflective lookups on the bean in
     * the factories. It must name the same class as that field.
     */
    public static Class getBeanClass()
    {
        return com.eltelor.beans.apelconfig.ApelConfig.class;
    }

    /**
     * Fully qualified name of the same class as a string. It has to change together with
     * getBeanClass if the bean class is moved or renamed.
     */
    public static String getBeanClassName()
    {
        return "com.eltelor.beans.apelconfig.ApelConfig";
    }

    /**
     * Minimal bean descriptor carrying only the bean class and no customizer class. The names and
     * description come from BeanDescriptor's defaults.
     */
    public BeanDescriptor getBeanDescriptor()
    {
    	BeanDescriptor bd = new BeanDescriptor(beanClass);
    	return bd;
    }

    /**
     * Exposes the connection type getter as an operation descriptor, separate from the property
     * descriptors. It is the first entry in getMethodDescriptors.
     */
    public MethodDescriptor getConnectionTypeMethodDescriptor()
    {
        MethodDescriptor aDescriptor = null;
            try {
                Method aMethod = null;
                try {
                {
                    Class[] aParameterTypes = new Class[0];
                    aMethod = getBeanClass().getMethod("getConnectionType", aParameterTypes);
                }
                } catch (Throwable exception) {
                    handleException(exception);
                    // Zero-argument search by name, reached only if the exact lookup threw.
                    aMethod = findMethod(getBeanClass(), "getConnectionType", 0);
                }
                try {
                    ParameterDescriptor[] aParameterDescriptors = new ParameterDescriptor[0];
                    // An empty metadata array, matching the getter's zero parameters.
                    aDescriptor = new MethodDescriptor(aMethod, aParameterDescriptors);
                } catch (Throwable exception) {
                    handleException(exception);
                    aDescriptor = new MethodDescriptor(aMethod);
                }
            } catch (Throwable exception) {
                handleException(exception);
            }
        return aDescriptor;
    }

    /**
     * Returns a one-element array holding the action event set. A null from
     * actionEventSetDescriptor is stored as an element rather than causing a null array.
     */
    public EventSetDescriptor[] getEventSetDescriptors()
    {
        try {
            EventSetDescriptor[] aDescriptorList = {
                    actionEventSetDescriptor(),
            };
            return aDescriptorList;
        } catch (Throwable exception) {
            // Only reached if building the array itself throws. Returning null from this BeanInfo
            // method tells the Introspector to find event sets by reflection instead.
            handleException(exception);
            return null;
        }
    }

    /**
     * Builds the descriptor for the no-argument getFileConnMgr operation, in the same form as the
     * other getter operation descriptors. The result is null if no zero-argument getFileConnMgr
     * can be resolved.
     */
    public MethodDescriptor getFileConnMgrMethodDescriptor()
    {
        MethodDescriptor aDescriptor = null;
            try {
                Method aMethod = null;
                try {
                    Class[] aParameterTypes = new Class[0];
                    // Exact lookup with no parameters. A failure is logged before the arity search
                    // runs.
                    aMethod = getBeanClass().getMethod("getFileConnMgr", aParameterTypes);
                } catch (Throwable exception) {
                    handleException(exception);
                    aMethod = findMethod(getBeanClass(), "getFileConnMgr", 0);
                }
                try {
                    ParameterDescriptor[] aParameterDescriptors = new ParameterDescriptor[0];
                    // Tries the form with an empty parameter metadata array first, and the plain
                    // constructor only if this throws.
                    aDescriptor = new MethodDescriptor(aMethod, aParameterDescriptors);
                } catch (Throwable exception) {
                    handleException(exception);
                    aDescriptor = new MethodDescriptor(aMethod);
                }
            } catch (Throwable exception) {
                handleException(exception);
            }
        return aDescriptor;
    }

    /**
     * Builds the descriptor for the no-argument getHost operation listed in getMethodDescriptors.
     * The same getter also backs the hidden host property descriptor.
     */
    public MethodDescriptor getHostMethodDescriptor()
    {
        MethodDescriptor aDescriptor = null;
            try {
                Method aMethod = null;
                try {
                {
                    // As in the other getter operations, the inner braces only limit the scope of
                    // the array.
                    Class[] aParameterTypes = new Class[0];
                    aMethod = getBeanClass().getMethod("getHost", aParameterTypes);
                }
                } catch (Throwable exception) {
                    handleException(exception);
                    // Arity-0 search, so a one-argument method named getHost can never be picked
                    // here.
                    aMethod = findMethod(getBeanClass(), "getHost", 0);
                }
                try {
                    ParameterDescriptor[] aParameterDescriptors = new ParameterDescriptor[0];
                    aDescriptor = new MethodDescriptor(aMethod, aParameterDescriptors);
                } catch (Throwable exception) {
                    handleException(exception);
                    aDescriptor = new MethodDescriptor(aMethod);
                }
            } catch (Throwable exception) {
                handleException(exception);
            }
        return aDescriptor;
    }

    /**
     * Returns null for every icon kind, which tells tools that no icon is available. nIconKind is
     * never read.
     */
    public Image getIcon(int nIconKind)
    {
        Image img = null;
    	return img;
    }

    /**
     * Builds the descriptor for the no-argument getJdbcConnMgr operation, in the same form as
     * getFileConnMgrMethodDescriptor and getSocketConnMgrMethodDescriptor.
     */
    public MethodDescriptor getJdbcConnMgrMethodDescriptor()
    {
        MethodDescriptor aDescriptor = null;
            try {
                Method aMethod = null;
                try {
                    Class[] aParameterTypes = new Class[0];
                    // Exact no-argument lookup. A failure is logged, then the name-and-arity
                    // search runs.
                    aMethod = getBeanClass().getMethod("getJdbcConnMgr", aParameterTypes);
                } catch (Throwable exception) {
                    handleException(exception);
                    aMethod = findMethod(getBeanClass(), "getJdbcConnMgr", 0);
                }
                try {
                    ParameterDescriptor[] aParameterDescriptors = new ParameterDescriptor[0];
                    aDescriptor = new MethodDescriptor(aMethod, aParameterDescriptors);
                } catch (Throwable exception) {
                    handleException(exception);
                    aDescriptor = new MethodDescriptor(aMethod);
                }
            } catch (Throwable exception) {
                handleException(exception);
            }
        return aDescriptor;
    }

    /**
     * Collects ten operation descriptors into the array the Introspector reads: the getters for
     * connection type, host, password, port and user name, followed by their setters. Each
     * factory's null result becomes a null element rather than removing the entry.
     */
    public MethodDescriptor[] getMethodDescriptors()
    {
        try {
            MethodDescriptor[] aDescriptorList = {
                    getConnectionTypeMethodDescriptor(),
                    getHostMethodDescriptor(),
                    getPasswordMethodDescriptor(),
                    getPortMethodDescriptor(),
                    getUserNameMethodDescriptor(),
                    setConnectionType_intMethodDescriptor(),
                    setHost_javalangStringMethodDescriptor(),
                    setPassword_javalangStringMethodDescriptor(),
                    setPort_intMethodDescriptor(),
                    setUserName_javalangStringMethodDescriptor(),
                     };
            // The array keeps the order written above, which is the order tools receive the
            // operations in.
            return aDescriptorList;
        } catch (Throwable exception) {
            handleException(exception);
            // Null tells the Introspector to discover methods by reflection instead of using this
            // list.
            return null;
        }
    }

    /**
     * Builds the descriptor for the no-argument getPassword operation. The same reader is also
     * resolved by passwordPropertyDescriptor for the password property.
     */
    public MethodDescriptor getPasswordMethodDescriptor()
    {
        MethodDescriptor aDescriptor = null;
            try {
                Method aMethod = null;
                try {
                {
                    Class[] aParameterTypes = new Class[0];
                    // Exact lookup with no parameter types inside the scoping braces.
                    aMethod = getBeanClass().getMethod("getPassword", aParameterTypes);
                }
                } catch (Throwable exception) {
                    handleException(exception);
                    // Fallback to the first public zero-argument getPassword, or null.
                    aMethod = findMethod(getBeanClass(), "getPassword", 0);
                }
                try {
                    ParameterDescriptor[] aParameterDescriptors = new ParameterDescriptor[0];
                    aDescriptor = new MethodDescriptor(aMethod, aParameterDescriptors);
                } catch (Throwable exception) {
                    handleException(exception);
                    aDescriptor = new MethodDescriptor(aMethod);
                }
            } catch (Throwable exception) {
                handleException(exception);
            }
        return aDescriptor;
    }

    /**
     * Builds the descriptor for the no-argument getPort operation. It is the getter half of the
     * port pair in getMethodDescriptors, and setPort_intMethodDescriptor supplies the setter half.
     */
    public MethodDescriptor getPortMethodDescriptor()
    {
        MethodDescriptor aDescriptor = null;
            try {
                Method aMethod = null;
                try {
                {
                    Class[] aParameterTypes = new Class[0];
                    // Exact no-argument lookup. An overload with parameters is not matched.
                    aMethod = getBeanClass().getMethod("getPort", aParameterTypes);
                }
                } catch (Throwable exception) {
                    handleException(exception);
                    // Zero-arity fallback by name.
                    aMethod = findMethod(getBeanClass(), "getPort", 0);
                }
                try {
                    ParameterDescriptor[] aParameterDescriptors = new ParameterDescriptor[0];
                    aDescriptor = new MethodDescriptor(aMethod, aParameterDescriptors);
                } catch (Throwable exception) {
                    handleException(exception);
                    aDescriptor = new MethodDescriptor(aMethod);
                }
            } catch (Throwable exception) {
                handleException(exception);
            }
        return aDescriptor;
    }

    /**
     * Collects sixteen property descriptors in the order written below. Type() supplies the
     * connection type property under its label name. A factory that returned null leaves a null
     * element in the array.
     */
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try {
            // The array order is the order tools list properties in, and hidden entries such as
            // host and port are still included.
            PropertyDescriptor[] aDescriptorList = {
                    appClassPropertyDescriptor(),
                    automaticConnectUsingValuesPropertyDescriptor(),
                    configNamePropertyDescriptor(),
                    hostPropertyDescriptor(),
                    jdbcHostPropertyDescriptor(),
                    jdbcPortPropertyDescriptor(),
                    oracleInstancePropertyDescriptor(),
                    passwordPropertyDescriptor(),
                    performTDETestPropertyDescriptor(),
                    portPropertyDescriptor(),
                    propertyDirPropertyDescriptor(),
                    socketHostPropertyDescriptor(),
                    socketPortPropertyDescriptor(),
                    splashImagePropertyDescriptor(),
                    Type(),
                    userNamePropertyDescriptor(),
                    };
            return aDescriptorList;
        } catch (Throwable exception) {
            handleException(exception);
            // Null tells the Introspector to derive properties by reflection instead of from this
            // class.
            return null;
        }
    }

    /**
     * Builds the descriptor for the no-argument getSearchMgr operation.
     * setSearchMgr_comapelonbeansapelsearchApelSearchMgrMethodDescriptor describes its
     * one-argument counterpart.
     */
    public MethodDescriptor getSearchMgrMethodDescriptor()
    {
        MethodDescriptor aDescriptor = null;
            try {
                Method aMethod = null;
                try {
                    Class[] aParameterTypes = new Class[0];
                    // Exact lookup of the zero-argument reader.
                    aMethod = getBeanClass().getMethod("getSearchMgr", aParameterTypes);
                } catch (Throwable exception) {
                    handleException(exception);
                    aMethod = findMethod(getBeanClass(), "getSearchMgr", 0);
                }
                try {
                    ParameterDescriptor[] aParameterDescriptors = new ParameterDescriptor[0];
                    // Empty parameter metadata matches the zero parameters.
                    aDescriptor = new MethodDescriptor(aMethod, aParameterDescriptors);
                } catch (Throwable exception) {
                    handleException(exception);
                    aDescriptor = new MethodDescriptor(aMethod);
                }
            } catch (Throwable exception) {
                handleException(exception);
            }
        return aDescriptor;
    }

    /**
     * Builds the descriptor for the no-argument getSocketConnMgr operation, in the same form as
     * the JDBC and file manager getters.
     */
    public MethodDescriptor getSocketConnMgrMethodDescriptor()
    {
        MethodDescriptor aDescriptor = null;
            try {
                Method aMethod = null;
                try {
                    Class[] aParameterTypes = new Class[0];
                    // Exact lookup. A failure is logged before the findMethod search.
                    aMethod = getBeanClass().getMethod("getSocketConnMgr", aParameterTypes);
                } catch (Throwable exception) {
                    handleException(exception);
                    aMethod = findMethod(getBeanClass(), "getSocketConnMgr", 0);
                }
                try {
                    ParameterDescriptor[] aParameterDescriptors = new ParameterDescriptor[0];
                    aDescriptor = new MethodDescriptor(aMethod, aParameterDescriptors);
                } catch (Throwable exception) {
                    handleException(exception);
                    aDescriptor = new MethodDescriptor(aMethod);
                }
            } catch (Throwable exception) {
                handleException(exception);
            }
        return aDescriptor;
    }

    /**
     * Builds the descriptor for the no-argument getUserName operation, the last getter in the
     * getMethodDescriptors list.
     */
    public MethodDescriptor getUserNameMethodDescriptor()
    {
        MethodDescriptor aDescriptor = null;
            try {
                Method aMethod = null;
                try {
                {
                    Class[] aParameterTypes = new Class[0];
                    // Exact no-argument lookup, scoped by the inner braces.
                    aMethod = getBeanClass().getMethod("getUserName", aParameterTypes);
                }
                } catch (Throwable exception) {
                    handleException(exception);
                    // Fallback to any public zero-argument getUserName.
                    aMethod = findMethod(getBeanClass(), "getUserName", 0);
                }
                try {
                    ParameterDescriptor[] aParameterDescriptors = new ParameterDescriptor[0];
                    aDescriptor = new MethodDescriptor(aMethod, aParameterDescriptors);
                } catch (Throwable exception) {
                    handleException(exception);
                    aDescriptor = new MethodDescriptor(aMethod);
                }
            } catch (Throwable exception) {
                handleException(exception);
            }
        return aDescriptor;
    }

    /**
     * Shared sink for the failures that the factories and gatherers catch. It logs the Throwable
     * with a fixed message and returns normally, so the caller can go on to its fallback step.
     */
    private void handleException(Throwable exception)
    {
        // Logs at error level through the application category from Categories.app(), passing the
        // Throwable so its stack trace is kept.
        com.eltelor.common.log4j.Categories.app().error("Caught Exception", exception);
    }

    /**
     * Builds the descriptor for the String property host and marks it hidden. This is the only
     * other hidden property besides port.
     */
    public PropertyDescriptor hostPropertyDescriptor()
    {
        PropertyDescriptor aDescriptor = null;
            try {
                try {
                    Method aGetMethod = null;
                    try {
                    Class[] aGetMethodParameterTypes = new Class[0];
                    aGetMethod = getBeanClass().getMethod("getHost", aGetMethodParameterTypes);
                    } catch (Throwable exception) {
                        handleException(exception);
                        aGetMethod = findMethod(getBeanClass(), "getHost", 0);
                    }
                    Method aSetMethod = null;
                    try {
                        Class[] aSetMethodParameterTypes = { java.lang.String.class };
                        // The setter must take java.lang.String for the exact match.
                        aSetMethod = getBeanClass().getMethod("setHost", aSetMethodParameterTypes);
                    } catch (Throwable exception) {
                        handleException(exception);
                        aSetMethod = findMethod(getBeanClass(), "setHost", 1);
                    }
                    aDescriptor = new PropertyDescriptor("host", aGetMethod, aSetMethod);
                } catch (Throwable exception) {
                    handleException(exception);
                    // Name-only fallback that looks up getHost or isHost and setHost by
                    // convention.
                    aDescriptor = new PropertyDescriptor("host", getBeanClass());
                }
                // A hidden descriptor stays in the array, but tools that check isHidden leave it
                // out of their property lists. It is not set when both constructors threw.
                aDescriptor.setHidden(true);
            } catch (Throwable exception) {
                handleException(exception);
            }
        return aDescriptor;
    }

    /**
     * Builds the descriptor for the String property jdbcHost, with no short description and no
     * hidden flag.
     */
    public PropertyDescriptor jdbcHostPropertyDescriptor()
    {
        PropertyDescriptor aDescriptor = null;
            try {
                try {
                    Method aGetMethod = null;
                    try {
                    Class[] aGetMethodParameterTypes = new Class[0];
                    // Exact no-argument reader lookup.
                    aGetMethod = getBeanClass().getMethod("getJdbcHost", aGetMethodParameterTypes);
                    } catch (Throwable exception) {
                        handleException(exception);
                        aGetMethod = findMethod(getBeanClass(), "getJdbcHost", 0);
                    }
                    Method aSetMethod = null;
                    try {
                        Class[] aSetMethodParameterTypes = { java.lang.String.class };
                        // Exact one-String setter lookup. Other parameter types only match through
                        // findMethod.
                        aSetMethod = getBeanClass().getMethod("setJdbcHost", aSetMethodParameterTypes);
                    } catch (Throwable exception) {
                        handleException(exception);
                        aSetMethod = findMethod(getBeanClass(), "setJdbcHost", 1);
                    }
                    aDescriptor = new PropertyDescriptor("jdbcHost", aGetMethod, aSetMethod);
                } catch (Throwable exception) {
                    handleException(exception);
                    // Name-only fallback for jdbcHost.
                    aDescriptor = new PropertyDescriptor("jdbcHost", getBeanClass());
                }
            } catch (Throwable exception) {
                handleException(exception);
            }
        return aDescriptor;
    }

    /**
     * Builds the descriptor for the int property jdbcPort.
     */
    public PropertyDescriptor jdbcPortPropertyDescriptor()
    {
        PropertyDescriptor aDescriptor = null;
            try {
                try {
                    Method aGetMethod = null;
                    try {
                    Class[] aGetMethodParameterTypes = new Class[0];
                    aGetMethod = getBeanClass().getMethod("getJdbcPort", aGetMethodParameterTypes);
                    } catch (Throwable exception) {
                        handleException(exception);
                        aGetMethod = findMethod(getBeanClass(), "getJdbcPort", 0);
                    }
                    Method aSetMethod = null;
                    try {
                        Class[] aSetMethodParameterTypes = { int.class };
                        // int.class matches only a primitive int parameter. An Integer setter
                        // would need the findMethod path.
                        aSetMethod = getBeanClass().getMethod("setJdbcPort", aSetMethodParameterTypes);
                    } catch (Throwable exception) {
                        handleException(exception);
                        aSetMethod = findMethod(getBeanClass(), "setJdbcPort", 1);
                    }
                    aDescriptor = new PropertyDescriptor("jdbcPort", aGetMethod, aSetMethod);
                } catch (Throwable exception) {
                    handleException(exception);
                    // Name-only fallback that derives getJdbcPort and setJdbcPort from jdbcPort.
                    aDescriptor = new PropertyDescriptor("jdbcPort", getBeanClass());
                }
            } catch (Throwable exception) {
                handleException(exception);
            }
        return aDescriptor;
    }

    /**
     * Builds the descriptor for the String property oracleInstance and attaches a short
     * description for tools to show.
     */
    public PropertyDescriptor oracleInstancePropertyDescriptor()
    {
        PropertyDescriptor aDescriptor = null;
            try {
                try {
                    Method aGetMethod = null;
                    try {
                    Class[] aGetMethodParameterTypes = new Class[0];
                    aGetMethod = getBeanClass().getMethod("getOracleInstance", aGetMethodParameterTypes);
                    } catch (Throwable exception) {
                        handleException(exception);
                        aGetMethod = findMethod(getBeanClass(), "getOracleInstance", 0);
                    }
                    Method aSetMethod = null;
                    try {
                        Class[] aSetMethodParameterTypes = { java.lang.String.class };
                        // Exact lookup of the one-String setter.
                        aSetMethod = getBeanClass().getMethod("setOracleInstance", aSetMethodParameterTypes);
                    } catch (Throwable exception) {
                        handleException(exception);
                        aSetMethod = findMethod(getBeanClass(), "setOracleInstance", 1);
                    }
                    aDescriptor = new PropertyDescriptor("oracleInstance", aGetMethod, aSetMethod);
                } catch (Throwable exception) {
                    handleException(exception);
                    aDescriptor = new PropertyDescriptor("oracleInstance", getBeanClass());
                }
                // Set only when one of the constructors succeeded.
                aDescriptor.setShortDescription("The Oracle instance name to connect to. Default is ORCL.");
            } catch (Throwable exception) {
                handleException(exception);
            }
        return aDescriptor;
    }

    /**
     * Builds the descriptor for the String property password. It is neither hidden nor given a
     * description, so tools that honor descriptors show it like the other properties.
     */
    public PropertyDescriptor passwordPropertyDescriptor()
    {
        PropertyDescriptor aDescriptor = null;
            try {
                try {
                    Method aGetMethod = null;
                    try {
                    Class[] aGetMethodParameterTypes = new Class[0];
                    // Same reader that getPasswordMethodDescriptor resolves for the operation
                    // list.
                    aGetMethod = getBeanClass().getMethod("getPassword", aGetMethodParameterTypes);
                    } catch (Throwable exception) {
                        handleException(exception);
                        aGetMethod = findMethod(getBeanClass(), "getPassword", 0);
                    }
                    Method aSetMethod = null;
                    try {
                        Class[] aSetMethodParameterTypes = { java.lang.String.class };
                        // Exact lookup of the one-String setter, the same method
                        // setPassword_javalangStringMethodDescriptor describes.
                        aSetMethod = getBeanClass().getMethod("setPassword", aSetMethodParameterTypes);
                    } catch (Throwable exception) {
                        handleException(exception);
                        aSetMethod = findMethod(getBeanClass(), "setPassword", 1);
                    }
                    aDescriptor = new PropertyDescriptor("password", aGetMethod, aSetMethod);
                } catch (Throwable exception) {
                    handleException(exception);
                    // Name-only fallback that derives getPassword or isPassword and setPassword.
                    aDescriptor = new PropertyDescriptor("password", getBeanClass());
                }
            } catch (Throwable exception) {
                handleException(exception);
            }
        return aDescriptor;
    }

    /**
     * Builds the descriptor for the boolean property performTDETest and adds a short description.
     */
    public PropertyDescriptor performTDETestPropertyDescriptor()
    {
        PropertyDescriptor aDescriptor = null;
            try {
                try {
                    Method aGetMethod = null;
                    try {
                    Class[] aGetMethodParameterTypes = new Class[0];
                    // The exact lookup uses the get prefix. Only the name-only fallback also
                    // considers isPerformTDETest.
                    aGetMethod = getBeanClass().getMethod("getPerformTDETest", aGetMethodParameterTypes);
                    } catch (Throwable exception) {
                        handleException(exception);
                        aGetMethod = findMethod(getBeanClass(), "getPerformTDETest", 0);
                    }
                    Method aSetMethod = null;
                    try {
                        Class[] aSetMethodParameterTypes = { boolean.class };
                        // Primitive boolean parameter, matched exactly by getMethod.
                        aSetMethod = getBeanClass().getMethod("setPerformTDETest", aSetMethodParameterTypes);
                    } catch (Throwable exception) {
                        handleException(exception);
                        aSetMethod = findMethod(getBeanClass(), "setPerformTDETest", 1);
                    }
                    aDescriptor = new PropertyDescriptor("performTDETest", aGetMethod, aSetMethod);
                } catch (Throwable exception) {
                    handleException(exception);
                    // Name-only fallback built from performTDETest.
                    aDescriptor = new PropertyDescriptor("performTDETest", getBeanClass());
                }
                aDescriptor.setShortDescription("Set to true if you wish to test for the existence of the TDE schema on connection.");
            } catch (Throwable exception) {
                handleException(exception);
            }
        return aDescriptor;
    }

    /**
     * Builds the descriptor for the int property port, marks it hidden, and attaches an
     * enumerationValues entry.
     */
    public PropertyDescriptor portPropertyDescriptor()
    {
        PropertyDescriptor aDescriptor = null;
            try {
                try {
                    Method aGetMethod = null;
                    try {
                    Class[] aGetMethodParameterTypes = new Class[0];
                    aGetMethod = getBeanClass().getMethod("getPort", aGetMethodParameterTypes);
                    } catch (Throwable exception) {
                        handleException(exception);
                        aGetMethod = findMethod(getBeanClass(), "getPort", 0);
                    }
                    Method aSetMethod = null;
                    try {
                        Class[] aSetMethodParameterTypes = { int.class };
                        // int.class must match the setter's primitive parameter exactly.
                        aSetMethod = getBeanClass().getMethod("setPort", aSetMethodParameterTypes);
                    } catch (Throwable exception) {
                        handleException(exception);
                        aSetMethod = findMethod(getBeanClass(), "setPort", 1);
                    }
                    aDescriptor = new PropertyDescriptor("port", aGetMethod, aSetMethod);
                } catch (Throwable exception) {
                    handleException(exception);
                    aDescriptor = new PropertyDescriptor("port", getBeanClass());
                }
                // Hidden like host, so tools that check isHidden leave it out of their lists.
                aDescriptor.setHidden(true);
                // Stores an empty array under the enumerationValues attribute key, so a tool that
                // reads that key finds no enumerated choices for this property.
                aDescriptor.setValue("enumerationValues", new Object[0]);
            } catch (Throwable exception) {
                handleException(exception);
            }
        return aDescriptor;
    }

    /**
     * Builds the descriptor for the String property propertyDir, with no description or flags.
     */
    public PropertyDescriptor propertyDirPropertyDescriptor()
    {
        PropertyDescriptor aDescriptor = null;
            try {
                try {
                    Method aGetMethod = null;
                    try {
                    Class[] aGetMethodParameterTypes = new Class[0];
                    // Exact no-argument reader lookup.
                    aGetMethod = getBeanClass().getMethod("getPropertyDir", aGetMethodParameterTypes);
                    } catch (Throwable exception) {
                        handleException(exception);
                        aGetMethod = findMethod(getBeanClass(), "getPropertyDir", 0);
                    }
                    Method aSetMethod = null;
                    try {
                        Class[] aSetMethodParameterTypes = { java.lang.String.class };
                        // Exact one-String setter lookup.
                        aSetMethod = getBeanClass().getMethod("setPropertyDir", aSetMethodParameterTypes);
                    } catch (Throwable exception) {
                        handleException(exception);
                        aSetMethod = findMethod(getBeanClass(), "setPropertyDir", 1);
                    }
                    aDescriptor = new PropertyDescriptor("propertyDir", aGetMethod, aSetMethod);
                } catch (Throwable exception) {
                    handleException(exception);
                    // Name-only fallback for propertyDir.
                    aDescriptor = new PropertyDescriptor("propertyDir", getBeanClass());
                }
            } catch (Throwable exception) {
                handleException(exception);
            }
        return aDescriptor;
    }

    /**
     * Builds the descriptor for the setConnectionType(int) operation. It gives the single argument
     * the display name propValue and sets a short description.
     */
    public MethodDescriptor setConnectionType_intMethodDescriptor()
    {
        MethodDescriptor aDescriptor = null;
            try {
                Method aMethod = null;
                try {
                    Class[] aParameterTypes = { int.class };
                    // Exact lookup with one primitive int parameter.
                    aMethod = getBeanClass().getMethod("setConnectionType", aParameterTypes);
                } catch (Throwable exception) {
                    handleException(exception);
                    // Any one-argument setConnectionType, whatever its parameter type.
                    aMethod = findMethod(getBeanClass(), "setConnectionType", 1);
                }
                try {
                    ParameterDescriptor aParameterDescriptor1 = new ParameterDescriptor();
                    aParameterDescriptor1.setName("arg1");
                    // arg1 stays the programmatic name, and tools show propValue as the label.
                    aParameterDescriptor1.setDisplayName("propValue");
                    ParameterDescriptor[] aParameterDescriptors = { aParameterDescriptor1 };
                    aDescriptor = new MethodDescriptor(aMethod, aParameterDescriptors);
                } catch (Throwable exception) {
                    handleException(exception);
                    aDescriptor = new MethodDescriptor(aMethod);
                }
                // Set only when a descriptor exists. If the fallback constructor throws, control
                // has already left for the outer catch.
                aDescriptor.setShortDescription("Test of this");
            } catch (Throwable exception) {
                handleException(exception);
            }
        return aDescriptor;
    }

    /**
     * Builds the descriptor for setFileConnMgr taking an ApelConnectionMgr, and labels its
     * argument newFileConnMgr.
     */
    public MethodDescriptor setFileConnMgr_comapelonbeansapelconnectionApelConnectionMgrMethodDescriptor()
    {
        MethodDescriptor aDescriptor = null;
            try {
                Method aMethod = null;
                try {
                    // The exact lookup needs the parameter type to be precisely ApelConnectionMgr.
                    // A subtype or supertype parameter does not match here.
                    Class[] aParameterTypes = { com.eltelor.beans.apelconnection.ApelConnectionMgr.class };
                    aMethod = getBeanClass().getMethod("setFileConnMgr", aParameterTypes);
                } catch (Throwable exception) {
                    handleException(exception);
                    // Any one-argument setFileConnMgr, regardless of parameter type.
                    aMethod = findMethod(getBeanClass(), "setFileConnMgr", 1);
                }
                try {
                    ParameterDescriptor aParameterDescriptor1 = new ParameterDescriptor();
                    aParameterDescriptor1.setName("arg1");
                    // The label tools show for the single argument.
                    aParameterDescriptor1.setDisplayName("newFileConnMgr");
                    ParameterDescriptor[] aParameterDescriptors = { aParameterDescriptor1 };
                    aDescriptor = new MethodDescriptor(aMethod, aParameterDescriptors);
                } catch (Throwable exception) {
                    handleException(exception);
                    aDescriptor = new MethodDescriptor(aMethod);
                }
            } catch (Throwable exception) {
                handleException(exception);
            }
        return aDescriptor;
    }

    /**
     * Builds the descriptor for setHost(String), with the argument labelled propValue like the
     * other simple setters.
     */
    public MethodDescriptor setHost_javalangStringMethodDescriptor()
    {
        MethodDescriptor aDescriptor = null;
            try {
                Method aMethod = null;
                try {
                    Class[] aParameterTypes = { java.lang.String.class };
                    // Exact lookup of the one-String setter, the same method
                    // hostPropertyDescriptor uses as its writer.
                    aMethod = getBeanClass().getMethod("setHost", aParameterTypes);
                } catch (Throwable exception) {
                    handleException(exception);
                    aMethod = findMethod(getBeanClass(), "setHost", 1);
                }
                try {
                    ParameterDescriptor aParameterDescriptor1 = new ParameterDescriptor();
                    aParameterDescriptor1.setName("arg1");
                    // Display label for the argument. The programmatic name stays arg1.
                    aParameterDescriptor1.setDisplayName("propValue");
                    ParameterDescriptor[] aParameterDescriptors = { aParameterDescriptor1 };
                    aDescriptor = new MethodDescriptor(aMethod, aParameterDescriptors);
                } catch (Throwable exception) {
                    handleException(exception);
                    aDescriptor = new MethodDescriptor(aMethod);
                }
            } catch (Throwable exception) {
                handleException(exception);
            }
        return aDescriptor;
    }

    /**
     * Builds the descriptor for setJdbcConnMgr taking an ApelConnectionMgr, with its argument
     * labelled newJdbcConnMgr.
     */
    public MethodDescriptor setJdbcConnMgr_comapelonbeansapelconnectionApelConnectionMgrMethodDescriptor()
    {
        MethodDescriptor aDescriptor = null;
            try {
                Method aMethod = null;
                try {
                    // Exact match on ApelConnectionMgr as the only parameter type.
                    Class[] aParameterTypes = { com.eltelor.beans.apelconnection.ApelConnectionMgr.class };
                    aMethod = getBeanClass().getMethod("setJdbcConnMgr", aParameterTypes);
                } catch (Throwable exception) {
                    handleException(exception);
                    // Arity-1 fallback by name when the exact type does not match.
                    aMethod = findMethod(getBeanClass(), "setJdbcConnMgr", 1);
                }
                try {
                    ParameterDescriptor aParameterDescriptor1 = new ParameterDescriptor();
                    aParameterDescriptor1.setName("arg1");
                    aParameterDescriptor1.setDisplayName("newJdbcConnMgr");
                    ParameterDescriptor[] aParameterDescriptors = { aParameterDescriptor1 };
                    aDescriptor = new MethodDescriptor(aMethod, aParameterDescriptors);
                } catch (Throwable exception) {
                    handleException(exception);
                    aDescriptor = new MethodDescriptor(aMethod);
                }
            } catch (Throwable exception) {
                handleException(exception);
            }
        return aDescriptor;
    }

    /**
     * Builds the descriptor for setPassword(String), listed among the setters in
     * getMethodDescriptors.
     */
    public MethodDescriptor setPassword_javalangStringMethodDescriptor()
    {
        MethodDescriptor aDescriptor = null;
            try {
                Method aMethod = null;
                try {
                    Class[] aParameterTypes = { java.lang.String.class };
                    // Exact lookup of the one-String setter.
                    aMethod = getBeanClass().getMethod("setPassword", aParameterTypes);
                } catch (Throwable exception) {
                    handleException(exception);
                    aMethod = findMethod(getBeanClass(), "setPassword", 1);
                }
                try {
                    ParameterDescriptor aParameterDescriptor1 = new ParameterDescriptor();
                    aParameterDescriptor1.setName("arg1");
                    // Same propValue label as the other simple setters.
                    aParameterDescriptor1.setDisplayName("propValue");
                    ParameterDescriptor[] aParameterDescriptors = { aParameterDescriptor1 };
                    aDescriptor = new MethodDescriptor(aMethod, aParameterDescriptors);
                } catch (Throwable exception) {
                    handleException(exception);
                    aDescriptor = new MethodDescriptor(aMethod);
                }
            } catch (Throwable exception) {
                handleException(exception);
            }
        return aDescriptor;
    }

    /**
     * Builds the descriptor for setPort(int), the setter half of the port pair in
     * getMethodDescriptors.
     */
    public MethodDescriptor setPort_intMethodDescriptor()
    {
        MethodDescriptor aDescriptor = null;
            try {
                Method aMethod = null;
                try {
                    Class[] aParameterTypes = { int.class };
                    // int.class matches only the primitive int overload.
                    aMethod = getBeanClass().getMethod("setPort", aParameterTypes);
                } catch (Throwable exception) {
                    handleException(exception);
                    // Fallback to any one-argument setPort.
                    aMethod = findMethod(getBeanClass(), "setPort", 1);
                }
                try {
                    ParameterDescriptor aParameterDescriptor1 = new ParameterDescriptor();
                    aParameterDescriptor1.setName("arg1");
                    aParameterDescriptor1.setDisplayName("propValue");
                    ParameterDescriptor[] aParameterDescriptors = { aParameterDescriptor1 };
                    aDescriptor = new MethodDescriptor(aMethod, aParameterDescriptors);
                } catch (Throwable exception) {
                    handleException(exception);
                    aDescriptor = new MethodDescriptor(aMethod);
                }
            } catch (Throwable exception) {
                handleException(exception);
            }
        return aDescriptor;
    }

    /**
     * Builds the descriptor for setSearchMgr taking an ApelSearchMgr, with its argument labelled
     * newSearchMgr.
     */
    public MethodDescriptor setSearchMgr_comapelonbeansapelsearchApelSearchMgrMethodDescriptor()
    {
        MethodDescriptor aDescriptor = null;
            try {
                Method aMethod = null;
                try {
                    // Exact match on ApelSearchMgr as the parameter type.
                    Class[] aParameterTypes = { com.eltelor.beans.apelsearch.ApelSearchMgr.class };
                    aMethod = getBeanClass().getMethod("setSearchMgr", aParameterTypes);
                } catch (Throwable exception) {
                    handleException(exception);
                    // Name-and-arity fallback when the exact type lookup throws.
                    aMethod = findMethod(getBeanClass(), "setSearchMgr", 1);
                }
                try {
                    ParameterDescriptor aParameterDescriptor1 = new ParameterDescriptor();
                    aParameterDescriptor1.setName("arg1");
                    aParameterDescriptor1.setDisplayName("newSearchMgr");
                    ParameterDescriptor[] aParameterDescriptors = { aParameterDescriptor1 };
                    aDescriptor = new MethodDescriptor(aMethod, aParameterDescriptors);
                } catch (Throwable exception) {
                    handleException(exception);
                    aDescriptor = new MethodDescriptor(aMethod);
                }
            } catch (Throwable exception) {
                handleException(exception);
            }
        return aDescriptor;
    }

    /**
     * Builds the descriptor for setSocketConnMgr taking an ApelConnectionMgr, with its argument
     * labelled newSocketConnMgr.
     */
    public MethodDescriptor setSocketConnMgr_comapelonbeansapelconnectionApelConnectionMgrMethodDescriptor()
    {
        MethodDescriptor aDescriptor = null;
            try {
                Method aMethod = null;
                try {
                    // Same parameter type as the JDBC and file manager setters, matched exactly.
                    Class[] aParameterTypes = { com.eltelor.beans.apelconnection.ApelConnectionMgr.class };
                    aMethod = getBeanClass().getMethod("setSocketConnMgr", aParameterTypes);
                } catch (Throwable exception) {
                    handleException(exception);
                    // Arity-1 fallback by name.
                    aMethod = findMethod(getBeanClass(), "setSocketConnMgr", 1);
                }
                try {
                    ParameterDescriptor aParameterDescriptor1 = new ParameterDescriptor();
                    aParameterDescriptor1.setName("arg1");
                    aParameterDescriptor1.setDisplayName("newSocketConnMgr");
                    ParameterDescriptor[] aParameterDescriptors = { aParameterDescriptor1 };
                    aDescriptor = new MethodDescriptor(aMethod, aParameterDescriptors);
                } catch (Throwable exception) {
                    handleException(exception);
                    aDescriptor = new MethodDescriptor(aMethod);
                }
            } catch (Throwable exception) {
                handleException(exception);
            }
        return aDescriptor;
    }

    /**
     * Builds the descriptor for setUserName(String), the last entry in getMethodDescriptors.
     */
    public MethodDescriptor setUserName_javalangStringMethodDescriptor()
    {
        MethodDescriptor aDescriptor = null;
            try {
                Method aMethod = null;
                try {
                    Class[] aParameterTypes = { java.lang.String.class };
                    // Exact lookup of the one-String setter.
                    aMethod = getBeanClass().getMethod("setUserName", aParameterTypes);
                } catch (Throwable exception) {
                    handleException(exception);
                    aMethod = findMethod(getBeanClass(), "setUserName", 1);
                }
                try {
                    ParameterDescriptor aParameterDescriptor1 = new ParameterDescriptor();
                    aParameterDescriptor1.setName("arg1");
                    // Argument label shown by tools.
                    aParameterDescriptor1.setDisplayName("propValue");
                    ParameterDescriptor[] aParameterDescriptors = { aParameterDescriptor1 };
                    aDescriptor = new MethodDescriptor(aMethod, aParameterDescriptors);
                } catch (Throwable exception) {
                    handleException(exception);
                    aDescriptor = new MethodDescriptor(aMethod);
                }
            } catch (Throwable exception) {
                handleException(exception);
            }
        return aDescriptor;
    }

    /**
     * Builds the descriptor for the String property socketHost, with no description or flags.
     */
    public PropertyDescriptor socketHostPropertyDescriptor()
    {
        PropertyDescriptor aDescriptor = null;
            try {
                try {
                    Method aGetMethod = null;
                    try {
                    Class[] aGetMethodParameterTypes = new Class[0];
                    // Exact no-argument reader lookup.
                    aGetMethod = getBeanClass().getMethod("getSocketHost", aGetMethodParameterTypes);
                    } catch (Throwable exception) {
                        handleException(exception);
                        aGetMethod = findMethod(getBeanClass(), "getSocketHost", 0);
                    }
                    Method aSetMethod = null;
                    try {
                        Class[] aSetMethodParameterTypes = { java.lang.String.class };
                        // Exact one-String setter lookup.
                        aSetMethod = getBeanClass().getMethod("setSocketHost", aSetMethodParameterTypes);
                    } catch (Throwable exception) {
                        handleException(exception);
                        aSetMethod = findMethod(getBeanClass(), "setSocketHost", 1);
                    }
                    aDescriptor = new PropertyDescriptor("socketHost", aGetMethod, aSetMethod);
                } catch (Throwable exception) {
                    handleException(exception);
                    // Name-only fallback for socketHost.
                    aDescriptor = new PropertyDescriptor("socketHost", getBeanClass());
                }
            } catch (Throwable exception) {
                handleException(exception);
            }
        return aDescriptor;
    }

    /**
     * Builds the descriptor for the int property socketPort.
     */
    public PropertyDescriptor socketPortPropertyDescriptor()
    {
        PropertyDescriptor aDescriptor = null;
            try {
                try {
                    Method aGetMethod = null;
                    try {
                    Class[] aGetMethodParameterTypes = new Class[0];
                    aGetMethod = getBeanClass().getMethod("getSocketPort", aGetMethodParameterTypes);
                    } catch (Throwable exception) {
                        handleException(exception);
                        aGetMethod = findMethod(getBeanClass(), "getSocketPort", 0);
                    }
                    Method aSetMethod = null;
                    try {
                        Class[] aSetMethodParameterTypes = { int.class };
                        // Primitive int parameter, matched exactly.
                        aSetMethod = getBeanClass().getMethod("setSocketPort", aSetMethodParameterTypes);
                    } catch (Throwable exception) {
                        handleException(exception);
                        aSetMethod = findMethod(getBeanClass(), "setSocketPort", 1);
                    }
                    aDescriptor = new PropertyDescriptor("socketPort", aGetMethod, aSetMethod);
                } catch (Throwable exception) {
                    handleException(exception);
                    // Name-only fallback that derives getSocketPort and setSocketPort.
                    aDescriptor = new PropertyDescriptor("socketPort", getBeanClass());
                }
            } catch (Throwable exception) {
                handleException(exception);
            }
        return aDescriptor;
    }

    /**
     * Builds the descriptor for the String property splashImage, holding an image file name, and
     * attaches a short description.
     */
    public PropertyDescriptor splashImagePropertyDescriptor()
    {
        PropertyDescriptor aDescriptor = null;
            try {
                try {
                    Method aGetMethod = null;
                    try {
                    Class[] aGetMethodParameterTypes = new Class[0];
                    aGetMethod = getBeanClass().getMethod("getSplashImage", aGetMethodParameterTypes);
                    } catch (Throwable exception) {
                        handleException(exception);
                        aGetMethod = findMethod(getBeanClass(), "getSplashImage", 0);
                    }
                    Method aSetMethod = null;
                    try {
                        Class[] aSetMethodParameterTypes = { java.lang.String.class };
                        // The setter must take a String, the file name, for the exact match.
                        aSetMethod = getBeanClass().getMethod("setSplashImage", aSetMethodParameterTypes);
                    } catch (Throwable exception) {
                        handleException(exception);
                        aSetMethod = findMethod(getBeanClass(), "setSplashImage", 1);
                    }
                    aDescriptor = new PropertyDescriptor("splashImage", aGetMethod, aSetMethod);
                } catch (Throwable exception) {
                    handleException(exception);
                    aDescriptor = new PropertyDescriptor("splashImage", getBeanClass());
                }
                // Set only after one of the constructors has succeeded.
                aDescriptor.setShortDescription("Image file (usually a .gif file) for splash screen");
            } catch (Throwable exception) {
                handleException(exception);
            }
        return aDescriptor;
    }

    /**
     * Builds the connection type property descriptor that getPropertyDescriptors uses. It resolves
     * getConnectionType and setConnectionType but names the property with the label text. Unlike
     * connectionTypePropertyDescriptor, its name-only fallback also passes the label text, so both
     * paths give the descriptor the same name.
     */
    public PropertyDescriptor Type()
    {
        PropertyDescriptor aDescriptor = null;
            try {
                try {
                    Method aGetMethod = null;
                    try {
                    Class[] aGetMethodParameterTypes = new Class[0];
                    // Exact no-argument lookup of the connection type reader.
                    aGetMethod = getBeanClass().getMethod("getConnectionType", aGetMethodParameterTypes);
                    } catch (Throwable exception) {
                        handleException(exception);
                        aGetMethod = findMethod(getBeanClass(), "getConnectionType", 0);
                    }
                    Method aSetMethod = null;
                    try {
                        Class[] aSetMethodParameterTypes = { int.class };
                        // int.class, matching the primitive setter parameter.
                        aSetMethod = getBeanClass().getMethod("setConnectionType", aSetMethodParameterTypes);
                    } catch (Throwable exception) {
                        handleException(exception);
                        aSetMethod = findMethod(getBeanClass(), "setConnectionType", 1);
                    }
                    // The label text becomes the property name that tools display and key on.
                    aDescriptor = new PropertyDescriptor("Connect Type (0 for JDBC, 1 for Socket, 2 for File)", aGetMethod, aSetMethod);
                } catch (Throwable exception) {
                    handleException(exception);
                    // The two-argument constructor derives accessor names from this label text,
                    // not from connectionType.
                    aDescriptor = new PropertyDescriptor("Connect Type (0 for JDBC, 1 for Socket, 2 for File)", getBeanClass());
                }
            } catch (Throwable exception) {
                handleException(exception);
            }
        return aDescriptor;
    }

    /**
     * Builds the descriptor for the String property userName, the last entry in
     * getPropertyDescriptors.
     */
    public PropertyDescriptor userNamePropertyDescriptor()
    {
        PropertyDescriptor aDescriptor = null;
            try {
                try {
                    Method aGetMethod = null;
                    try {
                    Class[] aGetMethodParameterTypes = new Class[0];
                    // Same reader that getUserNameMethodDescriptor resolves for the operation
                    // list.
                    aGetMethod = getBeanClass().getMethod("getUserName", aGetMethodParameterTypes);
                    } catch (Throwable exception) {
                        handleException(exception);
                        aGetMethod = findMethod(getBeanClass(), "getUserName", 0);
                    }
                    Method aSetMethod = null;
                    try {
                        Class[] aSetMethodParameterTypes = { java.lang.String.class };
                        // Exact lookup of the one-String setter.
                        aSetMethod = getBeanClass().getMethod("setUserName", aSetMethodParameterTypes);
                    } catch (Throwable exception) {
                        handleException(exception);
                        aSetMethod = findMethod(getBeanClass(), "setUserName", 1);
                    }
                    aDescriptor = new PropertyDescriptor("userName", aGetMethod, aSetMethod);
                } catch (Throwable exception) {
                    handleException(exception);
                    // Name-only fallback that derives getUserName or isUserName and setUserName.
                    aDescriptor = new PropertyDescriptor("userName", getBeanClass());
                }
            } catch (Throwable exception) {
                handleException(exception);
            }
        // Null only when the name-only constructor threw as well.
        return aDescriptor;
    }

}
