/*
 * Static helpers shared by the data-access code. They bind object references to JPA query
 * parameters, pack a namespace id and a local id into one long and unpack it again, and escape
 * LIKE patterns. They also convert between strings and bytes, decide whether an attribute set
 * descriptor asks for any attributes, and handle revision times held as Calendar values. Two
 * static settings, the escape text and the left-bracket flag, together with the UTF-8 fallback
 * flag, are shared across all callers.
 */
package com.eltelor.dtsserver.util;

import com.eltelor.dtsserver.common.DtsConstants;
import com.eltelor.dtsserver.common.DtsRefBy;
import com.eltelor.dtsserver.types.TAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TBasicObject;
import com.eltelor.dtsserver.types.TConceptAssociation;
import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TContentAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TObject;
import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.types.TQualifier;
import com.eltelor.dtsserver.types.TSubsetAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TSynonym;
import com.eltelor.dtsserver.types.TTermAssociation;
import com.eltelor.dtsserver.types.TTermAttributeSetDescriptor;

import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.persistence.Query;

public class DtsDaoUtil
{
    protected static Logger logger = Logger.getLogger(DtsDaoUtil.class.getName());
    public static int JPA_BATCH_SIZE = 100;

    /**
     * Binds exactly one identifying parameter, chosen in the order id, then name, then code, and
     * then always binds namespaceId. The query must declare whichever parameter gets picked. For
     * example, an id of 0 with both a name and a code set binds only name.
     */
    public static void applyRefParameters(Query query, TObject ref)
    {
        // Find the best reference for an Object:  ID or Name or Code
        int id = ref.getId();
        String code = ref.getCode();
        String name = ref.getName();
        int nid = ref.getNamespaceId();
        if(id > 0)
            query.setParameter("id", id);
        else if(name != null)
            query.setParameter("name", name);
        else if(code != null)
            query.setParameter("code", code);
        else
            throw new IllegalArgumentException("Reference Identifier is not set.");
        if(nid > 0)
            query.setParameter("namespaceId", nid);
        else
            throw new IllegalArgumentException("Reference TNamespace Id is not set.");
    }

    public static long toIid(int namespaceId, long id)
    {
        // The int is promoted to long before the multiply, so it cannot overflow. For example,
        // namespaceId 2 and id 5 give 2 * 140737488355328 + 5 = 281474976710661. idFromIid
        // reverses this.
        return (namespaceId * 140737488355328L) + id;
    }

    public static long toGid(int namespaceId, int id)
    {
        // The multiplier is 2^31. For example, toGid(3, 10) = 6442450954, and idFromGid(3,
        // 6442450954) gives back 10.
        return (namespaceId * 2147483648L) + id;
    }

    public static int idFromGid(int namespaceId, long gid)
    {
        return (int) (gid - (namespaceId * 2147483648L));
    }

    public static int namespaceIdFromGid(long gid)
    {
        // The loop runs 31 times, so the result equals gid >> 31. For 6442450954 that is 3, the
        // namespace passed to toGid, as long as the id is not negative.
        int num = 1;
        long nspId = gid;
        while(num < 32)
        {
            num++;
            nspId = nspId >> 1;
        }
        return (int) nspId;
    }

    public static long idFromIid(int namespaceId, long iid)
    {
        return iid - (namespaceId * 140737488355328L);
    }

    /**
     * Only id-based references produce a GID. A reference identified only by name or code is
     * rejected.
     */
    public static long findGid(TBasicObject ref)
    {
        if(ref == null)
            throw new IllegalArgumentException("Cannot find GID. DTS Object is NULL.");
        if(isRefById(ref))
            return toGid(ref.getNamespaceId(), ref.getId());
        throw new IllegalArgumentException("Cannot find GID. DTS Object is missing ID or Namespace ID");
    }

    /**
     * The order of checks sets the precedence: a reference with both an id and a name counts as
     * ID.
     */
    public static DtsRefBy findRefBy(TObject ref)
    {
        if(isRefById(ref))
            return DtsRefBy.ID;
        if(isRefByName(ref))
            return DtsRefBy.NAME;
        if(isRefByCode(ref))
            return DtsRefBy.CODE;
        throw new IllegalArgumentException("No reference is set.");
    }

    public static boolean isRefById(TBasicObject ref)
    {
        // All three checks require a positive namespace id. An id of 0 or less counts as unset.
        return (ref.getNamespaceId() > 0 && ref.getId() > 0);
    }

    public static boolean isRefByName(TBasicObject ref)
    {
        return (ref.getNamespaceId() > 0 && ref.getName() != null);
    }

    public static boolean isRefByCode(TObject ref)
    {
        return (ref.getNamespaceId() > 0 && ref.getCode() != null);
    }

    /**
     * Escaping runs before the '*' conversion, so a '%' typed by the caller stays literal while
     * '*' becomes the wildcard. For example, "a_b*" is split into "a", "_" and "b*", escaped to
     * "a\_b*", and then turned into "a\_b%". A null pattern throws a NullPointerException.
     */
    public static String prepareLikePattern(String pattern)
    {
        if(pattern.contains("%") || pattern.contains("_") || pattern.contains("\\") ||
           pattern.contains("["))
            pattern = sqlEscape(pattern, isEscapeLeftBracket() ? "[%_\\" : "%_\\");
        if(pattern.contains("*"))
            pattern = pattern.replace('*', '%');
        return pattern;
    }

    protected static String[] split(String words, String delim)
    {
        // With returnDelims set to true, each delimiter comes back as its own one-character token,
        // so adjacent delimiters are escaped one by one.
        StringTokenizer st = new StringTokenizer(words, delim, true);
        String[] res = new String[st.countTokens()];
        int i = 0;

        while(st.hasMoreTokens())
        {
            res[i++] = st.nextToken();
        }
        return res;
    }

    protected static String sqlEscape(String source, String delims)
    {
        StringBuffer sb = new StringBuffer();
        String[] v = split(source, delims);
        // A delimiter token is one character, and any other token holds no delimiter characters,
        // so contains() matches only delimiter tokens.
        for(String s : v)
            if(delims.contains(s))
                sb.append("\\" + s);
            else
                sb.append(s);
        return sb.toString();
    }

    /**
     * Shared static setting. The default is a quoted single backslash, the same character that
     * sqlEscape puts before escaped characters.
     */
    private static String sqlEscape = "'\\'";

    public static String getSqlEscape()
    {
        return sqlEscape;
    }

    public static void setSqlEscape(String sqlEscape)
    {
        DtsDaoUtil.sqlEscape = sqlEscape;
    }

    /**
     * When true, prepareLikePattern also escapes '['. The flag is static, so changing it affects
     * every caller.
     */
    private static boolean escapeLeftBracket = false;

    public static boolean isEscapeLeftBracket()
    {
        return escapeLeftBracket;
    }

    public static void setEscapeLeftBracket(boolean escapeLeftBracket)
    {
        DtsDaoUtil.escapeLeftBracket = escapeLeftBracket;
    }

    /**
     * Expects the first row to be a Long, as a COUNT query returns. An empty result gives 0, and
     * counts above Integer.MAX_VALUE wrap when narrowed to int.
     */
    public static int fetchCount(Query q)
    {
        long count = 0;
        List<?> resultList = q.getResultList();
        if(resultList.size() > 0)
            count = (long) resultList.get(0);
        return (int) count;
    }

    /**
     * Once UTF-8 conversion fails, the platform default encoding is used from then on.
     */
    private static boolean utf8Supported = true;

    /**
     * On failure the flag is cleared and the method calls itself, so the retry takes the
     * platform-default branch. Later calls skip UTF-8 as well.
     */
    public static String toUTF8CharsetString(byte[] bytes)
    {
        String text;
        try
        {
            text = utf8Supported ? new String(bytes, StandardCharsets.UTF_8) : new String(bytes);
        }
        catch(Exception e)
        {
            utf8Supported = false;
            logger.warning("UTF-8 encoding is not supported. " + e.getMessage());
            logger.warning("Using default encoding.");
            text = toUTF8CharsetString(bytes);
        }
        return text;
    }

    /**
     * Mirrors toUTF8CharsetString and shares its flag, so a failure in either method switches both
     * to the default charset.
     */
    public static byte[] toUTF8CharsetBytes(String text)
    {
        byte[] bytes;
        try
        {
            bytes = utf8Supported ? text.getBytes(StandardCharsets.UTF_8) : text.getBytes();
        }
        catch(Exception e)
        {
            utf8Supported = false;
            logger.warning("UTF-8 encoding is not supported. " + e.getMessage());
            logger.warning("Using default encoding.");
            bytes = toUTF8CharsetBytes(text);
        }
        return bytes;
    }

    /**
     * ISO-8859-1 maps each byte to exactly one character, so the text length equals the byte
     * count. If decoding fails, the UTF-8 path is used instead.
     */
    public static String toLicenseString(byte[] bytes)
    {
        String text;
        try
        {
            text = new String(bytes, StandardCharsets.ISO_8859_1);
        }
        catch(Exception e)
        {
            logger.warning("ISO-8859-1 encoding is not supported. " + e.getMessage());
            logger.warning("Using UTF-8 encoding.");
            text = toUTF8CharsetString(bytes);
        }
        return text;
    }

    /**
     * Returns true when nothing needs to be fetched. A null descriptor or a negative limit means
     * none. Any "all" flag, superconcepts or subconcepts means some. Otherwise the answer depends
     * on all six type lists being empty. For example, empty lists with isSubconcepts set give
     * false.
     */
    public static boolean isNoAttributesCASD(TConceptAttributeSetDescriptor casd)
    {
        if(casd == null)
            return true;
        if(casd.getAttributesLimit() < 0)
            return true;
        if(casd.isAllAssociationTypes() || casd.isAllInverseAssociationTypes() || casd.isAllPropertyTypes() || casd.isAllSynonymTypes() ||
           casd.isAllRoleTypes() || casd.isAllInverseRoleTypes() || casd.isSuperconcepts() || casd.isSubconcepts())
            return false;
        if(casd.getAssociationTypes().isEmpty() && casd.getInverseAssociationTypes().isEmpty() && casd.getSynonymTypes().isEmpty() &&
           casd.getPropertyTypes().isEmpty() && casd.getRoleTypes().isEmpty() && casd.getInverseRoleTypes().isEmpty())
            return true;
        return false;
    }

    /**
     * Same rule as the concept version, applied to four flags and four type lists.
     */
    public static boolean isNoAttributesTASD(TTermAttributeSetDescriptor tasd)
    {
        if(tasd == null)
            return true;
        if(tasd.getAttributesLimit() < 0)
            return true;
        if(tasd.isAllAssociationTypes() || tasd.isAllInverseAssociationTypes() || tasd.isAllPropertyTypes() || tasd.isAllSynonymTypes())
            return false;
        if(tasd.getAssociationTypes().isEmpty() && tasd.getInverseAssociationTypes().isEmpty() && tasd.getSynonymTypes().isEmpty() &&
           tasd.getPropertyTypes().isEmpty())
            return true;
        return false;
    }

    /**
     * Asking for the expression or the concept count also counts as an attribute request, even
     * when no property types are listed.
     */
    public static boolean isNoAttributesSASD(TSubsetAttributeSetDescriptor sasd)
    {
        if(sasd == null)
            return true;
        if(sasd.getAttributesLimit() < 0)
            return true;
        if(sasd.isAllPropertyTypes() || sasd.isFetchExpression() || sasd.isFetchConceptCount())
            return false;
        if(sasd.getPropertyTypes().isEmpty())
            return true;
        return false;
    }

    /**
     * Content and generic descriptors depend only on property types: the all-types flag, or else
     * whether the list is empty.
     */
    public static boolean isNoAttributesCASD(TContentAttributeSetDescriptor casd)
    {
        if(casd == null)
            return true;
        if(casd.getAttributesLimit() < 0)
            return true;
        if(casd.isAllPropertyTypes())
            return false;
        if(casd.getPropertyTypes().isEmpty())
            return true;
        return false;
    }

    public static boolean isNoAttributesASD(TAttributeSetDescriptor asd)
    {
        if(asd == null)
            return true;
        if(asd.getAttributesLimit() < 0)
            return true;
        if(asd.isAllPropertyTypes())
            return false;
        if(asd.getPropertyTypes().isEmpty())
            return true;
        return false;
    }

    /**
     * A null descriptor gives -1, which the isNoAttributes checks treat as "no attributes". A
     * limit of 0 becomes 100, and every other value, including negatives, is returned unchanged.
     */
    public static int getAttributeLimitFromASD(TAttributeSetDescriptor asd)
    {
        if(asd == null)
            return -1;
        int limit = asd.getAttributesLimit();
        if(limit == 0)
            limit = 100;
        return limit;
    }

    /**
     * A null calendar means "now".
     */
    public static long createSnapshotTime(Calendar calendar)
    {
        if(calendar != null)
            return calendar.getTimeInMillis();
        else
            return createSnapshotTime();
    }

    public static long createSnapshotTime()
    {
        return Calendar.getInstance().getTimeInMillis();
    }

    public static boolean isWorkingRevision(Calendar snapshotDate)
    {
        // A null date or a time of 0 is treated as the working revision, just like the times
        // DtsConstants marks as working.
        if(snapshotDate == null || snapshotDate.getTimeInMillis() == 0)
            return true;
        if(DtsConstants.isWorkingVersion(snapshotDate.getTimeInMillis()))
            return true;
        return false;
    }

    public static Calendar assignRevisionOut()
    {
        return assignRevisionOut(null);
    }

    /**
     * Gives a Calendar only for a nonzero time before NOT_RETIRED_REVISION_MINIMUM. Otherwise,
     * including a null time or a time exactly equal to the minimum, it returns null, meaning not
     * retired.
     */
    public static Calendar assignRevisionOut(Long time)
    {
        if(time != null && time != 0 && time < DtsConstants.NOT_RETIRED_REVISION_MINIMUM.getTime())
            return toDateTime(time);
        return null;
    }

    public static boolean isValidId(Integer id)
    {
        // Zero and -1 are rejected, while -2 and below are accepted along with positive values.
        // The Long overload applies the same rule.
        return (id != null && (id < -1 || id > 0));
    }

    public static boolean isValidId(Long id)
    {
        return (id != null && (id < -1 || id > 0));
    }

    public static boolean isValidCode(String code)
    {
        // A code made only of whitespace is invalid.
        return (code != null && code.trim().length() > 0);
    }

    public static int getAttributeNamespaceId(TProperty prop)
    {
        // if the property's namespace was not set, use the property type namespace.
        Integer namespaceId = prop.getNamespaceId();
        // Unlike the other overloads, this namespace is a boxed Integer, so null also counts as
        // unset. It is unboxed on return.
        if(namespaceId == null || namespaceId == 0)
            namespaceId = prop.getPropertyType().getNamespaceId();
        return namespaceId;
    }

    public static int getAttributeNamespaceId(TQualifier qual)
    {
        // if the qualifier's namespace was not set, use the qualifier type namespace.
        int namespaceId = qual.getNamespaceId();
        if(namespaceId == 0)
            namespaceId = qual.getQualifierType().getNamespaceId();
        return namespaceId;
    }

    public static int getAttributeNamespaceId(TConceptAssociation assn)
    {
        // if the association's namespace was not set, use the association type namespace.
        int namespaceId = assn.getNamespaceId();
        if(namespaceId == 0)
            namespaceId = assn.getAssociationType().getNamespaceId();
        return namespaceId;
    }

    public static int getAttributeNamespaceId(TTermAssociation assn)
    {
        // if the association's namespace was not set, use the association type namespace.
        int namespaceId = assn.getNamespaceId();
        if(namespaceId == 0)
            namespaceId = assn.getAssociationType().getNamespaceId();
        return namespaceId;
    }

    public static int getAttributeNamespaceId(TSynonym assn)
    {
        // if the association's namespace was not set, use the association type namespace.
        int namespaceId = assn.getNamespaceId();
        if(namespaceId == 0)
            namespaceId = assn.getAssociationType().getNamespaceId();
        return namespaceId;
    }

    public static List<TQualifier> filterQualifiers(List<TQualifier> qualifiers, Calendar itemRevisionIn, Calendar itemRevisionOut)
    {
        List<TQualifier> results = new ArrayList<TQualifier>();
        // Keeps each qualifier whose revision range overlaps the item's range. For an item from
        // 100 to 200, a qualifier from 50 to 100 is dropped (100 <= 100), one starting at 200 is
        // dropped, and one from 150 that is never retired is kept. A null itemRevisionOut means
        // the item's range has no end. itemRevisionIn must not be null.
        for(TQualifier qualifier : qualifiers)
        {
            // Check that the qualifier should be applied to the revision range
            if(qualifier.getRevisionOut() != null && qualifier.getRevisionOut().getTimeInMillis() <= itemRevisionIn.getTimeInMillis() ||
               itemRevisionOut != null && qualifier.getRevisionIn().getTimeInMillis() >= itemRevisionOut.getTimeInMillis())
                continue;
            results.add(qualifier);
        }
        return results;
    }

    /**
     * Each overload returns a new Calendar in the default time zone. The Long overload unboxes its
     * argument, so a null time throws.
     */
    public static Calendar toDateTime(Timestamp timestamp)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp.getTime());
        return calendar;
    }

    public static Calendar toDateTime(Long time)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }

    public static Calendar toDateTime(Date time)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);
        return calendar;
    }
}
