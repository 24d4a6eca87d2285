/*
 * Mutable holder for one WSDL analysis and the choices made in the wizards, built by
 * ControlsRuntimeImpl.createGenInfo and then read and updated through the GenInfo interface. The
 * constructor preselects the first service that has a SOAP port, falling back to the first
 * service, or null when there is none. Array getters return copies, so callers cannot change the
 * stored service lists or type families. Several accessors come in pairs that read the same field,
 * such as getServiceCount and getNumServices, or infoIsComplete and getInfoComplete.
 */
package com.bea.workshop.webservices.servicecontrol.runtimes;

import com.bea.workshop.webservices.servicecontrol.ui.util.GenInfo;

import javax.xml.namespace.QName;

import org.eclipse.core.resources.IFile;

/**
 * What the analysis of a WSDL found, and the choices made in the wizards. Holds only JDK and
 * Eclipse types, so another runtime instance can read it through the interface.
 */
class GenInfoImpl implements GenInfo
{
    private Throwable _analysisFailure;
    private String _analysisFailureMessage;
    private boolean _generatingNewTypes;
    private IFile _wsdlFile;
    private boolean _infoComplete;
    private String _wsdlUrlString;
    /**
     * Defaults to an empty array, so the count getters return 0 rather than failing before any
     * list is set.
     */
    private QName[] _serviceQNames = new QName[0];
    private QName[] _serviceQNamesForSC = new QName[0];
    private QName _selectedService;
    private String _selectedTypeFamily;
    private boolean _hasRPCEncodedBindings;
    private String[] _typeFamilies;
    private boolean _showLibNotFound;
    private boolean _showMultiLibFound;
    private boolean _notAWebApp;
    private boolean _selectAllServices;

    GenInfoImpl( IFile wsdlFile, String wsdlUrl, QName[] services, QName[] servicesForSC, boolean rpcEncoded,
        String[] typeFamilies )
    {
        _wsdlFile = wsdlFile;
        _wsdlUrlString = wsdlUrl;
        _serviceQNames = services;
        _serviceQNamesForSC = servicesForSC;
        _hasRPCEncodedBindings = rpcEncoded;
        _typeFamilies = typeFamilies;
        // Example: services {A, B} with only B SOAP-enabled preselects B.
        _selectedService = servicesForSC.length > 0 ? servicesForSC[0] : services.length > 0 ? services[0] : null;
    }

    public Throwable getAnalysisFailureThrowable() { return _analysisFailure; }
    public String getAnalysisFailureMessage() { return _analysisFailureMessage; }
    public void setAnalysisFailureThrowable( Throwable t ) { _analysisFailure = t; }

    public void setAnalysisFailureInfo( Throwable t, String msg )
    {
        _analysisFailure = t;
        _analysisFailureMessage = msg;
    }

    public boolean generatingNewTypes() { return _generatingNewTypes; }
    public boolean getGeneratingNewTypes() { return _generatingNewTypes; }
    public void setGeneratingNewTypes( boolean value ) { _generatingNewTypes = value; }
    public void setWSDLFile( IFile wsdlFile ) { _wsdlFile = wsdlFile; }
    public IFile getWSDLFile() { return _wsdlFile; }
    public void setInfoComplete( boolean value ) { _infoComplete = value; }
    public boolean getInfoComplete() { return _infoComplete; }
    public boolean infoIsComplete() { return _infoComplete; }
    public void setWsdlUrlString( String url ) { _wsdlUrlString = url; }
    public String getWsdlUrlString() { return _wsdlUrlString; }
    public int getServiceCount() { return _serviceQNames.length; }
    public int getNumServices() { return _serviceQNames.length; }
    /**
     * clone copies the array only; the QNames are shared, which is harmless because QName is
     * immutable.
     */
    public QName[] getServiceQNames() { return _serviceQNames.clone(); }
    public QName[] getServiceQNamesForSC() { return _serviceQNamesForSC.clone(); }
    public QName getSelectedServiceQName() { return _selectedService; }
    public void setSelectedServiceByQName( QName service ) { _selectedService = service; }
    public void setSelectedTypeFamily( String value ) { _selectedTypeFamily = value; }
    public String getSelectedTypeFamily() { return _selectedTypeFamily; }
    public boolean hasRPCEncodedBindings() { return _hasRPCEncodedBindings; }
    public void setHasRPCEncodedBindings( boolean value ) { _hasRPCEncodedBindings = value; }
    public String[] getTypeFamilies() { return _typeFamilies.clone(); }
    public boolean showLibNotFound() { return _showLibNotFound; }
    public void setShowLibNotFound( boolean show ) { _showLibNotFound = show; }
    public boolean showMultiLibFound() { return _showMultiLibFound; }
    public void setShowMultiLibFound( boolean show ) { _showMultiLibFound = show; }
    public boolean isNotAWebApp() { return _notAWebApp; }
    public void setNotAWebApp( boolean notAWebApp ) { _notAWebApp = notAWebApp; }
    public boolean isSelectAllServices() { return _selectAllServices; }
    public void setSelectAllServices( boolean selectAll ) { _selectAllServices = selectAll; }
}
