/*
 * Turns a FHIR search request's parameter map into a list of validated SearchSelector objects: one
 * per distinct key, plus possibly one extra for sorting. parseSelectors splits each key into a
 * name and an optional modifier, asks the SearchHandler for the parameter's type and checks the
 * modifier against that type. It then splits each value on commas, strips a comparison prefix
 * where the type allows one, and converts the value to a Boolean, DateInterval, Integer or
 * normalized string. Across keys it tracks _count, _page and _sort, enforcing that page needs
 * count and that the sort target names a known parameter.
 */
package com.eltelor.dtsserver.util.fhir.search;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hl7.fhir.IssueTypeList;

import com.eltelor.dtsserver.util.fhir.search.SearchHandler.ParameterType;

/**
 * Holds one parsed parameter: its name, type and optional modifier, plus prefixes and values kept
 * at matching indexes, with a null prefix where none was given.
 */
public class SearchSelector {
	
	/**
	 * Parameters common to every resource, each with its ParameterType; parseSelectors compares
	 * the names of _sort, _count, _page and _summary against keys, ignoring case.
	 */
	enum CommonParameter {
		_id(ParameterType.STRING),
		_content(ParameterType.STRING),
		_lastUpdated(ParameterType.DATE),
		_profile(ParameterType.URI),
		_query(ParameterType.STRING),
		_security(ParameterType.TOKEN),
		_tag(ParameterType.TOKEN),
		_text(ParameterType.STRING),
		_sort(ParameterType.INFO),				// pseudo-parameters for FHIR result set
		_count(ParameterType.INFO),
		_page(ParameterType.INFO),
		_summary(ParameterType.INFO);
		
		ParameterType type;
		
		CommonParameter(ParameterType type) {
			this.type = type;
		}
	}

	/**
	 * Modifier names as written after the colon in a key; lookupModifier matches them
	 * case-insensitively by constant name, so the text must read not_in with an underscore.
	 */
	public enum FhirModifier {
		missing, exact, text, above, below, contains, not, 
		in, not_in, asc, desc
	};
	
	/**
	 * Two-letter comparison prefixes; getPrefix compares each against the first two characters of
	 * a DATE, NUMBER or QUANTITY value.
	 */
	public enum FhirPrefix {
		eq, ne, gt, lt, ge, le, sa, eb, ap
	};
	
	private String name;
	private ParameterType type;
	private FhirModifier modifier;
	/**
	 * Parallel to values: prefixes.get(i) belongs to values.get(i) and is null when that value had
	 * no prefix.
	 */
	private List<FhirPrefix> prefixes;
	private List<Object> values;
	/**
	 * These start false or empty in the constructor and change only through their setters;
	 * partialEval and sortOnly also add markers to the toString output.
	 */
	private boolean canOptimize;
	private boolean processed;
	private List<String> patterns;
	private boolean partialEval;
	private boolean sortOnly;
	
	/**
	 * Keeps the caller's prefix and value lists themselves, not copies, which parseSelectors
	 * relies on when it rewrites the sort value through getValues.
	 */
	SearchSelector(String name, ParameterType type, FhirModifier mod, List<FhirPrefix> prefixes, List<Object> values) {
		this.name = name;
		this.type = type;
		this.modifier = mod;
		this.prefixes = prefixes;
		this.values = values;
		canOptimize = false;
		processed = false;
		patterns = new ArrayList<String>();
		partialEval = false;
		sortOnly = false;
	}
	
	String getName() { return name; }
	ParameterType getType() { return type; }
	FhirModifier getModifier() { return modifier; }
	List<FhirPrefix> getPrefixes() { return prefixes; }
	List<Object> getValues() { return values; };
	
	boolean canOptimize() { return canOptimize; }
	void setCanOptimize(boolean flag) { canOptimize = flag; }
	
	boolean isProcessed() { return processed; }
	void setProcessed(boolean flag) { processed = flag; }
	
	List<String> getPatterns() { return patterns; }
	void setPatterns(List<String> pats) { patterns = pats; }
		
	boolean isPartialEval() { return partialEval; }
	void setPartialEval(boolean flag) { partialEval = flag; }
	
	/**
	 * Returns whether this parameter selector pertains only to sorting.
	 * @return true if sort only; false otherwise
	 */
	boolean isSortOnly() { return sortOnly; }
	void setSortOnly(boolean flag) { sortOnly = flag; }
	
	/**
	 * Renders name[TYPE]:modifier=prefix:value&... followed by $PE and $SO markers; for example a
	 * _count of 10 prints _count[INFO]=10, and a sort-only selector, having no values, prints just
	 * name[TYPE]=$SO.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer(name);
		sb.append("[");
		sb.append(type);
		sb.append("]");
		if (modifier != null) {
			sb.append(":");
			sb.append(modifier);
		}
		sb.append("=");
		// Reads prefixes at the same index as values, so both lists must be the same length.
		for (int i=0 ; i<values.size() ; i++) {
			if (i > 0) {
				sb.append("&");
			}
			if (prefixes.get(i) != null) {
				sb.append(prefixes.get(i));
				sb.append(":");
			}
			sb.append(values.get(i));
		}
		if (partialEval) {
			sb.append("$PE");
		}
		if (sortOnly) {
			sb.append("$SO");
		}
		return sb.toString();
	}
	
	private static final String COLON_DELIM = ":";
	private static final String COMMA_REGEX = ",";

	/**
	 * Split query parameters into selector elements that pare down search space.
	 * @param handler the parameter handler for this query
	 * @param params map of parameter key-value pairs
	 * @return list of selectors
	 */
	public static List<SearchSelector> parseSelectors(SearchHandler handler, Map<String, String[]> params) 
		throws Exception {
		
		// page and count stay -1 unless a positive value is parsed; sortValue holds the target
		// named by the single _sort key.
		int page = -1;
		int count = -1;
		String sortValue = null;
		List<SearchSelector> selectors = new ArrayList<SearchSelector>();
		for (String rawKey : params.keySet()) {
			int idx;
			String key;
			FhirModifier mod = null;
			List<FhirPrefix> prefixes;
			List<Object> values;
			boolean missing = false;
			values = new ArrayList<Object>();
			prefixes = new ArrayList<FhirPrefix>();
			// Only text after a first colon that follows at least one character becomes the
			// modifier; 'code:not' gives key code and modifier not, while 'a:b:c' fails because
			// 'b:c' is no modifier.
			if ((idx = rawKey.indexOf(COLON_DELIM)) > 0) {
				// parse modifer
				mod = lookupModifier(rawKey.substring(idx+1));
				key = rawKey.substring(0, idx);
			} else {
				key = rawKey;
			}
			if (key.equals("")) {
				throw new DtsFhirSearchExpressionException("Missing parameter name.", IssueTypeList.INVALID);
			}
			// lookup search parameter to validate
			ParameterType type = (handler == null) ? null : handler.getParameterType(key);
			if (type == null) {
				throw new DtsFhirSearchExpressionException(
						"Unknown search parameter '" + key + "'.", IssueTypeList.INVALID);
			}
			boolean err = false;
			// Refusals by modifier: missing on INFO or COMPOSITE; exact and contains unless
			// STRING; above and below unless URI; not unless TOKEN or SIMPLE_TOKEN; asc and desc
			// except on _sort. text, in and not_in are rejected outright as unsupported.
			if (mod != null) {
				switch (mod) {
				case missing:
					missing = true;
					if (type == ParameterType.INFO || type == ParameterType.COMPOSITE) {
						err = true;
					}
					break;
				case exact:
				case contains:
					if (type == ParameterType.INFO || type != ParameterType.STRING) {
						err = true;
					}
					break;
				case above:
				case below:
					if (type != ParameterType.URI) {
						err = true;
					}
					break;
				case text:
					throw new DtsFhirSearchExpressionException(
							"Modifier '" + mod + "' is not supported.", IssueTypeList.NOT_SUPPORTED);
				case in:
				case not_in:
					throw new DtsFhirSearchExpressionException(
							"Modifier '" + mod + "' is not supported.", IssueTypeList.NOT_SUPPORTED);
				case not:
					if (type != ParameterType.TOKEN && type != ParameterType.SIMPLE_TOKEN) {
						err = true;
					}
					break;
				case asc:
				case desc:
					if (!key.equalsIgnoreCase(CommonParameter._sort.name())) {
						err = true;
					}
					break;
				}
			}
			if (err) {
				throw new DtsFhirSearchExpressionException(
						"Modifier '" + mod + "' is incompatible with parameter '" + key + "'.", IssueTypeList.INVALID);
			}
			for (String paramValue : params.get(rawKey)) {
				// break up comma-separated list into components
				String[] vals = paramValue.split(COMMA_REGEX);
				for (String rawValue : vals) {
					// look for a prefix
					FhirPrefix prefix = null;
					// For example 'gt2018-1-1' on a DATE parameter yields prefix gt and value
					// '2018-1-1', while '2018' gives no prefix since '20' matches none; a bare
					// 'eq' leaves an empty value and is rejected.
					if ((type == ParameterType.DATE || type == ParameterType.NUMBER || type == ParameterType.QUANTITY)
							&& rawValue.length() >= 2) {
						prefix = getPrefix(rawValue.substring(0,2));
					}
					String val;
					if (prefix != null) {
						val = rawValue.substring(2);
					} else {
						val = rawValue;
					}
					if (val.equals("")) {
						throw new DtsFhirSearchExpressionException("Missing parameter value.", IssueTypeList.INVALID);
					}
					// check for matching value type
					err = false;
					// A prefix and a modifier cannot both apply to the same value.
					if (prefix != null) {
						if (mod != null) {
							throw new DtsFhirSearchExpressionException(
									"Value prefix is not permitted with a modifier.", IssueTypeList.INVALID);
						}
						switch (type) {
						case DATE:
						case NUMBER:
						case QUANTITY:
							// ok
							break;
						default:
							throw new DtsFhirSearchExpressionException(
									"Parameter '" + key + "' cannot have a value prefix.", IssueTypeList.INVALID);
						}
					}
					Object obj = val;
					// With :missing the value becomes a Boolean instead of being parsed by type,
					// so a DATE parameter with :missing never builds a DateInterval.
					if (missing) {
						if (!val.equalsIgnoreCase("true") && !val.equalsIgnoreCase("false")) {
							throw new DtsFhirSearchExpressionException(
									"Value for '" +FhirModifier.missing + ".' must be 'true' or 'false'.", IssueTypeList.INVALID);
						}
						obj = Boolean.parseBoolean(val);
					} else {
						switch (type) {
						case DATE:
							try {
								obj = new DateInterval(val);
							} catch (Exception e) {
								throw new DtsFhirSearchExpressionException("Improper timestamp value:" + val, IssueTypeList.INVALID);
							}
							break;
						// _count and _page must be positive integers and are remembered for the
						// check after the loop; _summary is reduced to lower-case true, false or
						// count; _sort and any other INFO key keep the raw string.
						case INFO:
							if (key.equalsIgnoreCase(CommonParameter._count.name())) {
								// count is an integer
								try {
									obj = Integer.parseInt(val);
									if (((Integer)obj).intValue() <= 0) {
										throw new DtsFhirSearchExpressionException(
												"Count value must be greater than zero.", IssueTypeList.INVALID);
									}
								} catch (NumberFormatException nfe) {
									throw new DtsFhirSearchExpressionException(
											"Count value must be an integer.", IssueTypeList.INVALID);
								}
								count = (Integer)obj;
							} else if (key.equalsIgnoreCase(CommonParameter._page.name())) {
								// page is an integer
								try {
									obj = Integer.parseInt(val);
									if (((Integer)obj).intValue() <= 0) {
										throw new DtsFhirSearchExpressionException(
												"Page value must be greater than zero.", IssueTypeList.INVALID);
									}
								} catch (NumberFormatException nfe) {
									throw new DtsFhirSearchExpressionException(
											"Page value must be an integer.", IssueTypeList.INVALID);
								}
								page = (Integer) obj;
							} else if (key.equalsIgnoreCase(CommonParameter._summary.name())) {
								// summary is one of a set of values
								if (val.equalsIgnoreCase("true")) {
									val = "true";
								} else if (val.equalsIgnoreCase("false")) {
									val = "false";
								} else if (val.equalsIgnoreCase("count")) {
									val = "count";
								} else {
									throw new DtsFhirSearchExpressionException(
											"Unknown or unsupported summary value.", IssueTypeList.INVALID);
								}
								obj = val;
							}
							break;
						default:
							break;
						}
					}
					// Added before the checks below; if one of them throws, the partly built lists
					// are dropped along with the exception.
					prefixes.add(prefix);
					// A second value under a modified key, whether from a comma or a repeated
					// value, is refused, so '_id:missing' with 'false' and 'true' fails on the
					// second.
					if (values.size() > 0) {
						if (mod != null) {
							throw new DtsFhirSearchExpressionException(
									"Modifier is not permitted on a composite value.", IssueTypeList.INVALID);
						}
					}
					// A second _sort value in one key fails the size check; a second key that also
					// names _sort, such as _sort and _sort:desc, fails because sortValue is
					// already set.
					if (key.equalsIgnoreCase(CommonParameter._sort.name())) {
						if (values.size() == 1) {
							throw new DtsFhirSearchExpressionException("Only one sort value is permitted.", IssueTypeList.INVALID);
						}
						if (sortValue != null) {
							throw new DtsFhirSearchExpressionException("Only one sort parameter instance is permitted.", IssueTypeList.NOT_SUPPORTED);
						}
						sortValue = (String) obj;
					}
					// As with _sort, values.size() == 1 here means this would be the second value.
					if (key.equalsIgnoreCase(CommonParameter._count.name()) && values.size() == 1) {
						throw new DtsFhirSearchExpressionException("Only one count value is permitted.", IssueTypeList.INVALID);
					}
					if (key.equalsIgnoreCase(CommonParameter._page.name()) && values.size() == 1) {
						throw new DtsFhirSearchExpressionException("Only one page value is permitted.", IssueTypeList.INVALID);
					}
					values.add(obj);
				}
			}
			// Reached only when a key arrives with an empty value array, since any empty piece was
			// already rejected above.
			if (values.size() == 0) {
				throw new DtsFhirSearchExpressionException("Parameter value is required.", IssueTypeList.INVALID);
			}
			SearchSelector sel = new SearchSelector(key, type, mod, prefixes, values);
			selectors.add(sel);
		}
		// A positive page is accepted only when a positive count was also given.
		if (page > 0 && count < 0) {
			throw new DtsFhirSearchExpressionException("Count parameter is required with page parameter.", IssueTypeList.INVALID);
		}
		if (sortValue != null) {
			// determine the parameter type of the sort value by finding the specified input parameter
			boolean sortMatch = false;
			SearchSelector sortSelector = null;
			// sortSelector is always found, since sortValue is set only while handling a key named
			// _sort. If another selector's name matches ignoring case, sortValue takes its exact
			// spelling, e.g. _sort=DATE with a date key becomes date, and is then written into the
			// sort selector's single value.
			for (SearchSelector selector : selectors) {
				if (selector.getName().equalsIgnoreCase(CommonParameter._sort.name())) {
					sortSelector = selector;
				} else if (selector.getName().equalsIgnoreCase(sortValue)) {
					sortMatch = true;				
					sortValue = selector.getName();
				}
			}
			// A sort target not otherwise searched must still be known to the handler; it gets an
			// extra selector with empty lists flagged sort-only, and sortValue keeps the caller's
			// spelling.
			if (!sortMatch) {
				// doesn't match a search parameter; check if it matches a valid one
				ParameterType type = (handler == null) ? null : handler.getParameterType(sortValue);
				if (type == null) {
					throw new DtsFhirSearchExpressionException(
							"Unknown search parameter '" + sortValue + "'.", IssueTypeList.INVALID);
				}
				// create a selector for our sort purposes only
				SearchSelector sel = new SearchSelector(sortValue, type, null, new ArrayList<FhirPrefix>(), new ArrayList<Object>());
				sel.setSortOnly(true);
				selectors.add(sel);
			}
			// reset the sort value to match the parameter case
			sortSelector.getValues().set(0, sortValue);
		}
		return selectors;
	}

	/**
	 * Matches the modifier text case-insensitively against the constant names; unrecognized text
	 * is an error rather than being ignored.
	 */
	private static FhirModifier lookupModifier(String modstr) throws DtsFhirSearchExpressionException {
		for (FhirModifier mod : FhirModifier.values()) {
			if (modstr.equalsIgnoreCase(mod.toString())) {
				return mod;
			}
		}
		throw new DtsFhirSearchExpressionException("Unknown parameter modifier '" + modstr + "'", IssueTypeList.INVALID);
	}
		
	/**
	 * Returns null when the two characters are no prefix, which the caller treats as a value
	 * without a prefix.
	 */
	private static FhirPrefix getPrefix(String prestr) {
		for (FhirPrefix prefix : FhirPrefix.values()) {
			if (prestr.equalsIgnoreCase(prefix.toString())) {
				return prefix;
			}
		}
		return null;
	}
	
	/**
	 * Builds a sample map and prints each parsed selector or the error. parm1 is put twice with
	 * the same array, so the map holds three keys; with a null handler, the first key read is
	 * reported as unknown and its message is printed.
	 */
	public static void main(String[] args) {
		Map<String,String[]> map = new HashMap<String,String[]>();
		String parm1 = "_id:missing";
		String[] ar1 = { "false", "true" };
		map.put(parm1, ar1);
		
		String parm2 = "date";
		String[] ar2 = { "gt2018-1-1" };
		map.put(parm1, ar1);
		map.put(parm2, ar2);
		
		String parm3 = "_sort";
		String[] ar3 = { "status" };
		map.put(parm3, ar3);
		try {
			List<SearchSelector> list = SearchSelector.parseSelectors(null, map);
			for (int idx=0 ; idx<list.size() ; idx++) {
				System.out.println("Selector: " + idx);
				System.out.println(list.get(idx));
			}
		} catch (Exception e) {
			// An exception with no message gets a stack trace instead.
			if (e.getMessage() != null) {
				System.out.println("Error: " + e.getMessage());
			} else {
				e.printStackTrace();
			}
		}
	}
}
