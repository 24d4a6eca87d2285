package com.bea.workshop.webservices.servicecontrol.ui.util;

import javax.xml.namespace.QName;

import org.eclipse.core.resources.IFile;

/**
 * Interface for getting/setting info that the GenerateServiceControl code
 * uses during the generation process
 */
public interface GenInfo {
    /**
     * All Services
     */
    static public final String ALL_SERVICES = "ALL"; //$NON-NLS-1$

    /**
     * @return Throwable analysis failure
     */
    public abstract Throwable getAnalysisFailureThrowable();

    /**
     * @return analysis failure message
     */
    public abstract String getAnalysisFailureMessage();
    
    /**
     * @param analysisFailure the analysis failure
     */
    public abstract void setAnalysisFailureThrowable(Throwable analysisFailure);

    /**
     * @param analysisFailure the analysis failure
     * @param msg the failure message
     */
    public abstract void setAnalysisFailureInfo(Throwable analysisFailure, String msg);

    /**
     * @return generatingNewTypes
     */
    public abstract boolean generatingNewTypes();

    /**
     * @param generatingNewTypes
     */
    public abstract void setGeneratingNewTypes(boolean generatingNewTypes);
    
    /**
     * @param wsdlFile
     */
    public abstract void setWSDLFile(IFile wsdlFile);

    /**
     * @return IFile
     */
    public abstract IFile getWSDLFile();

    /**
     * @param infoComplete whether info needed is complete
     */
    public abstract void setInfoComplete(boolean infoComplete);

    /**
     * @return infoComplete whether info needed is complete
     */
    public abstract boolean getInfoComplete();    
    
    /**
     * @return infoComplete whether info needed is complete
     */
    public abstract boolean infoIsComplete();
    
    /**
     * @param wsdlUrlString
     */
    public abstract void setWsdlUrlString(String wsdlUrlString);
    
    /**
     * @return wsdl string url
     */
    public abstract String getWsdlUrlString();

    /**
     * @return service count
     */
    public abstract int getServiceCount();    
   
    /**
     * @return selected service
     */
    public abstract QName getSelectedServiceQName();
    
    /**
     * @param value selected type family
     */
    public abstract void setSelectedTypeFamily(String value);
    
    /**
     * @return whether there are RPC encoded bindings
     */
    public abstract boolean hasRPCEncodedBindings();
    
    /**
     * @param value whether there are RPC encoded bindings
     */
    public abstract void setHasRPCEncodedBindings(boolean value);
    
    /**
     * @return type families
     */
    public abstract String[] getTypeFamilies();
    
    /**
     * @return selected type family
     */
    public abstract String getSelectedTypeFamily();
   
    /**
     * @return showLibNotFound
     */
    public abstract boolean showLibNotFound();
    
    /**
     * @param show
     */
    public abstract void setShowLibNotFound(boolean show);
    
    /**
     * @return show
     */
    public abstract boolean showMultiLibFound();
    
    /**
     * @param show
     */
    public abstract void setShowMultiLibFound(boolean show);
    
    /**
     * @return notAWebApp
     */
    public abstract boolean isNotAWebApp();
    
    /**
     * @param notAWebApp
     */
    public abstract void setNotAWebApp(boolean notAWebApp);

    /**
     * Get # of service QNames
     *
     * @return int
     */
    public abstract int getNumServices();

    /**
     * @return QName[]
     */
    public abstract QName[] getServiceQNames();

    /**
     * Get the Service QNames usable for service control generation
     *
     * @return QName[]
     */
    public abstract QName[] getServiceQNamesForSC();
    
    /**
     * Set the selected Service by QName
     */
    public abstract void setSelectedServiceByQName(QName serviceQName);

    /**
     * @return generatingNewTypes
     */
    public abstract boolean getGeneratingNewTypes();
    
    /**
     * @return whether all services are selected
     */
    public abstract boolean isSelectAllServices();
    
    /**
     * @param selectAll whether all services are selected
     */
    public abstract void setSelectAllServices(boolean selectAll);
}
