/*
 * Implements AuthorityDaoLocal as remote calls through DtsRestClient. Apart from findAuthorities
 * and exists, each method packs the target name "authorityDao", its own method name, an array of
 * parameter types and a matching array of arguments into a DtsRestServiceRequest. It then hands
 * that request to client.post(req, type), which serialises it, posts it and decodes the reply.
 * Transport and decoding errors surface as RuntimeException from the client. exists is built on
 * fetchAuthorityByName, and the same client is also passed to the ContentRestUtil superclass.
 */
package com.eltelor.dts.rest.client.util.authority;

import com.eltelor.common.rest.data.DtsRestServiceRequest;
import com.eltelor.dts.rest.client.http.messagesender.DtsRestClient;
import com.eltelor.dts.rest.client.util.content.ContentRestUtil;
import com.eltelor.dtsserver.dao.local.AuthorityDaoLocal;
import com.eltelor.dtsserver.types.TAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TAuthority;
import com.eltelor.dtsserver.types.TAuthorityPermission;
import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.types.TPropertyType;
import com.eltelor.dtsserver.types.TQualifierType;

import java.util.List;

public class AuthorityRestUtil extends ContentRestUtil implements AuthorityDaoLocal
{
    /**
     * Same client instance that is passed to the superclass; every remote call in this class goes
     * through this field.
     */
    private DtsRestClient client;

    public AuthorityRestUtil(DtsRestClient client)
    {
        super(client);

        this.client = client;
    }

    public boolean exists(String name)
    {
        // An empty descriptor is passed because only whether a result exists matters, not which
        // attributes come back.
        final TAttributeSetDescriptor tasd = new TAttributeSetDescriptor();
        final TAuthority auth = fetchAuthorityByName(name, tasd);

        // Returns false only when the reply decodes to null; transport or decoding failures throw
        // instead of returning false.
        return auth != null;
    }

    @Override
    public boolean hasAuthorityPermission(int authNid, TAuthorityPermission permission)
    {
        // The signature uses int.class while args holds an autoboxed Integer, so the array keeps
        // the declared primitive type that the boxed argument alone would lose. Both arrays must
        // stay in the same order and length.
        final Class<?>[] sig = {
                int.class,
                TAuthorityPermission.class
        };
        final Object[] args = {
                authNid,
                permission
        };

        final DtsRestServiceRequest req = new DtsRestServiceRequest();

        req.setRequestClassName("authorityDao");
        req.setRequestMethodName("hasAuthorityPermission");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        // The reply must decode to a non-null Boolean, because the next line unboxes it.
        final Boolean bool = client.post(req, Boolean.class);

        final boolean rtn = bool;

        return rtn;
    }

    @Override
    public List<TAuthority> findAuthorities(String name)
    {
        return null;
    }

    @Override
    public List<TAuthority> getAuthorities()
    {
        // A no-argument call still sends empty signature and argument arrays rather than null.
        final Class<?>[] sig = new Class<?>[] {
        };
        final Object[] args = new Object[] {
        };

        final DtsRestServiceRequest req = new DtsRestServiceRequest();

        req.setRequestClassName("authorityDao");
        req.setRequestMethodName("getAuthorities");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        // Decoded as a raw List, so the element types are whatever XmlTranslator.toJava produces
        // and are not checked here.
        final Object obj = client.post(req, List.class);

        // Unchecked cast: a wrong element type would only fail later, when a caller reads an
        // element as TAuthority.
        final List<TAuthority> rtn = (List) obj;

        return rtn;
    }

    @Override
    public TAuthority fetchAuthorityById(int authNid, TAttributeSetDescriptor attributeSetDescriptor)
    {
        // The descriptor travels with the id, so the set of attributes filled in is chosen by what
        // the caller puts in it.
        final Class<?>[] sig = {
                int.class,
                TAttributeSetDescriptor.class
        };
        final Object[] args = {
                authNid,
                attributeSetDescriptor
        };

        final DtsRestServiceRequest req = new DtsRestServiceRequest();

        req.setRequestClassName("authorityDao");
        req.setRequestMethodName("fetchAuthorityById");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        final TAuthority rtn = client.post(req, TAuthority.class);

        return rtn;
    }

    @Override
    public TAuthority fetchAuthorityByName(String authName, TAttributeSetDescriptor attributeSetDescriptor)
    {
        // Also backs exists(), so any change to this request changes that check too.
        final Class<?>[] sig = {
                String.class,
                TAttributeSetDescriptor.class
        };
        final Object[] args = {
                authName,
                attributeSetDescriptor
        };

        final DtsRestServiceRequest req = new DtsRestServiceRequest();

        req.setRequestClassName("authorityDao");
        req.setRequestMethodName("fetchAuthorityByName");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        final TAuthority rtn = client.post(req, TAuthority.class);

        return rtn;
    }

    @Override
    public TAuthority addAuthority(TAuthority authority)
    {
        // A one-element signature for a single TAuthority argument; the decoded TAuthority reply
        // is returned as-is.
        final Class<?>[] sig = {
            TAuthority.class
        };
        final Object[] args = {
            authority
        };

        final DtsRestServiceRequest req = new DtsRestServiceRequest();

        req.setRequestClassName("authorityDao");
        req.setRequestMethodName("addAuthority");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        final TAuthority rtn = client.post(req, TAuthority.class);

        return rtn;
    }

    @Override
    public boolean updateAuthority(TAuthority authority, TAuthority newAuthority)
    {
        // Both parameters share the type TAuthority, so swapping the current and new authority
        // still compiles; the order in args alone tells them apart.
        final Class<?>[] sig = {
                TAuthority.class,
                TAuthority.class
        };
        final Object[] args = {
                authority,
                newAuthority
        };

        final DtsRestServiceRequest req = new DtsRestServiceRequest();

        req.setRequestClassName("authorityDao");
        req.setRequestMethodName("updateAuthority");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        // Unboxed on the next line, so a null reply cannot be returned as a boolean.
        final Boolean bool = client.post(req, Boolean.class);

        final boolean rtn = bool;

        return rtn;
    }

    @Override
    public boolean deleteAuthorityById(int authNid)
    {
        final Class<?>[] sig = {
            int.class
        };
        final Object[] args = {
            authNid
        };

        final DtsRestServiceRequest req = new DtsRestServiceRequest();

        req.setRequestClassName("authorityDao");
        req.setRequestMethodName("deleteAuthorityById");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        // The Boolean returned by post is unboxed straight into a primitive.
        final boolean b = client.post(req, Boolean.class);

        return b;
    }

    @Override
    public boolean deleteAuthorityByName(String authName)
    {
        final Class<?>[] sig = {
            String.class
        };
        final Object[] args = {
            authName
        };

        final DtsRestServiceRequest req = new DtsRestServiceRequest();

        req.setRequestClassName("authorityDao");
        req.setRequestMethodName("deleteAuthorityByName");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        // Same pattern as deleting by id, except the remote call is keyed by a String name.
        final boolean b = client.post(req, Boolean.class);

        return b;
    }

    @Override
    public TProperty addAuthorityProperty(TAuthority authority, TProperty newProperty)
    {
        // The owning authority goes first and the property to add second, matching the remote
        // signature order.
        final Class<?>[] sig = {
                TAuthority.class,
                TProperty.class
        };
        final Object[] args = {
                authority,
                newProperty
        };

        final DtsRestServiceRequest req = new DtsRestServiceRequest();

        req.setRequestClassName("authorityDao");
        req.setRequestMethodName("addAuthorityProperty");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        final TProperty rtn = client.post(req, TProperty.class);

        return rtn;
    }

    @Override
    public TProperty updateAuthorityProperty(TAuthority authority, TProperty oldProperty, TProperty newProperty)
    {
        // oldProperty and newProperty share the type TProperty, so their order in args is the only
        // thing that marks which is which.
        final Class<?>[] sig = {
            TAuthority.class,
            TProperty.class,
            TProperty.class
        };
        final Object[] args = {
                authority,
                oldProperty,
                newProperty
        };

        final DtsRestServiceRequest req = new DtsRestServiceRequest();

        req.setRequestClassName("authorityDao");
        req.setRequestMethodName("updateAuthorityProperty");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        final TProperty rtn = client.post(req, TProperty.class);

        return rtn;
    }

    @Override
    public boolean deleteAuthorityProperty(TAuthority authority, TProperty property)
    {
        final Class<?>[] sig = {
            TAuthority.class,
            TProperty.class
        };
        final Object[] args = {
            authority,
            property
        };

        final DtsRestServiceRequest req = new DtsRestServiceRequest();

        req.setRequestClassName("authorityDao");
        req.setRequestMethodName("deleteAuthorityProperty");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        // Declared as Boolean but returned as boolean, so unboxing happens at the return
        // statement.
        final Boolean rtn = client.post(req, Boolean.class);

        return rtn;
    }

    @Override
    public List<TPropertyType> getAuthorityPropertyTypes(int authority)
    {
        // The int parameter named authority is sent as an authority number, not a TAuthority
        // object.
        final Class<?>[] sig = {
            int.class
        };
        final Object[] args = {
            authority
        };

        final DtsRestServiceRequest req = new DtsRestServiceRequest();

        req.setRequestClassName("authorityDao");
        req.setRequestMethodName("getAuthorityPropertyTypes");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        // Raw List returned as List<TPropertyType> through an unchecked conversion; element types
        // are not checked.
        return client.post(req, List.class);
    }

    @Override
    public TPropertyType findAuthorityPropertyTypeById(int id, int authority)
    {
        // Same signature as findPropertyTypeById; only the method name string chooses which remote
        // method is called.
        final Class<?>[] sig = {
            int.class,
            int.class
        };
        final Object[] args = {
            id,
            authority
        };

        final DtsRestServiceRequest req = new DtsRestServiceRequest();

        req.setRequestClassName("authorityDao");
        req.setRequestMethodName("findAuthorityPropertyTypeById");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        return client.post(req, TPropertyType.class);
    }

    @Override
    public TPropertyType findAuthorityPropertyTypeByName(String name, int authority)
    {
        // Looks up by name within the given authority number, with String before int to match the
        // remote signature.
        final Class<?>[] sig = {
            String.class,
            int.class
        };
        final Object[] args = {
            name,
            authority
        };

        final DtsRestServiceRequest req = new DtsRestServiceRequest();

        req.setRequestClassName("authorityDao");
        req.setRequestMethodName("findAuthorityPropertyTypeByName");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        return client.post(req, TPropertyType.class);
    }

    @Override
    public List<TPropertyType> getAllPropertyTypesOfAuthority(int authority)
    {
        // Same shape as getAuthorityPropertyTypes, but a different remote method name is sent.
        final Class<?>[] sig = {
            int.class
        };
        final Object[] args = {
            authority
        };

        final DtsRestServiceRequest req = new DtsRestServiceRequest();

        req.setRequestClassName("authorityDao");
        req.setRequestMethodName("getAllPropertyTypesOfAuthority");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        return client.post(req, List.class);
    }

    @Override
    public TPropertyType findPropertyTypeById(int nid, int authority)
    {
        // The remote method name differs from findAuthorityPropertyTypeById even though the
        // argument types and order are the same.
        final Class<?>[] sig = {
            int.class,
            int.class
        };
        final Object[] args = {
            nid,
            authority
        };

        final DtsRestServiceRequest req = new DtsRestServiceRequest();

        req.setRequestClassName("authorityDao");
        req.setRequestMethodName("findPropertyTypeById");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        return client.post(req, TPropertyType.class);
    }

    @Override
    public TPropertyType findPropertyTypeByName(String name, int authority)
    {
        // Name and authority number are sent in that order, and the decoded reply is returned
        // unchanged.
        final Class<?>[] sig = {
            String.class,
            int.class
        };
        final Object[] args = {
            name,
            authority
        };

        final DtsRestServiceRequest req = new DtsRestServiceRequest();

        req.setRequestClassName("authorityDao");
        req.setRequestMethodName("findPropertyTypeByName");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        return client.post(req, TPropertyType.class);
    }

    @Override
    public TQualifierType findAuthorityQualifierTypeById(int id, int authority)
    {
        // Decoded as TQualifierType rather than TPropertyType; the id comes first and the
        // authority number second.
        final Class<?>[] sig = {
            int.class,
            int.class
        };
        final Object[] args = {
            id,
            authority
        };

        final DtsRestServiceRequest req = new DtsRestServiceRequest();

        req.setRequestClassName("authorityDao");
        req.setRequestMethodName("findAuthorityQualifierTypeById");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        return client.post(req, TQualifierType.class);
    }

    @Override
    public TQualifierType findAuthorityQualifierTypeByName(String name, int authority)
    {
        // Name-keyed counterpart of findAuthorityQualifierTypeById, with the same reply type.
        final Class<?>[] sig = {
            String.class,
            int.class
        };
        final Object[] args = {
            name,
            authority
        };

        final DtsRestServiceRequest req = new DtsRestServiceRequest();

        req.setRequestClassName("authorityDao");
        req.setRequestMethodName("findAuthorityQualifierTypeByName");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        return client.post(req, TQualifierType.class);
    }

    @Override
    public List<TQualifierType> getAuthorityPropertyQualifierTypes(int authority)
    {
        final Class<?>[] sig = {
            int.class
        };
        final Object[] args = {
            authority
        };

        final DtsRestServiceRequest req = new DtsRestServiceRequest();

        req.setRequestClassName("authorityDao");
        req.setRequestMethodName("getAuthorityPropertyQualifierTypes");
        req.setRequestMethodSignature(sig);
        req.setRequestMethodArgs(args);

        // Like the other list methods, the raw List reply is returned without checking its element
        // types.
        return client.post(req, List.class);
    }
}
