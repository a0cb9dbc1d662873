/*
 * Declares a client for a remote server that hands out data-access objects from the remote DAO
 * package. Callers configure it through one of the two initialize overloads and can read the
 * settings back through the getters. They then use ping and the create methods to reach the
 * server, and call close when finished. The interface holds no code, so connection handling, the
 * order of calls and the lifetime of the returned objects are left to each implementation.
 */
package com.eltelor.dts.dao.client;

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

public interface DtsServiceClient 
{
  /**
   * Takes the same five values as the matching DtsServiceClientParams constructor, which leaves
   * the application-server type, database type, database port and credentials, and FHIR settings
   * unset.
   */
  public void initialize(String host, int port, String instance, String user, String password);
  
  /**
   * Accepts the full parameter set, including the fields that the five-argument overload cannot
   * supply.
   */
  public void initialize(DtsServiceClientParams params);
  
  /**
   * The returned object offers hasSameParametersAs, so a caller can test whether two clients point
   * at the same server and login.
   */
  public DtsServiceClientParams getParameters();
  
  public String getHost();
  
  public String getUser();
  
  public int getPort();
  
  public String getInstance();
  
  public String ping();
  
  /**
   * Each create method returns one DAO type; the interface does not say whether a call builds a
   * new object or returns a shared one.
   */
  public CommonDao createCommonDao();
  
  public UserDao createUserDao();
  
  public AuthorityDao createAuthorityDao();
  
  public NamespaceDao createNamespaceDao();
  
  public NamespaceDeleteDao createNamespaceDeleteDao();
  
  public ConceptDao createConceptDao();
  
  public TermDao createTermDao();
  
  public SearchDao createSearchDao();
  
  public SearchCountDao createSearchCountDao();
  
  public ConceptNavDao createConceptNavDao();
  
  public OntylogDao createOntylogDao();
  
  public SubsetDao createSubsetDao();
  
  public ClassifierDao createClassifierDao();
  
  public SystemConfigReportDao createSystemConfigReportDao();
  
  public SystemContextDao createSystemContextDao();
  
  public FhirValueSetDao createFhirValueSetDao();
  
  public FhirConformanceStatementDao createFhirConformanceStatementDao();
  
  public FhirConceptMapDao createFhirConceptMapDao();
  
  public FhirCodeSystemDao createFhirCodeSystemDao();
  
  public FhirExpansionProfileDao createFhirExpansionProfileDao();
  
  public DtsListenerDao createDtsListenerDao();
  
  public FhirConfigurationDao createFhirConfigurationDao();
  
  public void close();

}
