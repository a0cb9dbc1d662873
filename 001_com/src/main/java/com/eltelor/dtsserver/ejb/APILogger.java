/*
 * Interceptor that logs, at info level, the name of each intercepted method and then lets the call
 * proceed, returning its result unchanged.
 */
package com.eltelor.dtsserver.ejb;

import java.util.logging.Logger;

import javax.interceptor.AroundInvoke;
import javax.interceptor.InvocationContext;

public class APILogger {
    Logger logger  =  Logger.getLogger(getClass().getName());
    @AroundInvoke
    public Object logMethodEntry(InvocationContext context) throws Exception {
    	logger.info("Entering method: "+ context.getMethod().getName());  
    	return context.proceed();
    }
}
