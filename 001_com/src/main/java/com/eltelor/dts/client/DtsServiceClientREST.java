/*
 * Implements the DTS service client over REST. initialize turns host, port and instance into a
 * base URL and builds one DtsRestClient with the user's credentials. Each create method lazily
 * wraps that client in a REST-backed DAO, caches it and returns the same instance afterwards, so
 * all DAOs share the client from the latest initialize. close drops the cached DAOs it lists so
 * the next create call builds new ones; the rest client itself is kept.
 */
package com.eltelor.dts.client;

import com.eltelor.dts.dao.client.DtsServiceClient;
import com.eltelor.dts.dao.client.DtsServiceClientParams;
import com.eltelor.dts.rest.client.http.messagesender.DtsRestClient;
import com.eltelor.dts.rest.client.util.authority.AuthorityRestUtil;
import com.eltelor.dts.rest.client.util.classifier.ClassifierRestUtil;
import com.eltelor.dts.rest.client.util.common.CommonRestUtil;
import com.eltelor.dts.rest.client.util.concept.ConceptRestUtil;
import com.eltelor.dts.rest.client.util.conceptnav.ConceptNavRestUtil;
import com.eltelor.dts.rest.client.util.dtslistener.DtsListenerRestUtil;
import com.eltelor.dts.rest.client.util.fhirconfiguration.FhirConfigurationUtil;
import com.eltelor.dts.rest.client.util.fhirconformancestatement.FhirConformanceStatementUtil;
import com.eltelor.dts.rest.client.util.fhirvalueset.FhirValueSetRestUtil;
import com.eltelor.dts.rest.client.util.namespace.NamespaceRestUtil;
import com.eltelor.dts.rest.client.util.namespacedelete.NamespaceDeleteRestUtil;
import com.eltelor.dts.rest.client.util.ontylog.OntylogRestUtil;
import com.eltelor.dts.rest.client.util.search.SearchCountRestUtil;
import com.eltelor.dts.rest.client.util.search.SearchRestUtil;
import com.eltelor.dts.rest.client.util.subset.SubsetRestUtil;
import com.eltelor.dts.rest.client.util.systemconfigreport.SystemConfigReportRestUtil;
import com.eltelor.dts.rest.client.util.systemcontext.SystemContextRestUtil;
import com.eltelor.dts.rest.client.util.term.TermRestUtil;
import com.eltelor.dts.rest.client.util.user.UserRestUtil;
import com.eltelor.dtsserver.dao.remote.AuthorityDao;
import com.eltelor.dtsserver.dao.remote.ClassifierDao;
import com.eltelor.dtsserver.dao.remote.CommonDao;
import com.eltelor.dtsserver.dao.remote.ConceptDao;
import com.eltelor.dtsserver.dao.remote.ConceptNavDao;
import com.eltelor.dtsserver.dao.remote.DtsListenerDao;
import com.eltelor.dtsserver.dao.remote.FhirCodeSystemDao;
import com.eltelor.dtsserver.dao.remote.FhirConceptMapDao;
import com.eltelor.dtsserver.dao.remote.FhirConfigurationDao;
import com.eltelor.dtsserver.dao.remote.FhirConformanceStatementDao;
import com.eltelor.dtsserver.dao.remote.FhirExpansionProfileDao;
import com.eltelor.dtsserver.dao.remote.FhirValueSetDao;
import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.dao.remote.NamespaceDeleteDao;
import com.eltelor.dtsserver.dao.remote.OntylogDao;
import com.eltelor.dtsserver.dao.remote.SearchCountDao;
import com.eltelor.dtsserver.dao.remote.SearchDao;
import com.eltelor.dtsserver.dao.remote.SubsetDao;
import com.eltelor.dtsserver.dao.remote.SystemConfigReportDao;
import com.eltelor.dtsserver.dao.remote.SystemContextDao;
import com.eltelor.dtsserver.dao.remote.TermDao;
import com.eltelor.dtsserver.dao.remote.UserDao;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DtsServiceClientREST implements DtsServiceClient {

    private static final Logger logger = LogManager.getLogger(DtsServiceClientREST.class);

    private String host;
    private int port;
    /**
     * Default used whenever initialize receives a null instance.
     */
    private String instance="dtsserverws";
    private String user;
    /**
     * Both initialize overloads set this; the params overload ends up storing the caller's object
     * rather than one built from the separate values.
     */
    private DtsServiceClientParams params;

    /**
     * Null until initialize runs; a create method called before that passes null into the DAO it
     * builds.
     */
    private DtsRestClient restClient;

    /**
     * Leaves every field but instance unset, so initialize must be called before any create method
     * or ping.
     */
    public DtsServiceClientREST() {
    }


    public DtsServiceClientREST(String host, int port, String instance, String user, String password) {
        initialize(host, port, instance, user, password);
    }

    @Override
    public void initialize(DtsServiceClientParams params) {
        // The delegated call builds its own params object, which the next line then replaces with
        // the caller's one.
        this.initialize(params.getHost(), params.getPort(), params.getInstance(), params.getUid(), params.getPwd());
        this.params = params;
    }

    public void initialize(String host, int port, String instance, String user, String password){
        // Built from the raw arguments, so a null instance stays null here even though the field
        // falls back to the default.
        this.params= new DtsServiceClientParams(host, port, instance, user, password);
        this.host=host;
        this.port=port;
        this.user=user;
        // Null keeps the field's current value: the default on first use, or the instance from an
        // earlier initialize.
        if(instance !=null){
            this.instance=instance;
        }
        String restUrl= "http://"+host+ (port > 0 ? ":"+port : "")+"/"+this.instance+"/rest";

        // Calling initialize again replaces this client, but DAOs already cached keep the client
        // they were built with until close clears them.
        restClient = new DtsRestClient(restUrl, user, password);
    }

    @Override
    public String getHost(){
        return host;
    }

    @Override
    public String getUser(){
        return user;
    }

    @Override
    public int getPort() {
        return port;
    }

    @Override
    public String getInstance() {
        return instance;
    }

    public DtsServiceClientParams getParameters() {
        return params;
    }


    public String ping(){
        // Goes through the cached common DAO and builds it on the first ping.
        return createCommonDao().ping();
    }

    private CommonDao commonDao=null;
    @Override
    public CommonDao createCommonDao(){
        // Same lazy pattern as every create method below: the first call builds the DAO on the
        // current restClient, and later calls return that object.
        if(commonDao==null) commonDao = new CommonRestUtil(restClient);
        return commonDao;
    }

    private UserDao userDao=null;
    @Override
    public UserDao createUserDao(){
        if(userDao==null) userDao = new UserRestUtil(restClient);
        return userDao;
    }

    private AuthorityDao authorityDao=null;
    @Override
    public AuthorityDao createAuthorityDao(){
        if(authorityDao==null) authorityDao = new AuthorityRestUtil(restClient);
        return authorityDao;
    }

    private NamespaceDao namespaceDao=null;
    @Override
    public NamespaceDao createNamespaceDao(){
        if(namespaceDao==null) namespaceDao = new NamespaceRestUtil(restClient);
        return namespaceDao;
    }

    private NamespaceDeleteDao namespaceDeleteDao=null;
    public NamespaceDeleteDao createNamespaceDeleteDao(){
        if(namespaceDeleteDao==null) namespaceDeleteDao = new NamespaceDeleteRestUtil(restClient);
        return namespaceDeleteDao;
    }

    private ConceptDao conceptDao=null;
    @Override
    public ConceptDao createConceptDao(){
        if(conceptDao==null) conceptDao = new ConceptRestUtil(restClient);
        return conceptDao;
    }

    private TermDao termDao=null;
    @Override
    public TermDao createTermDao(){
        if(termDao==null) termDao = new TermRestUtil(restClient);
        return termDao;
    }

    private SearchDao searchDao=null;
    @Override
    public SearchDao createSearchDao(){
        if(searchDao==null) searchDao = new SearchRestUtil(restClient);
        return searchDao;
    }


    private SearchCountDao searchCountDao=null;

    @Override
    public SearchCountDao createSearchCountDao(){
        if(searchCountDao==null) searchCountDao = new SearchCountRestUtil(restClient);
        return searchCountDao;
    }

    private ConceptNavDao conceptNavDao=null;
    @Override
    public ConceptNavDao createConceptNavDao(){
        if(conceptNavDao==null) conceptNavDao = new ConceptNavRestUtil(restClient);
        return conceptNavDao;
    }

    private OntylogDao ontylogDao=null;
    @Override
    public OntylogDao createOntylogDao(){
        if(ontylogDao==null) ontylogDao = new OntylogRestUtil(restClient);
        return ontylogDao;
    }

    private SubsetDao subsetDao=null;
    @Override
    public SubsetDao  createSubsetDao(){
        if(subsetDao==null) subsetDao= new SubsetRestUtil(restClient);
        return subsetDao;
    }

    private ClassifierDao classifierDao=null;
    @Override
    public ClassifierDao createClassifierDao(){
        if(classifierDao==null) classifierDao = new ClassifierRestUtil(restClient);
        return classifierDao;
    }

    private SystemConfigReportDao systemConfigReportDao=null;
    @Override
    public SystemConfigReportDao createSystemConfigReportDao(){
        if(systemConfigReportDao==null) systemConfigReportDao= new SystemConfigReportRestUtil(restClient);
        return systemConfigReportDao;
    }

    private SystemContextDao systemContextDao=null;
    public SystemContextDao createSystemContextDao(){
        if(systemContextDao==null) systemContextDao= new SystemContextRestUtil(restClient);
        return systemContextDao;
    }

    private FhirValueSetDao fhirValueSetDao=null;
    public FhirValueSetDao createFhirValueSetDao(){
        if(fhirValueSetDao==null) fhirValueSetDao= new FhirValueSetRestUtil(restClient);
        return fhirValueSetDao;
    }

    private FhirConformanceStatementDao fhirConformanceStatementDao=null;
    public FhirConformanceStatementDao createFhirConformanceStatementDao(){
        if(fhirConformanceStatementDao==null) fhirConformanceStatementDao= new FhirConformanceStatementUtil(restClient);
        return fhirConformanceStatementDao;
    }

    public FhirConceptMapDao createFhirConceptMapDao(){return null;}
    public FhirCodeSystemDao createFhirCodeSystemDao(){return null;}
    public FhirExpansionProfileDao createFhirExpansionProfileDao(){return null;}

    private  FhirConfigurationDao fhirConfigurationDao=null;
    public FhirConfigurationDao createFhirConfigurationDao(){
        if(fhirConfigurationDao==null) fhirConfigurationDao= new FhirConfigurationUtil(restClient);
        return fhirConfigurationDao;
    }

    private DtsListenerDao dtsListenerDao=null;
    public DtsListenerDao createDtsListenerDao(){
        if(dtsListenerDao==null) dtsListenerDao= new DtsListenerRestUtil(restClient);
        return dtsListenerDao;
    }

    @Override
    public  void close(){
        // After this, each listed create method builds a new DAO on the existing restClient; no
        // connection is closed here. The namespace delete, search count, FHIR value set,
        // conformance statement and configuration DAO fields are not reset, so those cached
        // objects persist.
        commonDao=null;
        userDao=null;
        authorityDao=null;
        namespaceDao=null;
        conceptDao=null;
        termDao=null;
        searchDao=null;
        conceptNavDao=null;
        ontylogDao=null;
        subsetDao=null;
        classifierDao=null;
        systemConfigReportDao=null;
        systemContextDao=null;
        dtsListenerDao=null;
    }
}
