/*
 * Declares lookups for system context records: all of them, or those matching a key with an
 * attribute descriptor.
 */
package com.eltelor.dtsserver.dao.remote;

import com.eltelor.dtsserver.types.TAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TSystemContextDvo;

import java.util.List;

public interface SystemContextDao {

    List<TSystemContextDvo> getSystemContexts();

    List<TSystemContextDvo> fetchSystemContextByKey(String key, TAttributeSetDescriptor ad);


}
