package com.eltelor.dtsserver.ejb;

import com.eltelor.dtsserver.types.TObject;
import com.eltelor.dtsserver.util.DtsDaoUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.interceptor.AroundInvoke;
import javax.interceptor.InvocationContext;

/**
 * This class is an interceptor for DTSServer EJBs. Any unhandled 
 * runtime/application server exceptions that propagate to remote clients 
 * are very cryptic. This class insures that a DTSServerException is thrown to 
 * the client. In general, ValidationExceptions thrown by EJB methods should 
 * remain unchanged. Other runtime/application server exceptions will be 
 * intercepted here and re-thrown as DTSServerExceptions to the client. 
 * 
 * For exceptions that are rethrown to the client, this class parses the 
 * exception to provide a more user friendly message. The known exception types
 * are mapped to a static list of error messages (See the static initializer). 
 * A macro-like functionality can also be supported for the known exception 
 * types to attempt to produce error messages that describe the nature of 
 * the problem in a way that uses data item names and values from the application 
 * (e.g. in the case of failure invoking a method that expects unique values)
 */
public class DTSServerExceptionInterceptor
{
	private Logger logger = Logger.getLogger(getClass().getName());
    /**
     * Shared by all interceptor instances and filled once in the static initializer. Keys are
     * substrings looked for in the exception text, and values are the messages sent to the client.
     */
    private static HashMap<String, String> constraintErrorMsgMap = new HashMap<String, String>();
    static {
    	// These keys identify the name of the index that failed some checked constraint.
    	// The user friendly error message required is mapped to each such index name.
    	// If the index name listed is contained in the error message actually raised, 
    	// the user friendly message shall replace it.
    	// If anything should fail that is not listed here, than this exception interceptor
    	// will need to be extended.
    	// Also note that in some cases, additional parsing is required (i.e. macros).
    	// These are also called out, and described above.
    	
    	/** Namespace PK fails (i.e. namespace id already exists) **/
    	constraintErrorMsgMap.put("NAMESPACE_PK", "A Namespace already exists for the given ID.");
    	
    	/** Namespace Code unique value fails (i.e. namespace CODE already exists) **/
    	constraintErrorMsgMap.put("NAMESPACE_CODE_UNQ", "A Namespace already exists for the given CODE.");
    	
    	/** Namespace Name unique value fails (i.e. namespace NAME already exists) **/
    	constraintErrorMsgMap.put("NAMESPACE_NAME_UNQ", "A Namespace already exists for the given NAME.");
    	
    	/** Concept ID unique value fails (i.e. concept id already exists for this namespace) **/
    	constraintErrorMsgMap.put("CONCEPT_ARCH_PK", "A Concept already exists for the given NAMESPACE and ID.");
    	// The primary key and the unique index map to the same message, so whichever of them is
    	// reported, the client sees the same text.
    	constraintErrorMsgMap.put("CONCEPT_ID_UNQ", "A Concept already exists for the given NAMESPACE and ID.");
    	
    	/** Concept Name unique value fails (i.e. concept name already exists for this namespace) **/
    	constraintErrorMsgMap.put("CONCEPT_NAME_UNQ", "A Concept already exists for the given NAMESPACE and NAME.");
    	
    	/** Concept Code unique value fails (i.e. concept code already exists for this namespace) **/
    	constraintErrorMsgMap.put("CONCEPT_CODE_UNQ", "A Concept already exists for the given NAMESPACE and CODE.");
    	
    	/** Term ID unique value fails (i.e. term id already exists for this namespace) **/
    	constraintErrorMsgMap.put("TERM_ARCH_PK", "A Term already exists for the given NAMESPACE and ID.");
    	
    	/** Term Code unique value fails (i.e. term code already exists for this namespace) **/
    	constraintErrorMsgMap.put("TERM_CODE_UNQ", "A Term already exists for the given NAMESPACE and CODE.");
    	
    	/** AssociationType ID unique value fails (i.e. assoc type id already exists for this namespace) **/
    	constraintErrorMsgMap.put("ASSN_TYPE_PK", "An Association Type already exists for the given NAMESPACE and ID.");
    	constraintErrorMsgMap.put("ASSN_TYPE_ID_UNQ", "An Association Type already exists for the given NAMESPACE and ID.");
    	
    	/** AssociationType Name unique value fails (i.e. assoc type name already exists for this namespace) **/
    	constraintErrorMsgMap.put("ASSN_TYPE_NAME_UNQ", "An Association Type already exists for the given NAMESPACE and NAME.");
    	
    	/** PropertyType ID unique value fails (i.e. prop type id already exists for this namespace) **/
    	constraintErrorMsgMap.put("PROP_TYPE_PK", "A Property Type already exists for the given NAMESPACE and ID.");
    	constraintErrorMsgMap.put("PROP_TYPE_ID_UNQ", "A Property Type already exists for the given NAMESPACE and ID.");
    	
    	/** PropertyType Name unique value fails (i.e. prop type name already exists for this namespace) **/
    	constraintErrorMsgMap.put("PROP_TYPE_NAME_UNQ", "A Property Type already exists for the given NAMESPACE and NAME.");
    	
    	/** QualifierType ID unique value fails (i.e. qual type id already exists for this namespace) **/
    	constraintErrorMsgMap.put("QUAL_TYPE_PK", "A Qualifier Type already exists for the given NAMESPACE and ID.");
    	constraintErrorMsgMap.put("QUAL_TYPE_ID_UNQ", "A Qualifier Type already exists for the given NAMESPACE and ID.");
    	
    	/** QualifierType Name unique value fails (i.e. qual type name already exists for this namespace) **/
    	constraintErrorMsgMap.put("QUAL_TYPE_NAME_UNQ", "A Qualifier Type already exists for the given NAMESPACE and NAME.");
    	
    	/** Authority ID unique value fails (i.e. authority id already exists for this namespace) **/
    	constraintErrorMsgMap.put("AUTHORITY_PK", "An Authority already exists for the given ID.");
    	
    	/** Authority PropertyType ID unique value fails (i.e. prop type id already exists for this authority) **/
    	constraintErrorMsgMap.put("AUTH_PROP_TYPE_PK", "A Property Type already exists for the given AUTHORITY and ID.");
    	constraintErrorMsgMap.put("AUTH_PROP_TYPE_ID_UNQ", "A Property Type already exists for the given AUTHORITY and ID.");
    	
    	/** Authority PropertyType Name unique value fails (i.e. prop type name already exists for this authority) **/
    	constraintErrorMsgMap.put("AUTH_PROP_TYPE_NAME_UNQ", "A Property Type already exists for the given AUTHORITY and NAME.");
    	
    	/** Authority QualifierType ID unique value fails (i.e. qual type id already exists for this authority) **/
    	constraintErrorMsgMap.put("AUTH_QUAL_TYPE_PK", "A Qualifier Type already exists for the given AUTHORITY and ID.");
    	constraintErrorMsgMap.put("AUTH_QUAL_TYPE_ID_UNQ", "A Qualifier Type already exists for the given AUTHORITY and ID.");
    	
    	/** Authority QualifierType Name unique value fails (i.e. qual type name already exists for this authority) **/
    	constraintErrorMsgMap.put("AUTH_QUAL_TYPE_NAME_UNQ", "A Qualifier Type already exists for the given AUTHORITY and NAME.");

    	/** Subset ID unique value fails (i.e. subset id already exists) **/
    	constraintErrorMsgMap.put("SUBSET_PK", "A Subset already exists for the given ID.");
    	
    	/** Subset Name unique value fails (i.e. subset name already exists) **/
    	constraintErrorMsgMap.put("UNIQUE_SUBSET_NAME", "A Subset already exists for the given NAME.");
    	
    	/** Subset PropertyType ID unique value fails (i.e. prop type id already exists for this subset) **/
    	constraintErrorMsgMap.put("SUBSET_PROP_TYPE_PK", "A Property Type already exists for the given SUBSET and ID.");
    	constraintErrorMsgMap.put("SUBSET_PROP_TYPE_ID_UNQ", "A Property Type already exists for the given SUBSET and ID.");
    	
    	/** Subset PropertyType Name unique value fails (i.e. prop type name already exists for this subset) **/
    	constraintErrorMsgMap.put("SUBSET_PROP_TYPE_NAME_UNQ", "A Property Type already exists for the given SUBSET and NAME.");
    	
    	/** Subset QualifierType ID unique value fails (i.e. qual type id already exists for this subset) **/
    	constraintErrorMsgMap.put("SUBSET_QUAL_TYPE_PK", "A Qualifier Type already exists for the given SUBSET and ID.");
    	constraintErrorMsgMap.put("SUBSET_QUAL_TYPE_ID_UNQ", "A Qualifier Type already exists for the given SUBSET and ID.");
    	
    	/** Subset QualifierType Name unique value fails (i.e. qual type name already exists for this subset) **/
    	constraintErrorMsgMap.put("SUBSET_QUAL_TYPE_NAME_UNQ", "A Qualifier Type already exists for the given SUBSET and NAME.");
    	
    	/** Version NAME unique value fails (i.e. version name already exists within this namespace) **/
    	constraintErrorMsgMap.put("VERSION_NAME_UNQ", "The specified Version already exists within this NAMESPACE.");

    	/** PRIMARY KEY unique value fails (i.e. check exception for value within single quotes) **/
    	constraintErrorMsgMap.put("KEY 'PRIMARY'", "Attempted to add the duplicate value '%1' where a unique value is required.");
    }
    
    /**
     * Intercept the invocation of EJB methods. Validation exceptions are 
     * re-thrown unchanged. Any other exception is logged together with the 
     * parameters of the call, and a DTSServerException carrying a user 
     * friendly message built from the exception's message stack is thrown 
     * to the remoting client.
     */
    @AroundInvoke
    public Object logMethodEntry(InvocationContext invocationContext) throws Exception
    {
        try
        {
        	return invocationContext.proceed();
        }
        catch(DTSServerValidationException e)
        {
        	// This catch must stay before the generic Exception catch, or validation exceptions
        	// would be rewrapped and lose their message.
        	throw e;
        }
        catch(Exception e)
        {
        	// Parameters are logged before the exception is mapped, so the log shows the call
        	// input even if mapping fails.
        	logContext(invocationContext);
			// prepareException always returns an exception, so this path always ends in a throw.
			throw prepareException(e, getAPIMethod(invocationContext));
        }
    }
    
    /**
     * Build a string to log identifying the remotely implemented method called 
     * and the EJB implementing it to logs
     * @param context the invocation context representing the remotely 
     * implemented method
     */
    protected String getAPIMethod(InvocationContext context)
    {
    	try
    	{
    		// Any failure reading the target or method is turned into a fixed string, so callers
    		// never see an exception from here.
    		return context.getTarget().getClass().getName() + "#" 
    			+ context.getMethod().getName();
    	}
    	catch(Exception e)
    	{
    		logger.log(Level.SEVERE, "Unexpected error handling error", e);
    		return "Unexpected error executing getAPIMethod";
    	}
    }
    
    /**
     * For an error log (for debugging purposes), log the names and values of
     * the parameters that were passed to the API method that caused the error. 
     * @param context the invocation context representing the remotely 
     * implemented method call that caused the error.
     */
    protected void logContext(InvocationContext context)
    {        	
     	// Logging must never replace the original error, so every failure here is logged and
     	// swallowed.
     	try
		{    	
			logger.fine("Exception in API: " + getAPIMethod(context));
			
			Object[] params = context.getParameters();
			if (params != null)
			{
				for (int i = 0; i < params.length; i++)
				{
					Object param = params[i];
					// A null parameter has no class, so its type name is left empty.
					String name = param != null ? param.getClass().getSimpleName() : "";
					String value = null;
					if (param == null)
					{
						value = "NULL";
					}
					else if (param instanceof TObject)
					{
						TObject tObject = (TObject) param;
						// TObjects are logged by identity fields rather than toString.
						value = 
							"GID=" + DtsDaoUtil.toGid(
									tObject.getNamespaceId(), tObject.getId()) +
							"ID="  + tObject.getId() + 
							";NAME="   + tObject.getName() + 
							";NID="    + tObject.getNamespaceId();
					}
					else
					{
						value = param.toString();
					}
					// Parameter positions in the log are 1-based.
					logger.fine("Param[" + (i+1) + "][" + name + "]: " + value);
				}
				
			}
		}
		catch(Exception e)
		{
			logger.log(Level.SEVERE, "Unexpected error handling error", e);
		}
    }
    
    /**
     * Return a DTSServerException with a friendly error message representing 
     * the exception passed to the method. Known constraint failures are mapped
     * to friendly error messages.
     * @param exception the exception that is to be parsed into a friendly 
     * error message.
     * @param method the method call that caused the error; it is included in 
     * the log entry written for the exception.
     */
    protected DTSServerException prepareException(Exception exception, String method)
    {
    	try
    	{
	    	// If the top-level exception has no message, causes are not examined and only the
	    	// generic text is returned.
	    	if(exception != null && exception.getMessage() != null)
	        {
	            String msg = "";
	            // The initial value is a text no real exception message is expected to equal, so
	            // the first message in the chain is never skipped.
	            String prevMsg = "[THIS MATCHES NOTHING]";
	            
	            // Concatenate the messages from each exception in the stack 
	            // together.
	            for(Throwable t = exception; t != null; t = t.getCause())
	            {
	                // Null messages in the cause chain are skipped.
	                if(t.getMessage() != null && !t.getMessage().equals(prevMsg))
	                {
	                    // Messages are joined with newlines, outermost first.
	                    if(msg.length() > 0)
	                    {
	                        msg += "\n";
	                    }
	                    msg += t.getMessage();
	                    prevMsg = t.getMessage();
	                }
	            }
	            
	            // Check against the list of potential exceptions defined in the 
	            // static initializer
	            boolean warning = true;
	            // Keep the raw concatenated text here, because msg is overwritten with the
	            // friendly text before macros are expanded.
	            prevMsg = msg;
	            Set<String> keySet = constraintErrorMsgMap.keySet();
	            for(Iterator<String> it = keySet.iterator(); it.hasNext();)
	            {
	            	String key = it.next();
		            // Keys are matched against the upper-cased text, so every key must be upper
		            // case. HashMap iteration order is unspecified, so when several keys occur in
		            // the same text, which one wins is not fixed.
		            if(msg.toUpperCase().contains(key)) 
		            {
		            	// Only the first matching key is used; the break below stops the search.
		            	msg = constraintErrorMsgMap.get(key);
		                warning = false;
		                
		                // Check for macros within the message
		                int searchFrom = 0;
		                while (msg.indexOf("%", searchFrom) >= 0){
		                	int macroLoc = msg.indexOf("%", searchFrom);
		                	// A macro is exactly '%' plus one digit, so indexes above 9 cannot be
		                	// expressed. A '%' followed by a non-digit, or an index past the end
		                	// of parts, throws and falls through to the generic message in the
		                	// outer catch.
		                	String macro = msg.substring(macroLoc, macroLoc+2);
		                	// The macro value comes from the original concatenated text, not the
		                	// friendly message. For "Duplicate entry 'abc' for key 'PRIMARY'",
		                	// splitting on single quotes gives ["Duplicate entry ", "abc", " for
		                	// key ", "PRIMARY"], so %1 becomes "abc".
		                	String[] parts = prevMsg.split("'");
		                	int val = Integer.parseInt(macro.substring(1));
		                	System.out.println("Macro replacement: "+macro+" "+val+" "+parts[val]);
		                	// This replaces the macro at this position only. The search resumes
		                	// after the inserted value, so a '%' within the value is kept as is.
		                	msg = msg.substring(0, macroLoc) + parts[val] + msg.substring(macroLoc + 2);
		                	searchFrom = macroLoc + parts[val].length();
		                }
		                break;
		            }
	            }
	            
	            // Write a log message once for each exception based on the list 
	            // of potential exceptions. If an exception in the list was not 
	            // encountered, please note that it needs to be added to the list.
	            if(warning)
	            {
	                // The warning is logged when no key matched. The client then receives the raw
	                // concatenated messages.
	                logger.log(Level.WARNING, "Error in Exception Interceptor implementation!: " + method, exception);
	            }
	            else
	            {
	                logger.log(Level.INFO, "Intercepted an exception (and mapped it to the user friendly message '" + msg + "') in method: " + method, exception);
	            }
	            
	            // Rethrow the exception to the remote client using the user friendly
	            // message.
	            if(exception instanceof DTSServerException)
	            {
	                // An exception that is already a DTSServerException is returned unchanged, so
	                // the mapped message is only logged for it.
	                return (DTSServerException)exception;
	            }
	            else
	            {
	                return new DTSServerException(msg);
	            }
	        }
	        else
	        {
	        	Logger.getLogger(getClass().getName()).log(Level.WARNING, "Unexpected error occured.", exception);
	        	// The generic message points the client to the server log, where the full
	        	// exception was just written.
	        	return new DTSServerException("Unexpected exception occurred. Check server log for error.");
	        }
    	}
    	catch(Exception e)
    	{
    		// Any failure while building the message is logged along with the original exception,
    		// and the client gets the generic message.
    		logger.log(Level.SEVERE, "Unexpected error handling error:", e);
    		logger.log(Level.SEVERE, "The initial error was ", exception);
        	return new DTSServerException("Unexpected exception occurred. " + 
        		"Check server log for error.");
    	}
    }
}
