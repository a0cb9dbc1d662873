/*
 * Rebuilds a JPA query's text with each named parameter's current value substituted in, giving a
 * readable form of the executed statement. It needs a Hibernate-backed query, and any failure,
 * including a failed unwrap, returns null instead of throwing.
 */
package com.eltelor.dtsserver.util.query;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.persistence.Parameter;
import javax.persistence.Query;

public class DtsQueryParser {
	
	public static String getExecutedQueryString(Query query) {

		try {

			String rtn = query.unwrap(org.hibernate.Query.class).getQueryString();

			Iterator<Parameter<?>> iter = query.getParameters().iterator() ;
			while(iter.hasNext()) {
				Parameter<?> param = iter.next();
				String name = param.getName();
				String value = query.getParameterValue(name)+"";

				name = ":" + name;
				value = "'" + value + "'";
				// The negative lookahead keeps :id from matching inside :idList, and quoting keeps
				// regex characters in names or values literal; :name bound to Bob becomes 'Bob',
				// and a null value becomes 'null'.
				rtn = rtn.replaceAll(Pattern.quote(name) + "(?!\\w)", Matcher.quoteReplacement(value));
			}

			return rtn;

		} catch (Exception exp) {

			return null;

		}

	}

}
