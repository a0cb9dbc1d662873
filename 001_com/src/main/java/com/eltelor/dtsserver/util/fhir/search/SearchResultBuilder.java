/*
 * Turns one page of search results into a FHIR searchset Bundle. buildResult stamps a new id and
 * the current time and sets total to the number of results. It adds prev, self and next links,
 * building the paging ones with pageUrl from the request URL with its _page parameter replaced.
 * Unless only a count was asked for, each non-null result gets a match entry whose content and
 * full URL come from the SearchResultResource.
 */
package com.eltelor.dtsserver.util.fhir.search;

import com.eltelor.dts.fhir.util.xml.FhirXmlUtil;

import java.math.BigInteger;

import javax.xml.datatype.XMLGregorianCalendar;

import org.hl7.fhir.Bundle;
import org.hl7.fhir.BundleEntry;
import org.hl7.fhir.BundleLink;
import org.hl7.fhir.BundleSearch;
import org.hl7.fhir.BundleType;
import org.hl7.fhir.BundleTypeList;
import org.hl7.fhir.Instant;
import org.hl7.fhir.Meta;
import org.hl7.fhir.ResourceContainer;
import org.hl7.fhir.SearchEntryMode;
import org.hl7.fhir.SearchEntryModeList;
import org.hl7.fhir.UnsignedInt;
import org.hl7.fhir.Uri;

public class SearchResultBuilder {

	public static Bundle buildResult(FhirSearcher.FhirSearchResult resultObj, String urlStr, SearchResultResource builder) throws Exception {

		boolean isSummary = resultObj.isSummary();

		Bundle bundle = new Bundle();
		bundle.setId(FhirXmlUtil.createNewId());

		Meta meta = new Meta();
		{
			Instant instant = new Instant();
			XMLGregorianCalendar cal = FhirXmlUtil.getNowAsXMLGregorianCalendar();
			instant.setValue(cal);
			meta.setLastUpdated(instant);
		}
		bundle.setMeta(meta);

		{
			BundleType type = new BundleType();
			type.setValue(BundleTypeList.SEARCHSET);
			bundle.setType(type);

			UnsignedInt total = new UnsignedInt();
			// total counts the results held in this page, not every match the search found.
			BigInteger bigInt = new BigInteger(Integer.toString(resultObj.getResults().size()));
			total.setValue(bigInt);
			bundle.setTotal(total);
		}

		// prev appears only after page 1, and next only when the search reported more matches
		// beyond this page.
		if (resultObj.getPage() > 1) {
			bundle.getLink().add(buildLink("prev", pageUrl(urlStr, resultObj.getPage() - 1)));
		}

		bundle.getLink().add(buildLink("self", urlStr));

		if (resultObj.hasMore()) {
			bundle.getLink().add(buildLink("next", pageUrl(urlStr, resultObj.getPage() + 1)));
		}

		if (!resultObj.isCountOnly()) {
			for (SearchResource resource : resultObj.getResults()) {
				if (resource == null) continue;
				BundleEntry entry = new BundleEntry();

				{
					BundleSearch bs = new BundleSearch();
					SearchEntryMode mode = new SearchEntryMode();
					mode.setValue(SearchEntryModeList.MATCH);
					bs.setMode(mode);

					entry.setSearch(bs);
				}

				{
					ResourceContainer cont = new ResourceContainer();
					Uri uri = builder.addResourceToContainer(cont, resource, isSummary);
					entry.setResource(cont);
					entry.setFullUrl(uri);
				}

				bundle.getEntry().add(entry);
			}
		}
		return bundle;
	}

	/**
	 * Example: ?name=a&_page=2 with page 3 becomes ?name=a&_page=3, and a URL with no query string
	 * gets ?_page=3 appended.
	 */
	private static String pageUrl(String urlStr, int page) {
		String base = removePage(urlStr);
		return base + (base.indexOf('?') < 0 ? "?" : "&") + "_page=" + page;
	}

	private static BundleLink buildLink(String name, String url) {
		BundleLink link = new BundleLink();
		link.setRelation(FhirXmlUtil.createString(name));
		Uri uri = new Uri();
		uri.setValue(url);
		link.setUrl(uri);
		return link;
	}

	private static String removePage(String urlStr) {
		// The _page parameter is either last, or followed by other query params,
		// so a simple cut is enough.
		int pageIdx = urlStr.indexOf("_page=");
		if (pageIdx < 0) {
			return urlStr;
		}
		// ?_page=2&name=a becomes ?name=a, while a trailing &_page=2 is cut together with its & so
		// pageUrl can append a fresh separator; a lone ?_page=2 loses its ?.
		int nextIdx = urlStr.indexOf("&", pageIdx);
		if (nextIdx < 0) {
			// drop the parameter together with its preceding separator
			return urlStr.substring(0, pageIdx - 1);
		}
		return urlStr.substring(0, pageIdx) + urlStr.substring(nextIdx + 1);
	}
}
